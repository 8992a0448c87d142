package score;

import app.alvovan.game.MeldScorer;

import app.alvovan.player.Bid;
import app.alvovan.player.Trick;

import com.taldania.android.alvovan.score.DealScore;
import com.taldania.android.alvovan.score.TeamDealScore;

import java.util.ArrayList;

/**
 * The match score: each deal's score in play order and the two running totals in tens. Team 1 is
 * EW (seats 0 and 2), team 2 is NS (seats 1 and 3).
 */
public class GameScore {
    public final MeldScorer meldScorer;
    /**
     * recordDeal scans this list in play order to find the points still hanging.
     */
    public ArrayList<DealScore> deals = new ArrayList<DealScore>();
    public int ewTotal;
    public int nsTotal;

    public GameScore(MeldScorer meldScorer) {
        this.meldScorer = meldScorer;
    }

    /**
     * Scores the finished deal and adds it to the match. Points left hanging by tied deals go to
     * the winner of this deal, unless it is tied as well; then they wait for the next winner.
     */
    public void recordDeal(Trick[] tricks, Bid bid) {
        DealScore deal = new DealScore();
        deal.calculate(tricks, bid, meldScorer);

        // the hanging points of the tied deals since the last decided one
        int hanging = 0;
        // A decided deal clears the sum before its own hanging points are added, so only that deal
        // and the ones after it count. Tied 10, decided 0, tied 8 and tied 6 give 14.
        for (DealScore previous : deals) {
            if (previous.getDealWinnerTeamId() != 0)
                hanging = 0;
            hanging += previous.scoreEW.hangingRoundedPoints + previous.scoreNS.hangingRoundedPoints;
        }

        // Team id 0 is a tie: the hanging points stay out of this deal and wait for a winner.
        if (deal.getDealWinnerTeamId() != 0) {
            TeamDealScore winner = deal.getDealWinnerTeamId() == 1 ? deal.scoreEW : deal.scoreNS;
            winner.addedHangingPoints = hanging;
            // Added before the totals below, so the carried points also reach the winner's total.
            winner.setRoundedPoints(winner.getRoundedPoints() + hanging);
        }

        ewTotal += deal.scoreEW.getRoundedPoints();
        nsTotal += deal.scoreNS.getRoundedPoints();
        deals.add(deal);
    }

    public void reset() {
        // A fresh list, so a caller holding the old one keeps its deals.
        deals = new ArrayList<DealScore>();
        ewTotal = 0;
        nsTotal = 0;
    }
}
