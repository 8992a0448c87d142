package app.alvovan.game;

import audio.Audio;
import app.alvovan.ui.GameResources;
import framework.Graphics;
import framework.GameHost;
import framework.Screen;
import framework.TouchInput;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;

import com.taldania.android.alvovan.AlvovanApplication;

import java.util.List;

/*
    GameLoop based implementation of the Alvovan card game.
    This class creates and controls all the states and is the entry point for the game loop.

    The Alvovan table (client) runs within a GameLoop. This allows drawing and game logic
    to be handled on a separate thread from the main UI thread.

    GameScreen is a high level state machine which manages the life cycle of the GameLoop and controls
    the currently active game state.
*/
public class GameScreen extends Screen {

    // game screen states
    public GameState state;
    public final GameState dealState;
    public final GameState bidState;
    public final GameState menuState;
    public final GameState idleTableState;
    public final GameState playState;
    public final GameState gameOverState;

    public final AlvovanGame model;

    public GameScreen(GameHost host) {

        super(host);

        // The stats store is created and loaded before the model, because the model takes it as
        // its game listener.
        AlvovanApplication application = (AlvovanApplication) ((Activity) getHost()).getApplication();
        application.playerStats = new Audio(((Context) host));
        application.playerStats.load();

        model = new AlvovanGame((Context) host);
        model.setGameListener(application.playerStats);
        application.game = model;

        // The states are built after the model exists, since their constructors read it through
        // getModel. PlayState also reads sprite sizes from GameResources here.
        menuState = new MainMenuController(this);
        dealState = new GameTableScreen(this);
        bidState = new GameScreenPresenter(this);
        playState = new PlayState(this);
        gameOverState = new GameOverState(this);
        idleTableState = new TableBackgroundScreen(this);

        // main menu is initial state
        setState(menuState);
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onRelease() {
        GameResources.release();
    }

    /**
     * The whole touch event list is passed to the active state on each loop tick. Only that state
     * sees the input.
     */
    @Override
    public void update(long elapsed) {

        List<TouchInput.Event> events = engine.getInput().getEvents();
        state.update(events, elapsed);
    }

    @Override
    public void draw(Canvas canvas) {

        Graphics graph = engine.attachCanvas(canvas);
        state.draw(graph);
    }

    public AlvovanGame getModel() {
        return model;
    }

    public GameState getState() {
        return state;
    }

    /**
     * Setting the current state again is a no-op, so enter is not run twice. On the first call
     * there is no previous state to exit.
     */
    public void setState(GameState s) {

        if (this.state == s)
            return;

        if (this.state != null) {
            this.state.exit();
        }
        this.state = s;
        this.state.enter();
    }
}
