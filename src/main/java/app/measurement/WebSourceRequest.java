package app.measurement;

import android.adservices.measurement.WebSourceRegistrationRequest;

/**
 * A web source registration, held as the platform request (sources, top origin, destinations).
 */
public final class WebSourceRequest {
    public final WebSourceRegistrationRequest request;

    public WebSourceRequest(WebSourceRegistrationRequest request) {
        // Keeps the given request as is; nothing checks it for null.
        this.request = request;
    }
}
