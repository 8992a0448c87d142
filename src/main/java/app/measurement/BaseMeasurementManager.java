/*
 * Implements MeasurementApi on top of the platform AdServices MeasurementManager. Each method
 * unwraps its request holder to the platform object or uri. It then passes DIRECT and a fresh
 * receiver, which turns the platform's OutcomeReceiver callbacks into calls on the continuation.
 */
package app.measurement;

import android.adservices.measurement.MeasurementManager;
import android.net.Uri;
import android.os.OutcomeReceiver;
import android.view.InputEvent;

import app.coroutines.Continuation;

import java.util.concurrent.Executor;

/**
 * Measurement calls handed to a platform MeasurementManager. Each call returns null at once; its
 * outcome reaches the continuation when the platform reports it.
 */
public class BaseMeasurementManager extends MeasurementApi {
    /**
     * Runs each platform callback on the thread that delivers it, with no hand-off, so the
     * continuation is called on that thread too.
     */
    private static final Executor DIRECT = Runnable::run;
    private final MeasurementManager manager;

    public BaseMeasurementManager(MeasurementManager manager) {
        this.manager = manager;
    }

    @Override
    public Object getMeasurementApiStatus(Continuation continuation) {
        // Names Integer, the type the platform reports the status as; the boxed value reaches
        // resume as an Object.
        manager.getMeasurementApiStatus(DIRECT, this.<Integer>receiver(continuation));
        return null;
    }

    @Override
    public Object registerSource(SourceRequest sourceRequest, Continuation continuation) {
        manager.registerSource(sourceRequest.request, DIRECT, receiver(continuation));
        return null;
    }

    @Override
    public Object registerSourceFromEvent(Uri uri, InputEvent inputEvent, Continuation continuation) {
        // Uses the platform overload that takes a uri together with the input event that led to
        // it.
        manager.registerSource(uri, inputEvent, DIRECT, receiver(continuation));
        return null;
    }

    @Override
    public Object registerTrigger(TriggerRequest triggerRequest, Continuation continuation) {
        manager.registerTrigger(triggerRequest.trigger, DIRECT, receiver(continuation));
        return null;
    }

    /**
     * Registers the uri as a source with no input event.
     */
    @Override
    public Object registerUri(Uri uri, Continuation continuation) {
        manager.registerSource(uri, null, DIRECT, receiver(continuation));
        return null;
    }

    @Override
    public Object registerWebSource(WebSourceRequest webSourceRequest, Continuation continuation) {
        manager.registerWebSource(webSourceRequest.request, DIRECT, receiver(continuation));
        return null;
    }

    @Override
    public Object registerWebTrigger(WebTriggerRequest webTriggerRequest, Continuation continuation) {
        manager.registerWebTrigger(webTriggerRequest.request, DIRECT, receiver(continuation));
        return null;
    }

    /**
     * R is only the platform's result type: onResult passes the value to resume unchanged, and
     * onError passes the exception to resumeWithException.
     */
    private <R> OutcomeReceiver<R, Exception> receiver(Continuation continuation) {
        return new OutcomeReceiver<R, Exception>() {
            @Override
            public void onResult(R result) {
                continuation.resume(result);
            }

            @Override
            public void onError(Exception error) {
                continuation.resumeWithException(error);
            }
        };
    }
}
