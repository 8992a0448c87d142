/*
 * Chooses a bid for a computer seat from its hand and the running score. choose records the seat
 * and the current call, sets score-pressure flags through setFlags, then walks levels 21 to 26. At
 * each level it asks scoreSuitBid, scoreNoTrumps, scoreAllTrumps or scoreDouble for an evaluation
 * code, and it writes the chosen code and modifier into the seat's next history slot. Each
 * evaluator clears the shared counters with reset and refills them with countRanks and accumulate,
 * so the counters only describe the latest evaluation. The evaluators read the bidder and
 * currentBid fields, so they are only meaningful after choose has set them.
 */
package ai;

import app.alvovan.game.AlvovanGame;
import app.alvovan.player.Bid;
import app.alvovan.player.Card;
import app.alvovan.player.Player;
import score.GameScore;
import app.alvovan.ui.GameSettings;

/**
 * Strategy planner for bidding: evaluates hands, tracks score pressure, and returns the chosen bid.
 */
public class Planner implements Searcher {

    public final AlvovanGame host;
    public Player bidder;
    public Bid currentBid;

    /**
     * Per-suit card counts and weight sums over suit indexes 0 to 3, filled by accumulate and
     * cleared by reset.
     */
    public final int[] countBySuit;
    public final int[] weightBySuit;
    /**
     * Points the leading team still needs to reach 151, set by setFlags; it becomes 1 when a total
     * passes 151.
     */
    public int margin = 0;
    /**
     * Rank tallies for the latest evaluation: jackCount and nineCount count rank 4 and rank 2
     * cards through accumulate over eight slots, and the others come from countRanks over five.
     */
    public int nineCount, tenCount, jackCount, queenCount, kingCount, aceCount;
    /**
     * Sum of card weights from the latest accumulate call.
     */
    public int total;
    /**
     * Score-pressure flags, recomputed from scratch by each setFlags call.
     */
    public boolean locked, risky, bonus, forced;

    public Planner(AlvovanGame model) {
        this.host = model;
        countBySuit = new int[4];
        weightBySuit = new int[4];
    }

