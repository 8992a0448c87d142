/*
 * Works out one team's score for a single eight-trick deal against the other team. Calls must come
 * in order: calcPoints tallies trick points plus last-trick and valat bonuses for both sides,
 * calcSequencePoints adds announcement and meld points, and calcRoundedPoints turns the finished
 * totals into this team's rounded points. A tie for the bidding team is marked as hanging.
 */
package com.taldania.android.alvovan.score;

import app.alvovan.game.MeldScorer;

import app.alvovan.player.Bid;
import app.alvovan.player.Trick;

import app.alvovan.ui.GameSettings;

public class TeamDealScore {
    public int hangingRoundedPoints;
    public int points;
    public int pointsWithoutAnnouncements;
    public int roundedPoints;
    public int alvovanPoints;
    public int lastTrick;
    public int valatPoints;
    public int addedHangingPoints;
    public int opponentTeamId;
    public int tricksCount;
    public int teamId;
    public boolean hanging;
    public int opponentPoints;
    public int announcementPoints;
    public int opponentAnnouncementPoints;

    public TeamDealScore(int id) {
        hanging = false;
        tricksCount = 0;
        teamId = id;
        opponentTeamId = getOpponentTeamId(id);
    }

    private int getOpponentTeamId(int teamId) {
        return teamId == 1 ? 2 : 1;
    }

    public void calcPoints(Trick[] tricks, Bid bid) {
        // Reads exactly the first eight tricks, each credited to the team whose card wins under
        // the bid's code; whoever takes index 7 also gets 10 points.
        for (int i = 0; i < 8; i++) {
            if (tricks[i].currentWinner(bid.code).getTeam() == teamId) {
                tricksCount++;
                points += tricks[i].totalWeight();
                if (i == 7) {
                    points += 10;// Add 10 points for the last trick.
                    lastTrick = 10;
                }
            } else {
                opponentPoints += tricks[i].totalWeight();
                if (i == 7) {
                    opponentPoints += 10;// Add 10 points for the last trick.
                }
            }
        }
        // Trick points only, minus the last-trick bonus, since announcements are not yet added.
        pointsWithoutAnnouncements = points;
        if (lastTrick > 0)
            pointsWithoutAnnouncements -= lastTrick;

        // The doubling comes before the valat bonus, so the 90 is doubled only by the setting
        // below.
        if (bid.code == 25) {// Double points for this contract.
            points *= 2;
            opponentPoints *= 2;
        }
        if (tricksCount == 8) {// Award 90 extra points for valat.
            points += 90;
            valatPoints = 90;
            if (bid.code == 25 && GameSettings.noTrumpDoubleValatPoints) {
                // Valat bonus becomes 180 in total
                points += 90;
            }
        }
        if (tricksCount == 0) {// Award 90 extra points for valat.
            opponentPoints += 90;
            if (bid.code == 25 && GameSettings.noTrumpDoubleValatPoints) {
                // Valat bonus becomes 180 in total
                opponentPoints += 90;
            }
        }
    }

    public void calcRoundedPoints(Bid bid) {
        // Remainders come from totals that already include announcements, so calcSequencePoints
        // must run first.
        int unitsRemainder = points % 10;
        int opponentUnitsRemainder = opponentPoints % 10;
        if (points > opponentPoints) {
            if (bid.score == teamId) {
                // Math.round rounds halves up, so 84 gives 8 and 85 gives 9. Under codes 21 to 24
                // the corrections drop one point: 86 against 76 gives 9 - 1 = 8, and 85 against 77
                // also gives 8.
                roundedPoints = Math.round((float) points / 10);
                if (bid.code > 20 && bid.code < 25) {
                    if (unitsRemainder == 6 && opponentUnitsRemainder == 6) {
                        roundedPoints--;
                    }
                    if (unitsRemainder == 5 && opponentUnitsRemainder == 7) {
                        roundedPoints--;
                    }
                }
            } else {
                // A winning non-bidding team takes the rounded total of both sides, so 100 and 62
                // give 16.
                roundedPoints = Math.round((float) (points + opponentPoints) / 10);
            }
            // Doubling 31 multiplies the score by 2, doubling 32 by 4
            if (!(GameSettings.capotRemovesDouble && (tricksCount == 0 || tricksCount == 8))) {
                if (bid.modifier == 31) {
                    roundedPoints = 2 * Math.round((float) (points + opponentPoints) / 10);
                } else if (bid.modifier == 32) {
                    roundedPoints = 4 * Math.round((float) (points + opponentPoints) / 10);
                }
            }
            // With the setting on, a doubled deal where one side took all eight tricks or none is
            // scored undoubled.
            if (GameSettings.capotRemovesDouble
                    && (bid.modifier == 31 || bid.modifier == 32)
                    && (tricksCount == 8 || tricksCount == 0)) {
                roundedPoints = Math.round((float) (points + opponentPoints) / 10);
            }
        } else if (points < opponentPoints) {
            // A loser keeps its rounded points only if it did not bid and nothing was doubled;
            // otherwise it gets 0. Code 26 with both remainders 4 rounds up (74 gives 8), and
            // codes 21 to 24 round remainder 5 down (75 gives 7).
            if (bid.score != teamId && bid.modifier != 31 && bid.modifier != 32) {
                roundedPoints = Math.round((float) points / 10);
                if (bid.code == 26 && unitsRemainder == 4 && opponentUnitsRemainder == 4) {
                    roundedPoints++;
                }
                if (bid.code > 20 && bid.code < 25 && unitsRemainder == 5) {
                    roundedPoints--;
                }
            } else {
                roundedPoints = 0;
            }
        } else {
            // On equal totals, the bidding team (taken as the opposite of bid.score after a 31
            // double) gets 0 and is marked hanging, with its would-be points kept in
            // hangingRoundedPoints.
            int biddingTeamId = bid.score;
            if (bid.modifier == 31) {
                biddingTeamId = getOpponentTeamId(biddingTeamId);
            }
            if (biddingTeamId == teamId) {
                roundedPoints = 0;
                hanging = true;
                hangingRoundedPoints = Math.round((float) points / 10);
                if (bid.code == 26 && unitsRemainder == 4 && opponentUnitsRemainder == 4) {
                    hangingRoundedPoints++;
                }
            } else {
                roundedPoints = Math.round((float) points / 10);
                if (bid.code > 20 && bid.code < 25 && unitsRemainder == 6 && opponentUnitsRemainder == 6) {
                    roundedPoints--;
                }
            }
        }
    }

    public void calcSequencePoints(MeldScorer meldScorer) {
        // announcementPoints records only calculateScore; the getPoints amount is added to the
        // totals but not stored separately.
        announcementPoints = meldScorer.calculateScore(teamId);
        opponentAnnouncementPoints = meldScorer.calculateScore(opponentTeamId);
        points += announcementPoints;
        opponentPoints += opponentAnnouncementPoints;
        points += meldScorer.getPoints(teamId);
        opponentPoints += meldScorer.getPoints(opponentTeamId);
    }

    public int getAnnouncementPoints() {
        return announcementPoints;
    }

    public int getLastTrick() {
        return lastTrick;
    }

    public int getPoints() {
        return points;
    }

    public int getPointsWithoutAnnouncements() {
        return pointsWithoutAnnouncements;
    }

    public int getRoundedPoints() {
        return roundedPoints;
    }

    public int getValatPoints() {
        return valatPoints;
    }

    public void setOpponentPoints(int opponentPoints) {
        this.opponentPoints = opponentPoints;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public void setRoundedPoints(int roundedPoints) {
        this.roundedPoints = roundedPoints;
    }
}
