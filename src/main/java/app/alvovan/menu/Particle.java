/*
 * Holds one snow dot with its position, per-step velocity, radius in pixels and a Paint carrying
 * its colour.
 */
package app.alvovan.menu;

import android.graphics.Paint;

import app.alvovan.ui.DisplayUtils;

public class Particle {
    public double x;
    public double y;
    public double speedX;
    public double speedY;
    public double size;

    public Paint paint;

    public Particle(double x, double y, double speedX, double speedY, double size, int color) {
        paint = new Paint();
        this.x = x;
        this.y = y;
        this.speedX = speedX;
        this.speedY = speedY;
        this.size = size;
        paint.setColor(color);
    }

    /**
     * A dot outside 0 to screenWidth does not move sideways that step and jumps to the opposite
     * edge. Vertically it moves by speedY - 0.2, and once y reaches screenHeight it restarts at 0.
     */
    public void update() {
        if (x >= 0 && x <= DisplayUtils.screenWidth) {
            x += speedX;
        } else if (x > 0) {
            x = 0;
        } else {
            x = DisplayUtils.screenWidth;
        }

        if (y < DisplayUtils.screenHeight)
            y += (speedY - 0.2f);
        else
            y = 0;
    }
}
