package app.measurement;

import android.adservices.measurement.SourceRegistrationRequest;

/**
 * A source registration, held as the platform request (registration uris and input event).
 */
public final class SourceRequest {
    public final SourceRegistrationRequest request;

    public SourceRequest(SourceRegistrationRequest request) {
        // Keeps the given request as is; nothing checks it for null.
        this.request = request;
    }
}
