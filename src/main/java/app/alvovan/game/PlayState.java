/*
 * Runs the card-play phase one frame at a time. update advances seat timers and card animations,
 * lets a computer seat or the human's touches play a card, and waits out the end of each full
 * trick. When the deal is done it saves and reports the score, opens the deal or game score screen
 * and switches to the idle table state. pendingCard and trickEnding carry a moving card and a
 * trick ending across frames, and while either is set update does nothing else that frame. draw
 * paints the table, banner, trick and seats, with the tutorial panel on top; as the banner's
 * listener, set between enter and exit, it opens settings and bid history.
 */
package app.alvovan.game;

import app.alvovan.player.Bid;
import app.alvovan.player.Card;
import app.alvovan.player.Player;
import app.alvovan.player.Trick;
import score.GameScore;
import app.alvovan.ui.DisplayUtils;
import app.alvovan.ui.GameResources;
import app.alvovan.ui.GameSettings;
import app.bidview.TopBanner;
import app.bidview.CardSelector;
import framework.Graphics;
import framework.GameHost;
import framework.TouchInput;
import app.game2.Image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.taldania.android.alvovan.AlvovanActivity;
import com.taldania.android.alvovan.AlvovanApplication;
import com.taldania.android.alvovan.EndDealScoreDialog;
import com.taldania.android.alvovan.R;
import com.taldania.android.alvovan.score.DealScore;

import java.util.List;

/*
    Playing phase of the game.
    This is where the bulk of the action takes place.
*/
public class PlayState implements GameState, TopBanner.Listener {

    public final GameScreen screen;
    public final TopBanner banner;
    public final AlvovanGame model;
    /**
     * Reads the human seat's touch events in update and returns the card picked, if any.
     */
    public final CardSelector picker;

    public final int layoutWidth;
    public final int layoutHeight;
    public final int cardWidth;
    public final int cardHeight;
    /**
     * 10 dp in pixels; offsets the tutorial panel from the screen edges.
     */
    public int margin;

    /**
     * True from the frame a trick fills until every seat has considered it and nextTrick has run.
     */
    public boolean trickEnding = false;
    /**
     * Card moving to the table; while it is set, update only advances its animation until
     * advanceAnimation reports it finished.
     */
    public Card pendingCard;
    /**
     * Milliseconds waited so far at the end of a trick; a tap sets it straight to timeout.
     */
    public long elapsed = 0;
    /**
     * End-of-trick wait in milliseconds, refreshed from the game speed setting on every ending
     * frame.
     */
    public long timeout = 1200;

    public PlayState(GameScreen screen) {

        this.screen = screen;
        this.model = screen.getModel();
        this.picker = new CardSelector(this);

        AlvovanApplication application = (AlvovanApplication) ((Activity) screen.getHost()).getApplication();

        GameScore stats = model.scoreTracker;
        application.gameScore = stats;
        application.meldScorer = model.meldScorer;

        this.layoutWidth = DisplayUtils.screenWidth;
        this.layoutHeight = DisplayUtils.screenHeight;
        // The face sprite is cut into 8 columns and 4 rows, so a 800x480 sheet gives 100x120
        // cards; drawCard uses the same grid.
        this.cardWidth = GameResources.cardFaceSprite.getWidth() / 8;
        this.cardHeight = GameResources.cardFaceSprite.getHeight() / 4;
        this.banner = TopBanner.getInstance();

        banner.setGame(model);

        this.margin = DisplayUtils.dpToPx(10);
    }

    @Override
    public void enter() {
        // The banner sends menu and history taps here only while this state is active; exit
        // removes the listener.
        banner.setListener(this);
        // Bid history help appears on entry only if the tutorial is off, the current seat is human
        // and the history has never been opened.
        if (!GameSettings.showTutorial && model.getCurrentSeat().isHuman && !GameSettings.bidHistoryClicked) {
            ((AlvovanActivity) screen.getHost()).showBidHistoryHelp(model.bidHistory);
        }
    }

    @Override
    public void exit() {
        banner.setListener(null);
    }

