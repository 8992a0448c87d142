package q3;

import android.app.Activity;

import app.ads.AdMobInterstitialManager;
import app.ads.FacebookInterstitialManager;
import app.ads.UnityInterstitial;

/**
 * Drives the ad networks in turn: the first one with an ad ready shows it. When none has one, the
 * callback runs at once, since the caller may have stopped the display until it does.
 */
public class AdManager {

    public static boolean interstitialEnabled = true;
    public static boolean dealAdEnabled = true;

    /**
     * The order is the priority: showAd asks AdMob first, then Facebook, then Unity.
     */
    public final AdProvider[] providers = {
            new AdMobInterstitialManager(), new FacebookInterstitialManager(), new UnityInterstitial()};

    public AdManager(Activity activity, String publisherId) {
        // Every network gets the same activity and publisher id.
        for (AdProvider provider : providers) {
            provider.init(activity, publisherId);
        }
    }

    /** Asks every network to load ads for both placements. */
    public void refresh() {
        for (AdProvider provider : providers) {
            provider.preload(AdProvider.Placement.DealComplete);
            provider.preload(AdProvider.Placement.GameComplete);
        }
    }

    public void showAd(AdProvider.Placement placement, AdCallback callback) {
        for (AdProvider provider : providers) {
            if (provider.isAdReady(placement)) {
                // The callback is handed to this provider, and this method does not call it
                // itself.
                provider.showAd(placement, callback);
                return;
            }
        }
        // No network has an ad: load one for the next time and let play go on now.
        for (AdProvider provider : providers) {
            provider.preload(placement);
        }
        // A null callback is allowed on this path.
        if (callback != null) {
            callback.onFinished();
        }
    }
}
