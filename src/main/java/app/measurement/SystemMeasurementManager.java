package app.measurement;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

/**
 * Measurement manager backed by the platform system service.
 */
public final class SystemMeasurementManager extends BaseMeasurementManager {
    public SystemMeasurementManager(Context context) {
        super(getSystemManager(context));
    }

    private static android.adservices.measurement.MeasurementManager getSystemManager(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        Object systemService = context.getSystemService(android.adservices.measurement.MeasurementManager.class);
        // A null system service fails here instead of being cast and passed on.
        Intrinsics.checkNotNullExpressionValue(systemService, "context.getSystemService\u2026ementManager::class.java)");
        return (android.adservices.measurement.MeasurementManager) systemService;
    }
}
