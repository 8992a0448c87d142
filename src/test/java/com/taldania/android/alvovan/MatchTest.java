/*
 * Plays whole deals through the game's own states and judges every card as it lands. The code
 * keeps its own model of the card rules, card strength and Q-K calls. Each card any seat plays is
 * checked against the hand that seat held the frame before. The human plays by double taps on the
 * game view, trying one illegal card first. Bids are tapped in the bid fan after pixels show the
 * bid card fully drawn at its slot. Restarts of the activity check saved matches and Continue.
 */
package com.taldania.android.alvovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;

import com.taldania.android.alvovan.score.DealScore;
import com.taldania.android.alvovan.score.TeamDealScore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Random;

import app.alvovan.game.AlvovanGame;
import app.alvovan.game.GameScreenPresenter;
import app.alvovan.game.MainMenuController;
import app.alvovan.game.PlayState;
import app.alvovan.menu.MenuButton;
import app.alvovan.player.Bid;
import app.alvovan.player.Card;
import app.alvovan.player.Player;
import app.alvovan.player.Trick;
import app.alvovan.ui.GameResources;
import app.bidview.CardSlot;
import app.bidview.TableView;

/**
 * Matches played from the main menu through the game's own states, the human (seat 1) bidding and
 * playing by taps on the game view.
 */
@RunWith(RobolectricTestRunner.class)
public class MatchTest {
    /** Deals the human Q-K-A of spades (a tierce with the Q-K call) and no other seat a meld. */
    private static final long SEED = 476;
    /**
     * On its first bid the human taps slot 6 for all trumps; on every later bidding turn it taps
     * slot 0, a pass.
     */
    private static final int ALL_TRUMPS = 6, PASS = 0; // bid fan slots
    /**
     * power() reads strength as the digit at the rank's index. In trumps the rank-4 card (J)
     * scores 7, rank 2 (9) scores 6, and the ace, rank 7, scores 5. In a plain suit the ace scores
     * 7 and the 10, rank 3, scores 6.
     */
    private static final String TRUMP_ORDER = "01647235", PLAIN_ORDER = "01263457"; // by rank 7..A

    private GameDriver driver;
    private AlvovanGame game;
    /**
     * Reset at the start of each deal and compared with each team's meld points at its end.
     */
    private final int[] calls = new int[3]; // Q-K calls seen this deal, by team
    /**
     * Set the first time the human tries an illegal card and kept across deals, so only one
     * illegal card is tried per test.
     */
    private boolean refused;

    @Before
    public void returningPlayer() {
        RuntimeEnvironment.getApplication().getSharedPreferences("SETTINGS_PREFS", Context.MODE_PRIVATE).edit()
                .putBoolean("KEY_SHOW_TUTORIAL", false).putBoolean("KEY_BID_HISTORY_CLICKED", true).commit();
    }

    @Test
    public void twoDealsArePlayedAndScoredIntoTheMatch() {
        openMenu();
        // Seeding before New game fixes the deal that SEED's description relies on.
        game.random = new Random(SEED);
        press(1); // new game
        assertSame(driver.game().dealState, driver.state());

        DealScore first = playDeal(ALL_TRUMPS);
        // Code 26 is the all-trumps contract called from slot ALL_TRUMPS.
        assertEquals(26, first.dealBid.code);
        // Only the human's team holds a meld: the tierce's 20 points.
        assertEquals(20, first.scoreNS.getAnnouncementPoints());
        assertEquals(0, first.scoreEW.getAnnouncementPoints());
        // The one Q-K call counted falls to team 2, whose meld points the NS score carries here.
        assertEquals(1, calls[2]);
        TeamDealScore ns = first.scoreNS;
        // NS total = card points + last trick + valat + the tierce's 20 + the Q-K call's 20.
        assertEquals(ns.getPointsWithoutAnnouncements() + ns.getLastTrick() + ns.getValatPoints() + 20 + 20,
                ns.getPoints());
        // The match totals use the rounded points.
        assertEquals(ns.getRoundedPoints(), game.scoreTracker.nsTotal);
        assertEquals(first.scoreEW.getRoundedPoints(), game.scoreTracker.ewTotal);
        closeScoreDialog();

        DealScore second = playDeal(PASS);
        assertEquals(2, game.scoreTracker.deals.size());
        // Each team's match total is the sum of its two deals' rounded points.
        assertEquals(ns.getRoundedPoints() + second.scoreNS.getRoundedPoints(), game.scoreTracker.nsTotal);
        assertEquals(first.scoreEW.getRoundedPoints() + second.scoreEW.getRoundedPoints(), game.scoreTracker.ewTotal);
        assertTrue("no card was refused", refused);
    }

