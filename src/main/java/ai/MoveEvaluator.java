/*
 * Chooses a bid for a computer seat by scanning bid values upward from the current contract and
 * scoring each one against rules about the hand and the match state. choose records the seat and
 * the board's bid, then derives match flags in analyzeState. It then calls scoreSuitBid for 21 to
 * 24, scoreNoTrumps for 25 and scoreAllTrumps for 26, or scoreDouble when the value equals the
 * current contract. Each scorer resets the shared counters, recounts ranks and calls accumulate,
 * which writes weights into the hand's cards, so the counter fields describe only the latest pass.
 * The returned score code, 80 to 120, picks the bid written into the player's next history slot.
 */
package ai;

import app.alvovan.game.AlvovanGame;
import app.alvovan.player.Bid;
import app.alvovan.player.Card;
import app.alvovan.player.Player;
import app.alvovan.ui.GameSettings;

/**
 * All counters and flags are instance fields that each scoring pass rewrites, and choose sets
 * bidder and currentBid before any scorer reads them.
 */
public class MoveEvaluator implements Searcher {
  /**
   * The two suit arrays have one slot per suit index 0 to 3, which accumulate indexes by
   * card.suit.
   */
  public MoveEvaluator(AlvovanGame board) {
    this.board = board;
    countsBySuit = new int[4];
    weightBySuit = new int[4];
  }

  /**
   * Adds to tenCount, queenCount, kingCount and aceCount from the first five hand slots, skipping
   * empty ones; it only adds, so resetCounters must run first, and ranks 4 and 2 are left to
   * accumulate.
   */
  private void countRanks() {
    for (int i = 0; i < 5; i++) {
      Card card = bidder.hand[i];
      if (card != null) {
        if (card.rank == 3) tenCount++;
        else if (card.rank == 5) queenCount++;
        else if (card.rank == 6) kingCount++;
        else if (card.rank == 7) aceCount++;
      }
    }
  }

  /**
   * Counts one suit among the first five hand slots; a suit of -1 from toIndex matches no card and
   * gives 0.
   */
  private int countBySuit(int suit) {
    int count = 0;
    for (int i = 0; i < 5; i++) {
      Card card = bidder.hand[i];
      if (card != null && card.suit == suit) count++;
    }
    return count;
  }

