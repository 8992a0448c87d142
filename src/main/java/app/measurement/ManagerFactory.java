/*
 * Builds a DefaultMeasurementManager on request, with apply casting its argument to Context and
 * calling invoke. The manager uses the context captured at construction; the argument is only
 * null-checked.
 */
package app.measurement;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.function.Function;

public final class ManagerFactory extends Lambda implements Function {
    public final Context capturedContext;

    public ManagerFactory(Context context) {
        super(1);
        this.capturedContext = context;
    }

    public final DefaultMeasurementManager invoke(Context context) {
        Intrinsics.checkNotNullParameter(context, "it");
        return new DefaultMeasurementManager(this.capturedContext);
    }

    @Override
    public Object apply(Object o) {
        return invoke((Context) o);
    }
}
