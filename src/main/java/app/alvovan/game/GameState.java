package app.alvovan.game;

import framework.Graphics;
import framework.TouchInput;

import java.util.List;

/*
    The game runs within the loop as a state machine that implements the Game State interface.
    At any point in time, only one game state is active.
*/
public interface GameState {

    /**
     * States are switched only through GameScreen.setState, which calls exit on the old state
     * before enter on the new one.
     */
    void enter();
    void exit();
    void update(List<TouchInput.Event> events, long elapsed);
    void draw(Graphics canvas);
}
