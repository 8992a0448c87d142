/*
 * Casts an untyped object to OnBackInvokedCallback; any other type throws ClassCastException.
 */
package app.alvovan.game;

import android.window.OnBackInvokedCallback;

public abstract class BackCallbackCompat {
    public static OnBackInvokedCallback toCallback(Object callback) {
        return (OnBackInvokedCallback) callback;
    }
}
