package app.graphics;

import android.graphics.Path;
import android.graphics.Region;

/**
 * Holds graphics styling information.
 */
public class PaintStyle {
    /////////////////////////////////////////////////////////////////////////
    // Fields
    /////////////////////////////////////////////////////////////////////////

    /** Fill color */
    public int color;
    /** Darker shade of the fill color, computed on first use */
    public int darkColor;
    /** Width of the stroke */
    public float strokeWidth;
    /** Style caption */
    public String label;
    /** graphics path */
    public final Path path;
    /** a region defined within this style's screen coordinates */
    public final Region region;

    /**
     * Constructor. Sets default values.
     */
    public PaintStyle() {
        // Stroke width starts at 0 and label at null.
        super();
        path = new Path();
        region = new Region();
        color = 0xff33B5E5; // default is fully opaque blue color
        // Opaque white in darkColor marks "not yet computed" for getDarkColor.
        darkColor = 0xffffffff; // default is fully opaque white color
    }

    /**
     * Returns the color.
     * @return color value
     */
    public int getColor() {
        return color;
    }

    /**
     * Returns the drawing path.
     * @return path object
     */
    public Path getPath() {
        return path;
    }

    /**
     * Returns the region.
     * @return region object
     */
    public Region getRegion() {
        return region;
    }

    /**
     * Sets the color.
     * @param color a color constant
     */
    public void setColor(int color) {
        // darkColor goes back to "not yet computed", so getDarkColor shades the new color.
        this.color = color;
        darkColor = 0xffffffff;
    }

    /**
     * Sets the label.
     * @param label style label
     */
    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Sets the stroke width.
     * @param strokeWidth width of the stroke
     */
    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    /**
     * Returns the dark color.
     * @return color value
     */
    public int getDarkColor() {
         // Computed lazily on first use. A darkened color can never be opaque white, so the check
         // runs once per fill color, unless the fill color is itself white.
         if (0xffffffff == darkColor) {
             darkColor = ColorUtils.darkenColor(color);
         }
         return darkColor;
    }

    /**
     * Returns the stroke width.
     * @return width of the stroke
     */
    public float getStrokeWidth() {
        return strokeWidth;
    }
}
