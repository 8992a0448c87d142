package app.graphics;

import android.graphics.Path;
import android.graphics.Region;

/**
 * Holds the path information.
 */
public class PathNode {
    /////////////////////////////////////////////////////////////////////////
    // Fields
    /////////////////////////////////////////////////////////////////////////
    /** Fill color */
    public int color;
    /** Outline color */
    public int outlineColor;
    /** Layer ID */
    public int layer;
    /** Node caption */
    public String label;
    /** X coordinate */
    public float x;
    /** Y coordinate */
    public float y;
    /** graphics path */
    public final Path path;
    /** a region defined within this node's screen coordinates */
    public final Region region;

    /**
     * Constructor. Sets the X and Y coordinates to 0.
     */
    public PathNode() {
        // Places the node at the origin.
        this(0, 0);
    }

    /**
     * Constructor.
     * @param x horizontal location
     * @param y vertical location
     */
    public PathNode(float x, float y) {
        // Path and region start empty; label stays null until set.
        super();
        path = new Path();
        region = new Region();
        color = 0xff000000; // default is fully opaque black color
        outlineColor = 0xffffffff; // default is fully opaque white color
        // Layer numbering starts at 1.
        layer = 1; // default is the base layer (layer #1)
        this.x = x;
        this.y = y;
    }

    ///////////////////////////////////////////  Public methods  //////////////////////////////////////////////////

    public int getColor() {
        return color;
    }

    public String getLabel() {
        return label;
    }

    public int getLayer() {
        return layer;
    }

    public Path getPath() {
        return path;
    }

    public Region getRegion() {
        return region;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

    /**
     * Returns the values of this object as a string.
     * @return value of this object as a string
     */
    @Override
    public String toString() {
        // Reports only the coordinates, not color, layer or label.
        return "x= " + x + ", y= " + y;
    }
}