    @Test
    public void continueResumesTheSavedMatch() {
        openMenu();
        // With no saved match yet, Continue (button 0) is disabled.
        assertTrue(button(0).disabled);
        press(1);
        playDeal(ALL_TRUMPS);
        closeScoreDialog();
        // Remembered before the restart to compare with the resumed match.
        int ns = game.scoreTracker.nsTotal, ew = game.scoreTracker.ewTotal, seat = game.firstSeat;

        // restart() destroys this activity and launches a new one, so anything found afterwards
        // came from the saved match.
        driver = driver.restart();
        openMenu();
        assertFalse(button(0).disabled);
        press(0); // continue
        assertEquals(1, game.scoreTracker.deals.size());
        assertEquals(ns, game.scoreTracker.nsTotal);
        assertEquals(ew, game.scoreTracker.ewTotal);
        assertSame(driver.game().dealState, driver.state());
        driver.frame();
        // After one frame the resumed match has moved the first seat on by one, 3 wrapping to 0.
        assertEquals((seat + 1) % 4, game.firstSeat);

        driver = driver.restart();
        openMenu();
        press(1); // new game
        // New game clears the totals, and after the next restart Continue is disabled again.
        assertEquals(0, game.scoreTracker.nsTotal + game.scoreTracker.ewTotal);
        driver = driver.restart();
        openMenu();
        assertTrue(button(0).disabled);

        // a save that can't be read leaves no Continue
        RuntimeEnvironment.getApplication().getSharedPreferences("SAVEGAME_PREFS", Context.MODE_PRIVATE).edit()
                .putString("SHARED_PREFS_SCORES_KEY", "[{\"scoreNS\":").putInt("SHARED_PREFS_NS_SCORE_KEY", 12).commit();
        driver = driver.restart();
        openMenu();
        assertTrue(button(0).disabled);
    }

    @Test
    public void aSuitBidOverThePartnersRaiseLeavesThePartnerBidding() {
        openMenu();
        game.currentSeat = 3; // the partner opens in clubs and raises to hearts; the human passes, then bids spades
        // 20 is each pass and 21 to 24 are suit bids, whose trump suit legal() takes as code − 21.
        for (int code : new int[] {21, 20, 20, 22, 23, 20, 24}) {
            Player seat = game.getCurrentSeat();
            Bid bid = new Bid(code, 30);
            game.recordBid(bid); // as the table records a bid
            seat.push(bid);
        }
        // After the human's spade bid over its partner's heart raise, seat 3 must not be marked as
        // done with bidding.
        assertFalse(game.seats[3].roundEnded);
    }

    private void openMenu() {
        // The driver is built once per test; after a restart the new one is already assigned.
        if (driver == null)
            driver = GameDriver.start();
        driver.runUntil("the main menu", 200, () -> driver.screen() instanceof app.alvovan.game.GameScreen
                && driver.state() instanceof MainMenuController);
        driver.frames(40); // fade in
        // Read again after every start, because a restarted activity has its own game model.
        game = driver.game().getModel();
    }

    private MenuButton button(int index) {
        return ((MainMenuController) driver.state()).menu.buttons[index];
    }

    private void press(int index) {
        MenuButton b = button(index);
        driver.tap(b.x + b.width / 2, b.y + b.height / 2);
    }

    private void closeScoreDialog() {
        ShadowActivity shadow = shadowOf(driver.activity);
        // Takes the started score dialog off the queue, checks it, and answers it with RESULT_OK;
        // the game must then be dealing again.
        ShadowActivity.IntentForResult shown = shadow.getNextStartedActivityForResult();
        assertEquals(EndDealScoreDialog.class.getName(), shown.intent.getComponent().getClassName());
        assertEquals(10000, shown.requestCode);
        shadow.receiveResult(shown.intent, Activity.RESULT_OK, null);
        assertSame(driver.game().dealState, driver.state());
    }

