/*
 * Bridges a plain BackCallback to the platform back-invocation API. On Android 13 (TIRAMISU) and
 * later, the constructor wraps the callback and keeps the activity's dispatcher, and register()
 * and unregister() pass that wrapper to the dispatcher at default priority. On older versions both
 * fields stay null and neither method does anything.
 */
package com.taldania.android.alvovan;

import android.app.Activity;
import android.os.Build;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import app.alvovan.game.BackCallbackCompat;

public class BackCallbackHelper {
    public final BackCallback callback;
    public final Object compatCallback;
    public final OnBackInvokedDispatcher dispatcher;

    public BackCallbackHelper(Activity activity, BackCallback backCallback) {
        callback = backCallback;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The wrapper is built once here, so register and unregister both start from the same
            // object.
            compatCallback = (OnBackInvokedCallback) callback::onBackInvoked;
            dispatcher = activity.getOnBackInvokedDispatcher();
        }
        else {
            compatCallback = null;
            dispatcher = null;
        }
    }

    public void register() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            dispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, BackCallbackCompat.toCallback(compatCallback));
        }
    }

    public void unregister() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            dispatcher.unregisterOnBackInvokedCallback(BackCallbackCompat.toCallback(compatCallback));
        }
    }

    public interface BackCallback {
        void onBackInvoked();
    }
}
