package app.alvovan.game;

import static app.alvovan.ui.DisplayUtils.screenHeight;
import static app.alvovan.ui.DisplayUtils.screenWidth;
import static app.alvovan.ui.GameResources.tableSprite;

import app.bidview.TopBanner;

import framework.Graphics;

import com.taldania.android.alvovan.R;

import java.util.List;

/**
 * Game screen that shows only the table and the players.
 *
 */
public class TableBackgroundScreen implements GameState {
    /**
     * Idle screen that draws only the table and the players.
     */
    public final AlvovanGame game;
    public final TopBanner banner;

    public TableBackgroundScreen(GameScreen host) {
        game = host.getModel();
        banner = TopBanner.getInstance();
        banner.setGame(game);
    }

    @Override
    public void exit() {
        // nothing to do here
    }

    /** Handles touch events in case the screen allows player intervention. */
    @Override
    public void update(List events, long elapsedTime) {
        banner.handleTouches(events, elapsedTime);
    }

    @Override
    public void enter() {
        // nothing to do here
    }

    /** Draws the game screen. */
    @Override
    public void draw(Graphics canvas) {
        // render the background table

        // Loads the table image on first draw, sized to the canvas; the other screens assume this
        // has already run.
        if (null == tableSprite) {
            tableSprite = canvas.loadBitmap(R.drawable.table,
                    Graphics.Format.RGB565, canvas.getWidth(), canvas.getHeight());
        }
        // Drawn one pixel larger than the screen to avoid edge gaps.
        canvas.drawBitmapRegion(tableSprite, 0, 0, 0,0, screenWidth + 1, screenHeight + 1);

        banner.draw(canvas);
        for (int i = 0; i < 4; i++) {
            game.seats[i].draw(canvas, false);
        }
    }
}
