/*
 * Abstract base activity that builds the game runtime in onCreate. It measures the usable display
 * size and creates an RGB_565 bitmap of that size for CanvasGraphics. It then picks one of two
 * render-loop surface views by refresh rate and sets up storage, audio and input before asking the
 * subclass for its first screen. The surface view's thread updates and draws whatever screen the
 * screen field holds, which setScreen swaps and the lifecycle callbacks pause, resume or dispose.
 * stopDisplay and startDisplay stop and restart that thread outside the lifecycle, and
 * displayStopped turns repeated calls into no-ops.
 */
package app.game2;

import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Insets;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.WindowMetrics;

import framework.Audio;
import framework.Graphics;
import framework.GameHost;
import framework.Screen;
import framework.Storage;
import framework.TouchInput;
import app.alvovan.game.BaseActivity;
import app.alvovan.ui.DisplayUtils;
import app.alvovan.ui.GameSettings;

public abstract class Display extends BaseActivity implements GameHost {

    /**
     * Shared statically and replaced on every onCreate with the default display's metrics.
     */
    public static DisplayMetrics displayMetrics;
    public static int gameViewId;

    public TouchInput input;
    public Graphics graphics;
    public Audio audio;
    public Storage storage;
    /**
     * Read by the render thread on every frame; setScreen and the lifecycle methods change or
     * pause it.
     */
    public Screen screen;
    public GameSurface gameView;
    /**
     * Set while stopDisplay holds the render loop; only startDisplay or onResume restarts it.
     */
    public boolean displayStopped;

    /**
     * The first screen, created before the content view is set.
     */
    public abstract Screen createStartScreen();

    public void stopDisplay() {
        if (displayStopped)
            return;
        displayStopped = true;
        // Blocks until the render thread has exited.
        gameView.pause();
    }

    public void startDisplay() {
        // onResume may have restarted the loop already, so it is never started twice.
        if (!displayStopped)
            return;
        displayStopped = false;
        gameView.resume();
    }

    @Override
    public TouchInput getInput() {
        return input;
    }

    @Override
    public Graphics getGraphics() {
        return graphics;
    }

    /**
     * Both surface views implement this. pause stops and joins the loop thread, resume starts a
     * new one, and startRendering draws one frame from a helper thread.
     */
    public interface GameSurface {
        public void pause();

        public void resume();

        public void setId(int id);

        public void startRendering();
    }

    @Override
    public void setScreen(Screen screen) {
        if (screen == null)
            throw new IllegalArgumentException("Screen must not be null");
        // The outgoing screen is paused and disposed before the new one resumes. The new screen
        // runs update(0) once before it is stored in the field the render thread reads.
        this.screen.pause();
        this.screen.dispose();
        screen.resume();
        screen.update(0);
        this.screen = screen;
    }

    @Override
    public Graphics attachCanvas(Canvas canvas) {
        // With the CanvasGraphics created in onCreate, a null canvas leaves the current canvas in
        // place.
        graphics.setCanvas(canvas);
        return graphics;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        int width;
        int height;

        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        DisplayUtils.init(this);
        hideSystemUi();
        DisplayUtils.immersiveMode = true;

        final WindowManager windowManager = getWindowManager();
        final android.view.Display defaultDisplay = windowManager.getDefaultDisplay();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            final WindowMetrics currentWindowMetrics = windowManager.getCurrentWindowMetrics();
            final WindowMetrics maximumWindowMetrics = windowManager.getMaximumWindowMetrics();

            // A single window as wide as the maximum uses the maximum bounds; otherwise the
            // current bounds apply. For example, a 540-wide split window on a 1080-wide display
            // gives width 540.
            if (!isInMultiWindowMode() && currentWindowMetrics.getBounds().width() >= maximumWindowMetrics.getBounds().width()) {
                width = maximumWindowMetrics.getBounds().width();
                height = maximumWindowMetrics.getBounds().height();
            } else {
                width = currentWindowMetrics.getBounds().width();
                height = currentWindowMetrics.getBounds().height();
            }

            // Samsung devices on API 31/32 take the real display size
            if (isSamsungLegacy()){
                Point size = new Point();
                defaultDisplay.getRealSize(size);
                width = size.x;
                height = size.y;
            }
        } else {
            // Below API 30 the real display size is used, which includes the system bar areas.
            Point size = new Point();
            defaultDisplay.getRealSize(size);
            width = size.x;
            height = size.y;
        }

