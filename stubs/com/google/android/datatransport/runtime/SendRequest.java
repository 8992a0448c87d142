// Stand-in for the datatransport runtime's SendRequest (the served transport-runtime keeps it
// package-private): one event of a named transport, with the transformer that encodes its payload.
package com.google.android.datatransport.runtime;

import com.google.android.datatransport.Encoding;
import com.google.android.datatransport.Event;
import com.google.android.datatransport.Transformer;

/**
 * Public, with a public constructor, unlike the runtime's abstract, package-private class that is
 * built through its own builder.
 */
public final class SendRequest {
    private final TransportContext transportContext;
    private final String transportName;
    private final Event<?> event;
    private final Transformer transformer;
    private final Encoding encoding;

    public <T> SendRequest(TransportContext transportContext, String transportName, Event<T> event, Transformer<T, byte[]> transformer, Encoding encoding) {
        this.transportContext = transportContext;
        this.transportName = transportName;
        this.event = event;
        this.transformer = transformer;
        this.encoding = encoding;
    }

    public TransportContext getTransportContext() {
        return transportContext;
    }

    public String getTransportName() {
        return transportName;
    }

    public Event<?> getEvent() {
        return event;
    }

    public Encoding getEncoding() {
        return encoding;
    }

    public byte[] getPayload() {
        return (byte[]) transformer.apply(event.getPayload());
    }
}
