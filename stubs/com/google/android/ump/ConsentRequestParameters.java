// Stand-in for the User Messaging Platform consent SDK (not available here): parameters of a consent update.
package com.google.android.ump;

public class ConsentRequestParameters {

    public static class Builder {
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
