/*
 * Shows one Unity Ads interstitial at a fixed placement and records each ad outcome as a Firebase
 * Analytics event. The init method stores the activity and starts SDK initialization, and loads
 * and shows do nothing until that initialization has completed. The adReady flag marks a loaded ad
 * that is still waiting to be shown. preload fills it through a load, and showAd either shows that
 * cached ad or loads one and shows it on arrival. The caller's AdCallback gets onFinished when the
 * ad completes or fails to show, or when a load fails or is skipped.
 */
package app.ads;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import q3.AdCallback;

/**
 * Acts as its own initialization listener, passed to UnityAds.initialize in init.
 */
public class UnityInterstitial implements q3.AdProvider, IUnityAdsInitializationListener {
    public final String gameId = "YOUR_UNITY_GAME_ID";
    public final String placementId = "GameOverInterstitial";
    public final boolean testMode = false;
    /**
     * Set by init and used both as the show context and to get the analytics instance, so init
     * must run before any ad is shown or event logged.
     */
    public Activity activity;

    /**
     * True only while a loaded ad has not yet been shown; a preload's load sets it, and a show or
     * a failure clears it.
     */
    public final AtomicBoolean adReady = new AtomicBoolean();
    /**
     * Counts load failures over the object's whole life and is shared by every load.
     */
    public final AtomicInteger failureCount = new AtomicInteger(0);

    public UnityInterstitial() {
    }

    @Override
    public void preload(q3.AdProvider.Placement placement) {
        // An ad that is already cached is not reloaded by a repeated preload.
        if (!adReady.get()) {
            loadAd(placement, false,null);
        }
    }


    @Override
    public boolean isAdReady(q3.AdProvider.Placement placement) {
        return adReady.get();
    }

    @Override
    public void showAd(q3.AdProvider.Placement placement, AdCallback callback) {
        // Before initialization completes a show request is dropped: no load starts and the
        // callback is called at once.
        if (!UnityAds.isInitialized()) {
            if (callback != null) callback.onFinished();
            return;
        }
        // A cached ad is consumed by its show, so it no longer counts as ready.
        if (adReady.getAndSet(false)) {
            showUnityAd(placement, callback);
        } else {
            // With nothing cached, the load runs with autoShow set, and the callback is passed
            // along so it fires after the show.
            loadAd(placement,true, callback);
        }
    }

    @Override
    public void init(Activity activity, String publisherId) {
        this.activity = activity;
        // Until the SDK reports completion, isInitialized stays false and requests return early.
        UnityAds.initialize(activity, gameId, testMode, this);
    }

    @Override
    public void onInitializationComplete() {

    }

    @Override
    public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
        // A failed initialization is only logged here.
        Log.w("UnityInterstitial", Objects.toString(error) + ": " + message);
    }


    // Gives up loading after three failed attempts.
    public final void loadAd(q3.AdProvider.Placement placement, boolean autoShow, AdCallback callback) {
        // Once three load failures have been counted, every later load returns here, and nothing
        // shown ever resets the count, so the instance stops loading for good. A show waiting on
        // the load is finished at once, as it is when the load fails.
        if (!UnityAds.isInitialized() || failureCount.get() >= 3) {
            if (callback != null) callback.onFinished();
            return;
        }
        // The listener captures placement, autoShow and callback from this call, so each result
        // reaches the request that started it.
        UnityAds.load(placementId, new IUnityAdsLoadListener() {
            @Override
            public void onUnityAdsAdLoaded(String placementId) {
                if (autoShow) {
                    showUnityAd(placement, callback);
                    // The ad is shown at once, so it must not stay marked ready for a later show.
                    adReady.set(false);
                } else {
                    adReady.set(true);
                }
            }

            @Override
            public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError unityAdsLoadError, String message) {
                adReady.set(false);
                // For example, after the third failure the count is 3, and the check above then
                // ends each later load early.
                failureCount.incrementAndGet();
                if (callback != null) callback.onFinished();
                logAdEvent("my_ad_fail", placement,false, message);
            }
        });
    }

    public final void logAdEvent(String event, Placement placement, boolean isCachedAd, String error) {
        Bundle bundle = new Bundle();
        bundle.putString("network", "unity");
        // The placement must not be null, because its toString is called.
        bundle.putString("placement", placement.toString());
        bundle.putString("cachedAd", String.valueOf(isCachedAd));
        // With no error, the unity_error key is left out of the bundle.
        if (error != null) bundle.putString("unity_error", error);
        FirebaseAnalytics.getInstance(activity).logEvent(event, bundle);
    }

    public final void showUnityAd(Placement placement, AdCallback callback) {
        if (!UnityAds.isInitialized()) {
            return;
        }
        IUnityAdsShowListener showListener = new IUnityAdsShowListener() {
            @Override
            public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError unityAdsShowError, String message) {
                // A failed show finishes the waiting caller just as a completed one does.
                if (callback != null) callback.onFinished();
                logAdEvent("my_ad_fail", placement,false, unityAdsShowError.toString());
                adReady.set(false);
            }

            @Override
            public void onUnityAdsShowStart(String placementId) {
                logAdEvent("my_ad_open", placement,false, null);
            }

            @Override
            public void onUnityAdsShowClick(String placementId) {
                logAdEvent("my_ad_click", placement,false, null);
            }

            @Override
            public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState unityAdsShowCompletionState) {
                // The caller is finished for every completion state; only SKIPPED and COMPLETED
                // get their own event, while my_ad_close follows in all cases.
                if (callback != null) callback.onFinished();
                if (unityAdsShowCompletionState == UnityAds.UnityAdsShowCompletionState.SKIPPED) {
                    logAdEvent("my_ad_skipped", placement,false, null);
                } else if (unityAdsShowCompletionState == UnityAds.UnityAdsShowCompletionState.COMPLETED) {
                    logAdEvent("my_ad_completed", placement,false, null);
                }
                logAdEvent("my_ad_close", placement,false, null);

            }
        };
        // Results arrive through showListener, so onFinished comes from its failure or completion
        // method.
        UnityAds.show(activity, placementId, showListener);
    }
}