  /**
   * Returns 100 to back an all-trumps bid (26) or 0. Most rules apply only when neither hasThreat
   * nor isClosing is set; otherwise only the first seat bids, and only with more than two rank-4
   * cards and more than one rank-2 card.
   */
  private int scoreAllTrumps() {
    resetCounters();
    countRanks();
    // Fills jackCount and nineCount with weights computed for value 26.
    accumulate(bidder, 26);
    Bid partnerBest = board.seats[bidder.partnerSeat].findBestSlot();
    Bid ownBest = bidder.findBestSlot();
    // The two enemy slots are read from the seat after the bidder and the seat after the partner.
    Bid enemyLeft = board.seats[(bidder.seat + 1) % 4].findMinSlot();
    Bid enemyRight = board.seats[(bidder.partnerSeat + 1) % 4].findMinSlot();
    Player partner = board.seats[bidder.partnerSeat];
    // The partner already bid 25, so no all-trumps bid is scored.
    if (partnerBest.code == 25) return 0;
    if (!hasThreat && !isClosing) {
      // Declines when both enemy lowest slots are suit values 21 to 24 and one of them equals the
      // current contract code.
      if (enemyLeft.code > 20 && enemyLeft.code < 25 && enemyRight.code > 20 && enemyRight.code < 25
          && (enemyLeft.code == currentBid.code || enemyRight.code == currentBid.code)) {
        return 0;
      }
      // Because && binds tighter than ||, the first-seat check and the both-enemies-at-20-or-below
      // check are alternatives, and each needs roundEnded plus a rank-4 card.
      if (bidder.roundEnded && jackCount > 0
          && (board.firstSeat != (bidder.seat + 1) % 4 && board.firstSeat != (bidder.partnerSeat + 1) % 4 || (enemyLeft.code <= 20 && enemyRight.code <= 20))) {
        return 100;
      }
      // Three or more rank-4 cards bid unless the bidder's best is 20 while the partner has
      // doubled (31) the current code with progress below 20.
      if (jackCount > 2
          && (ownBest.code != 20 || partnerBest.code != currentBid.code || partnerBest.modifier != 31 || progress >= 20)) {
        return 100;
      }
      if (nineCount == 4) return 100;
      if (ownBest.code > 20 && ownBest.code < currentBid.code && jackCount > 1 && nineCount > 0) return 100;
      // Early on (progress below 20) against a doubled contract, declines when either side's best
      // slot names the current code undoubled, or when the partner doubled it while the bidder's
      // best is 20.
      if (progress < 20 && currentBid.modifier == 31) {
        if (ownBest.code == currentBid.code && ownBest.modifier != 31) return 0;
        if (partnerBest.code == currentBid.code && partnerBest.modifier != 31) return 0;
        if (ownBest.code == 20 && partnerBest.code == currentBid.code && partnerBest.modifier == 31) return 0;
      }
      if (partnerBest.code > 20) {
        if (partnerBest.code < currentBid.code && currentBid.code == 25 && jackCount > 1 && nineCount > 0) return 100;
        // A partner best of 24 needs a rank-4 card, no rank-4 card of suit index 3, scoreSum above
        // 56, and either a non-human partner or the active seat.
        if (partnerBest.code == 24 && jackCount > 0 && !hasCard(4, 3) && scoreSum > 56 && (!partner.isHuman || board.isActiveSeat(bidder))) return 100;
        if (jackCount > 0) {
          if (jackCount > 2) return 100;
          if (jackCount > 1 && scoreSum > 58 && nineCount > 0) return 100;
          if (nineCount > 2 && isOpen && !partner.isHuman) return 100;
        }
        if (partnerBest.code > 20 && partnerBest.code < 25) {
          if (jackCount > 1 && board.isActiveSeat(bidder)) return 100;
          if (nineCount > 2 && jackCount > 0) return 100;
          if (nineCount > 1 && jackCount > 0 && isOpen && scoreSum > 60) return 100;
          // maxCountOfKind(4) is the longest suit holding a rank-4 card; for example, a rank-4
          // card in a three-card suit plus two rank-2 cards makes the bid.
          if (!board.isActiveSeat(bidder) && partnerBest.code == currentBid.code && jackCount > 1) {
            int longestJackSuit = maxCountOfKind(4);
            if (longestJackSuit > 2 && nineCount > 1) return 100;
            if (longestJackSuit > 3) return 100;
          }
          // On the active seat, each rank-2 card from cardsOfRank(2), read up to the first null
          // entry, must sit in a suit with at least two cards in the first five slots; a single
          // short suit declines with 0.
          if (board.isActiveSeat(bidder) && partnerBest.code == currentBid.code && jackCount > 0 && nineCount > 1) {
            Card[] cards = bidder.cardsOfRank(2);
            for (int idx = 0; idx < cards.length; idx++) {
              Card card = cards[idx];
              if (card == null) break;
              if (countBySuit(card.suit) < 2) return 0;
            }
            return 100;
          }
        }
      }
      else {
        // This branch covers a partner best slot of 20 or less.
        if (currentBid.code == 25 && jackCount > 1 && nineCount > 0) return 100;
        if (jackCount > 1 && nineCount > 1) return 100;
        if (isOpen && !partner.isHuman && jackCount > 1 && nineCount > 0 && scoreSum > 56) return 100;
        // Over a current code of 20, two rank-4 cards bid when paired with any one of the extras
        // tested below.
        if (currentBid.code == 20 && jackCount > 1) {
          if (bidder.hasPair(2, 7) && scoreSum > 67) return 100;
          if (bidder.hasPair(2, 3) && scoreSum > 67) return 100;
          if (nineCount > 1) return 100;
          if (nineCount > 0 && aceCount > 0) return 100;
          if (nineCount > 0) {
            int suit = bidder.suitOf(2);
            if (suit > 0 && countBySuit(suit) > 1 && scoreSum > 56) return 100;
            if (maxCountOfKind(2) > 1 && progress > 35) return 100;
          }
        }
        if (!hasThreat && currentBid.code <= 20 && progress > 40
            && (jackCount > 0 && nineCount > 2 && maxCountOfKind(4) > 1 && maxCountOfKind(2) > 1)) return 100;
      }
      return 0;
    }
    // This line is reached only under threat or while closing.
    if (board.firstSeat == bidder.seat && jackCount > 2 && nineCount > 1) return 100;
    else return 0;
  }

