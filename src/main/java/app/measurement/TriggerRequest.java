package app.measurement;

import android.net.Uri;

/**
 * A trigger registration: the uri the trigger is registered from.
 */
public final class TriggerRequest {
    public final Uri trigger;

    public TriggerRequest(Uri trigger) {
        // Keeps the given uri as is; nothing checks it for null.
        this.trigger = trigger;
    }
}