    @Override
    public Bid choose(Player seat, boolean preferBest) {
        // The evaluators read bidder, so it must be set before any of them run.
        bidder = seat;
        // Seats on team 1 get flipped set here and it is never cleared in this class; several
        // evaluators open extra bidding paths when it is on.
        if (seat.getTeam() == 1) {
            seat.flipped = true;
        }
        currentBid = host.getBid();
        // setFlags reads currentBid, so currentBid has to be fetched first.
        setFlags(seat);

        int bestValue = 0;
        int fallbackValue = 0;
        // The search starts at the current call's level, or at 21 when nothing above 20 has been
        // called. For example, a current code of 23 tries 23 (the answer case) and then 24, 25 and
        // 26.
        int level = currentBid.code < 21 ? 21 : currentBid.code;
        for (; level <= 26; level++) {
            // With canEscapeDouble off, a current call above 20 that already carries modifier 31
            // or 32 stops the search before any evaluation, so the seat falls through to the bonus
            // or fallback choices below.
            if (!GameSettings.canEscapeDouble
                && currentBid.code > 20 && (currentBid.modifier == 31 || currentBid.modifier == 32)) {
                break;
            }
            // At the current call's own level the planner may only answer it with suit 31 or 32
            // through scoreDouble, and only when the partner did not make this call and has not
            // doubled it.
            if (level == currentBid.code) {
                Bid partnerBid = host.seats[seat.partnerSeat].lastSlot();
                if (partnerBid.code != currentBid.code
                    && partnerBid.modifier != 31 && partnerBid.modifier != 32) {
                    if (currentBid.modifier < 31) {
                        bestValue = scoreDouble(level);
                    } else if (currentBid.modifier == 31) {
                        bestValue = scoreRedouble(level);
                    }
                    if (bestValue > 0) {
                        break;
                    }
                }
                // The current level itself is never offered as a new plain bid.
                continue;
            }
            if (level < 25) {
                int value = scoreSuitBid(level);
                // A suit level returns 80 or 0; fallbackValue remembers the level so the switch
                // below can emit it.
                bestValue = value > 0 ? value : 0;
                fallbackValue = level;
                if (bestValue > 0) {
                    break;
                }
            } else if (level == 25) {
                // Levels 25 and 26 do not break, so when both score, the 100 from level 26
                // overwrites the 90 from level 25.
                int value = scoreNoTrumps();
                if (value > 0) {
                    bestValue = value;
                }
            } else {
                int value = scoreAllTrumps();
                if (value > 0) {
                    bestValue = value;
                }
            }
        }

        // Claims the seat's next history slot and advances slotCount; the Bid already stored there
        // is overwritten in place and returned.
        Bid result = seat.history[seat.slotCount++];
        // Evaluation codes: 80 bids at the reached level, 90 and 100 bid 25 and 26,
        // 110 and 120 answer the current call with suit 31 or 32.
        if (bestValue > 0) {
            switch (bestValue) {
                case 80: {
                    Bid last = host.seats[seat.partnerSeat].lastSlot();
                    // When the partner's last call was a plain call at or above the current one,
                    // the partner's round is marked ended before this seat bids over it.
                    if (last.code > 20 && last.modifier == 30 && last.code >= currentBid.code) {
                        host.seats[seat.partnerSeat].roundEnded = true;
                    }
                    // fallbackValue holds the level at which scoreSuitBid returned 80.
                    switch (fallbackValue) {
                        case 21:
                            result.code = 21;
                            result.modifier = 30;
                            return result;
                        case 22:
                            result.code = 22;
                            result.modifier = 30;
                            return result;
                        case 23:
                            result.code = 23;
                            result.modifier = 30;
                            return result;
                        case 24:
                            result.code = 24;
                            result.modifier = 30;
                            return result;
                        default:
                            return result;
                    }
                }
                case 90:
                    result.code = 25;
                    result.modifier = 30;
                    return result;
                case 100:
                    result.code = 26;
                    result.modifier = 30;
                    return result;
                case 110:
                    result.code = currentBid.code;
                    result.modifier = 31;
                    return result;
                case 120:
                    result.code = currentBid.code;
                    result.modifier = 32;
                    return result;
                default:
                    return result;
            }
        }

        // When nothing scored, a plain current call with bonus on and a partner whose last code is
        // 20 is answered with modifier 31.
        if (currentBid.code > 20 && currentBid.modifier == 30 && bonus
            && host.seats[seat.partnerSeat].lastSlot().code == 20) {
            result.code = currentBid.code;
            result.modifier = 31;
            return result;
        }

        // Otherwise preferBest takes the heuristic candidate; without it the seat records code 20
        // with modifier 30.
        if (preferBest) {
            Bid candidate = bestCandidate();
            result.code = candidate.code;
            result.modifier = candidate.modifier;
        } else {
            result.code = 20;
            result.modifier = 30;
        }
        return result;
    }

    /**
     * Returns 100 to bid 26, or 0. Its counts come from accumulate at 26, where every rank 4 card
     * weighs 20 and every rank 2 card weighs 14, whatever its suit.
     */
    public final int scoreAllTrumps() {
        reset();
        countRanks();
        accumulate(bidder, 26);

        Bid partnerBest = host.seats[bidder.partnerSeat].findBestSlot();
        Bid myBest = bidder.findBestSlot();

        // Under locked or forced, only the first seat may bid, and only with three or more rank 4
        // cards, two or more rank 2 cards and a partner whose best is not 25.
        if (locked || forced) {
            if (host.firstSeat == bidder.seat
                && partnerBest.code != 25 && jackCount > 2 && nineCount > 1) {
                return 100;
            }
            return 0;
        }

        if (bidder.roundEnded && jackCount > 0) {
            return 100;
        }
        if (jackCount > 2) {
            return 100;
        }
        if (nineCount == 4) {
            return 100;
        }
        // A seat whose own best call lies above 20 but below the current code steps up with two
        // rank 4 cards and one rank 2 card.
        if (myBest.code > 20 && myBest.code < currentBid.code && jackCount > 1 && nineCount > 0) {
            return 100;
        }
        // Declines when the current call carries 31 and matches this seat's own plain best call
        // while the margin is under 20.
        if (margin < 20 && currentBid.modifier == 31 && myBest.code == currentBid.code
            && myBest.modifier == 30) {
            return 0;
        }

        // Once the partner has a best call above 0, this block always returns, so the checks after
        // it only apply when the partner's best code is 0 or less.
        if (partnerBest.code > 0) {
            if (partnerBest.code < currentBid.code && currentBid.code == 25
                && jackCount > 1 && nineCount > 0) {
                return 100;
            } else if (partnerBest.code == 25) {
                return 0;
            } else if (jackCount > 0 && !hasCard(4, 3)
                && total > 53 && partnerBest.code == 24) {
                return 100;
            } else if (jackCount > 0 && partnerBest.code == 20) {
                if (jackCount > 1 && total > 58 && nineCount > 0) {
                    return 100;
                }
                if (nineCount > 2) {
                    return 100;
                }
            }
            if (partnerBest.code > 20 && partnerBest.code < 25) {
                if (jackCount > 1) {
                    return 100;
                }
                if (nineCount > 2 && jackCount > 0) {
                    return 100;
                }
            }
            if (bidder.flipped && jackCount > 1 && nineCount > 0) {
                return 100;
            }
            return 0;
        }

        if (currentBid.code == 25 && jackCount > 1 && nineCount > 0) {
            return 100;
        }
        if (jackCount > 1 && nineCount > 1) {
            return 100;
        }
        if (bidder.flipped && jackCount > 1 && nineCount > 0 && risky) {
            return 100;
        }
        return 0;
    }

