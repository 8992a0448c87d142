package framework;

import android.graphics.Canvas;

/**
 * One screen of the game, run by its host: the host pauses, resumes and disposes it and, on the
 * render thread, updates and draws it.
 */
public abstract class Screen {
    public final GameHost engine;

    public Screen(GameHost engine) {
        this.engine = engine;
    }

    public GameHost getHost() {
        return engine;
    }

    public abstract void update(long elapsed);

    public abstract void draw(Canvas canvas);

    /**
     * The host calls pause, resume and dispose; subclasses override the on hooks, which do nothing
     * by default.
     */
    public void pause() {
        onPause();
    }

    public void resume() {
        onResume();
    }

    public void dispose() {
        onRelease();
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onRelease() {
    }
}
