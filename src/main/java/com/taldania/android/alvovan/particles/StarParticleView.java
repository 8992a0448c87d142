/*
 * Custom view that animates a fixed pool of 100 Star objects toward one shared point. setTarget
 * stores the point on every star and arms a redraw. onDraw then updates and draws the active stars
 * and keeps invalidating itself, frame after frame, until a pass finds no active star.
 */
package com.taldania.android.alvovan.particles;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import effects.Star;

public class StarParticleView  extends View {
    public Star[] stars;
    public int starCount;
    public boolean needsRedraw;

   public StarParticleView(Context context) {
        super(context);
        starCount = 100;
        needsRedraw = false;
        initStars();
    }

    public StarParticleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        starCount = 100;
        needsRedraw = false;
        initStars();
    }

    public final void initStars() {
        // The loops iterate up to starCount, so starCount must be set before this runs.
        stars = new Star[starCount];
        for (int i = 0; i < starCount; i++) {
            stars[i] = new Star();
        }
    }

    public void setTarget(float x, float y) {
        for (int i = 0; i < starCount; i++) {
            Star star = stars[i];
            star.targetX = x;
            star.targetY = y;
        }
        needsRedraw = true;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // If no star was active on the previous pass, this returns without calling invalidate,
        // which stops the frame loop until setTarget arms it again.
        if (!needsRedraw) return;

        needsRedraw = false;
        for (int i=0; i<starCount; i++) {
            Star star = stars[i];

            if (star.active) {
                star.update();
                star.draw(canvas);
                needsRedraw = true;
            }
        }

        invalidate();
    }
}