  /**
   * Returns 80 to make suit bid val (21 to 24) or 0. accumulate with val gives the trump rank-4
   * card 20 and the trump rank-2 card 14, so holding both plus one more trump of weight w puts
   * weightBySuit[suitIdx] at 34 + w.
   */
  private int scoreSuitBid(int val) {
    int suitIdx = toIndex(val);
    resetCounters();
    countRanks();
    accumulate(bidder, val);
    int suitCount = countBySuit(suitIdx);
    if (hasThreat) {
      if (board.firstSeat == bidder.seat && hasCard(4, suitIdx) && hasCard(2, suitIdx) && suitCount > 3 && aceCount > 1) return 80;
      return 0;
    }
    // More than two rank-4 cards decline the suit bid, as do two rank-4 and two rank-2 cards over
    // a current code of 20 when the hand has an ace or ten, or when progress is above 65.
    if (jackCount > 2) return 0;
    if (currentBid.code == 20 && jackCount > 1 && nineCount > 1 && (aceCount > 0 || tenCount > 0)) return 0;
    if (currentBid.code == 20 && jackCount > 1 && nineCount > 1 && progress > 65) return 0;
    Player partner = board.seats[bidder.partnerSeat];
    Bid partnerMin = partner.findMinSlot();
    Bid ownMin = bidder.findMinSlot();
    Bid ownLast = bidder.lastSlot();
    // While closing, only a hand holding the suit's rank-4 card with enough length and weight
    // bids, and only if the partner's lowest slot is below 21.
    if (isClosing) {
      if (partnerMin.code < 21) {
        if (hasCard(4, suitIdx) && (hasCard(2, suitIdx) || hasCard(7, suitIdx)) && suitCount > 3 && scoreSum > 35) return 80;
        if (hasCard(4, suitIdx) && hasCard(2, suitIdx) && suitCount > 2 && scoreSum > 47) return 80;
      }
      return 0;
    }
    // This branch covers a partner lowest slot of 20 or less.
    if (partnerMin.code <= 20) {
      if (suitCount > 2 && hasCard(4, suitIdx) && scoreSum > 34) return 80;
      if (suitCount > 2 && hasCard(4, suitIdx) && scoreSum > 33 && weightBySuit[suitIdx] > 29 && progress > 60) return 80;
      if (hasCard(4, suitIdx)) {
        if (suitCount > 2
            && ((!hasCard(7, suitIdx) && aceCount > 0) || (hasCard(7, suitIdx) && aceCount > 1))) return 80;
        if (suitCount > 2 && (jackCount > 1 || aceCount > 0) && hasCard(5, suitIdx) && hasCard(6, suitIdx)) return 80;
        if (currentBid.code == 20) {
          if (suitCount > 2 && jackCount > 1) return 80;
          // margin above 10 means the bidder's team leads by more than 10 points.
          if (suitCount > 1 && aceCount > 1 && !hasCard(7, suitIdx) && margin > 10) return 80;
        }
        if (suitCount > 2 && weightBySuit[suitIdx] > 33 && scoreSum > 43
            && (margin > 20 && progress > 25 || progress > 50)) return 80;
      }
      if (currentBid.code == 20 && !partner.isHuman && suitCount > 3 && (hasCard(2, suitIdx) || hasCard(4, suitIdx))) return 80;
    }
    else {
      // hasThreat is already false here because the threat branch returned earlier, so this
      // declines whenever the partner's lowest slot is doubled.
      if (!hasThreat && partnerMin.modifier == 31) return 0;
      if (partnerMin.code == currentBid.code && progress < 20) return 0;
      if (hasCard(4, suitIdx) && (progress > 30 || isOpen)) {
        if (nineCount > 0 && jackCount > 1 && suitCount > 1) return 80;
        if (partnerMin.code < currentBid.code && suitCount > 3) return 80;
        if (partnerMin.code < currentBid.code && suitCount > 2 && scoreSum > 37 && !partner.isHuman) return 80;
      }
      if (board.isActiveSeat(bidder) && partnerMin.code == currentBid.code && suitCount > 2 && nineCount > 1
          && hasCard(4, suitIdx) && hasCard(2, suitIdx)) return 80;
    }
    // General rules for holding the suit's rank-4 card, each combining suit length, the suit's
    // rank-2 card, extra rank-4 or ace counts and scoreSum thresholds.
    if (hasCard(4, suitIdx)) {
      if (suitCount > 3) return 80;
      if (suitCount > 2 && scoreSum > 35 && (progress > 15 || isOpen)) return 80;
      if (suitCount > 1 && hasCard(2, suitIdx) && jackCount > 1 && nineCount > 0
          && scoreSum > 35 && (progress > 50 || isOpen)) return 80;
      if (suitCount > 2 && jackCount > 1 && scoreSum > 45) return 80;
      if (suitCount > 2 && jackCount > 1 && aceCount > 0 && scoreSum > 32) return 80;
      if (suitCount > 2 && aceCount > 1 && scoreSum > 43) return 80;
      // These apply when the current contract is above 20 and above both this side's lowest slots.
      if (currentBid.code > 20 && currentBid.code > ownMin.code && currentBid.code > partnerMin.code) {
        if (hasCard(2, suitIdx)) return 80;
        if (suitCount > 1 && scoreSum > 41 && hasCard(2, suitIdx)) return 80;
        if (suitCount > 2 && aceCount > 0) return 80;
        if (suitCount > 2 && scoreSum > 23 && progress > 50 && partnerMin.code == 20) return 80;
        if (suitCount > 1 && scoreSum > 46 && partnerMin.code == 20 && aceCount > 1) return 80;
      }
      if (aceCount > 1 && scoreSum > 50 && !partner.isHuman && suitCount > 1) return 80;
      if (hasCard(2, suitIdx) && aceCount > 0) return 80;
      if (hasCard(2, suitIdx) && !partner.isHuman && scoreSum > 40) return 80;
      if (currentBid.code <= 20) {
        if (suitCount > 2 && maxCountOfKind(2) > 1 && !partner.isHuman && scoreSum > 33) return 80;
        if (progress > 50 && suitCount > 2 && !partner.isHuman && (aceCount > 0 || maxCountOfKind(3) > 1)) return 80;
      }
    }
    // A long suit bids in two cases: four or more cards with the rank-4 card and weight above 23,
    // or, for the first seat, four or more without the rank-4 card but with the rank-2 card and
    // weight above 30.
    if (suitCount > 3
        && (weightBySuit[suitIdx] > 23 && (progress > 19 || isOpen) && hasCard(4, suitIdx))) return 80;
    if (suitCount > 3 && !hasCard(4, suitIdx) && hasCard(2, suitIdx)
        && board.firstSeat == bidder.seat && weightBySuit[suitIdx] > 30) {
      if (partner.lastSlot().code == 20 && ownLast.code == 20) return 80;
      if (jackCount > 0) return 80;
    }
    return 0;
  }

