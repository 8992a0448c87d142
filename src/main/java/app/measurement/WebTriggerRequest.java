package app.measurement;

import android.adservices.measurement.WebTriggerRegistrationRequest;

/**
 * A web trigger registration, held as the platform request (triggers and destination).
 */
public final class WebTriggerRequest {
    public final WebTriggerRegistrationRequest request;

    public WebTriggerRequest(WebTriggerRegistrationRequest request) {
        // Keeps the given request as is; nothing checks it for null.
        this.request = request;
    }
}
