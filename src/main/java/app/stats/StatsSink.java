package app.stats;

import com.google.android.gms.internal.stats.zze;

/**
 * The constructor argument is ignored; the sink keeps no state.
 */
public final class StatsSink implements zze {
    public StatsSink(Object ignored) {
    }
}