  /**
   * Scores a double of contract val by asking the matching scorer whether the hand could bid val
   * itself; a positive answer becomes 110. For val 23 with scoreSuitBid returning 80 the result is
   * 110, but when bidder.partnerSeat is 1 it is always 0.
   */
  private int scoreDouble(int val) {
    int result = 0;
    if (val < 25) result = scoreSuitBid(val);
    else if (val == 25) result = scoreNoTrumps();
    else if (val == 26) result = scoreAllTrumps();
    return bidder.partnerSeat == 1 ? 0 : ((result > 0) ? 110 : 0);
  }

  /**
   * Returns 90 to bid no trumps (25) or 0, mostly by counting aces and tens; accumulate with 25
   * weighs rank-4 cards at 2 and rank-2 cards at 0.
   */
  private int scoreNoTrumps() {
    resetCounters();
    countRanks();
    accumulate(bidder, 25);
    // For a base bid of 20 or below, toIndex gives -1, so suitCount is 0.
    int suitCount = countBySuit(toIndex(currentBid.code));
    if (!hasThreat && !isClosing) {
      if (aceCount > 3) return 90;
      Player partner = board.seats[bidder.partnerSeat];
      Bid partnerBest = partner.findBestSlot();
      // When the partner's best is above 20, the only rule outbids a lower partner slot, and it
      // needs two aces and a ten.
      if (partnerBest.code > 20) {
        if (partnerBest.code < currentBid.code && aceCount > 1 && tenCount > 0) return 90;
      }
      else {
        // With a partner best of 20 or less, the ace thresholds drop as the scoreSum, ten, open or
        // progress conditions rise.
        if (aceCount > 1 && scoreSum > 41) return 90;
        if (aceCount > 2 && scoreSum > 38) return 90;
        if ((bidder.flipped || isOpen) && aceCount > 1 && scoreSum > 34 && !partner.isHuman) return 90;
        if (currentBid.code > 20) {
          if (suitCount < 2 && aceCount > 1 && scoreSum > 33) return 90;
          if (suitCount < 2 && aceCount > 1 && tenCount > 0) return 90;
        }
        if ((bidder.flipped || isOpen) && aceCount > 2 && !partner.isHuman) return 90;
        if (aceCount > 0 && tenCount > 1 && scoreSum >= 38 && !partner.isHuman) return 90;
        if (aceCount > 1 && tenCount > 0 && scoreSum >= 38 && progress > 45) return 90;
        if (aceCount > 1 && tenCount > 0 && kingCount > 0 && currentBid.code < 21 && maxCountOfKind(3) > 1 && maxCountOfKind(6) > 1
            && progress > 50) return 90;
        if (aceCount > 1 && maxCountOfKind(7) > 2 && maxCountOfKind(3) > 1) return 90;
        if (aceCount > 1 && maxCountOfKind(7) > 1 && maxCountOfKind(3) > 2 && scoreSum > 35) return 90;
      }
      // These apply when the current code is above 20 and matches neither the bidder's best slot
      // nor the partner's.
      if (currentBid.code > 20 && currentBid.code != bidder.findBestSlot().code && currentBid.code != partnerBest.code) {
        if (aceCount > 1 && tenCount > 0) return 90;
        if (suitCount < 2 && aceCount > 1 && scoreSum > 33) return 90;
        if (aceCount > 2 && scoreSum > 36) return 90;
        if (aceCount > 2 && progress > 60) return 90;
      }
      if (currentBid.code <= 20 && aceCount > 2 && progress > 50) return 90;
    }
    else {
      // Under threat or while closing, only the first seat bids no trumps, and it needs at least
      // three aces.
      if (board.firstSeat == bidder.seat) {
        if (aceCount > 2 && tenCount > 1) return 90;
        if (currentBid.code == 20 && progress > 20 && aceCount > 2 && tenCount > 0) return 90;
      }
    }
    return 0;
  }

