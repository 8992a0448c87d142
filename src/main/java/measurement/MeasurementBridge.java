/*
 * Implements MeasurementValueBase over a zzic, sending most calls to the zzlj taken from it in the
 * constructor and a few to other objects the service returns. getUserProperties turns the zzpl
 * list from zzN into a map keyed by each entry's zzb field. zzx picks one of the typed getters by
 * number.
 */
package measurement;

import android.os.Bundle;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.measurement.internal.zzic;
import com.google.android.gms.measurement.internal.zzjp;
import com.google.android.gms.measurement.internal.zzjq;
import com.google.android.gms.measurement.internal.zzlj;
import com.google.android.gms.measurement.internal.zzpl;

import androidx.collection.ArrayMap;

import java.util.List;
import java.util.Map;

public final class MeasurementBridge extends MeasurementValueBase {
    public final zzic service;
    public final zzlj manager;

    /**
     * Caches the manager from service.zzj() once, so every later call goes to the same instance.
     */
    public MeasurementBridge(zzic service) {
        super(null);
        Preconditions.checkNotNull(service);
        this.service = service;
        this.manager = service.zzj();
    }

    @Override
    public final Map getUserProperties(boolean includeInternal) {
        List properties = this.manager.zzN(includeInternal);
        // Sized to the list up front; entries whose zza value is null are skipped, so the map can
        // hold fewer entries than the list.
        Map output = new ArrayMap(properties.size());
        for (zzpl property : (List<zzpl>)properties) {
            Object value = property.zza();
            if (value != null) {
                // A later entry with the same zzb key replaces the earlier one.
                output.put(property.zzb, value);
            }
        }
        return output;
    }

    @Override
    public final Boolean getBoolean() {
        return this.manager.zzi();
    }

    @Override
    public final Integer getInt() {
        return this.manager.zzl();
    }

    @Override
    public final String getString() {
        return this.manager.zzj();
    }

    @Override
    public final Long getLong() {
        return this.manager.zzk();
    }

    @Override
    public final Double getDouble() {
        return this.manager.zzm();
    }

    @Override
    public final void zza(String origin, String name, Bundle params) {
        this.manager.zzA(origin, name, params);
    }

    @Override
    public final void zzb(String origin, String name, Bundle params, long timestamp, long ignoredTime) {
        // The two flags are fixed at true and false, and the last argument is always 0L instead of
        // ignoredTime.
        this.manager.zzB(origin, name, params, true, false, timestamp, 0L);
    }

    @Override
    public final Map zzd(String origin, String prefix, boolean includeInternal) {
        return this.manager.zzO(origin, prefix, includeInternal);
    }

    @Override
    public final void zze(zzjp interceptor) {
        this.manager.zzU(interceptor);
    }

    @Override
    public final void zzf(zzjq listener) {
        this.manager.zzV(listener);
    }

    @Override
    public final void zzg(zzjq listener) {
        this.manager.zzW(listener);
    }

    @Override
    public final String zzh() {
        return this.manager.zzac();
    }

    @Override
    public final String zzi() {
        return this.manager.zzad();
    }

    @Override
    public final String zzj() {
        return this.manager.zzP();
    }

    @Override
    public final String zzk() {
        return this.manager.zzae();
    }

    @Override
    public final long zzl() {
        // Reads through service.zzk(), not the cached manager.
        return this.service.zzk().zzd();
    }

    @Override
    public final void zzm(String name) {
        // Passes the elapsedRealtime value from service.zzba() at the moment of the call; zzn does
        // the same with zzb.
        this.service.zzw().zza(name, this.service.zzba().elapsedRealtime());
    }

    @Override
    public final void zzn(String name) {
        this.service.zzw().zzb(name, this.service.zzba().elapsedRealtime());
    }

    @Override
    public final void zzo(Bundle bundle) {
        this.manager.zzY(bundle);
    }

    @Override
    public final void zzp(String origin, String name, Bundle params) {
        // Calls zzj() on the service again at call time rather than using the manager field.
        this.service.zzj().zzaa(origin, name, params);
    }

    @Override
    public final List zzq(String origin, String prefix) {
        return this.manager.zzab(origin, prefix);
    }

    @Override
    public final int zzr(String name) {
        // zzX is called only for its effect, and the result is always 25 whatever name holds.
        this.manager.zzX(name);
        return 25;
    }

    @Override
    public final Object zzx(int type) {
        // Numbers match the getters used in LiteMeasurementBridge: 0 String, 1 Long, 2 Double, 3
        // Integer. Every other number, not only 4, returns the Boolean.
        if (type == 0) {
            return this.manager.zzj();
        }
        if (type == 1) {
            return this.manager.zzk();
        }
        if (type == 2) {
            return this.manager.zzm();
        }
        if (type != 3) {
            return this.manager.zzi();
        }
        return this.manager.zzl();
    }
}
