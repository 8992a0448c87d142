/*
 * Creates datatransport Transport objects that all share one TransportContext and one
 * SendScheduler, but only for encodings in the set given at construction. The three-argument
 * getTransport defaults the encoding to "proto" and goes through the same check, so it throws when
 * proto is not in that set.
 */
package transport;

import com.google.android.datatransport.Encoding;
import com.google.android.datatransport.Transformer;
import com.google.android.datatransport.Transport;
import com.google.android.datatransport.TransportFactory;
import com.google.android.datatransport.runtime.TransportContext;

import java.util.Set;

public final class TransportFactoryImpl implements TransportFactory {

    /**
     * Fixed at construction; the four-argument getTransport checks every request against it.
     */
    public final Set<Encoding> supportedEncodings;
    public final TransportContext transportContext;
    public final SendScheduler scheduler;

    public TransportFactoryImpl(Set<Encoding> supportedEncodings, TransportContext transportContext, SendScheduler scheduler) {
        this.supportedEncodings = supportedEncodings;
        this.transportContext = transportContext;
        this.scheduler = scheduler;
    }

    @Override
    public <T> Transport<T> getTransport(String name, Class<T> payloadType,  Transformer<T, byte[]> payloadTransformer) {
        return getTransport(name, payloadType, Encoding.of("proto"), payloadTransformer);
    }

    @Override
    public <T> Transport<T> getTransport(String name, Class<T> payloadType, Encoding payloadEncoding, Transformer<T, byte[]> payloadTransformer) {
        if (supportedEncodings.contains(payloadEncoding)) {
            // Each call returns a new e_2 built from the factory's shared context and scheduler
            // plus this call's name, encoding and transformer.
            return new com.google.android.datatransport.runtime.e_2(transportContext, name, payloadEncoding, payloadTransformer, scheduler);
        }
        // An unsupported encoding fails at once with IllegalArgumentException listing the allowed
        // set. For example, asking for Encoding.of("json") from a factory holding only proto
        // throws.
        throw new IllegalArgumentException(String.format("%s is not supported byt this factory. Supported encodings are: %s.", payloadEncoding, supportedEncodings));
    }
}