  private int scoreRedouble(int val) {
    return 0;
  }

  /**
   * Builds a forced bid. Each pass v uses idx = toIndex(v), so candidates 0 to 3 get the count and
   * weight of suits 0 to 3 under trump v, while every candidate gets scoreSum as its total.
   */
  private Bid pickFallback() {
    Candidate cand21 = new Candidate(21);
    Candidate cand22 = new Candidate(22);
    Candidate cand23 = new Candidate(23);
    Candidate cand24 = new Candidate(24);
    Candidate cand25 = new Candidate(25);
    Candidate cand26 = new Candidate(26);
    Candidate[] list = { cand21, cand22, cand23, cand24, cand25, cand26 };
    // Weights are recomputed for each value 21 to 26. The counters are reset and recounted each
    // pass, so after the loop they hold the counts of the 26 pass.
    for (int v = 21, idx = 0; v <= 26; v++, idx++) {
      resetCounters();
      countRanks();
      accumulate(bidder, v);
      if (idx < 4) {
        list[idx].count = countsBySuit[idx];
        list[idx].weight = weightBySuit[idx];
      }
      list[idx].total = scoreSum;
    }
    // jackCount here comes from the 26 pass, so it counts every rank-4 card held; list[5] is the
    // 26 candidate and list[4] is the 25 candidate.
    if (jackCount >= 2 && list[5].total >= 71) return new Bid(26, 30);
    if (aceCount >= 2 && list[4].total > 36) return new Bid(25, 30);
    // Otherwise pickBest picks among the suit candidates and defaults to 21.
    Candidate picked = pickBest(list);
    return new Bid(picked.kind, 30);
  }

  /**
   * Maps suit values 21 to 24 to suit indexes 0 to 3; every other value gives -1, which matches no
   * card suit.
   */
  private int toIndex(int val) {
    if (val == 21) return 0;
    else if (val == 22) return 1;
    else if (val == 23) return 2;
    else if (val == 24) return 3;
    return -1;
  }

