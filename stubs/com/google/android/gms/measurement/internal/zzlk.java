// Stand-in for the measurement SDK's internal measurement interface (not available here): the
// calls the bridges implement and forward.
package com.google.android.gms.measurement.internal;

import android.os.Bundle;

import java.util.List;
import java.util.Map;

public interface zzlk {
    void zza(String origin, String name, Bundle params);

    void zzb(String origin, String name, Bundle params, long timestamp, long ignoredTime);

    Map zzd(String origin, String prefix, boolean includeInternal);

    void zze(zzjp interceptor);

    void zzf(zzjq listener);

    void zzg(zzjq listener);

    String zzh();

    String zzi();

    String zzj();

    String zzk();

    long zzl();

    void zzm(String name);

    void zzn(String name);

    void zzo(Bundle bundle);

    void zzp(String origin, String name, Bundle params);

    List zzq(String origin, String prefix);

    int zzr(String name);

    Object zzx(int type);
}
