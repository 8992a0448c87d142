/*
 * Declares the single operation that passes a SendRequest along with the TransportScheduleCallback
 * for it.
 */
package transport;

import com.google.android.datatransport.TransportScheduleCallback;
import com.google.android.datatransport.runtime.SendRequest;

public interface SendScheduler {
    void send(SendRequest request, TransportScheduleCallback callback);
}
