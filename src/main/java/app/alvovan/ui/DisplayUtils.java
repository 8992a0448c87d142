/*
 * Keeps screen size, density and mode flags in static fields for the UI, and converts dp and sp
 * lengths to whole pixels. The converters fill the metrics from the application's resources on
 * first use, so they work whether or not init ran first; init overwrites the metrics from the
 * given context.
 */
package app.alvovan.ui;

import android.content.Context;
import android.util.DisplayMetrics;

import com.taldania.android.alvovan.AlvovanApplication;

public abstract class DisplayUtils {
    public static int screenWidth;
    public static int screenHeight;
    public static int navigationBarHeight;
    public static int statusBarHeight;

    public static boolean immersiveMode = true;

    public static DisplayMetrics displayMetrics;
    public static float density;

    public static int dpToPx(float dp) {
        if (displayMetrics == null) {
            displayMetrics = AlvovanApplication.getInstance().getResources().getDisplayMetrics();
            density = (float) displayMetrics.densityDpi / 160;
        }

        // The cast truncates: a densityDpi of 480 gives a density of 3.0, so dpToPx(1.5f) returns
        // 4 rather than 4.5.
        return (int) (dp * density);
    }

    public static int spToPx(float sp) {
        if (displayMetrics == null) {
            displayMetrics = AlvovanApplication.getInstance().getResources().getDisplayMetrics();
            density = (float) displayMetrics.densityDpi / 160;
        }

        // scaledDensity includes the user's font scale, so the result can differ from dpToPx for
        // the same number.
        return (int) (sp * displayMetrics.scaledDensity);
    }

    public static void init(Context context) {
        displayMetrics = context.getResources().getDisplayMetrics();
        density = (float) displayMetrics.densityDpi / 160;
    }

    public static boolean openHands;
}