    /**
     * Returns 80 to bid target (21 to 24), or 0. kindIndex maps target to suit index 0 to 3, and
     * accumulate weighs that suit's rank 4 and rank 2 cards at 20 and 14 and other suits' at 2 and
     * 0.
     */
    public final int scoreSuitBid(int target) {
        int suitIndex = kindIndex(target);
        reset();
        countRanks();
        accumulate(bidder, target);

        int countForSuit = countSuit(suitIndex);

        if (locked) {
            if (host.firstSeat == bidder.seat
                && hasCard(4, suitIndex) && hasCard(2, suitIndex)
                && countForSuit > 3 && aceCount > 1) {
                return 80;
            }
            return 0;
        }

        // Three rank 4 cards, or two plus a rank 2 card with a total over 60, return 0 for every
        // suit.
        if (jackCount > 2) {
            return 0;
        }
        if (jackCount > 1 && nineCount > 0 && total > 60) {
            return 0;
        }

        Player partner = host.seats[bidder.partnerSeat];
        Bid partnerMin = partner.findMinSlot();
        Bid myMin = bidder.findMinSlot();

        // forced only allows a bid when the partner's lowest call is at most 20 and the suit's
        // rank 4 card is held.
        if (forced) {
            if (partnerMin.code < 21) {
                if (hasCard(4, suitIndex) && (hasCard(2, suitIndex) || hasCard(7, suitIndex))) {
                    if (countForSuit > 3 && total > 35) {
                        return 80;
                    }
                }
                if (hasCard(4, suitIndex) && hasCard(2, suitIndex) && countForSuit > 2 && total > 47) {
                    return 80;
                }
            }
            return 0;
        }

        // When the partner's lowest call is above 20, a partner call with modifier 31 blocks, and
        // so does a match with the current call unless margin is at least 20 or risky is on.
        if (partnerMin.code > 20) {
            if (partnerMin.modifier == 31) {
                return 0;
            }
            if (partnerMin.code == currentBid.code && margin < 20 && !risky) {
                return 0;
            }
            if (hasCard(4, suitIndex) && (margin > 19 || risky)) {
                if (nineCount > 0 && jackCount > 1) {
                    return 80;
                }
                if (partnerMin.code < currentBid.code && countForSuit > 3) {
                    return 80;
                }
            }
        } else {
            if (countForSuit > 2 && hasCard(4, suitIndex)) {
                return 80;
            }
            if (currentBid.code == 20
                && !partner.isHuman
                && countForSuit > 3
                && (hasCard(2, suitIndex) || hasCard(4, suitIndex))) {
                return 80;
            }
        }

        // Holding the suit's rank 4 card opens a ladder of thresholds, and the first one met
        // returns 80; for example, four cards of the suit return at once.
        if (hasCard(4, suitIndex)) {
            if (countForSuit > 3) {
                return 80;
            }
            if (margin > 10 || risky) {
                if (countForSuit > 2 && total > 35) {
                    return 80;
                }
                if (bidder.flipped && countForSuit > 2 && total > 30) {
                    return 80;
                }
            }
            if (countForSuit > 1
                && jackCount > 1 && nineCount > 0
                && total > 34 && (margin > 15 || risky)) {
                return 80;
            }
            if (countForSuit > 1 && jackCount > 1 && total > 45) {
                return 80;
            }
            if (countForSuit > 1 && aceCount > 1 && total > 43) {
                return 80;
            }
            if (countForSuit > 2 && total > 35 && (margin > 15 || risky)) {
                return 80;
            }
            if (countForSuit > 1
                && jackCount > 1 && aceCount > 0
                && total > 32 && risky) {
                return 80;
            }
            if (countForSuit > 1
                && jackCount > 1 && aceCount > 0 && total > 36) {
                return 80;
            }
            // These extra paths apply only when the current call is above both this seat's and the
            // partner's lowest calls.
            if (currentBid.code > 20 && currentBid.code > myMin.code && currentBid.code > partnerMin.code) {
                if (hasCard(2, suitIndex)) {
                    return 80;
                }
                if (countForSuit > 1 && total > 41) {
                    return 80;
                }
            }
            if (aceCount > 1 && total > 50 && risky) {
                return 80;
            }
            if (hasCard(2, suitIndex) && aceCount > 0) {
                return 80;
            }
            if (hasCard(2, suitIndex) && risky && total > 40) {
                return 80;
            }
        }

        // weightBySuit above 23 needs more than the rank 4 card's 20 in this suit.
        if (bidder.flipped && countForSuit > 3
            && weightBySuit[suitIndex] > 23 && (margin > 19 || risky)
            && hasCard(4, suitIndex)) {
            return 80;
        }

        return 0;
    }

