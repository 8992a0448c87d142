package app.compat;

import app.bidview.Listener;

/**
 * Component that dispatches when configuration changes.
 *
 */
public interface ConfigurationChangeSource {
    /**
     * Registers a listener to be told when the configuration changes.
     */
    void addOnConfigurationChangedListener(
            Listener listener);


    /**
     * Unregisters a listener added through addOnConfigurationChangedListener.
     */
    void removeOnConfigurationChangedListener(
            Listener listener);
}
