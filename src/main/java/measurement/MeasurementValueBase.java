/*
 * Abstract base adding typed getters and a user-property map to zzlk and leaving every method to
 * subclasses; its constructor ignores the marker.
 */
package measurement;

import com.google.android.gms.measurement.internal.zzlk;

import java.util.Map;

public abstract class MeasurementValueBase implements zzlk {
    public MeasurementValueBase(byte[] marker) {
    }

    public abstract Map getUserProperties(boolean includeInternal);

    public abstract Boolean getBoolean();

    public abstract Integer getInt();

    public abstract String getString();

    public abstract Long getLong();

    public abstract Double getDouble();
}
