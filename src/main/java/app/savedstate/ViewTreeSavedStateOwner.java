/*
 * Stores a SavedStateOwner as a tag on the view under the SavedStateTagIds key, rejecting a null
 * view.
 */
package app.savedstate;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public abstract class ViewTreeSavedStateOwner {
    public static final void set(View view, SavedStateOwner savedStateOwner) {
        Intrinsics.checkNotNullParameter(view, "<this>");
        view.setTag(SavedStateTagIds.view_tree_saved_state_registry_owner, savedStateOwner);
    }
}