  /**
   * Only the first five hand slots are scanned, as in countBySuit.
   */
  private boolean hasCard(int rank, int suit) {
    for (int i = 0; i < 5; i++) {
      Card card = bidder.hand[i];
      if (card != null && card.rank == rank && card.suit == suit) return true;
    }
    return false;
  }

  /**
   * Derives the match flags from the team totals and currentBid, so choose must set currentBid
   * first.
   */
  private void analyzeState(Player player) {
    isClosing = false;
    canBlock = false;
    hasThreat = false;
    isOpen = false;
    int own, other;
    if (player.getTeam() == 1) {
      own = board.scoreTracker.ewTotal;
      other = board.scoreTracker.nsTotal;
    }
    else {
      own = board.scoreTracker.nsTotal;
      other = board.scoreTracker.ewTotal;
    }
    // progress is 151 minus the leading total, so larger means earlier in the match; with own 120
    // and other 100, progress is 31 and margin is 20.
    progress = (own > other) ? (151 - own) : (151 - other);
    margin = own - other;
    Player partner = board.seats[player.partnerSeat];
    // hasThreat is set when the team trails by more than 8 and progress is below 9.
    if (own + 8 < other && progress < 9) hasThreat = true;
    if (own - 25 > other && !partner.isHuman) isOpen = true;
    if (Math.abs(margin) < 25 && progress > 50 && !partner.isHuman) isOpen = true;
    // k is 16 for a current code of 25 or 26, else 11; canBlock uses it as the progress limit when
    // trailing by more than 8.
    int k = ((currentBid.code == 26 || currentBid.code == 25) ? 5 : 0) + 11;
    if (own + 8 < other && progress < k) canBlock = true;
    if (partner.isHuman && progress < 25 && margin < 40) isClosing = true;
    // With canEscapeDouble off, isOpen is cleared whatever the earlier rules set.
    if (!GameSettings.canEscapeDouble) isOpen = false;
    Bid partnerBest = partner.findBestSlot();
    Bid currentBase = board.getBid();
    // A human partner whose best slot matches a doubled or redoubled board bid also sets
    // hasThreat.
    if (partner.isHuman && (currentBase.modifier == 31 || currentBase.modifier == 32) && partnerBest.code == currentBase.code) {
      hasThreat = true;
    }
    // A human partner with progress below 20 sets isClosing even when margin is 40 or more.
    if (partner.isHuman && progress < 20) isClosing = true;
  }

  /**
   * Clears all counters and both suit arrays but leaves the weights stored on the cards for
   * accumulate to overwrite.
   */
  private void resetCounters() {
    scoreSum = 0;
    aceCount = 0;
    kingCount = 0;
    queenCount = 0;
    jackCount = 0;
    tenCount = 0;
    nineCount = 0;
    int i = 0;
    for (; i < 4; i++) {
      weightBySuit[i] = 0;
      countsBySuit[i] = 0;
    }
  }

