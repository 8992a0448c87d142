// Stand-in for the datatransport runtime's logger (the served transport-runtime is left out, see
// SendRequest): writes errors to the Android log.
package com.google.android.datatransport.runtime.logging;

import android.util.Log;

public final class Logging {
    private Logging() {
    }

    public static void e(String tag, String message, Throwable e) {
        Log.e(tag, message, e);
    }
}
