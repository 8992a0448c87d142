/*
 * Runs the dealing phase of each round as a game state. While an animation runs, update reveals
 * one dealt card per 50 ms step. When game.newDealDue is set, it prepares a fresh 5-card deal and
 * starts that animation. Otherwise it deals the last 3 cards at once and moves to the play state.
 * The animation copies cards from the seats' hands into the cards array, seat by seat from the
 * dealer, and draw renders only that array, so hands appear card by card.
 */
package app.alvovan.game;

import static app.alvovan.ui.DisplayUtils.openHands;
import static app.alvovan.ui.DisplayUtils.screenHeight;
import static app.alvovan.ui.DisplayUtils.screenWidth;
import static app.alvovan.ui.GameResources.cardBackSprite;
import static app.alvovan.ui.GameResources.arrowSprite;
import static app.alvovan.ui.GameResources.tableSprite;
import static app.alvovan.ui.GameResources.cardFaceSprite;
import static app.alvovan.ui.GameResources.sideCardBackSprite;
import static app.alvovan.ui.GameSettings.currentTable;
import static app.alvovan.ui.GameSettings.dcrComb;
import static app.alvovan.ui.GameSettings.difficultyName;
import static app.alvovan.ui.GameSettings.gameDifficulty;
import static app.alvovan.ui.GameSettings.lastManCalls;
import static app.alvovan.ui.GameSettings.mauriRules;
import static app.alvovan.ui.GameSettings.redBlackCardsOrder;
import static app.alvovan.ui.GameSettings.sortCardsByWeight;
import static app.alvovan.ui.GameSettings.splitDeck;

import app.bidview.TopBanner;

import app.alvovan.player.Card;
import app.alvovan.player.Player;
import score.GameScore;

import android.os.Bundle;

import framework.Graphics;
import framework.GameHost;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.taldania.android.alvovan.AlvovanActivity;

import app.game2.Display;
import app.game2.Image;

import java.util.List;

import q3.AdManager;

/**
 * Game screen that deals the cards with an animation.
 *
 */
public class GameTableScreen  implements GameState {
    /**
     * Milliseconds gathered since the last animation step; under 50 the step keeps waiting.
     */
    public long elapsed;
    /**
     * Cards copied into cards since the deal began; drawArrow also waits for this to pass zero.
     */
    public int dealt;
    public final GameScreen host;
    public final AlvovanGame game;
    public Player arrowSeat;
    public final TopBanner banner;

    /**
     * animating and idle are always set together, by startAnimation and stopAnimation.
     */
    public boolean animating = false;
    public boolean idle = true;
    public int dealSeat = -1;
    /**
     * Next hand slot to reveal for dealSeat; each new seat restarts at firstCardIndex.
     */
    public int cardIndex = 0;
    public int firstCardIndex;
    public int cardsPerSeat;

    public GameTableScreen(GameScreen host) {
        this.host = host;
        this.game = host.getModel();

        banner = TopBanner.getInstance();
        banner.setGame(game);
        cardWidth = cardFaceSprite.getWidth() / 8;
        cardHeight = cardFaceSprite.getHeight() / 4;
        resetAnimation();
    }

    @Override
    public void exit() {
    }

