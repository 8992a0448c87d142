// Stand-in for the measurement SDK's internal user property (not available here): a name in zzb
// and the value, possibly null, from zza().
package com.google.android.gms.measurement.internal;

public class zzpl {
    public final String zzb;
    private final Object value;

    public zzpl(String name, Object value) {
        this.zzb = name;
        this.value = value;
    }

    public Object zza() {
        return value;
    }
}
