/*
 * Keeps one lazily built instance that owns a single interstitial. That ad is loaded when the
 * instance is created and again right after each show. Banners are built fresh on each call and
 * never kept.
 */
package ads;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * The app's one place for ads: a banner for each screen that asks, and one interstitial that is
 * loaded again after each show.
 */
public class AdsManager {

    private static AdsManager instance;
    private final InterstitialAd interstitialAd;

    private AdsManager(Context context) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.loadAd();
    }

    public static synchronized AdsManager getInstance(Context context) {
        // The application context is used so that the shared interstitial does not hold on to the
        // first activity that asked for it.
        if (instance == null) instance = new AdsManager(context.getApplicationContext());
        return instance;
    }

    public void showInterstitial(Activity activity) {
        interstitialAd.show(activity);
        interstitialAd.loadAd();
    }

    public AdView createBanner(Activity activity) {
        AdView adView = new AdView(activity);
        adView.loadAd();
        return adView;
    }
}
