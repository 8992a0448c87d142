package framework;

import android.graphics.Canvas;

/**
 * The activity that runs the screens: it owns the input, the graphics and the current screen.
 */
public interface GameHost {
    public TouchInput getInput();

    public Graphics getGraphics();

    /**
     * The host drives the pause, resume and dispose calls of its screens.
     */
    public void setScreen(Screen screen);

    public Graphics attachCanvas(Canvas canvas);
}
