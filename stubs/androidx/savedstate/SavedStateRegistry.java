// Stand-in for androidx.savedstate's SavedStateRegistry (the served artifact keeps performAttach and
// performRestore internal): on save, each registered provider's Bundle goes under its key, next to
// restored state nobody consumed; on restore, consumers take their Bundle back by key.
package androidx.savedstate;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;

import java.util.LinkedHashMap;
import java.util.Map;

public final class SavedStateRegistry {
    private static final String KEY = "androidx.savedstate.SavedStateRegistry";
    private final Map<String, SavedStateProvider> providers = new LinkedHashMap<>();
    private boolean attached;
    private Bundle restoredState;

    public interface SavedStateProvider {
        Bundle saveState();
    }

    public SavedStateRegistry() {
    }

    public void registerSavedStateProvider(String key, SavedStateProvider provider) {
        if (providers.containsKey(key)) {
            throw new IllegalArgumentException("a provider is registered under " + key);
        }
        providers.put(key, provider);
    }

    /**
     * Before performRestore this stub returns null, while androidx throws IllegalStateException.
     */
    public Bundle consumeRestoredStateForKey(String key) {
        if (restoredState == null) {
            return null;
        }
        Bundle state = restoredState.getBundle(key);
        restoredState.remove(key);
        if (restoredState.isEmpty()) {
            restoredState = null;
        }
        return state;
    }

    /**
     * The lifecycle is ignored here; androidx observes it to track when saving state is allowed.
     */
    public void performAttach(Lifecycle lifecycle) {
        if (attached) {
            throw new IllegalStateException("attached twice");
        }
        attached = true;
    }

    /**
     * A second restore is accepted here, while androidx throws IllegalStateException.
     */
    public void performRestore(Bundle savedState) {
        if (!attached) {
            throw new IllegalStateException("restore before attach");
        }
        restoredState = savedState == null ? null : savedState.getBundle(KEY);
    }

    public void performSave(Bundle outBundle) {
        Bundle components = new Bundle();
        if (restoredState != null) {
            components.putAll(restoredState);
        }
        for (Map.Entry<String, SavedStateProvider> entry : providers.entrySet()) {
            components.putBundle(entry.getKey(), entry.getValue().saveState());
        }
        if (!components.isEmpty()) {
            outBundle.putBundle(KEY, components);
        }
    }
}
