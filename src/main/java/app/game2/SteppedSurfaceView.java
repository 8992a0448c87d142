/*
 * SurfaceView with its own loop thread. Each pass advances the activity's current screen in fixed
 * slices of up to 16 ms, then draws one frame to a locked canvas, with no sleep between frames.
 * pause and resume join or start the thread through the volatile running flag. startRendering
 * draws a single frame from a helper thread, and onApplyWindowInsets records a top-edge cutout's
 * height as the status bar height.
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

public class SteppedSurfaceView extends SurfaceView implements Runnable, Display.GameSurface{

    public SurfaceHolder holder;
    public Display activity;
    public Thread renderThread;
    /**
     * Volatile so the loop thread sees pause's write and exits.
     */
    public volatile boolean running;

    public SteppedSurfaceView(Display activity){
        super(activity);
        this.activity = activity;
        this.holder = getHolder();
    }


    // ========================================================== Basic operations

    @Override
    public void pause() {
        // Retries the join after interrupts until the thread has exited. renderThread is set only
        // by resume, so resume must run first.
        running = false;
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
            // Spins without sleeping while the surface is invalid, and lastTimeStamp is not
            // advanced meanwhile.
            if (!holder.getSurface().isValid()) continue;
            long currentTimeStamp = SystemClock.uptimeMillis();
            long deltaTime = currentTimeStamp - lastTimeStamp;
            // Advance the screen in steps of at most 16 ms
            while (deltaTime > 0){
                int step;
                // For example, 40 ms elapsed runs update(16), update(16), update(8). A zero delta
                // runs no update but still draws.
                if (deltaTime > 16){
                    step = 16;
                } else {
                    step = (int)deltaTime;
                }
                activity.screen.update(step);
                deltaTime = deltaTime - step;
            }

            Canvas canvas = null;
            try {
                if (Build.VERSION.SDK_INT >= 26) {
                    canvas = holder.lockHardwareCanvas();
                } else {
                    canvas = holder.lockCanvas();
                }
                if (canvas != null){
                    // Only draw runs here; all updates for the frame are already done.
                    activity.screen.draw(canvas);
                }
            } finally {
                if (canvas != null && holder.getSurface().isValid()) {
                    // Errors from posting are swallowed, so losing the surface at this point does
                    // not end the thread.
                    try{
                        holder.unlockCanvasAndPost(canvas);
                    } catch (Exception e){
                    }

                }
            }

            // The time read before the updates becomes the next start, so update and draw time
            // count toward the next delta.
            lastTimeStamp = currentTimeStamp;
        }
    }

    @Override
    public void startRendering() {
        // Up to 5 checks, 50 ms apart, for a valid surface, then one draw without update.
        // Exceptions while drawing are swallowed.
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
                            if (canvas != null){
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
    // API 28+: record the height of a cutout at the top edge and consume the cutout
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        if (Build.VERSION.SDK_INT >= 28) {
            DisplayCutout cutout = insets.getDisplayCutout();
            if (cutout != null) {
                List<Rect> cutouts = cutout.getBoundingRects();
                // When several cutouts touch the top edge, the last one's height wins.
                for (int i = 0; i < cutouts.size(); i++) {
                    final Rect rect = cutouts.get(i);
                    if (rect.top == 0 && rect.bottom > 0){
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