    @Override
    public void update(List<TouchInput.Event> events, long elapsed) {

        // Touches go to the top banner first, so its tap areas work even while the tutorial
        // is up.
        banner.handleTouches(events, elapsed);

        // While the tutorial is up, any event closes it, turns the bid tutorial off too, stores
        // both settings and ends the frame; no seat updates or plays happen before that.
        if (GameSettings.showTutorial) {
            if (events.size() > 0) {
                GameSettings.showTutorial = false;
                GameSettings.showBidTutorial = false; // don't show bid announcement tutorial
                GameSettings.putBooleanSetting((Context) screen.getHost(), "KEY_SHOW_TUTORIAL", GameSettings.showTutorial);
                GameSettings.putBooleanSetting((Context) screen.getHost(), "KEY_SHOW_BID_TUTORIAL", GameSettings.showBidTutorial);
                return;
            }
        } else {

            // Each seat's timed state, such as the call states set below, advances on every frame,
            // even during animations and trick endings.
            for (int i = 0; i < 4; i++) {
                model.seats[i].updateState(elapsed);
            }

            // check if a pending card is moving
            if (pendingCard != null) {
                // Once the animation reports finished the card is dropped, and the next frame
                // resumes play.
                if (!pendingCard.advanceAnimation(elapsed)) {
                    pendingCard = null;
                }
                return;
            }

            // the trick is full: wait for the timeout, then every seat considers the trick and the next trick starts
            if (trickEnding) {

                // Refreshed each frame so a game speed change applies to the trick already ending.
                updateTimeout();

                Trick trick = model.getCurrentTrick();
                if (trick != null) {

                    // check if we need to cancel the timeout period
                    for(int i=0; i < events.size(); i++) {
                        // A type 0 event ends the wait on this frame.
                        if (events.get(i).type == 0) {
                            // tap event
                            this.elapsed = timeout;
                            break;
                        }
                    }

                    // with automatic trick taking the waiting time runs by itself
                    if (GameSettings.autoTrickTaking) {
                        // Without automatic trick taking, elapsed only reaches timeout through a
                        // tap, so the trick waits for the player.
                        this.elapsed += elapsed;
                    }
                    // At speed 1 the timeout is 720 ms, so with 16 ms frames and automatic taking
                    // the trick ends after 45 frames unless a tap comes first.
                    if (this.elapsed >= timeout) {

                        // If any trick card is still animating it is advanced and the check
                        // repeats next frame; elapsed stays at or above timeout, so no further
                        // wait is added.
                        boolean ready = true;
                        for (int i = 0; i < 4; i++) {
                            Card card = trick.cards[i];
                            if (card != null && card.animating) {
                                // finish animating
                                card.advanceAnimation(elapsed);
                                ready = false;
                            }
                        }
                        // Every seat sees the finished trick with the bid and trick index before
                        // nextTrick moves the model on.
                        if (ready) {
                            trickEnding = false;
                            this.elapsed = 0;

                            // update everyone at the end of the trick
                            for(int i=0; i<4; i++) {
                                model.seats[i].considerTrick(trick, model.getBid(), model.trickIndex);
                            }

                            // start a new trick
                            model.nextTrick();
                        }
                    }
                }
                return;
            }

            // Deal end: the score is recorded, saved and reported, the score activity is started
            // on the UI thread, and the screen moves to the idle table state with newDealDue set.
            if (model.isDealDone()) {

                ((AlvovanActivity) screen.getHost()).hideBidHistoryDialog();

                GameHost host = screen.getHost();

                // recordDeal runs before saveGame, so the saved deal list and totals include this
                // deal.
                model.scoreTracker.recordDeal(model.tricks, model.getBid());

                Context context = (Context) host;
                model.saveGame(context);
                model.reportScore(); // report score on each round

                GameScore stats = model.scoreTracker;
                banner.setScore(stats.nsTotal, stats.ewTotal, true);
                banner.handleTouches(events, elapsed);

                // At game over, the totals are read for analytics before clearSavedGame clears the
                // game just saved.
                if (model.isGameOver()) {

                    model.reportGameResult();

                    // Only a strictly higher NS total counts as victory; a tie is reported as
                    // false.
                    String gameWon = (stats.nsTotal > stats.ewTotal) ? "true" : "false";
                    Bundle gameOverBundle = new Bundle();
                    gameOverBundle.putString("victory", gameWon);
                    gameOverBundle.putString("difficulty", GameSettings.difficultyName(GameSettings.gameDifficulty));
                    FirebaseAnalytics.getInstance(context).logEvent("game_over", gameOverBundle);

                    model.clearSavedGame(context);

                    ((Activity)host).runOnUiThread(new Runnable() {
                        public void run() {
                            Intent intent = new Intent(context, EndDealScoreDialog.class);
                            // Game over uses request code 10001 and sets IS_GAME_OVER; a plain
                            // deal end uses 10000 without the extra.
                            intent.putExtra("IS_GAME_OVER", true);
                            ((Activity)host).startActivityForResult(intent, 10001);
                        }
                    });
                }
                else {

                    GameScore score = model.scoreTracker;
                    // The last entry is the deal recordDeal just added, so its NS and EW points
                    // decide the deal_over victory value.
                    DealScore lastDeal = score.deals.get(score.deals.size()-1);
                    int teamScoreNS = lastDeal.scoreNS.getPoints();
                    int teamScoreEW = lastDeal.scoreEW.getPoints();

                    String gameWon = (teamScoreNS > teamScoreEW) ? "true" : "false";
                    // Table 0 is reported as green and any other value as wood.
                    String table = (GameSettings.currentTable == 0) ? "green" : "wood";
                    Bundle dealOverBundle = new Bundle();
                    dealOverBundle.putString("victory", gameWon);
                    dealOverBundle.putString("table", table);
                    FirebaseAnalytics.getInstance((Activity)host).logEvent("deal_over", dealOverBundle);

                    ((Activity)host).runOnUiThread(new Runnable() {
                        public void run() {
                            Intent intent = new Intent(context, EndDealScoreDialog.class);
                            ((Activity)host).startActivityForResult(intent, 10000);
                        }
                    });
                }

                model.newDealDue = true;
                screen.setState(screen.idleTableState);
                return;
            }

            if (model.isTrickFull()) {

                // The trick is full: its cards move towards the lead seat while the timeout runs.
                trickEnding = true;

                // Each of the four slots is dereferenced, so a full trick must hold a card in
                // every slot.
                Trick currentTrick = model.getCurrentTrick();
                Player current = model.getLeadSeat();
                for(int i=0; i<4; i++) {
                    currentTrick.cards[i].startMove(current.seatX, current.seatY);
                }
            }
            else {

                Player current = model.getCurrentSeat();
                // While the current seat reports it is waiting, update returns before any card is
                // picked.
                if (current.isWaiting()) {
                    return;
                }

                // Melds are announced on the first trick only and once per seat: hasMelds stops
                // the seat being asked again, the seat shows CALL_SEQUENCES for 2000 ms and no
                // card is played this frame.
                if (model.trickIndex == 0) {
                    // the current player announces sequences during the first trick of the round
                    MeldScorer melds = model.meldScorer;
                    if (!melds.hasMelds[current.seat] && melds.countMelds(current) > 0) {
                        current.setState(Player.CallState.CALL_SEQUENCES, 2000);
                        model.meldScorer.hasMelds[current.seat] = true;
                        // Only suit indexes 0 to 2 are marked; index 3 is left as it was.
                        for (int suit = 0; suit < 3; suit++) {
                            model.meldScorer.marked[current.seat][suit] = true;
                        }
                        model.reportMelds(current.seat);
                        return;
                    }
                }

                Trick trick = model.getCurrentTrick();
                if (!current.isHuman) {

                    // the seat picks its card by itself
                    pendingCard = current.pickPlay();
                    if (pendingCard == null) {
                        // A null pick leaves pendingCard null, so the seat is asked again next
                        // frame.
                        return;
                    }

                    // The computer's card is marked selected, placed by positionCard, set moving
                    // and played into the model in one frame; later frames only animate it.
                    pendingCard.selected = true;
                    positionCard(current, pendingCard);
                    pendingCard.startMove(pendingCard.targetX, pendingCard.targetY);

                    model.playCard(pendingCard);

                    // re-layout cards as player moves a card from his hand to the board
                    current.layoutHand(layoutWidth, layoutHeight);
                }
                else {

                    picker.setPlayer(current);
                    pendingCard = picker.selectCard(events, elapsed);
                    if (pendingCard != null) {
                        // Only a card with selected set goes through the partner signalling below,
                        // but any card the picker returns is set moving afterwards.
                        if (pendingCard.selected) {

                            Card lead = trick.cards[0];
                            // Bid codes 25 and 26 use the first signalling branch and codes below
                            // 25 the second; any other code sends no signal.
                            if (model.getBid().code == 26 || model.getBid().code == 25) {

                                Player partner = model.seats[current.partnerSeat];
                                Player leader = trick.seats[0];
                                // When the partner led and the human discards another suit, a top
                                // card marks that suit a winner for the partner. A lower card on a
                                // top lead marks it dealt only if it is not the hand's
                                // minimum-slot suit, fewer than six tricks are done and the player
                                // holds no top card in it.
                                if (leader != null && leader.seat == current.partnerSeat) {
                                    if (lead != null && lead.suit != pendingCard.suit) {
                                        if (current.playStrategy.isTopCard(pendingCard)) {
                                            partner.markWinner(pendingCard.suit);
                                        }
                                        if (!current.playStrategy.isTopCard(pendingCard)) {
                                            if (current.playStrategy.isTopCard(lead)) {

                                                if (current.findMinSlot().suitIndex() != pendingCard.suit &&
                                                        model.trickIndex < 6) {

                                                    // mark the discarded suit for the partner unless the player should avoid it
                                                    boolean mark = true;
                                                    if (current.playStrategy.holdsTopCard(current, pendingCard.suit)) {
                                                        mark = false;
                                                    }
                                                    if (mark) {
                                                        partner.markDealt(pendingCard.suit);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }

                                // partner seat may be already winning this trick
                                Player currentWinner = trick.currentWinner(model.getBid().code);
                                // If the partner is already winning with a top card of the led
                                // suit, a discard of another suit signals it. A top card marks the
                                // suit a winner and sets the partner's sequence index to it. A
                                // lower card marks it dealt unless the player holds that suit's
                                // top card.
                                if (currentWinner != null && currentWinner.seat == current.partnerSeat) {
                                    Card currentWinnerCard = trick.cardOfSeat(currentWinner);
                                    if (currentWinnerCard.suit == lead.suit) {
                                        if (current.playStrategy.isTopCard(currentWinnerCard)) {
                                            if (pendingCard.suit != lead.suit && current.playStrategy.isTopCard(pendingCard)) {
                                                partner.markWinner(pendingCard.suit);
                                                partner.setSequenceIndex(pendingCard.suit);
                                            }

                                            if (pendingCard.suit != lead.suit && !current.playStrategy.isTopCard(pendingCard)) {
                                                if (!current.playStrategy.holdsTopCard(current, pendingCard.suit)) {
                                                    partner.markDealt(pendingCard.suit);
                                                }
                                            }
                                        }
                                    }
                                }

                            } else if (model.getBid().code < 25) {

                                // Below code 25 only winner marks are sent: for a top discard
                                // while the partner wins with a top card of the led suit, or with
                                // a card of the bid's suit off the led suit.
                                Player partner = model.seats[current.partnerSeat];
                                Player currentWinner = trick.currentWinner(model.getBid().code);
                                if (currentWinner != null && currentWinner.seat == current.partnerSeat) {
                                    Card currentWinnerCard = trick.cardOfSeat(currentWinner);
                                    if (currentWinnerCard.suit == lead.suit) {
                                        if (current.playStrategy.isTopCard(currentWinnerCard)) {
                                            if (pendingCard.suit != lead.suit && current.playStrategy.isTopCard(pendingCard)) {
                                                partner.markWinner(pendingCard.suit);
                                            }
                                        }
                                    }

                                    if (currentWinnerCard.suit != lead.suit && currentWinnerCard.suit == model.getBid().suitIndex()) {
                                        if (pendingCard.suit != lead.suit && current.playStrategy.isTopCard(pendingCard)) {
                                            partner.markWinner(pendingCard.suit);
                                        }
                                    }
                                }
                            }
                        }
                        pendingCard.startMove(pendingCard.targetX, pendingCard.targetY);
                    }
                }

                // Alvovan call for the card just played
                if (pendingCard != null && pendingCard.selected) {
                    // Only ranks 5 and 6 can make a Alvovan call. The call lasts 1500 ms and is
                    // marked on the trick for the seat.
                    if (pendingCard.rank == 5 || pendingCard.rank == 6) {
                        // canCall decides from the bid, the card and the trick's first card; on
                        // success the seat is credited twenty points before its call state starts.
                        if (current.canCall(model.getBid(), pendingCard, trick.cards[0])) {
                            this.model.meldScorer.addTwentyPoints(current);
                            current.setState(Player.CallState.CALL_ALVOVAN, 1500);
                            trick.markPlayed(current.seat);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void draw(Graphics canvas) {

        // Same lazy table bitmap as the other states, cached in GameResources once loaded.
        if (GameResources.tableBitmap == null) {
            // load the table image sized to the canvas
            GameResources.tableBitmap = canvas.loadBitmap(R.drawable.table, Graphics.Format.RGB565, canvas.getWidth(), canvas.getHeight());
        }
        canvas.drawBitmapRegion(GameResources.tableBitmap, 0, 0, 0, 0, DisplayUtils.screenWidth + 1, DisplayUtils.screenHeight + 1);

        // draw the top banner
        banner.draw(canvas);

        // draw the cards in the center before drawing the current players
        drawTrick(canvas);

        // draw current players
        for (int seat = 0; seat < 4; seat++) {
            model.seats[seat].draw(canvas, true);
        }

        // draw the instructions panel on top of everything else
        if (GameSettings.showTutorial) {
            Image panel = GameResources.panelSprite;
            int panelWidth = panel.getWidth();
            int panelHeight = panel.getHeight();
            // A translucent black layer with alpha 0xa2 dims the whole table behind the tutorial
            // panel.
            canvas.drawRect(0, 0, DisplayUtils.screenWidth + 1, DisplayUtils.screenHeight + 1, 0xa2000000);
            // The panel is centred horizontally and then shifted right by margin, and sits margin
            // pixels above the bottom edge.
            canvas.drawBitmap(panel, (DisplayUtils.screenWidth - panelWidth) / 2 + margin, DisplayUtils.screenHeight - panelHeight - margin);
        }
    }

    @Override
    public void onMenuButtonTapped() {
        ((AlvovanActivity) screen.getHost()).showSettingsDialog();
    }

    @Override
    public void onHistoryTapped() {
        // History opens only if there is history, a bid is set and its code is not 20.
        if (this.model.bidHistory.size() != 0) {
            Bid bid = this.model.getBid();
            if (bid != null) {
                if (bid.code != 20) {
                    GameHost host = screen.getHost();
                    ((AlvovanActivity)host).showBidHistory(this.model.bidHistory);
                }
            }
        }
    }

    public final void drawCard(Graphics canvas, Card card) {

        // cardId 19 gives column 19 % 8 = 3 and row 19 >> 3 = 2, so the source region starts at
        // (3*cardWidth, 2*cardHeight).
        int column = card.cardId % 8;
        int row = card.cardId >> 3;
        canvas.drawBitmapRegion(GameResources.cardFaceSprite, (int) card.posX, (int) card.posY, cardWidth * column, cardHeight * row, cardWidth, cardHeight);
    }

    /**
     * Draws only the occupied trick slots, in slot order 0 to 3, at each card's current animated
     * position.
     */
    public final void drawTrick(Graphics canvas) {

        Trick trick = model.getCurrentTrick();
        if (trick != null) {
            for (int i = 0; i < 4; i++) {
                Card card = trick.cards[i];
                if (card != null) {
                    drawCard(canvas, card);
                }
            }
        }
    }

    /**
     * Sets the card's target so the four trick cards form a cross around a point halfway across
     * the screen and halfway down the screen plus banner: seat 0 left, seat 2 right, seat 1 below,
     * seat 3 above. With a 1920 screen, a 160 banner and 120 tall cards, ignoring dp offsets, the
     * centre y is 1040, so seat 3's card top is at 920 and seat 1's at 1040.
     */
    public void positionCard(Player seat, Card card) {

        int screenHeight = DisplayUtils.screenHeight;

        // the played cards are centered within the screen height plus the banner height
        TopBanner banner = TopBanner.getInstance();
        // Adding the banner height moves the trick centre down by half the banner height.
        screenHeight += banner.getHeight();

        switch (seat.seat) {

            // ew
            case 2:

                card.targetX = DisplayUtils.screenWidth/2 + cardWidth/2 - DisplayUtils.dpToPx(2);
                // cardWidth/2 truncates an odd width, so one pixel is added back to seat 2's x.
                if (cardWidth % 2 != 0) {
                    card.targetX++;
                }
                card.targetY = screenHeight/2 - cardHeight/2;
                break;

            case 0:

                card.targetX = DisplayUtils.screenWidth/2 - cardWidth - cardWidth/2 + DisplayUtils.dpToPx(2);
                card.targetY = screenHeight/2 - cardHeight/2;
                break;

            // ns
            case 1:

                card.targetX = DisplayUtils.screenWidth/2 - cardWidth/2;
                card.targetY = screenHeight/2 - DisplayUtils.dpToPx(1);
                break;

            case 3:

                card.targetX = DisplayUtils.screenWidth/2 - cardWidth/2;
                card.targetY = screenHeight/2 - cardHeight + DisplayUtils.dpToPx(1);
                break;

            // Any other seat number leaves the card's targets unchanged.
            default:
                break;
        }
    }

    /**
     * Maps gameSpeed 0 to 1200 ms, 1 to 720 ms and any other value to 480 ms.
     */
    public final void updateTimeout() {

        switch(GameSettings.gameSpeed) {

            case 0:
                timeout = 1200;
                break;
            case 1:
                timeout = 720;
                break;
            default:
                timeout = 480;
                break;
        }
    }
}
