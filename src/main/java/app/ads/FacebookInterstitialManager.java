/*
 * Loads and shows Audience Network interstitials for two placements, deal-complete and
 * game-complete, each held in its own slot, and logs click, failure, open and close events to
 * Firebase Analytics. init starts the SDK; a failed start is only logged as a warning. preload
 * creates a fresh ad object and starts its load with a listener from attachCallbacks. showAd
 * stores the caller's callback in showCallback and shows the ready ad. A click, an error or a
 * dismissal takes the callback out once, calls it, destroys and clears that placement's slot, and
 * logs the event.
 */
package app.ads;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import q3.AdCallback;
import q3.AdProvider;
import q3.AdProvider.Placement;

public class FacebookInterstitialManager implements AdProvider, AudienceNetworkAds.InitListener {

    public Activity activity;
    /**
     * A slot counts as ready only when it is non-null, loaded and not invalidated. volatile lets
     * the listener's null assignments reach isAdReady.
     */
    public volatile InterstitialAd gameAd, dealAd;
    // The listener is bound when an ad loads, so a show leaves its caller's callback here for the
    // listener to call once.
    public final AtomicReference<AdCallback> showCallback = new AtomicReference<>();
    /**
     * Errors for both placements count here, but only loadGameAd checks the total, stopping at 3.
     */
    public final AtomicInteger failureCount = new AtomicInteger(0);

    @Override
    public void preload(Placement placement) {
        // Unlike showAd, preload has no readiness or init check for deal ads; each call replaces
        // the slot.
        if (placement == Placement.DealComplete) {
            loadDealAd();
        } else if ( placement == Placement.GameComplete) {
            loadGameAd();
        }
    }

    @Override
    public boolean isAdReady(Placement placement) {
        if (placement == Placement.DealComplete) {
            return dealAd != null && dealAd.isAdLoaded() && !dealAd.isAdInvalidated();
        } else {
            return placement == Placement.GameComplete
                    && gameAd != null
                    && gameAd.isAdLoaded()
                    && !gameAd.isAdInvalidated();
        }
    }

    @Override
    public void showAd(Placement placement, AdCallback callback) {
        if (isAdReady(placement)) {
            if (placement == Placement.DealComplete) {
                // The callback is stored before show so the listener finds it whenever the ad
                // reports back.
                showCallback.set(callback);
                dealAd.show();
                return;
            }
            showCallback.set(callback);
            gameAd.show();
        }
    }

    @Override
    public void init(Activity activity, String publisherId) {
        this.activity = activity;
        AudienceNetworkAds
                .buildInitSettings(activity)
                .withInitListener(this)
                .initialize();
    }

    private void loadGameAd() {
        // Skips a load while a valid game ad is held, or once failureCount reaches 3.
        if (isAdReady(Placement.GameComplete) || failureCount.get() >= 3) return;

        gameAd = new InterstitialAd(activity, "YOUR_FB_GAME_PLACEMENT_ID");
        gameAd.loadAd(attachCallbacks(gameAd, Placement.GameComplete));
    }

    private void loadDealAd() {
        // The old deal ad is destroyed before its replacement is created, so each preload of this
        // placement starts a fresh load.
        if (dealAd != null) dealAd.destroy();
        dealAd = new InterstitialAd(activity, "YOUR_FB_DEAL_PLACEMENT_ID");
        dealAd.loadAd(attachCallbacks(dealAd, Placement.DealComplete));
    }

    private void logAdEvent(String event, Placement placement, boolean cachedAd, int fbError) {
        Bundle bundle = new Bundle();
        bundle.putString("network", "facebook");
        bundle.putString("placement", placement.toString());
        bundle.putString("cachedAd", String.valueOf(cachedAd));
        // fb_error is added only for a non-zero code, so 0 means no error.
        if (fbError != 0) {
            bundle.putString("fb_error", String.valueOf(fbError));
        }
        FirebaseAnalytics.getInstance(activity).logEvent(event, bundle);
    }

    /**
     * The listener is tied to one placement and acts on that placement's field rather than its Ad
     * argument.
     */
    public final InterstitialAd.InterstitialLoadAdConfig attachCallbacks(InterstitialAd ad,
            Placement placement) {
        return ad.buildLoadAdConfig()
                .withAdListener(new InterstitialAdListener() {
                    @Override
                    public void onAdClicked(Ad ad) {
                        // getAndSet(null) gives the callback to whichever event comes first, so a
                        // click followed by a dismissal calls it only once.
                        AdCallback callback = showCallback.getAndSet(null);
                        if (callback != null) {
                            callback.onFinished();
                        }
                        if (placement == Placement.DealComplete) {
                            if (dealAd != null) dealAd.destroy();
                            dealAd = null;
                        } else if (placement == Placement.GameComplete) {
                            if (gameAd != null) gameAd.destroy();
                            gameAd = null;
                        }
                        logAdEvent("my_ad_click", placement, true, 0);
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        if (placement == Placement.DealComplete) {
                            if (dealAd != null) dealAd.destroy();
                            dealAd = null;
                        } else if (placement == Placement.GameComplete) {
                            if (gameAd != null) gameAd.destroy();
                            gameAd = null;
                        }
                        // Every error raises the count, including one raised during show.
                        failureCount.incrementAndGet();
                        AdCallback callback = showCallback.getAndSet(null);
                        if (callback != null) {
                            callback.onFinished();
                        }
                        logAdEvent("my_ad_fail", placement, true, adError.getErrorCode());
                    }

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                        logAdEvent("my_ad_open", placement, true, 0);
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        AdCallback callback = showCallback.getAndSet(null);
                        if (callback != null) {
                            callback.onFinished();
                        }
                        if (placement == Placement.DealComplete) {
                            if (dealAd != null) dealAd.destroy();
                            dealAd = null;
                        } else if (placement == Placement.GameComplete) {
                            if (gameAd != null) gameAd.destroy();
                            gameAd = null;
                        }
                        logAdEvent("my_ad_close", placement, true, 0);
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        // Not used
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Not used
                    }
                }).build();
    }

    @Override
    public void onInitialized(AudienceNetworkAds.InitResult initResult) {
        // A successful start is silent; only a failure is logged, with the SDK's message.
        if (initResult.isSuccess()) return;
        Log.w("FacebookInterstitialManager", initResult.getMessage());
    }
}
