/*
 * Shows Google Mobile Ads interstitials for the game-complete placement and logs their open, close
 * and failure events to Firebase Analytics. init stores the activity and starts a ConsentManager
 * request. initAds runs once consent allows ad requests, either straight away or from the consent
 * callback, and sets the initialized flag that preload and showAd wait for. A loaded ad waits in
 * gameAd. When showAd runs, it swaps in a content callback that clears the slot and calls the
 * caller back when the ad is dismissed or fails to show.
 */
package app.ads;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.ump.FormError;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import q3.AdCallback;
import q3.AdProvider;
import q3.AdProvider.Placement;

public class AdMobInterstitialManager implements AdProvider {

    public Activity activity;
    /**
     * The load and content callbacks write these fields, and isAdReady reads them; volatile makes
     * each assignment visible to other threads, and null means nothing is ready.
     */
    public volatile InterstitialAd gameAd, dealAd;
    /**
     * Only initAds sets this. Its getAndSet makes every call after the first do nothing, even when
     * both paths in init reach it.
     */
    public final AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Counts failed game-ad loads. loadGameAd stops requesting at 3, and nothing in this class
     * lowers the count.
     */
    public final AtomicInteger failureCount = new AtomicInteger(0);
    public ConsentManager consentHelper;

    @Override
    public void preload(Placement placement) {
        if (!initialized.get()) return;
        // DealComplete only reaches checkDealAd, which reads readiness and starts no load.
        if (placement == Placement.DealComplete) {
            checkDealAd();
        } else if (placement == Placement.GameComplete) {
            loadGameAd();
        }
    }

    @Override
    public boolean isAdReady(Placement placement) {
        // Any placement other than the two named ones reports false.
        if (placement == Placement.DealComplete) {
            return dealAd != null;
        } else {
            return placement == Placement.GameComplete && gameAd != null;
        }
    }

    @Override
    public void showAd(Placement placement, AdCallback callback) {
        if (!initialized.get()) return;
        if (!isAdReady(placement)) return;

        // isAdReady passed and the placement is not DealComplete, so it must be GameComplete here.
        if (placement != Placement.DealComplete) {
            // Attaching just before show replaces the load-time content callback with one that can
            // call this caller back.
            attachCallbacks(gameAd, placement, callback);
            gameAd.show(activity);
        }
    }

    @Override
    public void init(Activity activity, String publisherId) {
        this.activity = activity;
        consentHelper = ConsentManager.getInstance(activity);
        // The lambda runs when the consent update and any form finish. A form error is only
        // logged; initAds still runs if canRequestAds is true.
        consentHelper.requestConsent(activity, (FormError formError) -> {
            if (formError != null) {
                Log.w("AdMobInterstitialManager",
                        String.format("%s: %s", formError.getErrorCode(), formError.getMessage()));
            }
            if (consentHelper.canRequestAds()) {
                initAds();
            }
        });
        // Checked again at once, because canRequestAds may already be true before the update
        // returns; the initialized flag stops a second start.
        if (consentHelper.canRequestAds()) {
            initAds();
        }
    }

    public final void loadGameAd() {
        // Skips the request while an ad is held or after three failed loads. For example, with
        // failureCount at 2, one more load failure makes it 3 and blocks every later call.
        if (isAdReady(Placement.GameComplete) || failureCount.get() >= 3) return;

        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(activity, "YOUR_ADMOB_AD_UNIT_ID", adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        gameAd = ad;
                        // These load-time callbacks apply only until showAd attaches its own.
                        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                gameAd = null;
                                logAdEvent("my_ad_close", Placement.GameComplete, true, 0);
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                gameAd = null;
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                logAdEvent("my_ad_open", Placement.GameComplete, true, 0);
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        gameAd = null;
                        // Only load failures count here; a failure to show does not touch the
                        // counter.
                        failureCount.incrementAndGet();
                        logAdEvent("my_ad_fail", Placement.GameComplete, true, loadAdError.getCode());
                    }
                }
        );
    }

    public final void checkDealAd() {
        isAdReady(Placement.DealComplete);
    }

    public final void initAds() {
        if (initialized.getAndSet(true)) return;
        // MobileAds.initialize runs on a new thread so init returns without waiting for it.
        new Thread(() -> MobileAds.initialize(activity)).start();
    }

    /**
     * Every value goes in as a string. admob_error is added only for a non-zero code, so 0 means
     * no error.
     */
    public final void logAdEvent(String event, Placement placement, boolean cachedAd, int adMobError) {
        Bundle bundle = new Bundle();
        bundle.putString("network", "admob");
        bundle.putString("placement", placement.toString());
        bundle.putString("cachedAd", String.valueOf(cachedAd));
        if (adMobError != 0) {
            bundle.putString("admob_error", String.valueOf(adMobError));
        }
        FirebaseAnalytics.getInstance(activity).logEvent(event, bundle);
    }

    /**
     * This runs per show. Both dismissal and show failure clear gameAd whatever the placement,
     * call the callback if one was given, and log with the placement passed in.
     */
    public final void attachCallbacks(InterstitialAd ad, Placement placement, AdCallback callback) {
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                gameAd = null;
                if (callback != null) {
                    callback.onFinished();
                }
                logAdEvent("my_ad_close", placement, true, 0);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                gameAd = null;
                if (callback != null) {
                    callback.onFinished();
                }
                logAdEvent("my_ad_fail", placement, true, adError.getCode());
            }

            @Override
            public void onAdImpression() {
                // Not used
            }

            @Override
            public void onAdShowedFullScreenContent() {
                // The slot is cleared as soon as the ad opens, so isAdReady is false while the ad is
                // on screen. The callback waits for the ad's dismissal or failure.
                gameAd = null;
                logAdEvent("my_ad_open", placement, true, 0);
            }
        });
    }
}
