/*
 * SurfaceView that runs the game loop on its own thread. Each pass measures elapsed uptime,
 * updates the activity's current screen with that delta, draws it to a locked canvas, posts the
 * canvas, then sleeps out the rest of a roughly 16 ms frame. pause and resume join or start that
 * thread through the volatile running flag. startRendering draws one frame from a separate helper
 * thread, and onApplyWindowInsets records a top-edge cutout's height as the status bar height.
 */
package app.game2;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.os.SystemClock;
import android.view.DisplayCutout;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowInsets;

import java.util.List;

import app.alvovan.ui.DisplayUtils;

public class SleepingSurfaceView extends SurfaceView implements Runnable, Display.GameSurface {
    public SurfaceHolder holder;

    public Thread renderThread;
    /**
     * Volatile so the render thread sees pause's write and leaves its loop.
     */
    public volatile boolean running;
    public Display activity;

    public SleepingSurfaceView(Display activity) {
        super(activity);
        this.activity = activity;
        this.holder = getHolder();
    }

    @Override
    public void pause() {
        running = false;
        // Retries the join after interrupts until the thread has exited. renderThread is set only
        // by resume, so resume must run first.
        while (true) {
            try {
                renderThread.join();
                return;
            } catch (InterruptedException ignored) {
            }
        }
    }

    @Override
    public void resume() {
        running = true;
        renderThread = new Thread(this);
        renderThread.start();
    }

    @Override
    public void run() {
        long lastTimeStamp = SystemClock.uptimeMillis();
        while (running) {
            // While the surface is invalid, the loop spins without sleeping and lastTimeStamp
            // stays put, so the first delta afterwards includes the waiting time.
            if (!holder.getSurface().isValid())
                continue;
            long currentTimeStamp = SystemClock.uptimeMillis();
            long deltaTime = currentTimeStamp - lastTimeStamp;
            Canvas canvas = null;
            try {
                if (Build.VERSION.SDK_INT >= 26) {
                    canvas = holder.lockHardwareCanvas();
                } else {
                    canvas = holder.lockCanvas();
                }
                if (canvas != null) {
                    // The screen gets the raw elapsed milliseconds; update and draw run only when
                    // a canvas was obtained.
                    activity.screen.update(deltaTime);
                    activity.screen.draw(canvas);
                }
            } finally {
                // An exception from update or draw still passes through this unlock and then ends
                // the thread.
                if (canvas != null && holder.getSurface().isValid()) {
                    holder.unlockCanvasAndPost(canvas);
                }
            }

            // The time read before updating becomes the next start, so update, draw and sleep all
            // count toward the next delta.
            lastTimeStamp = currentTimeStamp;

            // Sleep for the rest of a 16 ms frame
            deltaTime = SystemClock.uptimeMillis() - currentTimeStamp + 1;
            // For example, a 5 ms frame gives 6 and sleeps 10 ms; frames taking 15 ms or more do
            // not sleep.
            if (deltaTime < 16) {
                try {
                    Thread.sleep(16 - deltaTime);
                } catch (InterruptedException ignored) {
                }
            }
        }
    }

    @Override
    public void startRendering() {
        // Tries up to 5 times, 50 ms apart, to find a valid surface, draws one frame without
        // calling update, and stops. Exceptions while drawing are swallowed.
        Runnable rendering = new Runnable() {
            @Override
            public void run() {
                Canvas canvas = null;
                int counter = 0;
                while (counter < 5) {
                    if (holder.getSurface().isValid()) {
                        try {
                            if (Build.VERSION.SDK_INT >= 26) {
                                canvas = holder.lockHardwareCanvas();
                            } else {
                                canvas = holder.lockCanvas();
                            }
                            if (canvas != null) {
                                activity.screen.draw(canvas);
                            }
                        } catch (Exception er) {
                        } finally {
                            if (canvas != null && holder.getSurface().isValid())
                                holder.unlockCanvasAndPost(canvas);
                        }
                        break;
                    }
                    counter++;
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException ignored) {
                    }
                }
            }
        };
        new Thread(rendering).start();
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        // On API 28+, each cutout touching the top edge sets DisplayUtils.statusBarHeight, so the
        // last one wins. The cutout is then consumed from the returned insets.
        if (Build.VERSION.SDK_INT >= 28) {
            DisplayCutout cutout = insets.getDisplayCutout();
            if (cutout != null) {
                List<Rect> cutouts = cutout.getBoundingRects();
                for (int i = 0; i < cutouts.size(); i++) {
                    final Rect rect = cutouts.get(i);
                    if (rect.top == 0 && rect.bottom > 0) {
                        DisplayUtils.statusBarHeight = rect.height();
                    }
                }
            }
            return insets.consumeDisplayCutout();
        } else {
            return super.onApplyWindowInsets(insets);
        }
    }
}