    /**
     * Scores bidding 25; returns 90 to bid, 0 otherwise. Weights come
     * from accumulate at 25, where rank 4 and rank 2 cards count only 2 and 0.
     */
    public final int scoreNoTrumps() {
        reset();
        countRanks();
        accumulate(bidder, 25);

        // The suit here comes from the current call, not from 25. When the current code is outside
        // 21 to 24, kindIndex gives -1, countForSuit is 0 and every countForSuit < 2 test passes.
        int suitIndex = kindIndex(currentBid.code);
        int countForSuit = countSuit(suitIndex);

        // Under locked or forced, only the first seat bids, and it needs three or more rank 7
        // cards and two or more rank 3 cards.
        if (locked || forced) {
            if (host.firstSeat == bidder.seat && aceCount > 2 && tenCount > 1) {
                return 90;
            }
            return 0;
        }

        if (aceCount > 3) {
            return 90;
        }

        Bid partnerLast = host.seats[bidder.partnerSeat].lastSlot();
        if (partnerLast.code > 20) {
            if (partnerLast.code < currentBid.code && aceCount > 1 && total > 31) {
                return 90;
            }
        } else {
            if (aceCount > 1 && total > 41) {
                return 90;
            }
            if (aceCount > 2 && total > 36) {
                return 90;
            }
            if (bidder.flipped && aceCount > 1 && total > 35) {
                return 90;
            }
            if (aceCount > 1 && tenCount > 0 && total > 34 && currentBid.code == 20) {
                return 90;
            }
            if (currentBid.code > 20) {
                if (countForSuit < 2 && aceCount > 1 && total > 35) {
                    return 90;
                }
                if (countForSuit < 2 && aceCount > 1 && tenCount > 0) {
                    return 90;
                }
            }
            if (bidder.flipped && aceCount > 2) {
                return 90;
            }
        }

        // Reached after either partner branch fails to return; it applies only when the current
        // code matches neither this seat's nor the partner's last slot.
        if (currentBid.code > 20 && currentBid.code != bidder.lastSlot().code
            && currentBid.code != partnerLast.code) {
            if (aceCount > 1 && tenCount > 0) {
                return 90;
            }
            if (countForSuit < 2 && aceCount > 1 && total > 33) {
                return 90;
            }
            if (aceCount > 2 && total > 36) {
                return 90;
            }
        }

        return 0;
    }

