/*
 * Drives a saved-state controller through a save and restore round trip between two owners, then
 * checks the lifecycle rules it enforces and that a view can record its owner. Each owner is a
 * minimal SavedStateOwner whose lifecycle reports a state the code sets by hand and keeps no
 * observers. The owner's registry is the one its controller holds.
 */
package app.savedstate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.savedstate.SavedStateRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SavedStateControllerTest {
    static class Owner implements SavedStateOwner {
        Lifecycle.State state = Lifecycle.State.INITIALIZED;
        final SavedStateController controller = SavedStateController.create(this);
        final Lifecycle lifecycle = new Lifecycle() {
            @Override public void addObserver(LifecycleObserver observer) { }
            @Override public void removeObserver(LifecycleObserver observer) { }
            @Override public State getCurrentState() { return state; }
        };

        @Override public Lifecycle getLifecycle() { return lifecycle; }
        @Override public SavedStateRegistry getSavedStateRegistry() { return controller.getRegistry(); }
    }

    @Test
    public void controllerRestoresWhatItSaved() {
        Owner first = new Owner();
        // The registry is first restored from nothing and only then given a provider; the save
        // below collects the game bundle under its key.
        first.controller.performRestore(null);
        Bundle game = new Bundle();
        game.putInt("score", 7);
        first.getSavedStateRegistry().registerSavedStateProvider("game", () -> game);
        Bundle saved = new Bundle();
        first.controller.performSave(saved);

        Owner second = new Owner();
        // A fresh owner restored from the saved bundle returns the provider's bundle, score 7
        // included, when the key is consumed.
        second.controller.performRestore(saved);
        assertEquals(7, second.getSavedStateRegistry().consumeRestoredStateForKey("game").getInt("score"));

        Owner started = new Owner();
        started.controller.performAttach();
        started.state = Lifecycle.State.STARTED;
        // Restoring while the owner reports STARTED throws IllegalStateException, even after
        // attach.
        assertThrows(IllegalStateException.class, () -> started.controller.performRestore(saved));
        Owner created = new Owner();
        created.state = Lifecycle.State.CREATED;
        // Attaching throws too once the lifecycle has left INITIALIZED for CREATED.
        assertThrows(IllegalStateException.class, created.controller::performAttach);

        View view = new View(RuntimeEnvironment.getApplication());
        ViewTreeSavedStateOwner.set(view, first);
        // The owner is stored as a view tag under the saved-state owner id.
        assertSame(first, view.getTag(SavedStateTagIds.view_tree_saved_state_registry_owner));
    }
}
