// Stand-in for the Unity Ads SDK (not available here): set-up succeeds at once, every load reports
// NO_FILL and a show finds nothing ready.
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;

public class UnityAds {

    public enum UnityAdsInitializationError {}

    public enum UnityAdsLoadError {NO_FILL}

    public enum UnityAdsShowError {NOT_READY}

    public enum UnityAdsShowCompletionState {SKIPPED, COMPLETED}

    private static volatile boolean initialized;

    /** For tests only: when set, loads fill and shows run to completion. */
    public static volatile boolean fill;

    public static void initialize(Context context, String gameId, boolean testMode, IUnityAdsInitializationListener listener) {
        initialized = true;
        listener.onInitializationComplete();
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void load(String placementId, IUnityAdsLoadListener listener) {
        if (fill) listener.onUnityAdsAdLoaded(placementId);
        else listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.NO_FILL, "No fill for placement " + placementId);
    }

    public static void show(Activity activity, String placementId, IUnityAdsShowListener listener) {
        // Skips onUnityAdsShowStart, which the real SDK calls before completion.
        if (fill) listener.onUnityAdsShowComplete(placementId, UnityAdsShowCompletionState.COMPLETED);
        else listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_READY, "Placement " + placementId + " is not ready");
    }
}
