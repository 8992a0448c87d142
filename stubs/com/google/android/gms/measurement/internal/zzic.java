// Stand-in for the measurement SDK's internal service holder (not available here): one event
// manager, random event ids, an ad exposure reporter that reports nowhere, and the device clock.
package com.google.android.gms.measurement.internal;

import com.google.android.gms.common.util.Clock;
import com.google.android.gms.common.util.DefaultClock;

import java.security.SecureRandom;

public class zzic {
    private final zzlj manager = new zzlj();
    private final Ids ids = new Ids();
    private final Exposure exposure = new Exposure();

    public zzlj zzj() {
        return manager;
    }

    public Ids zzk() {
        return ids;
    }

    public Exposure zzw() {
        return exposure;
    }

    public Clock zzba() {
        return DefaultClock.getInstance();
    }

    public static class Ids {
        private final SecureRandom random = new SecureRandom();

        public long zzd() {
            return random.nextLong();
        }
    }

    public static class Exposure {
        public void zza(String adUnitId, long elapsedRealtime) {
        }

        public void zzb(String adUnitId, long elapsedRealtime) {
        }
    }
}
