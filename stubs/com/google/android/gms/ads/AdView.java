/* Stand-in for the ads SDK's banner view, which no registry serves here: an empty view that shows no ad. */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    /**
     * Loads nothing, unlike the SDK's loadAd(AdRequest).
     */
    public void loadAd() { }

    public void pause() { }

    public void resume() { }

    public void destroy() { }
}
