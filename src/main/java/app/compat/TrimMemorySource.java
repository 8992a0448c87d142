package app.compat;

import app.bidview.Listener;

/**
 * Component that dispatches trim events.
 *
 */
public interface TrimMemorySource {
    /**
     * Registers a listener to be told of trim-memory events.
     */
    void addOnTrimMemoryListener(
            Listener listener);


    /**
     * Unregisters a listener added through addOnTrimMemoryListener.
     */
    void removeOnTrimMemoryListener(
            Listener listener);
}
