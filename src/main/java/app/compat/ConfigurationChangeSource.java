package app.compat;

import androidx.core.util.Consumer;

/**
 * Component that dispatches when configuration changes.
 *
 */
public interface ConfigurationChangeSource {
    /**
     * Registers a listener to be told when the configuration changes.
     */
    void addOnConfigurationChangedListener(
            Consumer listener);


    /**
     * Unregisters a listener added through addOnConfigurationChangedListener.
     */
    void removeOnConfigurationChangedListener(
            Consumer listener);
}
