/*
 * Calls permitUnsafeIntentLaunch on the given VM policy builder and returns the builder that call
 * returns.
 */
package app.util;

import android.os.StrictMode;

/**
 * StrictModeUtils
 */
public abstract class StrictModeUtils {

    public static StrictMode.VmPolicy.Builder permitUnsafeIntentLaunch(StrictMode.VmPolicy.Builder builder) {
        return builder.permitUnsafeIntentLaunch();
    }
}
