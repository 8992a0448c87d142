/*
 * Draws a full-screen black overlay whose alpha tracks a shared timer; update advances it and,
 * past 500 ms, resets it to zero and fires the callback, so draws see elapsed within 0 to 500.
 */
package app.game;

import framework.Graphics;
import app.alvovan.ui.DisplayUtils;

/**
 * FadeAnimation
 */
public abstract class FadeAnimation {
    public static int elapsed;
    private static final int TIME = 500;

    public static void fadeOut(Graphics canvas) {
        float progress = elapsed / (float) (TIME);
        int a = (int)(progress * 255);
        // Alpha falls as time passes: at elapsed 250, a is 127 and alpha 128.
        int c = (255 - a) << 24; //background black
        canvas.drawRect(0, 0, DisplayUtils.screenWidth + 1, DisplayUtils.screenHeight + 1, c);
    }

    public static void fadeIn(Graphics canvas) {
        int alpha = (elapsed * 255) / (TIME);
        if (alpha > 255)
            alpha = 255;
        int c = alpha << 24; //background black
        canvas.drawRect(0, 0, DisplayUtils.screenWidth + 1, DisplayUtils.screenHeight + 1, c);
    }

    public static void update(long delta, FadeCallback callback) {
        elapsed += delta;
        if (elapsed > TIME) {
            elapsed = 0;
            callback.onFadeFinished();
        }
    }
}
