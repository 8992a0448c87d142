package com.taldania.android.alvovan.score;

import app.alvovan.game.MeldScorer;

import app.alvovan.player.Bid;
import app.alvovan.player.Trick;

/**
 * Holds both teams' scores for one deal; team 1 is EW and team 2 is NS.
 */
public class DealScore {
    public TeamDealScore scoreNS;
    public TeamDealScore scoreEW;
    public Bid dealBid;

    public DealScore() {
        // Initial bid, overwritten by calculate()
        dealBid = new Bid(20, 30);
        scoreEW = new TeamDealScore(1);
        scoreNS = new TeamDealScore(2);
    }

    /**
     * Each team's melds must be added before rounding, because rounding compares the two final
     * point totals.
     */
    public void calculate(Trick[] tricks, Bid bid, MeldScorer meldScorer) {
        dealBid.code = bid.code;
        dealBid.modifier = bid.modifier;
        dealBid.score = bid.score;
        scoreEW.calcPoints(tricks, bid);
        scoreEW.calcSequencePoints(meldScorer);
        scoreEW.calcRoundedPoints(bid);
        scoreNS.calcPoints(tricks, bid);
        scoreNS.calcSequencePoints(meldScorer);
        scoreNS.calcRoundedPoints(bid);
    }

    /**
     * Returns 0 on a tie.
     */
    public int getDealWinnerTeamId() {
        int pointsEW = scoreEW.getPoints();
        int pointsNS = scoreNS.getPoints();
        if (pointsEW > pointsNS) {
            return 1;
        }
        if (pointsEW < pointsNS) {
            return 2;
        }
        return 0;
    }

    public boolean isGameInside() {
        if (getDealWinnerTeamId() == 0) return false;
        // The bidding team is "inside" when the other team scored more; a tie is never inside.
        // After a double the bid's team is the doubler's, as in TeamDealScore's tie.
        int biddingTeamId = dealBid.modifier == 31 ? (dealBid.score == 1 ? 2 : 1) : dealBid.score;
        return biddingTeamId != getDealWinnerTeamId();
    }

    public boolean isGameCapot() {
        return scoreEW.tricksCount == 0 || scoreNS.tricksCount == 0;
    }

    public boolean isGameHanging() {
        return scoreEW.hanging || scoreNS.hanging;
    }
}
