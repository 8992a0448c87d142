/*
 * Wraps the MeasurementManager that MeasurementManager.get returns for a context and hands it to
 * the base class. createManager runs inside the super call and fails fast on a null context or
 * result.
 */
package app.measurement;

import android.adservices.measurement.MeasurementManager;
import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

public final class DefaultMeasurementManager extends BaseMeasurementManager {
    public DefaultMeasurementManager(Context context) {
        super(createManager(context));
    }

    private static MeasurementManager createManager(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        MeasurementManager mgr = MeasurementManager.get(context);
        Intrinsics.checkNotNullExpressionValue(mgr, "get(context)");
        return mgr;
    }
}
