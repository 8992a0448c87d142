package app.stats;

import com.google.android.gms.internal.stats.zze;

/**
 * The card argument is ignored; the sink keeps no state.
 */
public final class StatsSink implements zze {
    public StatsSink(Object card) {
    }
}
