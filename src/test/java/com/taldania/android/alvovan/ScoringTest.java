package com.taldania.android.alvovan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.taldania.android.alvovan.score.DealScore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.alvovan.game.AlvovanGame;
import app.alvovan.game.GameScreen;
import app.alvovan.game.MeldScorer;
import app.alvovan.player.Bid;
import app.alvovan.player.Card;
import app.alvovan.player.Trick;
import app.alvovan.ui.GameSettings;
import score.GameScore;

/** The deal and match scoring rules and the melds, on the seats of a started game. */
@RunWith(RobolectricTestRunner.class)
public class ScoringTest {
    /**
     * Bid codes for the contract, and the team numbers that Bid.score and calculateScore take.
     */
    private static final int HEARTS = 23, NO_TRUMPS = 25, ALL_TRUMPS = 26, EW = 1, NS = 2;
    private AlvovanGame game;
    private MeldScorer melds;

    @Before
    public void startGame() {
        GameDriver driver = GameDriver.start();
        driver.runUntil("the game screen", 50, () -> driver.screen() instanceof GameScreen);
        game = driver.game().getModel();
        melds = game.meldScorer;
        // Every deal below is scored with this scorer, so it starts empty and no meld points add
        // to the card points.
        melds.reset();
    }

    @Test
    public void dealScoreRules() {
        // suit game, both ends on 6: 86 - 76 rounds to 8 - 8
        assertScore(8, 8, deal(HEARTS, 30, NS, 3, 76, 76));
        // bidders at 85 against 77 give up the half: 8 - 8
        assertScore(8, 8, deal(HEARTS, 30, NS, 3, 75, 77));
        // bidders below the defenders are inside: the defenders take all 16
        DealScore inside = deal(HEARTS, 30, NS, 3, 60, 92);
        assertScore(0, 16, inside);
        assertTrue(inside.isGameInside());
        // a tie: the bidders' 8 hang, the defenders score theirs
        DealScore tie = deal(HEARTS, 30, NS, 3, 71, 81);
        assertScore(0, 8, tie);
        assertTrue(tie.scoreNS.hanging);
        assertEquals(8, tie.scoreNS.hangingRoundedPoints);
        assertFalse(tie.isGameInside());
        // all tricks at all trumps: 248 + 10 + 90
        DealScore valat = deal(ALL_TRUMPS, 30, NS, 8, 248, 0);
        // The 348 points round to 35.
        assertScore(35, 0, valat);
        assertEquals(90, valat.scoreNS.getValatPoints());
        // no trumps count the cards twice: 160 - 100
        assertScore(16, 10, deal(NO_TRUMPS, 30, NS, 3, 70, 50));
        // a double (the doubler's team on the bid) takes the whole pot twice, redouble four times
        DealScore doubled = deal(HEARTS, 31, EW, 3, 90, 62);
        // Undoubled, 100 against 62 would round to 10 - 6. Doubled, the 16 go whole to the side
        // ahead, twice.
        assertScore(32, 0, doubled);
        assertFalse(doubled.isGameInside());
        // Modifier 32 with the bid on NS redoubles: the 16 count four times.
        assertScore(64, 0, deal(HEARTS, 32, NS, 3, 90, 62));
        // With 60 against 102, the pot goes to the defenders, doubled.
        assertScore(0, 32, deal(HEARTS, 31, EW, 3, 50, 102));
        // taking every trick removes the double
        assertScore(25, 0, deal(HEARTS, 31, EW, 8, 152, 0));
    }

    @Test
    public void hangingPointsGoToTheNextWinner() {
        GameScore match = game.scoreTracker;
        match.reset();
        // NS always take the last trick here, so 71 + 10 ties 81 whichever team bid.
        match.recordDeal(tricks(3, 71, 81), bid(HEARTS, 30, NS)); // NS hang 8
        match.recordDeal(tricks(3, 71, 81), bid(HEARTS, 30, EW)); // EW hang 8
        assertEquals(8, match.nsTotal);
        assertEquals(8, match.ewTotal);
        match.recordDeal(tricks(3, 90, 62), bid(HEARTS, 30, NS)); // 10 - 6
        // The third winner collects both hanging 8s, so 10 + 16 = 26. The totals become 8 + 26 and
        // 8 + 6.
        assertEquals(16, match.deals.get(2).scoreNS.addedHangingPoints);
        assertEquals(26, match.deals.get(2).scoreNS.getRoundedPoints());
        assertEquals(34, match.nsTotal);
        assertEquals(14, match.ewTotal);
        // NS are inside, so EW take 16 and reach 14 + 16 = 30.
        match.recordDeal(tricks(3, 60, 92), bid(HEARTS, 30, NS)); // nothing hangs any more
        assertEquals(0, match.deals.get(3).scoreEW.addedHangingPoints);
        assertEquals(30, match.ewTotal);
        match.reset();
        assertEquals(0, match.deals.size() + match.nsTotal + match.ewTotal);
    }

