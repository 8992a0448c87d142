// Stand-in for androidx.savedstate's Recreator (the served one wants its own registry owner type):
// waits for the owner's ON_CREATE and then stops observing. No component here asks to be
// recreated, so there is nothing to recreate.
package androidx.savedstate;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

public final class Recreator implements LifecycleEventObserver {
    private final LifecycleOwner owner;

    public Recreator(LifecycleOwner owner) {
        this.owner = owner;
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        if (event != Lifecycle.Event.ON_CREATE) {
            throw new AssertionError("expected ON_CREATE, got " + event);
        }
        source.getLifecycle().removeObserver(this);
    }
}
