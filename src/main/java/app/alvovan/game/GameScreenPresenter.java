package app.alvovan.game;

import static app.alvovan.ui.DisplayUtils.screenHeight;
import static app.alvovan.ui.DisplayUtils.screenWidth;
import static app.alvovan.ui.GameResources.arrowSprite;
import static app.alvovan.ui.GameResources.tableSprite;
import static app.alvovan.ui.GameSettings.lastManCalls;
import static app.alvovan.ui.GameSettings.mauriRules;

import app.bidview.BidCallout;
import app.bidview.TopBanner;
import app.bidview.TableView;

import app.alvovan.player.Bid;
import app.alvovan.player.Player;

import framework.Graphics;

import com.taldania.android.alvovan.AlvovanActivity;

import java.util.List;

/**
 * Main game screen where users get to pick the bid and play their cards.
 *
 */
public class GameScreenPresenter implements GameState, TopBanner.Listener {
    /**
     * Bidding screen: shows bid callouts, lets each seat bid, and moves to dealing when the round
     * is over.
     */
    public final GameScreen host;
    public AlvovanGame game;
    public int tableWidth;
    public int tableHeight;
    public Player arrowSeat;

    /** Responsible for rendering cards */
    public final TableView fan;

    /** Used to display bidding boxes */
    public final BidCallout callout;

    /** Displays and handles animations */
    public final TopBanner banner;

    public GameScreenPresenter(GameScreen host) {
        this.host = host;
        game = host.getModel();
        tableWidth = screenWidth;
        tableHeight = screenHeight;
        fan = new TableView(this);
        callout = new BidCallout();

        // The banner is a shared singleton, so each screen rebinds it to this game.
        banner = TopBanner.getInstance();
        banner.setGame(game);
    }

    /** Handles touch events in case the screen allows player intervention. */
    @Override
    public void update(List events, long elapsedTime) {
        banner.handleTouches(events, elapsedTime);

        // While a bid callout is showing, bidding pauses until it closes.
        if (callout.visible) {
            callout.tick(elapsedTime);
        } else {

            if (game.isRoundOver()) {
                // Clearing arrowSeat makes drawArrow take the next current seat.
                arrowSeat = null;
                host.setState(host.dealState);
            } else {
                final Player currentSeat = game.getCurrentSeat();
                // A human seat bids through the bid fan and touch input instead of
                // chooseBid.
                if (currentSeat.isHuman) {
                    fan.setPlayer(currentSeat);
                    fan.update(events, elapsedTime);
                } else {
                    // Under mauriRules only the first seat sees the trump card. With lastManCalls
                    // and bid type 20, the last seat, (firstSeat + 3) % 4, also sees it; for
                    // example, firstSeat 1 gives seat 0.
                    final boolean mauriFirstSeat = mauriRules && game.firstSeat == currentSeat.seat;
                    boolean showTrumpCard = true;
                    if (lastManCalls && game.getBid().code == 20) {
                        if (currentSeat.seat != (game.firstSeat + 3) % 4) {
                            showTrumpCard = mauriFirstSeat;
                        }
                    } else {
                        showTrumpCard = mauriFirstSeat;
                    }

                    // get the card the player or AI wants to bid with
                    Bid bid = currentSeat.chooseBid(showTrumpCard);
                    game.recordBid(bid);
                    showBid(currentSeat, bid);
                }
            }
        }
    }

    @Override
    public void exit() {
        // Clears the listener so the shared banner no longer calls back into this screen.
        banner.setListener(null);
    }

    /** Registers this screen as the banner's listener. */
    @Override
    public void enter() {
        banner.setListener(this);
    }

    /** Draws the game screen. */
    @Override
    public void draw(Graphics canvas) {
        // render the background table
        // One extra pixel in each direction covers rounding gaps at the edges.
        canvas.drawBitmapRegion(tableSprite, 0, 0, 0,0, screenWidth + 1, screenHeight + 1);

        banner.draw(canvas);
        drawArrow(canvas);
        for (int i = 0; i < 4; i++) {
            game.seats[i].draw(canvas, true);
        }

        // draw the bid box on top of the table
        if (callout.visible) {
            callout.draw(canvas);
        } else if (game.getCurrentSeat().isHuman) {
            fan.draw(canvas);
        }
    }

    public final void drawArrow(Graphics canvas) {
        // Marks the seat that was current when first drawn, kept until the round ends.
        if (arrowSeat == null) {
            arrowSeat = game.getCurrentSeat();
        }
        canvas.drawBitmap(arrowSprite, (int) arrowSeat.dealerX, (int) arrowSeat.dealerY);
    }

    /**
     * Shows the bid a player made.
     * @param player player/seat
     * @param bid bid
     */
    public void showBid(Player player, Bid bid) {
        callout.setBid(player, bid, game.firstSeat);
    }

    @Override
    public void onMenuButtonTapped() {
        ((AlvovanActivity) host.getHost()).showSettingsDialog();
    }

    @Override
    public void onHistoryTapped() {
        // make sure there's something to show
        if (0 != game.bidHistory.size()) {
            Bid bid = game.getBid();
            if (bid != null && bid.code != 20) {
                ((AlvovanActivity) host.getHost()).showBidHistory(game.bidHistory);
            }
        }
    }
}