  /**
   * Returns the player's next history slot filled with the chosen bid; bidder and currentBid must
   * be set before analyzeState and the scorers read them.
   */
  @Override
  public Bid choose(Player player, boolean fallbackOnly) {
    bidder = player;
    Bid result;
    currentBid = board.getBid();
    analyzeState(player);
    // The scan starts at the current code when it is 21 or more, else at 21, so the i ==
    // currentBid.code case can only arise on the first pass.
    int bestValue = 0, lastSuitLevel = 0, i = (currentBid.code >= 21) ? currentBid.code : 21;
    while (true) {
      // Leaving the scan without a scoring suit bid falls back to the last suit value tried.
      if (i > 26 || (!GameSettings.canEscapeDouble && currentBid.code > 20 && (currentBid.modifier == 31 || currentBid.modifier == 32))) {
        // On exit, i becomes the last suit value that scored zero, or 0 if no suit value scored.
        // The switch on 80 only writes a result for 21 to 24, so any other i leaves the history
        // slot as it was.
        i = lastSuitLevel;
        break;
      }
      // Values other than the current contract are scored as new bids.
      if (i != currentBid.code) {
        if (i < 25) {
          int s = scoreSuitBid(i);
          if (s > 0) bestValue = s;
          // Any positive bestValue stops the scan here, including one left by an earlier pass.
          // No-trumps and all-trumps scores do not break, so a later suit pass can end the loop.
          if (bestValue > 0) break;
          lastSuitLevel = i;
        }
        else if (i == 25) {
          int s = scoreNoTrumps();
          if (s > 0) bestValue = s;
        }
        else {
          int s = scoreAllTrumps();
          if (s > 0) bestValue = s;
        }
        i = i + 1;
        continue;
      }
      // At the current contract, skips when the partner's last slot already names it or is a
      // double or redouble.
      Bid last = board.seats[bidder.partnerSeat].lastSlot();
      if (last.code == currentBid.code) { i = i + 1; continue;}
      if (last.modifier == 31 || last.modifier == 32) {
        i = i + 1;
        continue;
      }
      // An undoubled contract (modifier below 31) is tested for a double, and a positive 110 ends
      // the scan with i reset to lastSuitLevel, which is still 0 on this first pass. A contract
      // with modifier 31 gets scoreRedouble instead, and any higher modifier just advances.
      if (currentBid.modifier < 31) {
        bestValue = scoreDouble(i);
        if (bestValue <= 0) {
          i = i + 1;
          continue;
        }
      }
      else if (currentBid.modifier != 31 || (bestValue = scoreRedouble(i)) <= 0) {
        i = i + 1;
        continue;
      }
      i = lastSuitLevel;
      break;
    }
    // An 80 suit answer is raised to 100 when the seat is not active, the undoubled current suit
    // contract equals the partner's lowest slot, and the hand holds the rank-4 card of the suit
    // that Bid.suitToIndex gives for i.
    if (bestValue == 80 && !board.isActiveSeat(player)
        && (currentBid.code > 20 && currentBid.code < 25) && currentBid.modifier == 30
        && board.seats[player.partnerSeat].findMinSlot().code == currentBid.code && hasCard(4, Bid.suitToIndex(i))) {
      bestValue = 100;
    }
    // The returned Bid is the history entry itself, so filling it records the bid; slotCount
    // advances on every call.
    result = player.history[player.slotCount++];
    if (bestValue > 0) {
      switch (bestValue) {
      case 80: {
        // When the partner's last slot is an undoubled suit bid at or above the current code, the
        // partner's roundEnded is set, which scoreAllTrumps reads on that seat's own turn.
        Bid lastBid = board.seats[player.partnerSeat].lastSlot();
        if (lastBid.code > 20 && lastBid.code < 25 && lastBid.modifier == 30 && lastBid.code >= currentBid.code) {
          board.seats[player.partnerSeat].roundEnded = true;
        }
        switch (i) {
        case 21:
          result.code = 21;
          result.modifier = 30;
          break;
        case 22:
          result.code = 22;
          result.modifier = 30;
          break;
        case 23:
          result.code = 23;
          result.modifier = 30;
          break;
        case 24:
          result.code = 24;
          result.modifier = 30;
          break;
        default:
          break;
        }
        break;
      }
      case 90:
        result.code = 25;
        result.modifier = 30;
        break;
      case 100:
        result.code = 26;
        result.modifier = 30;
        break;
      // 110 doubles the current code (modifier 31), and 120 sets modifier 32 on it.
      case 110:
        result.code = currentBid.code;
        result.modifier = 31;
        break;
      case 120:
        result.code = currentBid.code;
        result.modifier = 32;
        break;
      }
    }
    else if (currentBid.code > 20 && currentBid.modifier == 30 && canBlock && board.seats[player.partnerSeat].lastSlot().code == 20) {
      // With no scored bid, canBlock set and the partner's last slot at 20, an undoubled contract
      // above 20 is doubled.
      result.code = currentBid.code;
      result.modifier = 31;
    }
    else if (fallbackOnly) {
      Bid fallback = pickFallback();
      result.code = fallback.code;
      result.modifier = fallback.modifier;
    }
    else {
      // Without any rule firing, the slot gets code 20 with modifier 30.
      result.code = 20;
      result.modifier = 30;
    }
    return result;
  }

