/*
 * Holds the view tag key under which ViewTreeSavedStateOwner stores an owner.
 */
package app.savedstate;

public abstract class SavedStateTagIds {
    public static final int view_tree_saved_state_registry_owner = 2131231067;
}
