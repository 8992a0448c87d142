package app.game;

/**
 * Told when a fade has run its course.
 */
public interface FadeCallback {
    /**
     * Takes no argument, so the callback is not told which fade ended.
     */
    public void onFadeFinished();
}