    /**
     * Routes target to its evaluator and turns any positive result into 110, which choose emits as
     * modifier 31; targets above 26 give 0.
     */
    public final int scoreDouble(int target) {
        return target < 25 ? (scoreSuitBid(target) > 0 ? 110 : 0)
            : (target == 25 ? (scoreNoTrumps() > 0 ? 110 : 0)
            : (target == 26 ? (scoreAllTrumps() > 0 ? 110 : 0) : 0));
    }

    public final int scoreRedouble(int target) {
        return 0;
    }

    /**
     * Score is count*10 + weight*4 + score*2, plus 40 for the suit's rank 4 card and 40 more for
     * its rank 2 card when count exceeds 2. For example, count 3, weight 34 and score 40 give 30 +
     * 136 + 80 = 246 before bonuses.
     */
    public final int evaluateCandidate(Candidate candidate) {
        int score = candidate.count * 10 + candidate.weight * 4 + candidate.score * 2;
        if (hasCard(4, Bid.suitToIndex(candidate.value))) {
            score += 40;
        }
        if (hasCard(2, Bid.suitToIndex(candidate.value)) && candidate.count > 2) {
            score += 40;
        }
        return score;
    }

    /**
     * Must run before accumulate, which only adds to countBySuit, weightBySuit and the rank
     * counters.
     */
    public final void reset() {
        total = 0;
        jackCount = nineCount = kingCount = aceCount = tenCount = queenCount = 0;
        for (int i = 0; i < 4; i++) {
            weightBySuit[i] = 0;
            countBySuit[i] = 0;
        }
    }

    public final void countRanks() {
        // Only the first five hand cards are counted here and in countSuit and hasCard, though
        // accumulate reads eight.
        for (int i = 0; i < 5; i++) {
            // Only ranks 3, 5, 6 and 7 are tallied here; ranks 4 and 2 are counted by accumulate.
            int rank = bidder.hand[i].rank;
            if (rank == 3) {
                tenCount++;
            } else if (rank == 5) {
                queenCount++;
            } else if (rank == 6) {
                kingCount++;
            } else if (rank == 7) {
                aceCount++;
            }
        }
    }

    /**
     * Counts cards of the given suit index among the first five; suit -1 always gives 0.
     */
    public final int countSuit(int suit) {
        int count = 0;
        for (int i = 0; i < 5; i++) {
            Card card = bidder.hand[i];
            if (card != null && card.suit == suit) {
                count++;
            }
        }
        return count;
    }

    public final boolean hasCard(int rank, int suit) {
        // Searches only the first five hand slots, skipping null ones.
        for (int i = 0; i < 5; i++) {
            Card card = bidder.hand[i];
            if (card != null && card.rank == rank && card.suit == suit) {
                return true;
            }
        }
        return false;
    }

    public final Bid bestCandidate() {
        // One candidate per level 21 to 26, in order, so index 4 is level 25 and index 5 is level
        // 26.
        Candidate[] candidates = {
            new Candidate(21),
            new Candidate(22),
            new Candidate(23),
            new Candidate(24),
            new Candidate(25),
            new Candidate(26)
        };

        int index = 0;
        // Each level is scored on fresh counters, so jackCount and aceCount used below hold the
        // 26 pass's counts.
        for (int level = 21; level <= 26; level++, index++) {
            reset();
            countRanks();
            accumulate(bidder, level);
            // Only the four suit levels take per-suit count and weight, using the suit index equal
            // to their position; every level keeps its own total as score.
            if (index < 4) {
                candidates[index].count = countBySuit[index];
                candidates[index].weight = weightBySuit[index];
            }
            candidates[index].score = total;
        }

        // Levels 26 and 25 win before any suit comparison: 26 needs two rank 4 cards and a
        // level-26 total of 71 or more, and 25 needs two rank 7 cards and a level-25 total above
        // 36.
        if (jackCount >= 2 && candidates[5].score >= 71) {
            return new Bid(26, 30);
        }
        if (aceCount >= 2 && candidates[4].score > 36) {
            return new Bid(25, 30);
        }

        Candidate best = pickBest(candidates);
        return new Bid(best.value, 30);
    }

    /**
     * Compares only candidates 0 to 3 (levels 21 to 24). A tie keeps the earlier candidate, and a
     * best score of 200 or less falls back to level 21.
     */
    public final Candidate pickBest(Candidate[] candidates) {
        Candidate best = candidates[0];
        int bestScore = evaluateCandidate(best);

        for (int i = 1; i < 4; i++) {
            int score = evaluateCandidate(candidates[i]);
            if (score > bestScore) {
                bestScore = score;
                best = candidates[i];
            }
        }

        return bestScore > 200 ? best : candidates[0];
    }