    @Test
    public void meldsScoreForTheTeamWithTheBestOne() {
        // One hand per seat. Even seats are EW and odd seats are NS, as in tricks().
        String ew0 = "Jh Qh Kh 7d 9d Jd Ks 8s", ns1 = "7c 8c 9c Tc Ad Qs As 7h";
        String ew2 = "Jc Kc 8d Qd 8h Th 7s 9s", ns3 = "Qc Ac Td Kd 9h Ah Ts Js";
        // a quarte beats a tierce: only NS score
        assertMelds(HEARTS, 0, 50, ew0, ns1, ew2, ns3);
        // equal tierces: nobody scores
        assertMelds(HEARTS, 0, 0, ew0, "Jc Qc Kc Ad 7h Qs As 8d", "7c 9c Tc 8h Th 7s 9s Td", ns3);
        // four jacks (200) kill the quarte, unless squares and runs are decided apart
        String jacks = "Jc Jd Jh Js 7d 9d 8s Kh", ew2b = "Kc Ac 8d Qd 8h Th 7s 9s", ns3b = "Qc Kd Td Qh 9h Ah Ts Ks";
        assertMelds(ALL_TRUMPS, 200, 0, jacks, ns1, ew2b, ns3b);
        // This is a static setting, so the rest of this test runs with it off.
        GameSettings.squareKillingSequences = false;
        assertMelds(ALL_TRUMPS, 200, 50, jacks, ns1, ew2b, ns3b);
        // no melds at no trumps
        assertMelds(NO_TRUMPS, 0, 0, jacks, ns1, ew2b, ns3b);
    }

    /** Finds and announces every seat's melds as the first trick does, then scores both teams. */
    private void assertMelds(int code, int ew, int ns, String... hands) {
        // detectMelds reads the contract, so it is set first. At no trumps the same hands give
        // nothing.
        game.currentBid.code = code;
        for (int seat = 0; seat < 4; seat++)
            game.seats[seat].hand = cards(hands[seat]);
        melds.detectMelds();
        for (int seat = 0; seat < 4; seat++) {
            // Every seat announces all it found, so scoring counts every detected meld.
            melds.hasMelds[seat] = true;
            melds.marked[seat] = new boolean[] {true, true, true};
        }
        // The order is EW then NS, the reverse of assertScore.
        assertArrayEquals(new int[] {ew, ns}, new int[] {melds.calculateScore(EW), melds.calculateScore(NS)});
    }

    private static void assertScore(int ns, int ew, DealScore deal) {
        // The order is NS then EW, the reverse of assertMelds.
        assertArrayEquals(new int[] {ns, ew}, new int[] {deal.scoreNS.getRoundedPoints(), deal.scoreEW.getRoundedPoints()});
    }

    private DealScore deal(int code, int modifier, int team, int nsTricks, int nsCards, int ewCards) {
        DealScore deal = new DealScore();
        deal.calculate(tricks(nsTricks, nsCards, ewCards), bid(code, modifier, team), melds);
        return deal;
    }

    private static Bid bid(int code, int modifier, int lastCallersTeam) {
        Bid bid = new Bid(code, modifier);
        // Here score carries the last caller's team, not points.
        bid.score = lastCallersTeam;
        return bid;
    }

    /** EW (seat 0) take the first tricks, NS (seat 1) the last nsTricks; the card points sit on each side's first lead. */
    private Trick[] tricks(int nsTricks, int nsCards, int ewCards) {
        Trick[] tricks = new Trick[8];
        for (int t = 0; t < 8; t++) {
            // NS take the last nsTricks tricks. With nsTricks 0, nsCards is never placed; with 8,
            // ewCards is never placed.
            boolean ns = t >= 8 - nsTricks;
            int winner = ns ? 1 : 0;
            tricks[t] = new Trick();
            Card[] cards = cards("Ah Ad As Ad");
            // All of a side's card points sit on the lead card of its first trick. Every other
            // card weighs 0.
            cards[0].weight = t == (ns ? 8 - nsTricks : 0) ? (ns ? nsCards : ewCards) : 0;
            for (int i = 1; i < 4; i++)
                cards[i].weight = 0;
            for (int i = 0; i < 4; i++) {
                tricks[t].cards[i] = cards[i];
                // The winning side's seat leads, holding card 0, and the others follow in seat
                // order.
                tricks[t].seats[i] = game.seats[(winner + i) % 4];
            }
        }
        return tricks;
    }

    private static Card[] cards(String names) {
        String[] split = names.split(" ");
        Card[] cards = new Card[split.length];
        for (int i = 0; i < split.length; i++) {
            cards[i] = new Card();
            // Rank then suit: "Td" gives 1 * 8 + 3 = 11. A character outside either list gives -1
            // from indexOf.
            cards[i].cardId = "cdhs".indexOf(split[i].charAt(1)) * 8 + "789TJQKA".indexOf(split[i].charAt(0));
            cards[i].updateFromId();
        }
        return cards;
    }
}