    /** Runs frames until a deal is scored; the human calls bidSlot first, then passes. */
    private DealScore playDeal(int bidSlot) {
        // The deal is over when the tracker holds one more score than now.
        int deals = game.scoreTracker.deals.size();
        // Calls are counted per deal.
        calls[1] = calls[2] = 0;
        Player human = game.seats[1];
        // Stops after 30000 frames; the assertion after the loop then reports a deal that never
        // ended.
        for (int frame = 0; frame < 30000 && game.scoreTracker.deals.size() == deals; frame++) {
            if (driver.state() == driver.game().bidState && game.getCurrentSeat() == human) {
                GameScreenPresenter bidding = (GameScreenPresenter) driver.state();
                TableView fan = bidding.fan;
                // Taps only when the fan is laid out and still and no callout is showing.
                if (fan.settled && !fan.needsLayout && !bidding.callout.visible) {
                    // While the seat's slotCount is 0 the human makes its first bid, bidSlot;
                    // every later turn taps PASS.
                    CardSlot slot = fan.slots[human.slotCount == 0 ? bidSlot : PASS];
                    Bitmap card = GameResources.bidCardSprite.bitmap; // the bid card is drawn to its last column and row
                    int right = fan.cardWidth - 1, bottom = fan.cardHeight - 1;
                    // Compares the sprite's pixel at the middle of its right edge, then at the
                    // middle of its bottom edge, with the rendered frame at the same offsets from
                    // the slot. For a 100 by 140 card these are (99, 69) and (49, 139).
                    assertEquals(card.getPixel(right, bottom / 2), driver.frame.getPixel(slot.posX + right, slot.posY + bottom / 2));
                    assertEquals(card.getPixel(right / 2, bottom), driver.frame.getPixel(slot.posX + right / 2, slot.posY + bottom));
                    driver.tap(slot.posX + fan.cardWidth / 2, slot.posY + fan.cardHeight / 2);
                    // The tap already ran frames, so this round skips the trick check below.
                    continue;
                }
            }
            PlayState play = driver.state() == driver.game().playState ? (PlayState) driver.state() : null;
            // The human's card is played by taps, not by a plain frame.
            if (play != null && driver.humanToPlay(play)) {
                playHuman();
                continue;
            }
            Trick trick = game.getCurrentTrick();
            int count = count(trick);
            // Hands are cloned before the frame because a played card leaves its hand, and
            // legality is judged on the hand as it was.
            Card[][] hands = new Card[4][];
            for (int s = 0; s < 4; s++)
                hands[s] = game.seats[s].hand.clone();
            driver.frame();
            // A frame is judged only if it added exactly one card to the same trick.
            if (trick != null && count(trick) == count + 1) {
                Player seat = trick.seats[count];
                Card card = trick.cards[count];
                assertTrue("seat " + seat.seat + " broke the rules with " + card, legal(hands[seat.seat], card, trick, count, seat));
                noteCall(hands[seat.seat], card, trick, count, seat);
            }
        }
        assertEquals("deal not scored", deals + 1, game.scoreTracker.deals.size());
        DealScore deal = game.scoreTracker.deals.get(deals);
        int code = deal.dealBid.code;
        // Both teams' card points must add to the contract's total: 248 at code 26, 120 at code
        // 25, 152 otherwise.
        assertEquals(code == 26 ? 248 : code == 25 ? 120 : 152,
                deal.scoreNS.getPointsWithoutAnnouncements() + deal.scoreEW.getPointsWithoutAnnouncements());
        // Each counted Q-K call is worth 20 meld points to its team.
        assertEquals(20 * calls[1], game.meldScorer.getPoints(1));
        assertEquals(20 * calls[2], game.meldScorer.getPoints(2));
        return deal;
    }

    /** Taps an illegal card once (it must stay), then plays a legal one: the Q of spades on a lead if held with the K. */
    private void playHuman() {
        Player human = game.seats[1];
        Trick trick = game.getCurrentTrick();
        int count = count(trick);
        Card[] hand = human.hand.clone();
        // illegal ends as the last illegal card in hand order. play ends as the first legal card,
        // unless the preferred lead named above turns up.
        Card play = null, illegal = null;
        for (Card c : hand) {
            if (c == null)
                continue;
            if (!legal(hand, c, trick, count, human))
                illegal = c;
            else if (play == null || (count == 0 && c.cardId == 29 && human.findCard(6, 3) != null))
                play = c;
        }
        // The tapped illegal card must stay in the hand and the trick must not grow.
        if (illegal != null && !refused) {
            doubleTap(illegal);
            // The card is looked up by its index in the pre-play copy, so it must still sit in the
            // same hand slot.
            assertSame(illegal, human.hand[indexOf(hand, illegal)]);
            assertEquals(count, count(trick));
            refused = true;
        }
        doubleTap(play);
        assertSame(play, trick.cards[count]);
        assertFalse(java.util.Arrays.asList(human.hand).contains(play));
        // Noted with the pre-play hand, so a Q still counts while its K was held.
        noteCall(hand, play, trick, count, human);
    }