    /**
     * Levels 21 to 24 map to suit indexes 0 to 3; 25, 26 and every other value give -1.
     */
    public final int kindIndex(int level) {
        switch (level) {
            case 21:
                return 0;
            case 22:
                return 1;
            case 23:
                return 2;
            case 24:
                return 3;
            default:
                return -1;
        }
    }

    public final void setFlags(Player seat) {
        bonus = locked = risky = forced = false;
        int ours;
        int theirs;
        // Team 1 reads the ew total as its own and team 0 or any other team reads ns.
        if (seat.getTeam() == 1) {
            GameScore score = host.scoreTracker;
            ours = score.ewTotal;
            theirs = score.nsTotal;
        } else {
            GameScore score = host.scoreTracker;
            ours = score.nsTotal;
            theirs = score.ewTotal;
        }

        // margin is 151 minus the higher total; for example, 120 against 100 gives 31, and 160
        // against 100 gives -9, which becomes 1.
        margin = ours > theirs ? 151 - ours : 151 - theirs;
        if (margin < 0) {
            margin = 1;
        }

        // locked means more than 8 points behind while the leader is under 9 points from 151.
        if (ours + 8 < theirs && margin < 9) {
            locked = true;
        }
        if (ours - 45 > theirs) {
            risky = true;
        }
        // Totals within 30 of each other with more than 50 still needed also set risky; for
        // example, 40 against 50 gives a margin of 101.
        if (Math.abs(ours - theirs) < 30 && margin > 50) {
            risky = true;
        }

        // bonus uses a wider window (margin under 16) when the current call is 25 or 26, and under
        // 11 otherwise.
        int limit = currentBid.code == 26 || currentBid.code == 25 ? 16 : 11;
        if (ours + 8 < theirs && margin < limit) {
            bonus = true;
        }
        // Clearing risky here overrides both earlier conditions.
        if (!GameSettings.canEscapeDouble) {
            risky = false;
        }

        Player partner = host.seats[seat.partnerSeat];
        Bid partnerBest = partner.findBestSlot();
        Bid current = host.getBid();
        // With a human partner, a doubled or redoubled current call that equals the partner's best
        // call locks the seat.
        if (partner.isHuman
            && (current.modifier == 31 || current.modifier == 32)
            && partnerBest.code == current.code) {
            locked = true;
        }

        // A human partner with the leader under 20 from 151 sets forced, which narrows every
        // evaluator.
        if (partner.isHuman && margin < 20) {
            forced = true;
        }
    }

    @Override
    public final void accumulate(Player seat, int target) {
        total = 0;
        for (int i = 0; i < 8; i++) {
            Card card = seat.hand[i];
            if (card == null) {
                continue;
            }

            int suitIndex = kindIndex(target);
            if (target > 20 && target < 25) {
                if (card.rank == 4) {
                    if (card.suit == suitIndex) {
                        card.weight = 20;
                    } else {
                        card.weight = 2;
                    }
                    jackCount++;
                }
                if (card.rank == 2) {
                    if (card.suit == suitIndex) {
                        card.weight = 14;
                    } else {
                        card.weight = 0;
                    }
                    nineCount++;
                }
            } else if (target == 25) {
                if (card.rank == 4) {
                    card.weight = 2;
                    jackCount++;
                }
                if (card.rank == 2) {
                    card.weight = 0;
                    nineCount++;
                }
            } else if (target == 26) {
                if (card.rank == 4) {
                    card.weight = 20;
                    jackCount++;
                }
                if (card.rank == 2) {
                    card.weight = 14;
                    nineCount++;
                }
            }

            total += card.weight;
            countBySuit[card.suit]++;
            weightBySuit[card.suit] += card.weight;
        }
    }

    /**
     * Per-level record built by bestCandidate: value is the level, count and weight are the suit's
     * figures for levels 21 to 24, and score is that level's total.
     */
    public class Candidate {
        public int count;
        public int weight;
        public int score;
        public int value;

        public Candidate(int value) {
            this.value = value;
        }
    }
}
