/*
 * Wraps the MeasurementManager system service for a context and hands it to the base class.
 * getSystemManager runs inside the super call and throws on a null context.
 */
package app.measurement;

import android.adservices.measurement.MeasurementManager;
import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

public final class SystemMeasurementManager extends BaseMeasurementManager {
    public SystemMeasurementManager(Context context) {
        super(getSystemManager(context));
    }

    private static MeasurementManager getSystemManager(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // The service is looked up by its class.
        MeasurementManager systemService = context.getSystemService(MeasurementManager.class);
        // A null system service fails here instead of being passed on.
        Intrinsics.checkNotNullExpressionValue(systemService, "context.getSystemService\u2026ementManager::class.java)");
        return systemService;
    }
}
