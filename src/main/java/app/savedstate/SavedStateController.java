/*
 * Wraps a SavedStateRegistry for a SavedStateOwner and drives its attach, restore and save steps
 * against the owner's Lifecycle. Instances come from create, which rejects a null owner. Attaching
 * must happen while the lifecycle is still INITIALIZED. performRestore attaches first when needed
 * and must run before the owner reaches STARTED. performSave writes registry state into the given
 * bundle.
 */
package app.savedstate;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.savedstate.Recreator;
import androidx.savedstate.SavedStateRegistry;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SavedStateController {
    public static final Companion Companion = new Companion(null);
    /**
     * Only performAttach sets this flag, which lets performRestore attach lazily.
     */
    public boolean attached;
    public final SavedStateOwner owner;
    public final SavedStateRegistry registry;

    public static final class Companion {
        public Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final SavedStateController create(SavedStateOwner savedStateOwner) {
            Intrinsics.checkNotNullParameter(savedStateOwner, "owner");
            return new SavedStateController(savedStateOwner, null);
        }
    }

    public SavedStateController(SavedStateOwner savedStateOwner) {
        this.owner = savedStateOwner;
        this.registry = new SavedStateRegistry();
    }

    public /* synthetic */ SavedStateController(SavedStateOwner savedStateOwner, DefaultConstructorMarker defaultConstructorMarker) {
        this(savedStateOwner);
    }

    public static final SavedStateController create(SavedStateOwner savedStateOwner) {
        return Companion.create(savedStateOwner);
    }

    public final SavedStateRegistry getRegistry() {
        return this.registry;
    }

    /**
     * Throws IllegalStateException once the lifecycle has left INITIALIZED. Otherwise it registers
     * a Recreator observer on the owner and then attaches the registry to the lifecycle.
     */
    public final void performAttach() {
        Lifecycle lifecycle = this.owner.getLifecycle();
        if (lifecycle.getCurrentState() != Lifecycle.State.INITIALIZED) {
            throw new IllegalStateException("Restarter must be created only during owner's initialization stage");
        }
        lifecycle.addObserver(new Recreator(this.owner));
        this.registry.performAttach(lifecycle);
        this.attached = true;
    }

    public final void performRestore(Bundle bundle) {
        if (!this.attached) {
            performAttach();
        }
        Lifecycle lifecycle = this.owner.getLifecycle();
        // isAtLeast also covers RESUMED, so a restore is refused in both STARTED and RESUMED.
        if (lifecycle.getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            throw new IllegalStateException("performRestore cannot be called when owner is " + lifecycle.getCurrentState());
        }
        this.registry.performRestore(bundle);
    }

    public final void performSave(Bundle bundle) {
        Intrinsics.checkNotNullParameter(bundle, "outBundle");
        this.registry.performSave(bundle);
    }
}