        DisplayUtils.navigationBarHeight = getNavigationBarHeight();
        DisplayUtils.screenWidth = width;
        DisplayUtils.screenHeight = height;
        // RGB_565 takes 2 bytes per pixel, so 1080x2400 needs about 5.2 MB.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);

        float refreshRate = defaultDisplay.getRefreshRate();
        // Refresh rates from 65 to 95 Hz use fixed-step updates, all others the sleeping loop
        if (refreshRate < 65 || refreshRate > 95) {
            gameView = new SleepingSurfaceView(this);
        } else {
            gameView = new SteppedSurfaceView(this);
        }
        // gameViewId is set to a generated view id, which the surface view then takes as its id.
        gameViewId = View.generateViewId();
        gameView.setId(gameViewId);
        // Graphics, storage, audio and input exist before createStartScreen runs, so the start
        // screen can reach them through the getters. The input handler receives scale factors 1
        // and 1.
        graphics = new CanvasGraphics(getResources(), bitmap);
        storage = new AssetStorage(getAssets());
        audio = new AudioResources(this);
        input = new InputHandler(this, (View) gameView, 1, 1);
        screen = createStartScreen();

        // The surface becomes valid only after the view is attached; until then both render loops
        // keep polling.
        setContentView((View) gameView);

        try {
            // If the package lookup fails, the exception is swallowed and GameSettings keeps its
            // previous values.
            GameSettings.versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            GameSettings.versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The render thread is joined before the screen pauses, so no update or draw overlaps a
        // paused screen. When finishing, the screen is also disposed.
        gameView.pause();
        screen.pause();

        if (isFinishing())
            screen.dispose();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen resumes before the new thread starts. displayStopped is cleared because this
        // always starts a fresh thread, even after stopDisplay.
        screen.resume();
        displayStopped = false;
        gameView.resume();
        hideSystemUi();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Draws a single frame from a helper thread once the surface is valid, without calling
        // update.
        gameView.startRendering();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Immersive flags are reapplied each time the window regains focus.
        if (hasFocus) {
            hideSystemUi();
        }
    }

    public Screen getCurrentScreen() {
        return this.screen;
    }

    /**
     * Starts from the framework's navigation_bar_height dimension, or 0 if absent. On API 30+ a
     * bottom cutout safe inset is returned if one exists. Otherwise a non-zero bottom system-bar
     * inset, measured regardless of bar visibility, replaces the dimension.
     */
    public final int getNavigationBarHeight() {
        Resources resources = getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        int result = resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;

        if (Build.VERSION.SDK_INT >= 30) {
            WindowInsets insets;
            DisplayCutout cutout = getDisplay().getCutout();
            if (cutout != null && cutout.getSafeInsetBottom() > 0){
                return cutout.getSafeInsetBottom();
            }
            insets = getWindowManager().getCurrentWindowMetrics().getWindowInsets();
            Insets in = insets.getInsetsIgnoringVisibility(WindowInsets.Type.systemBars());
            if (in.bottom > 0 && in.bottom != result){
                result = in.bottom;
            }
        }
        return result;
    }

    public final boolean isSamsungLegacy() {
        // The manufacturer match ignores case, and only SDK 31 and 32 qualify.
        return Build.MANUFACTURER.equalsIgnoreCase("Samsung") &&
                (Build.VERSION.SDK_INT == 31 || Build.VERSION.SDK_INT == 32);
    }

    public void hideSystemUi() {
        // API 26+ also requests a light navigation bar, while older versions clear FLAG_DIM_BEHIND
        // instead. In sticky immersive mode, bars shown by a swipe hide again on their own.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }
}
