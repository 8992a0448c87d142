/*
 * Declares adding and removing listeners that receive trim-memory events.
 */
package app.compat;

import androidx.core.util.Consumer;

/**
 * Component that dispatches trim events.
 *
 */
public interface TrimMemorySource {
    void addOnTrimMemoryListener(
            Consumer listener);


    void removeOnTrimMemoryListener(
            Consumer listener);
}
