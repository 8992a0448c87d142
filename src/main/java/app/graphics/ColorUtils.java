package app.graphics;

import android.graphics.Color;

/**
 * Helper functions.
 */
public abstract class ColorUtils {
    /**
     * Creates a darker color from a given one.
     * @param color color
     * @return same color but with darker shade
     */
    public static int darkenColor(int color){
        // Scales HSV value by 0.8, keeping hue and saturation; for example, a value of 1.0 becomes
        // 0.8. Alpha is not carried over by HSVToColor, so the result is opaque.
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= 0.8f; // value component
        return Color.HSVToColor(hsv);
    }
}
