package app.util;

import android.os.SystemClock;

import com.google.android.gms.common.util.Clock;

/**
 * ClockUtils
 */
public abstract class ClockUtils {

    /**
     * Returns the time the current thread has been running, in milliseconds.
     * The clock argument is not used.
     * <p>
     * Equivalent to {@link SystemClock#currentThreadTimeMillis() SystemClock.currentThreadTimeMillis()}.
     */
    public static long currentThreadTime(Clock clock) {
        // The clock argument is ignored, so callers may pass null; the value counts CPU time of
        // this thread only, not wall time.
        return SystemClock.currentThreadTimeMillis();
    }
}
