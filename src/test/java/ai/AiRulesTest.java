package ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.alvovan.game.AlvovanGame;
import app.alvovan.game.GameScreen;
import app.alvovan.player.Bid;
import app.alvovan.player.Card;
import app.alvovan.player.Player;
import app.alvovan.player.Trick;
import app.alvovan.ui.GameSettings;
import com.taldania.android.alvovan.GameDriver;
import java.util.Arrays;
import java.util.Random;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The AI seats bid within the rules and play only cards the rules of the game allow. */
@RunWith(RobolectricTestRunner.class)
public class AiRulesTest {
    // Strength by rank (7 8 9 10 J Q K A): trump order J 9 A 10 K Q 8 7, plain order A 10 K Q J 9 8 7.
    private static final String TRUMP = "01647235", PLAIN = "01263457";

    /**
     * Code 26 makes every suit trump. A trump jack, rank 4, reads '7' from TRUMP, the highest; a
     * plain jack reads '3'.
     */
    private static int strength(Card c, int code) {
        boolean trump = code == 26 || c.suit == Bid.suitToIndex(code);
        return (trump ? TRUMP : PLAIN).charAt(c.rank) - '0';
    }

    /**
     * Cards of different suits never compare; trumping over another suit is handled in legal.
     */
    private static boolean above(Card a, Card b, int code) {
        return a.suit == b.suit && strength(a, code) > strength(b, code);
    }

    /**
     * Null slots are cards already played. A null toBeat means any card of the suit will do.
     */
    private static boolean holds(Card[] hand, int suit, Card toBeat, int code) {
        for (Card c : hand)
            if (c != null && c.suit == suit && (toBeat == null || above(c, toBeat, code))) return true;
        return false;
    }

    /** Follow suit; beat in all trumps, in a trump lead, in no trumps only with the setting; void: trump
     *  (over an opponent's trump when able) unless a trump was led or the partner wins. */
    private static boolean legal(Card[] hand, Trick t, int code, int partnerSeat, Card card) {
        Card lead = t.cards[0];
        if (lead == null) return true;
        int trump = Bid.suitToIndex(code);
        // best is the highest card of the led suit; winner also counts trumps played on another
        // suit.
        Card best = lead, winner = lead;
        int winnerSeat = t.seats[0].seat;
        // Stops at the first empty slot, so only cards already played count.
        for (int i = 1; i < 4 && t.cards[i] != null; i++) {
            Card c = t.cards[i];
            if (above(c, best, code)) best = c;
            if (above(c, winner, code) || c.suit == trump && winner.suit != trump) {
                winner = c;
                winnerSeat = t.seats[i].seat;
            }
        }
        // A seat holding the led suit must follow; when beating is required and it can beat best,
        // it must.
        if (holds(hand, lead.suit, null, code)) {
            boolean mustBeat = code == 26 || lead.suit == trump || code == 25 && GameSettings.forceOvertrumpAtNoTrump;
            return card.suit == lead.suit && (!mustBeat || !holds(hand, lead.suit, best, code) || above(card, best, code));
        }
        // A void seat may play anything when the trump index is negative, when a trump was led, or
        // when its partner already wins.
        if (trump < 0 || lead.suit == trump || winnerSeat == partnerSeat) return true;
        // Over a trump winner the seat must overtrump if it can; otherwise any card, since
        // undertrumping is not required.
        if (winner.suit == trump)
            return !holds(hand, trump, winner, code) || above(card, winner, code);
        // Over a plain winner, the seat must play a trump if it holds one.
        return !holds(hand, trump, null, code) || card.suit == trump;
    }

    private static AlvovanGame game() {
        GameDriver driver = GameDriver.start();
        driver.runUntil("the game screen", 100, () -> driver.screen() instanceof GameScreen);
        return driver.game().getModel();
    }

