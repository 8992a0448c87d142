/*
 * Adapts a zzlk to MeasurementValueBase by forwarding each call to the delegate given at
 * construction. Each typed getter calls zzx with a fixed number and casts the result: 0 String, 1
 * Long, 2 Double, 3 Integer, 4 Boolean. getUserProperties calls zzd with both strings null, so it
 * differs from zzd only in that filter. No state is kept beyond the delegate.
 */
package measurement;

import android.os.Bundle;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.measurement.internal.zzjp;
import com.google.android.gms.measurement.internal.zzjq;
import com.google.android.gms.measurement.internal.zzlk;

import java.util.List;
import java.util.Map;

public final class LiteMeasurementBridge extends MeasurementValueBase {
    public final zzlk delegate;

    public LiteMeasurementBridge(zzlk next) {
        // Passes null for the base constructor's marker, which that constructor ignores.
        super(null);
        // Throws NullPointerException at construction on a null delegate, so later forwarding
        // calls never see one.
        Preconditions.checkNotNull(next);
        this.delegate = next;
    }

    @Override
    public final Map getUserProperties(boolean includeInternal) {
        return this.delegate.zzd(null, null, includeInternal);
    }

    @Override
    public final Boolean getBoolean() {
        // The cast throws ClassCastException if the delegate returns another type for this number.
        return (Boolean)this.delegate.zzx(4);
    }

    @Override
    public final Integer getInt() {
        return (Integer)this.delegate.zzx(3);
    }

    @Override
    public final String getString() {
        return (String)this.delegate.zzx(0);
    }

    @Override
    public final Long getLong() {
        return (Long)this.delegate.zzx(1);
    }

    @Override
    public final Double getDouble() {
        return (Double)this.delegate.zzx(2);
    }

    @Override
    public final void zza(String origin, String name, Bundle params) {
        this.delegate.zza(origin, name, params);
    }

    @Override
    public final void zzb(String origin, String name, Bundle params, long timestamp, long ignoredTime) {
        // The final argument is always 0L, whatever ignoredTime holds.
        this.delegate.zzb(origin, name, params, timestamp, 0L);
    }

    @Override
    public final Map zzd(String origin, String prefix, boolean includeInternal) {
        return this.delegate.zzd(origin, prefix, includeInternal);
    }

    @Override
    public final void zze(zzjp interceptor) {
        this.delegate.zze(interceptor);
    }

    @Override
    public final void zzf(zzjq listener) {
        this.delegate.zzf(listener);
    }

    @Override
    public final void zzg(zzjq listener) {
        this.delegate.zzg(listener);
    }

    @Override
    public final String zzh() {
        return this.delegate.zzh();
    }

    @Override
    public final String zzi() {
        return this.delegate.zzi();
    }

    @Override
    public final String zzj() {
        return this.delegate.zzj();
    }

    @Override
    public final String zzk() {
        return this.delegate.zzk();
    }

    @Override
    public final long zzl() {
        return this.delegate.zzl();
    }

    @Override
    public final void zzm(String name) {
        this.delegate.zzm(name);
    }

    @Override
    public final void zzn(String name) {
        this.delegate.zzn(name);
    }

    @Override
    public final void zzo(Bundle bundle) {
        this.delegate.zzo(bundle);
    }

    @Override
    public final void zzp(String origin, String name, Bundle params) {
        this.delegate.zzp(origin, name, params);
    }

    @Override
    public final List zzq(String origin, String prefix) {
        return this.delegate.zzq(origin, prefix);
    }

    @Override
    public final int zzr(String name) {
        return this.delegate.zzr(name);
    }

    @Override
    public final Object zzx(int type) {
        return this.delegate.zzx(type);
    }
}
