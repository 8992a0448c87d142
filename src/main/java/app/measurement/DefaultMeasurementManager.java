package app.measurement;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

/**
 * Measurement manager backed by MeasurementManager.get(context).
 */
public final class DefaultMeasurementManager extends BaseMeasurementManager {
    public DefaultMeasurementManager(Context context) {
        super(createManager(context));
    }

    private static android.adservices.measurement.MeasurementManager createManager(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        android.adservices.measurement.MeasurementManager mgr = android.adservices.measurement.MeasurementManager.get(context);
        // A null manager fails here rather than reaching the base class.
        Intrinsics.checkNotNullExpressionValue(mgr, "get(context)");
        return mgr;
    }
}
