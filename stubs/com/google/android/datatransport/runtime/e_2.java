// Stand-in for the datatransport runtime's package-private transport (the served transport-runtime
// is left out, see SendRequest): each event becomes a SendRequest handed to the scheduler.
package com.google.android.datatransport.runtime;

import com.google.android.datatransport.Encoding;
import com.google.android.datatransport.Event;
import com.google.android.datatransport.Transformer;
import com.google.android.datatransport.Transport;
import com.google.android.datatransport.TransportScheduleCallback;

import transport.SendScheduler;

/**
 * schedule builds its request without the runtime's request builder, so a null context, name,
 * event, transformer or encoding is not rejected here.
 */
public final class e_2<T> implements Transport<T> {
    private final TransportContext transportContext;
    private final String name;
    private final Encoding encoding;
    private final Transformer<T, byte[]> transformer;
    private final SendScheduler scheduler;

    public e_2(TransportContext transportContext, String name, Encoding encoding, Transformer<T, byte[]> transformer, SendScheduler scheduler) {
        this.transportContext = transportContext;
        this.name = name;
        this.encoding = encoding;
        this.transformer = transformer;
        this.scheduler = scheduler;
    }

    @Override
    public void send(Event<T> event) {
        schedule(event, error -> { });
    }

    @Override
    public void schedule(Event<T> event, TransportScheduleCallback callback) {
        scheduler.send(new SendRequest(transportContext, name, event, transformer, encoding), callback);
    }
}
