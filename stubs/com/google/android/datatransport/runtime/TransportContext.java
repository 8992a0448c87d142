// Stand-in for the datatransport runtime's TransportContext (the served transport-runtime is left
// out, see SendRequest): names the backend that events of a transport go to.
package com.google.android.datatransport.runtime;

public final class TransportContext {
    public final String backendName;

    public TransportContext(String backendName) {
        this.backendName = backendName;
    }
}