    private void doubleTap(Card card) {
        // Two pixels in from the card's top-left corner.
        int x = (int) card.posX + 2, y = (int) card.posY + 2;
        driver.tap(x, y);
        // 100 ms of main-looper time between the taps, so the two register as one double tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        driver.tap(x, y);
    }

    /** Counts a Q or K played while holding its partner, of the trump suit (any led suit at all trumps). */
    private void noteCall(Card[] hand, Card card, Trick trick, int count, Player seat) {
        int code = game.getBid().code;
        // On a lead the card itself sets the suit.
        Card lead = count == 0 ? card : trick.cards[0];
        // At all trumps (26) a call counts in whatever suit was led; in a suit contract only in
        // the trump suit, code − 21.
        boolean counts = code == 26 ? lead.suit == card.suit : code - 21 == card.suit;
        // Ranks 5 and 6 are Q and K, and 11 − rank gives the other, so a Q (5) needs a K (6) in
        // hand and a K needs a Q.
        if ((card.rank == 5 || card.rank == 6) && counts && holds(hand, card.suit, 11 - card.rank))
            calls[seat.getTeam()]++;
    }

    /** The rules: follow suit; raise in trumps; void in a suit game, trump unless the partner wins, over an opponent's trump if able. */
    private boolean legal(Card[] hand, Card card, Trick trick, int count, Player seat) {
        // The first card of a trick is always legal.
        if (count == 0)
            return true;
        int code = game.getBid().code, trump = code - 21;
        Card lead = trick.cards[0];
        // Finds the card winning so far among those already on the trick.
        int winner = 0;
        for (int i = 1; i < count; i++)
            if (beats(trick.cards[i], trick.cards[winner], code))
                winner = i;
        Card best = trick.cards[winner];
        // Holding the led suit, the player must follow it, and where that suit is trumps must beat
        // the best card if the hand can. For example, at all trumps with the led ace best (5), a
        // hand holding the 9 (6) must play the 9 or the J (7).
        if (holds(hand, lead.suit, -1)) {
            boolean raise = code == 26 || trump == lead.suit;
            return card.suit == lead.suit && (!raise || power(card, code) > power(best, code) || !holdsAbove(hand, best, code));
        }
        // Void in the led suit, any card is legal at codes above 24, when trumps were led, when
        // the hand has no trump, or when the partner is winning.
        if (code > 24 || trump == lead.suit || !holds(hand, trump, -1) || trick.seats[winner].seat == seat.partnerSeat)
            return true;
        // An opponent winning with a non-trump: the player must trump.
        if (best.suit != trump)
            return card.suit == trump;
        // An opponent winning with a trump: overtrump if able; a hand that can't overtrump may
        // play any card.
        return !holdsAbove(hand, best, code) || (card.suit == trump && power(card, code) > power(best, code));
    }

    private static boolean beats(Card card, Card best, int code) {
        // Cards of the same suit compare by power; a card of another suit wins only if it is of
        // the trump suit.
        return card.suit == best.suit ? power(card, code) > power(best, code) : code - 21 == card.suit;
    }

    private static int power(Card card, int code) {
        // The trump order applies to every suit at code 26 and to the trump suit otherwise.
        return (code == 26 || code - 21 == card.suit ? TRUMP_ORDER : PLAIN_ORDER).charAt(card.rank) - '0';
    }

    private static boolean holdsAbove(Card[] hand, Card best, int code) {
        for (Card c : hand)
            if (c != null && c.suit == best.suit && power(c, code) > power(best, code))
                return true;
        return false;
    }

    /**
     * A negative rank matches any card of the suit.
     */
    private static boolean holds(Card[] hand, int suit, int rank) {
        for (Card c : hand)
            if (c != null && c.suit == suit && (rank < 0 || c.rank == rank))
                return true;
        return false;
    }

    private static int indexOf(Card[] hand, Card card) {
        return java.util.Arrays.asList(hand).indexOf(card);
    }

    private static int count(Trick trick) {
        int n = 0;
        // Counts the leading non-null cards, at most 4; a null trick counts as 0.
        while (trick != null && n < 4 && trick.cards[n] != null)
            n++;
        return n;
    }
}