    private static void deal(AlvovanGame game, long seed) {
        game.random = new Random(seed);
        game.startNewRound();
        game.deck = game.shuffleDeck(game.deck);
        // Five cards go out before bidding; the tests deal the other three after it, eight in all.
        game.distributeCards(5);
    }

    @Test
    public void aiBidsAreCallsInRangeThatOutbidOrPass() {
        AlvovanGame game = game();
        for (int mode = 1; mode <= 2; mode++) {
            game.setStrategy(mode);
            for (int d = 0; d < 40; d++) {
                // The seed is 100 * mode + d, so the mode and deal in a failure message give the
                // seed.
                deal(game, 100 * mode + d);
                for (int n = 0; !game.isRoundOver(); n++) {
                    // Bidding must end within 24 calls.
                    assertTrue("bidding never ends", n < 24);
                    Bid current = game.getBid();
                    int code = current.code, modifier = current.modifier;
                    Bid bid = game.getCurrentSeat().chooseBid(false);
                    String s = "mode " + mode + " deal " + d + ": " + bid + " over " + current;
                    assertTrue(s, bid.code >= 20 && bid.code <= 26 && bid.modifier >= 30 && bid.modifier <= 32);
                    // Code 20 is accepted at any time as the pass; any other bid must raise the
                    // code, or keep it and raise the modifier.
                    assertTrue(s, bid.code == 20 || bid.code > code || bid.code == code && bid.modifier > modifier);
                    game.recordBid(bid);
                }
            }
        }
    }

    @Test
    public void aiSeatsFollowTrumpAndOvertrumpAtEachDifficulty() {
        AlvovanGame game = game();
        boolean force = GameSettings.forceOvertrumpAtNoTrump;
        for (int difficulty = 0; difficulty < 3; difficulty++) {
            for (int d = 0; d < 24; d++) {
                // Codes cycle through 21 to 26, and d % 12 < 6 runs each one both with and without
                // the overtrump setting.
                int code = 21 + d % 6;
                GameSettings.forceOvertrumpAtNoTrump = d % 12 < 6;
                deal(game, 1000 * difficulty + d);
                // The current seat calls the contract at modifier 30, and the three others pass.
                game.recordBid(new Bid(code, 30));
                for (int i = 0; i < 3; i++) game.recordBid(new Bid(20, 30));
                game.distributeCards(3);
                game.endRound();
                // Difficulty n plays strategies[n] (seats 0 and 2 in the game); here every seat plays it.
                for (Player p : game.seats) p.playStrategy = game.strategies[difficulty];
                while (game.trickIndex < 8) {
                    if (game.isTrickFull()) {
                        // Every seat sees the full trick before the next one starts.
                        for (Player p : game.seats) p.considerTrick(game.getCurrentTrick(), game.getBid(), game.trickIndex);
                        game.nextTrick();
                        continue;
                    }
                    Player seat = game.getCurrentSeat();
                    // Copied before the pick, so the checks see the hand the card came from.
                    Card[] hand = seat.hand.clone();
                    Card card = seat.pickPlay();
                    assertTrue(Arrays.asList(hand).contains(card));
                    assertTrue("difficulty " + difficulty + " deal " + d + " contract " + code + ": " + card
                            + " on " + Arrays.toString(game.getCurrentTrick().cards) + " from "
                            + Arrays.toString(hand), legal(hand, game.getCurrentTrick(), code, seat.partnerSeat, card));
                    game.playCard(card);
                }
            }
        }
        // Puts back the setting the loop changed.
        GameSettings.forceOvertrumpAtNoTrump = force;
    }

