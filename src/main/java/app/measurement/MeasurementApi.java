/*
 * Declares the measurement operations as methods that each take a Continuation and return Object.
 * The Companion's getManager picks an implementation for the running device.
 */
package app.measurement;

import android.content.Context;
import android.net.Uri;
import android.view.InputEvent;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

import app.sdk.SdkExtensionInfo;
import app.sdk.ServiceRegistry;

import app.coroutines.Continuation;

public abstract class MeasurementApi {
    /**
     * Shared Companion instance, built through the marker constructor with null.
     */
    public static final Companion Companion = new Companion(null);

    public abstract Object getMeasurementApiStatus(Continuation continuation);

    public abstract Object registerSource(SourceRequest sourceRequest, Continuation continuation);

    public abstract Object registerSourceFromEvent(Uri uri, InputEvent inputEvent, Continuation continuation);

    public abstract Object registerTrigger(TriggerRequest triggerRequest, Continuation continuation);

    public abstract Object registerUri(Uri uri, Continuation continuation);

    public abstract Object registerWebSource(WebSourceRequest webSourceRequest, Continuation continuation);

    public abstract Object registerWebTrigger(WebTriggerRequest webTriggerRequest, Continuation continuation);

    public static final class Companion {
        /**
         * The marker argument is ignored; this only delegates to the no-argument constructor.
         */
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Picks an implementation by extension level: 5 or more uses the system service, otherwise
         * an S extension level of at least 9 uses the shared registry instance, else null.
         */
        public final MeasurementApi getManager(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            SdkExtensionInfo sdkExtensionInfo = SdkExtensionInfo.INSTANCE;
            sdkExtensionInfo.getAdServicesVersion();
            // For example, ad services level 5 gives the system manager whatever the S extension
            // level is.
            if (sdkExtensionInfo.getAdServicesVersion() >= 5) {
                return new SystemMeasurementManager(context);
            }
            if (sdkExtensionInfo.getExtServicesVersionS() >= 9) {
                // The registry gets the key and a ManagerFactory that can build a
                // DefaultMeasurementManager for this context, and its result is cast to
                // MeasurementApi.
                return (MeasurementApi) ServiceRegistry.INSTANCE.getOrCreate(context, "MeasurementManager", new ManagerFactory(context));
            }
            // Reached when neither level is met, for example ad services 4 with S extension 8, so
            // callers must handle null.
            return null;
        }

        public Companion() {
        }
    }
}
