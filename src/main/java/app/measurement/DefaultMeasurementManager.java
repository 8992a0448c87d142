package app.measurement;

import android.content.Context;

import app.runtime.ArgChecks;

/**
 * Measurement manager backed by MeasurementManager.get(context).
 */
public final class DefaultMeasurementManager extends BaseMeasurementManager {
    public DefaultMeasurementManager(Context context) {
        super(createManager(context));
    }

    private static android.adservices.measurement.MeasurementManager createManager(Context context) {
        ArgChecks.checkParameterNotNull(context, "context");
        android.adservices.measurement.MeasurementManager mgr = android.adservices.measurement.MeasurementManager.get(context);
        // A null manager fails here rather than reaching the base class.
        ArgChecks.checkValueNotNull(mgr, "get(context)");
        return mgr;
    }
}
