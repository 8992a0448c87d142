// Stand-in for the Audience Network SDK (not available here): an ad that can be let go.
package com.facebook.ads;

public interface Ad {

    void destroy();
}
