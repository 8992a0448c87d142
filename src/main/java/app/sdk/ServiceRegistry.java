package app.sdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * Process-wide services by name: the first request under a name builds the service, later ones
 * get the same instance.
 */
public final class ServiceRegistry {
    public static final ServiceRegistry INSTANCE = new ServiceRegistry();

    private final Map<String, Object> services = new HashMap<>();

    private ServiceRegistry() {
    }

    /**
     * The lock keeps two threads from building the same service twice. A factory that returns null
     * leaves nothing stored, so the next request builds again.
     */
    public final synchronized Object getOrCreate(Context context, String name, Function factory) {
        Object service = services.get(name);
        if (service == null) {
            service = factory.apply(context);
            services.put(name, service);
        }
        return service;
    }
}