    /** Handles touch events in case the screen allows player intervention. */
    @Override
    public void update(List events, long elapsedTime) {
        // The banner score is refreshed from the tracker on every update, not only after a round.
        banner.setScore(game.scoreTracker.nsTotal, game.scoreTracker.ewTotal, true);
        banner.handleTouches(events, elapsedTime);

        if (animating && !idle) {
            long waited = this.elapsed;
            waited += elapsedTime;
            if (waited < 50) {
                this.elapsed = waited;
                return;
            }
            // Leftover time beyond 50 ms is dropped, so each update advances at most one step.
            this.elapsed = 0;
            // All cards are shown once dealt equals cardsPerSeat times 4 seats, for example
            // 20 for the first 5. Only the 5-card deal moves on to the bidding.
            if (dealt == cardsPerSeat * 4) {
                if (cardsPerSeat == 5) {
                    game.reportHand();
                    host.setState(host.bidState);
                }
                stopAnimation();
                return;
            }
            if (dealSeat == -1) {
                dealSeat = game.getDealer();
            }
            int cardIndex = this.cardIndex;
            // A slot past 7 or an empty slot moves the deal to the next seat, and that step
            // reveals nothing. With firstCardIndex 0, a seat whose hand fills slots 0 to 4 takes
            // five reveal steps, then a sixth that finds slot 5 empty.
            if (cardIndex <= 7) {
                final Card card = game.seats[dealSeat].hand[cardIndex];
                if (null != card) {
                    cards[dealSeat][cardIndex] = card;
                    this.cardIndex = cardIndex + 1;
                    dealt++;
                    return;
                }
            }
            cardIndex = this.firstCardIndex;
            this.cardIndex = cardIndex;
            dealSeat = (dealSeat + 1) % 4;
            return;
        }

        if (game.newDealDue) {
            // This local shadows the host field for the rest of the branch, so shuffleForDeal and
            // the analytics call receive the Display.
            Display host = (Display) this.host.getHost();
            // After a finished game a new game starts, and its settings are logged to analytics.
            if (game.isGameOver()) {
                game.newGame((Display) this.host.getHost());
                String table = currentTable == 0 ? "green" : "wood";

                Bundle args = new Bundle();
                args.putString("difficulty", difficultyName(gameDifficulty));
                args.putString("african_bids", String.valueOf(mauriRules));
                args.putString("lastman_calls", String.valueOf(lastManCalls));
                args.putString("decrease_combos", String.valueOf(dcrComb));
                args.putString("table", table);
                FirebaseAnalytics.getInstance(host).logEvent("start_new_game", args);
            }

            // A fresh cards array keeps the previous round's cards off the table during the new
            // deal.
            dealt = 0;
            cards = new Card[4][8]; // for animation

            // collectDeck is used only when splitDeck is on and the first trick holds a card;
            // otherwise the deck is shuffled.
            if (game.tricks[0].cards[0] != null && splitDeck) {
                game.collectDeck();
            } else {
                game.shuffleForDeal(host);
            }
            game.startNewRound();
            game.distributeCards(5);
            // Sorting and layout finish before startAnimation, so the reveal steps read hands
            // already in their final state.
            for (int j = 0; j < 4; j++) {
                game.seats[j].sortHand(game.getBid(), sortCardsByWeight, redBlackCardsOrder);
                game.seats[j].layoutHand(screenWidth, screenHeight);
            }
            // Reveals from slot 0 until 5 cards per seat, 20 in all, have been copied.
            startAnimation(0, 5);
            return;
        }

        // Reached when no animation runs and no new deal is due, so the remaining cards are dealt
        // with no animation.
        game.reportContract();

        // already dealt 5 of 8 cards so deal only remaining 3
        game.distributeCards(3);

        // Hands are first sorted with both display options off before endRound, then sorted again
        // with the user's options and laid out for play.
        for (int j = 0; j < 4; j++) {
            game.seats[j].sortHand(game.getBid(), false, false);
        }
        game.endRound();

        for (int j = 0; j < 4; j++) {
            game.seats[j].sortHand(game.getBid(), sortCardsByWeight, redBlackCardsOrder);
            game.seats[j].layoutHand(screenWidth, screenHeight);
        }

        // resetAnimation empties cards so the next deal starts from a bare table.
        stopAnimation();
        resetAnimation();
        host.setState(host.playState);
    }

