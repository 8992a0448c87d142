package app.graphics;

import java.util.ArrayList;

/**
 * A layer contains a group of related path nodes.
 */
public class PathLayer {
    /////////////////////////////////////////////////////////////////////////
    // Fields
    /////////////////////////////////////////////////////////////////////////
    /** Path nodes */
    public ArrayList items;
    /** Whether this layer is displayed or hidden */
    public boolean visible;
    /** Width of the lines for this layer */
    public int strokeWidth;
    /** Whether this layer is locked */
    public boolean locked;


    /** Index of the selected layer node */
    public int selectedIndex;


    /**
     * Constructor.
     */
    public PathLayer() {
        // A new layer is empty, visible, unlocked, has stroke width 6 and selectedIndex 0.
        super();
        items = new ArrayList();
        visible = true;
        strokeWidth = 6;
        locked = false;
    }

    /**
     * Gets the index of the selected node in this layer.
     * @return index of selected node
     */
    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Gets the specified node from the layer.
     * @param index index of the requested node
     * @return path node object
     */
    public PathNode getItem(int index) {
        // Throws IndexOutOfBoundsException for an index outside 0..size-1.
        return (PathNode) items.get(index);
    }

    ///////////////////////////////////////////  Public methods  //////////////////////////////////////////////////

    /**
     * Inserts a node at the appropriate place from its X coordinate in increasing order.
     * @param p path node to insert
     */
    public void insertSorted(PathNode p) {
        // Keeps items ordered by X. A node whose X equals an existing node's goes after it, so
        // ties keep insertion order; for example, inserting X=3 into [1, 3, 5] gives [1, 3, 3new,
        // 5].
        for (int i = 0; i < items.size(); ++i) {
            PathNode node = (PathNode) items.get(i);
            if (p.getX() < node.getX()) {
                items.add(i, p);
                return;
            }
        }
        // Reached when the list is empty or no existing X is larger.
        items.add(p);
    }

    /**
     * Returns the live list; changes made through it bypass the sorted order kept by insertSorted.
     */
    public ArrayList getItems() {
        return items;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setStrokeWidth(int strokeWidth) {
        // Zero is allowed; only negative widths are rejected.
        if (strokeWidth < 0) {
            throw new IllegalArgumentException("strokeWidth must not be less than zero");
        }
        this.strokeWidth = strokeWidth;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }
}
