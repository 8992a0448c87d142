package framework;

import java.util.List;

/**
 * Input of the game: the events gathered since the last call.
 */
public interface TouchInput {
    /**
     * A touch or key event. type: 0 down, 1 up, 2 drag.
     */
    public static class Event {
        public int type;
        public int x, y;
        public int keyCode;
        public char keyChar;
    }

    /**
     * A raw List: callers must cast each element to Event.
     */
    public List getEvents();
}