  /**
   * Weights rank-4 and rank-2 cards for value val: 20 and 14 in the trump suit or under 26, and 2
   * and 0 off trump or under 25. Every held card's weight goes into scoreSum, and other ranks keep
   * the weight already on the card. jackCount, nineCount and the suit arrays only grow here, so
   * resetCounters must come first; eight hand slots are read, not five.
   */
  @Override
  public final void accumulate(Player player, int val) {
    scoreSum = 0;
    for (int idx = 0; idx < 8; idx++) {
      Card card = player.hand[idx];
      if (card != null) {
        int suitIndex = toIndex(val);
        // For a val of 20 or below no branch sets weights, so only the stored weights are summed.
        if (val > 20 && val < 25) {
          if (card.rank == 4) {
            if (card.suit == suitIndex) card.weight = 20;
            else card.weight = 2;
            jackCount++;
          }
          if (card.rank == 2) {
            if (card.suit == suitIndex) card.weight = 14;
            else card.weight = 0;
            nineCount++;
          }
        }
        else if (val == 25) {
          if (card.rank == 4) {
            card.weight = 2;
            jackCount++;
          }
          if (card.rank == 2) {
            card.weight = 0;
            nineCount++;
          }
        }
        else if (val == 26) {
          if (card.rank == 4) {
            card.weight = 20;
            jackCount++;
          }
          if (card.rank == 2) {
            card.weight = 14;
            nineCount++;
          }
        }
        scoreSum += card.weight;
        // card.suit indexes the four-slot arrays, so it must lie in 0 to 3.
        countsBySuit[card.suit] = countsBySuit[card.suit] + 1;
        weightBySuit[card.suit] += card.weight;
      }
    }
  }

  /**
   * Scores a fallback suit: count 3, weight 34 and total 40 give 30 + 136 + 80 = 246, plus 40 for
   * holding the suit's rank-4 card and 40 more for its rank-2 card when count is above 2.
   */
  public final int scoreCandidate(Candidate cand) {
    int score = cand.count * 10 + cand.weight * 4 + cand.total * 2;
    if (hasCard(4, Bid.suitToIndex(cand.kind))) score += 40;
    if (hasCard(2, Bid.suitToIndex(cand.kind)) && cand.count > 2) score += 40;
    return score;
  }

  /**
   * Among suits where the bidder holds a card of rank kind, returns the longest suit length in the
   * first five slots; 0 with no such card or no bidder.
   */
  public final int maxCountOfKind(int kind) {
    if (bidder == null) return 0;
    int best = 0;
    for (int suit = 0; suit <= 3; suit++) {
      if (hasCard(kind, suit)) {
        int count = countBySuit(suit);
        if (count >= best) best = count;
      }
    }
    return best;
  }

  /**
   * Only the first four entries, the suit candidates, are compared; ties keep the earlier one, and
   * a best score of 200 or less returns arr[0].
   */
  public final Candidate pickBest(Candidate[] arr) {
    Candidate best = arr[0];
    int bestScore = scoreCandidate(best);
    for (int i = 1; i < 4; i++) {
      int s = scoreCandidate(arr[i]);
      if (s > bestScore) {
        bestScore = s;
        best = arr[i];
      }
    }
    return (bestScore > 200) ? best : arr[0];
  }

  public final AlvovanGame board;
  /**
   * Set by analyzeState: 151 minus the leading team's total.
   */
  public int progress = 0;
  /**
   * The bidder's team total minus the other team's total.
   */
  public int margin = 0;
  /**
   * Sum of card weights from the latest accumulate.
   */
  public int scoreSum;
  public int nineCount;
  public int tenCount;
  public int jackCount;
  public int queenCount;
  public int kingCount;
  public int aceCount;
  /**
   * Per-suit card counts and weights from accumulate, indexed 0 to 3 by card.suit.
   */
  public final int[] countsBySuit;
  public final int[] weightBySuit;
  /**
   * These match flags are recomputed by analyzeState at the start of each choose call.
   */
  public boolean isClosing;
  public boolean canBlock;
  public boolean hasThreat;
  public boolean isOpen;
  /**
   * The board's bid as read at the start of choose; analyzeState and every scorer compare against
   * it.
   */
  public Bid currentBid;
  public Player bidder;

  /**
   * One fallback option: kind is a bid value 21 to 26, count and weight are suit figures set only
   * for 21 to 24, and total is that pass's scoreSum.
   */
  public class Candidate {
    public Candidate(int kind) {
      this.kind = kind;
    }

    public int kind;
    public int count;
    public int total;
    public int weight;
  }
}