    @Test
    public void partnersTrumpJackOverAnOpponentsAceCountsAsThePartners() {
        AlvovanGame game = game();
        deal(game, 7);
        game.recordBid(new Bid(23, 30)); // hearts
        for (int i = 0; i < 3; i++) game.recordBid(new Bid(20, 30));
        game.distributeCards(3);
        game.endRound();
        Trick trick = game.getCurrentTrick();
        int lead = game.getCurrentSeat().seat;
        // Card ids are suit * 8 + rank, with hearts as suit 2: 16 + 7 is the ace and 16 + 4 the
        // jack.
        int[] ids = {0, 2 * 8 + 7, 2 * 8 + 4}; // 7 of clubs led, trumped with the ace of hearts, then the jack
        for (int i = 0; i < 3; i++) {
            trick.cards[i] = byId(game, ids[i]);
            trick.seats[i] = game.seats[(lead + i) % 4];
        }
        // Seats lead and lead + 2 are partners; the jack came from lead + 2 and the beaten ace
        // from lead + 1.
        CardPlayer ai = (CardPlayer) game.strategies[2];
        ai.initState(game.seats[lead]); // its partner holds the jack
        assertEquals(0, ai.leadTrickRelation());
        ai.initState(game.seats[(lead + 3) % 4]); // its partner holds the beaten ace
        assertEquals(1, ai.leadTrickRelation());
    }

    @Test
    public void opponentsTrumpTenOverThePartnersKingMakesTheLastSeatDiscard() {
        AlvovanGame game = game();
        deal(game, 7);
        game.recordBid(new Bid(23, 30)); // hearts, by the seat that leads
        for (int i = 0; i < 3; i++) game.recordBid(new Bid(20, 30));
        game.distributeCards(3);
        game.endRound();
        int lead = game.getCurrentSeat().seat;
        // The hands after two tricks of clubs; the last seat holds no club and two low hearts.
        int[][] hands = {{4, 5, 6, 20, 18, 15}, {21, 23, 10, 11, 12, 13}, {14, 27, 28, 29, 30, 31},
                {16, 17, 24, 25, 26, 8, 9}};
        for (int s = 0; s < 4; s++) {
            Card[] hand = game.seats[(lead + s) % 4].hand;
            Arrays.fill(hand, null);
            for (int i = 0; i < hands[s].length; i++) hand[i] = byId(game, hands[s][i]);
        }
        for (int id : new int[] {7, 0, 1, 2}) game.playCard(byId(game, id)); // the ace of clubs wins
        game.nextTrick();
        for (int id : new int[] {3, 22, 19}) game.playCard(byId(game, id)); // 10 of clubs, king and 10 of hearts
        // The last seat, lead + 3, holds only the 7 and 8 of hearts (ids 16 and 17), too low to
        // top the ten; the test expects a card of another suit.
        Card card = game.strategies[1].pick(game.getCurrentSeat());
        assertTrue(card + " under the opponent's trump", card.suit != 2);
    }

    /** Near the match's end the human's partner bids only on sure cards; as first seat under the
     *  Mauritanian rules it must still call, and two aces with two tens make that call 25. */
    @Test
    public void firstSeatPressedNearTheEndCalls25OnAcesAndTens() {
        AlvovanGame game = game();
        // Equal totals, so neither side leads.
        game.scoreTracker.nsTotal = game.scoreTracker.ewTotal = 135;
        Player seat = game.seats[3];
        int[][] hands = {{7, 15, 23, 3, 11}, {7, 15, 3, 11, 22}}; // A A A 10 10, then A A 10 10 K
        for (int mode = 1; mode <= 2; mode++) {
            game.setStrategy(mode);
            for (int[] ids : hands) {
                // Redeals until seat 3 speaks first; its first five cards are then replaced.
                do deal(game, mode); while (game.firstSeat != 3);
                for (int i = 0; i < 5; i++) seat.hand[i] = byId(game, ids[i]);
                assertEquals("mode " + mode + ": " + Arrays.toString(seat.hand), 25, seat.chooseBid(true).code);
            }
        }
    }

    private static Card byId(AlvovanGame game, int id) {
        // Returns null when no card in the deck has the id.
        for (Card c : game.deck) if (c.cardId == id) return c;
        return null;
    }
}
