package com.taldania.android.alvovan;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import app.alvovan.game.AlvovanGame;
import app.alvovan.game.GameScreen;
import app.alvovan.game.GameState;
import app.alvovan.game.PlayState;
import app.alvovan.player.Player;
import app.alvovan.ui.DisplayUtils;
import framework.Screen;

/**
 * Starts the game from its launcher activity and runs it as the device's render thread would:
 * Robolectric gives the SurfaceView no surface, so the driver updates and draws the current screen
 * on a bitmap itself, and feeds touches to the game view, where the game's own input handler takes
 * them.
 */
public final class GameDriver {
    /**
     * About 60 frames a second.
     */
    public static final int FRAME_MS = 16;

    public final ActivityController<AlvovanActivity> controller;
    public final AlvovanActivity activity;
    public final Bitmap frame;
    public final Canvas canvas;

    public GameDriver(ActivityController<AlvovanActivity> controller) {
        this.controller = controller;
        this.activity = controller.get();
        // Sized from DisplayUtils when the driver is built, which is after the activity's setup
        // has run.
        this.frame = Bitmap.createBitmap(DisplayUtils.screenWidth, DisplayUtils.screenHeight, Bitmap.Config.ARGB_8888);
        this.canvas = new Canvas(frame);
    }

    /**
     * Launches AlvovanActivity as Android would (create, start, resume, visible). The manifest's
     * enableOnBackInvokedCallback is newer than the API 29 aapt that builds the package here, so
     * the driver gives the application that flag, as a device's package manager would.
     */
    public static GameDriver start() {
        RuntimeEnvironment.getApplication().getApplicationInfo().privateFlagsExt |= ApplicationInfo.PRIVATE_FLAG_EXT_ENABLE_ON_BACK_INVOKED_CALLBACK;
        return new GameDriver(Robolectric.buildActivity(AlvovanActivity.class).setup());
    }

    /** The system's back gesture: the window's top back callback runs. */
    public void back() {
        // Calls the topmost back callback directly, then runs what it posted.
        activity.getWindow().getDecorView().getViewRootImpl().getOnBackInvokedDispatcher().getTopCallback().onBackInvoked();
        idle();
    }

    /** Ends this activity and starts a new one, as after the user closes and reopens the app. */
    public GameDriver restart() {
        // The old activity is fully torn down first. Preferences survive, so a saved match can be
        // continued.
        controller.pause().stop().destroy();
        return start();
    }

    public Screen screen() {
        return activity.getCurrentScreen();
    }

    public GameScreen game() {
        return (GameScreen) screen();
    }

    public GameState state() {
        return game().getState();
    }

    /** One frame of the render loop, then the UI thread's posted work. */
    public void frame() {
        Screen screen = screen();
        // Update comes before draw, as in the render loop. Idle then runs UI-thread work the frame
        // posted.
        screen.update(FRAME_MS);
        screen.draw(canvas);
        idle();
    }

    public void frames(int count) {
        for (int i = 0; i < count; i++)
            frame();
    }

    /** Runs frames until the condition holds; fails after maxFrames. */
    public void runUntil(String what, int maxFrames, BooleanSupplier condition) {
        // The condition is checked before each frame and once after the last. If it already holds,
        // no frame runs.
        for (int i = 0; i < maxFrames; i++) {
            if (condition.getAsBoolean())
                return;
            frame();
        }
        if (!condition.getAsBoolean())
            throw new AssertionError("not reached within " + maxFrames + " frames: " + what);
    }

    /** The human (seat 1) is to play: its turn, no card on the move, no call or meld pending. */
    public boolean humanToPlay(PlayState play) {
        AlvovanGame game = game().getModel();
        Player human = game.seats[1];
        // On the first trick, the human may play only once its melds are resolved (declared or
        // none held).
        return game.getCurrentSeat() == human && play.pendingCard == null && !play.trickEnding
                && !game.isDealDone() && !game.isTrickFull() && !human.isWaiting()
                && (game.trickIndex > 0 || game.meldScorer.hasMelds[1] || game.meldScorer.countMelds(human) == 0);
    }

    /** Runs the main looper's posted work (dialogs, runOnUiThread, started activities). */
    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger down and up at a screen point, through the game view's touch listener. */
    public void tap(int x, int y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        // A frame between down and up lets the game's update see each event separately.
        frame();
        touch(MotionEvent.ACTION_UP, x, y);
        frame();
    }

    public void touch(int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        // Down time equals event time, and there is no meta state.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        ((View) activity.gameView).dispatchTouchEvent(event);
        // Returns the event to the pool. It must not be used after this.
        event.recycle();
    }
}
