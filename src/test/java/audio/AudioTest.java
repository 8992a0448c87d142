/*
 * Feeds deal, game and meld results into the statistics object and checks the streak, record and
 * meld counters it keeps.
 */
package audio;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AudioTest {

    /**
     * JUnit builds a new instance for each test method, so every test starts from zeroed counters.
     */
    private final Audio stats = new Audio(RuntimeEnvironment.getApplication());

    @Test
    public void streaksKeepTheLongestRunOfDealsAndOfDays() {
        boolean[] results = {true, true, true, false, true, false, false};
        for (boolean nsWon : results)
            stats.showDealResult(nsWon, 10, false, false, false, 16);
        // W W W L W L L: the longest winning run is 3 and the longest losing run 2, and the
        // current losing run is 2 because the list ends on two losses. All seven deals fall on one
        // day.
        assertEquals(3, stats.consecutiveDealsWon);
        assertEquals(2, stats.consecutiveDealsLost);
        assertEquals(2, stats.currentDealsLost);
        assertEquals(1, stats.consecutiveDays);

        // Played yesterday after a run of 3 days: today makes 4; a gap of two days starts over.
        int today = Audio.dayOf(System.currentTimeMillis());
        stats.lastDay = today - 1;
        stats.currentDays = 3;
        stats.showDealResult(true, 10, false, false, false, 16);
        assertEquals(4, stats.consecutiveDays);
        stats.lastDay = today - 2;
        stats.showDealResult(true, 10, false, false, false, 16);
        assertEquals(1, stats.currentDays);
        assertEquals(4, stats.consecutiveDays);
    }

    @Test
    public void recordsComeFromTheHumanTeamsSideOfEachResult() {
        // showGameResult gets EW's lead (negative when NS leads) and EW's total.
        stats.showGameResult(false, -30, 120, 7);
        stats.showGameResult(false, -10, 145, 5);
        stats.showGameResult(true, 20, 170, 9);
        // The human team's total is EW's total minus EW's lead: 120+30=150, 145+10=155,
        // 170-20=150, so the best is 155. The two wins took 7 and 5 deals, giving fastest 5 and
        // slowest 7; -30 gives the lead of 30.
        assertEquals(3, stats.gamesPlayed);
        assertEquals(2, stats.gamesWon);
        assertEquals(1, stats.gamesLost);
        assertEquals(30, stats.maxVictoryLead);
        assertEquals(155, stats.maxGamePoints);
        assertEquals(5, stats.fastestGameVictory);
        assertEquals(7, stats.slowestGameVictory);

        stats.showDealResult(true, 26, true, false, false, 25);
        stats.showDealResult(false, 16, false, true, true, 0);
        // The first deal's flag is counted as a capot won and the second deal's as an inside lost;
        // 25 is the deal record.
        assertEquals(25, stats.maxDealPoints);
        assertEquals(1, stats.capotWon);
        assertEquals(1, stats.insideLost);
        assertEquals(2, stats.totalDeals);
    }

    @Test
    public void meldsCountByKindForTheHumansTeamAndTheOpponents() {
        // Scorer rows: kind 3..8 run length, 11 four of a kind, 12 four nines, 13 four jacks.
        stats.showAnnouncements(3, new int[][] {{13, 4, 20}, {6, 7, 11}, {0, 0, 0}});
        stats.showAnnouncements(0, new int[][] {{11, 7, 11}, {3, 5, 3}, {4, 6, 4}});
        stats.showAnnouncements(2, null);
        // Seat 3's rows go to the human team's counters and seat 0's rows to the opponents'. The
        // all-zero row and seat 2's null table add nothing, and the kind-6 run lands in the quint
        // count.
        assertEquals(1, stats.sequences200);
        assertEquals(1, stats.sequencesQuint);
        assertEquals(0, stats.sequencesTierce);
        assertEquals(1, stats.opponentSequencesSquare);
        assertEquals(1, stats.opponentSequencesTierce);
        assertEquals(1, stats.opponentSequencesQuarte);
        assertEquals(0, stats.opponentSequences200);
    }
}