    /**
     * Refreshes the game controller once either score is above 100.
     */
    @Override
    public void enter() {
        GameScore score = game.scoreTracker;
        // The smaller difference drops under 51 once either total passes 100: a total of 101 gives
        // 50 and triggers the refresh, while 100 gives 51 and does not.
        if (Math.min(151 - score.ewTotal, 151 - score.nsTotal) < 51) {
            GameHost host = this.host.getHost();
            if (host instanceof AlvovanActivity) {
                final AlvovanActivity activity = (AlvovanActivity) host;
                // The refresh is posted to the activity's UI thread; a missing ad manager is
                // skipped.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AdManager controller = activity.getAdManager();
                        if (null != controller) {
                            controller.refresh();
                        }
                    }
                });
            }
        }
    }

    /**
     * Clears the deal counters and the cards array, leaving animating, firstCardIndex and
     * arrowSeat as they are.
     */
    public final void resetAnimation() {
        dealt = 0;
        cards = new Card[4][8]; // for animation
        dealSeat = -1;
        cardIndex = 0;
        elapsed = 0;
    }

    /** Draws the game screen. */
    @Override
    public void draw(Graphics canvas) {
        // render the background table
        canvas.drawBitmapRegion(tableSprite, 0, 0, 0,0, screenWidth + 1, screenHeight + 1);

        banner.draw(canvas);
        drawArrow(canvas);
        for (int i = 0; i < 4; i++) {
            final Player player = game.seats[i];
            for (int j = 0; j < 8; j++) {
                final Card card = cards[i][j];
                if (null != card) {
                    if (player.isHuman) {
                        drawCard(canvas, player.seat, card, false);
                    } else {
                        // Unless openHands is set, computer players' cards are drawn as backs.
                        drawCard(canvas, player.seat, card, !openHands);
                    }
                }
            }
        }
        for (int i = 0; i < 4; i++) {
            game.seats[i].draw(canvas, false);
        }
    }

    /**
     * Face-down cards at seats 0 and 2 use the side back sprite, and other seats use the regular
     * back. Face-up cards are cut from an 8-column sheet by cardId: for id 13, the column is 13 %
     * 8 = 5 and the row is 13 / 8 = 1.
     */
    public final void drawCard(Graphics canvas, int seat, Card card, boolean faceDown) {
        Image cardArt;
        if (faceDown) {
            if (seat == 2 || seat == 0) {
                cardArt = sideCardBackSprite;
            } else {
                cardArt = cardBackSprite;
            }
            canvas.drawBitmap(cardArt, (int) card.offsetX, (int) card.offsetY);
        } else {
            int id = card.cardId;
            int column = id % 8;
            int row = id / 8;
            canvas.drawBitmapRegion(cardFaceSprite, (int) card.offsetX, (int) card.offsetY,
                    column * cardWidth, row * cardHeight, cardWidth, cardHeight);
        }
    }

    /**
     * The arrow appears only after startAnimation has set arrowSeat and at least one card has been
     * revealed.
     */
    private void drawArrow(Graphics canvas) {
        Player seat = arrowSeat;
        if (null != seat) {
            if (dealt > 0) {
                canvas.drawBitmap(arrowSprite, (int) seat.dealerX, (int) seat.dealerY);
            }
        }
    }

    /**
     * arrowSeat is fixed to the current seat here, so the arrow stays put for the whole deal.
     */
    public final void startAnimation(int cardIndex, int total) {
        firstCardIndex = cardIndex;
        cardsPerSeat = total;
        animating = true;
        idle = false;
        this.cardIndex = cardIndex;
        dealSeat = -1;
        arrowSeat = game.getCurrentSeat();
    }

    /**
     * dealt and cards are kept, so the revealed cards stay drawn until resetAnimation.
     */
    public final void stopAnimation() {
        firstCardIndex = 0;
        cardsPerSeat = 0;
        animating = false;
        idle = true;
    }

    /** Temporary array used for card dealing animation. */
    public Card cards[][];
    /** Height of one card in the card sprite sheet. */
    public final int cardHeight;
    /** Width of one card in the card sprite sheet. */
    public final int cardWidth;
}
