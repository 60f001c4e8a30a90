/* Stand-in for the ads SDK's interstitial ad, which no registry serves here: it loads and shows no ad. */
package com.google.android.gms.ads;

import android.app.Activity;
import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) { }

    public void loadAd() { }

    public void show(Activity activity) { }
}
