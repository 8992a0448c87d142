/*
 * Chooses the card a computer seat plays to the current trick. pick first calls initState, which
 * caches the seat, its partner, the current and previous trick, the contract, and the min-slot and
 * last-slot bids of the seats. It then asks canPlayWith which hand cards are legal and scores each
 * legal card with one of three scorers picked by the contract code. The highest score wins, and
 * the card is taken out of the hand. The helper methods read the cached seat and trickCards
 * fields, so they need initState (or canPlayWith for seat) to have run. While scoring, the scorers
 * also change the winner and dealt markers on this seat and its partner, and those markers feed
 * later scoring.
 */
package ai;

import app.alvovan.game.AlvovanGame;
import app.alvovan.player.Bid;
import app.alvovan.player.Card;
import app.alvovan.player.Player;
import app.alvovan.player.Trick;
import app.alvovan.ui.GameSettings;
import app.game.GameUtils;

/**
 * Holds per-pick state in public mutable fields, so one instance serves one decision at a time and
 * every call to pick overwrites what the previous call cached.
 */
public class CardPlayer implements Strategy {
    /**
     * Trump suit index from bid.suitIndex(); stays -1 until the first initState.
     */
    public int trumpSuit = -1;
    /**
     * Suit indexes of the findMinSlot bids of this seat and of the partner, stored together with
     * those bids in initState.
     */
    public int ownMinSuit = -1;
    public int partnerMinSuit = -1;
    /**
     * Contract and players cached by initState; countSuitInHand, hasHigherCardOf, bestCardInTrick
     * and the scorers dereference seat and trickCards and throw a NullPointerException if used
     * before they are set.
     */
    public Bid bid;
    public Player seat;
    public Player partner;
    public Trick trickCards;
    public Trick lastTrick;
    /**
     * Last and min slot bids per seat; right is the seat after this one and left the seat after
     * the partner, computed mod 4 in initState.
     */
    public Bid ownLastBid;
    public Bid partnerLastBid;
    public Bid ownMinBid;
    public Bid partnerMinBid;
    public Bid rightMinBid;
    public Bid leftMinBid;

    public final AlvovanGame game;
    /**
     * One score per hand slot, with eight slots. A slot keeps -1 when it is empty, when
     * canPlayWith refuses its card, or when the contract code is outside 21..26. Legal scored
     * cards are clamped to at least 0.
     */
    public final int[] slotScores;

    public CardPlayer(AlvovanGame game) {
        this.game = game;
        slotScores = new int[8];
    }

    /**
     * True when any of the first eight hand slots holds a card of the suit that isTopCard accepts,
     * meaning no card still in a hand or in the current trick outranks it.
     */
    @Override
    public boolean holdsTopCard(Player player, int suit) {
        Card[] cards = player.hand;
        for (int i = 0; i < 8; i++) {
            Card card = cards[i];
            if (card != null && card.suit == suit && isTopCard(card)) return true;
        }
        return false;
    }

    /**
     * Reads the cached seat rather than a parameter, so it answers for whichever player initState
     * or canPlayWith stored last.
     */
    public final boolean hasSuit(int suit) {
        Card[] cards = seat.hand;
        for (int i = 0; i < 8; i++) {
            Card card = cards[i];
            if (card != null && card.suit == suit) return true;
        }
        return false;
    }

    /**
     * Decides whether playCard may be played now. It stores player in seat so the hand helpers
     * read this player, then finds the strongest card of the lead suit in the trick by weight,
     * breaking ties by rank. Contract 25 forces following suit and, when the setting is on,
     * beating the best card if possible. Contract 26 forces both. Suit contracts force following
     * and beat-if-possible on a trump lead. When void, they force overtrumping an opponent's trump
     * or trumping in.
     */
    @Override
    public boolean canPlayWith(Player player, Card playCard) {
        seat = player;
        final Trick trick = game.getCurrentTrick();
        final Bid bid = game.getBid();
        // An empty first slot means this seat leads, and any card is allowed.
        Card leadCard = trick.cards[0];
        if (leadCard == null) return true;
        Card bestCard = leadCard;
        // Only cards of the lead suit compete here. For example, a lead of weight 4 followed by
        // weight 11 of the same suit and weight 20 of another suit gives bestCard weight 11.
        for (int i = 1; i < 4; i++) {
            Card card = trick.cards[i];
            if (card != null && card.suit == leadCard.suit) {
                if (card.weight > bestCard.weight || (card.weight == bestCard.weight && card.rank > bestCard.rank)) {
                    bestCard = card;
                }
            }
        }
        // Counts the lead suit in the cached seat's hand. A count of zero skips every follow-suit
        // check below.
        int leadSuitCount = countSuitInHand(leadCard.suit);
        final int bidCode = bid.code;
        switch (bidCode) {
            case 25: {
                if (leadSuitCount > 0) {
                    if (playCard.suit != leadCard.suit) return false;
                    // The overtake rule at contract 25 applies only when the
                    // forceOvertrumpAtNoTrump setting is on. hasHigherCardOf tests the cached
                    // seat's hand.
                    if (GameSettings.forceOvertrumpAtNoTrump && hasHigherCardOf(bestCard)) {
                        if ((playCard.weight > bestCard.weight) ||
                            (playCard.weight == bestCard.weight && playCard.rank > bestCard.rank)) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                }
                return true;
            }
            case 26: {
                if (leadSuitCount > 0) {
                    if (playCard.suit != leadCard.suit) return false;
                    // At contract 26 a seat that can beat the best lead-suit card must do so. A
                    // weaker card of the suit is refused.
                    if (hasHigherCardOf(bestCard)) {
                        if ((playCard.weight > bestCard.weight) ||
                            (playCard.weight == bestCard.weight && playCard.rank > bestCard.rank)) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                }
                return true;
            }
            default:
                // suit contracts
                if (bidCode < 25) {
                    int trump = bid.suitIndex();
                    if (leadSuitCount > 0) {
                        if (playCard.suit != leadCard.suit) return false;
                        // Under a suit contract, beating is required only when the lead suit is
                        // trump. On a plain-suit lead, any card of that suit is accepted.
                        if (leadCard.suit == trump) {
                            if (hasHigherCardOf(bestCard)) {
                                if ((playCard.weight > bestCard.weight) ||
                                    (playCard.weight == bestCard.weight && playCard.rank > bestCard.rank)) {
                                    return true;
                                } else {
                                    return false;
                                }
                            }
                        }
                        return true;
                    } else {
                        // Void in a trump lead means the seat holds no trump either, so any card
                        // is allowed.
                        if (leadCard.suit == trump) return true;
                        // When the partner is currently winning the trick, a void seat may discard
                        // freely.
                        if (trick.currentWinner(bid.code).seat == player.partnerSeat) {
                            return true;
                        }
                        int bestTrumpSeat = -1;
                        Card bestTrump = null;
                        // Finds the highest trump already in the trick and the seat that played
                        // it, comparing weight and then rank.
                        for (int i = 0; i < 4; i++) {
                            Card card = trick.cards[i];
                            if (card == null || card.suit != trump) continue;
                            if (bestTrump != null) {
                                if (card.weight > bestTrump.weight) {
                                    bestTrumpSeat = trick.seats[i].seat;
                                    bestTrump = card;
                                }
                                if (card.weight == bestTrump.weight && card.rank > bestTrump.rank) {
                                    bestTrumpSeat = trick.seats[i].seat;
                                    bestTrump = card;
                                }
                            } else {
                                bestTrump = card;
                                bestTrumpSeat = trick.seats[i].seat;
                            }
                        }
                        if (bestTrump != null) {
                            // No overtrump is required over the partner's trump, and none is
                            // required when this hand cannot beat the trump on the table.
                            if (bestTrumpSeat == player.partnerSeat) return true;
                            if (!hasHigherCardOf(bestTrump)) {
                                return true;
                            }
                            // The hand can beat the best trump, so only a higher trump is legal.
                            // For example, against a trump of weight 10, with a weight 14 trump
                            // held, a weight 3 trump or any plain card is refused and the weight
                            // 14 trump is accepted.
                            if (playCard.suit != trump) {
                                return false;
                            }
                            else if (playCard.weight > bestTrump.weight) {
                                return true;
                            }
                            else if (playCard.weight == bestTrump.weight && playCard.rank > bestTrump.rank) return true;
                            return false;
                        }
                        // No trump in the trick yet, so a void seat holding trumps must play one.
                        if (hasSuit(trump) && playCard.suit != trump) return false;
                        return true;
                    }
                }
        }

        // Reached only for codes 27 and above, since every suit-contract path returns earlier.
        // Such codes refuse every card.
        return false;
    }

    /**
     * Same test as isTopCard, except that any card whose cardId matches one of cards is ignored,
     * both in the four hands and in the current trick. This answers whether card would be top once
     * those cards are gone.
     */
    @Override
    public boolean isTopCardWithout(Card card, Card... cards) {
        for (int i = 0; i < 4; i++) {
            running:
            for (int j = 0; j < 8; j++) {
                Card mine = game.seats[i].hand[j];
                if (mine != null) {
                    for (int k = 0; k < cards.length; k++) {
                        Card possible = cards[k];
                        // The labelled continue skips to the next hand slot, so an excluded card
                        // is never compared.
                        if (possible != null && mine.cardId == possible.cardId) continue running;
                    }
                    if (mine.suit == card.suit) {
                        if (mine.weight > card.weight) return false;
                        if (mine.weight == card.weight && mine.rank > card.rank) return false;
                    }
                }
            }
        }
        final Trick trick = game.getCurrentTrick();
        for (int i = 0; i < 4; i++) {
            // With no current trick the loop just runs out, and only the hands decide.
            if (trick == null) continue;
            if (trick.cards[i] != null) {
                running:
                {
                    for (int j = 0; j < cards.length; j++) {
                        Card possible = cards[j];
                        if (possible == null) continue;
                        // Breaking out of the labelled block skips the comparison for an excluded
                        // trick card. The scan of the trick stops at its first empty slot.
                        if (trick.cards[i].cardId == possible.cardId) break running;
                    }
                    if (card.suit == trick.cards[i].suit) {
                        if (card.weight < trick.cards[i].weight) return false;
                        if (card.weight == trick.cards[i].weight && card.rank < trick.cards[i].rank) return false;
                    }
                }
            } else {
                break;
            }
        }

        return true;
    }

    /**
     * Picks and removes the card to play. initState must run first: it resets slotScores and
     * caches the fields the scorers read. Codes 21..24 go to scoreSuitCall, 25 to scoreNoTrumps
     * and 26 to scoreAllTrumps.
     */
    @Override
    public Card pick(Player player) {

        initState(player);

        Card[] cards = player.hand;
        for (int i = 0; i < 8; i++) {
            Card card = cards[i];
            if (card != null && canPlayWith(player, card)) {
                switch (bid.code) {
                    case 21:
                    case 22:
                    case 23:
                    case 24:
                        slotScores[i] = scoreSuitCall(player.hand[i]);break;
                    case 25: slotScores[i] = scoreNoTrumps(player.hand[i]);break;
                    case 26: slotScores[i] = scoreAllTrumps(player.hand[i]);break;
                }
                continue;
            }
            slotScores[i] = -1;
        }

        // When leading, the sequence index is reset only after every card has been scored, so the
        // +500 sequence bonus in the scorers still sees the value held before this pick.
        if (trickCards.cards[0] == null) {
            player.setSequenceIndex(-1);
        }
        int bestSlot = -1;
        int bestScore = -1;
        // Keeps the first slot with the strictly highest score. Because -1 marks unusable slots,
        // bestSlot stays -1 only when no slot was scored.
        for (int i = 0; i < 8; i++) {
            if (slotScores[i] > bestScore) {
                bestScore = slotScores[i];
                bestSlot = i;
                continue;
            }
            // A tie is resolved toward the lower weight, except that under a suit contract a trump
            // never replaces the current best. For example, two non-trump cards scoring 180 with
            // weights 10 and 3 leave the weight 3 card chosen. Equal weights keep the earlier
            // slot.
            if (slotScores[i] > -1 && slotScores[i] == bestScore) {
                if (player.hand[i] != null) {
                    // on equal scores prefer the lower non-trump card
                    if (bid.code > 24 || player.hand[i].suit != bid.suitIndex()) {
                        if (player.hand[i].weight < player.hand[bestSlot].weight) {
                            bestScore = slotScores[i];
                            bestSlot = i;
                        }
                    }
                }
            }
        }
        // Fallback when no card scored: the first card still in the hand is taken, even if
        // canPlayWith refused it.
        if (bestSlot < 0) {
            for (int i = 0; i < 8; i++) {
                if (player.hand[i] != null) {
                    bestSlot = i;
                    break;
                }
            }
        }
        // An empty hand yields null.
        if (bestSlot < 0) return null;
        Card picked = player.hand[bestSlot];
        // Clearing the slot removes the card from the hand, so the caller now holds the only
        // reference in this hand.
        player.hand[bestSlot] = null;
        return picked;
    }

    /**
     * True when no card still in any of the four hands outranks testCard in its suit, comparing
     * weight and then rank, and no card of that suit already in the current trick, up to the first
     * empty slot, outranks it. Cards from earlier tricks are not consulted, so a card beaten only
     * by already played cards counts as top. A card compared with itself is equal and does not
     * fail.
     */
    @Override
    public final boolean isTopCard(Card testCard) {
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 8; j++) {
                Card loopCard = game.seats[i].hand[j];
                if (loopCard != null && loopCard.suit == testCard.suit) {
                    if (loopCard.weight > testCard.weight) return false;
                    if (loopCard.weight == testCard.weight && loopCard.rank > testCard.rank) return false;
                }
            }
        }
        final Trick trick = game.getCurrentTrick();
        for (int i = 0; i < 4; i++) {
            if (trick == null) continue;
            if (trick.cards[i] != null) {
                if (testCard.suit == trick.cards[i].suit) {
                    if (testCard.weight < trick.cards[i].weight) return false;
                    if (testCard.weight == trick.cards[i].weight && testCard.rank < trick.cards[i].rank) return false;
                }
            } else {
                break;
            }
        }
        return true;
    }

    /**
     * Counts cards that isTopCard accepts. A negative exceptSuit counts all suits. && binds tighter
     * than ||, so a non-negative exceptSuit skips only that suit.
     */
    public final int countPlayable(Player player, int exceptSuit) {
        int playable = 0;
        for (int i = 0; i < player.hand.length; i++) {
            Card card = player.hand[i];
            if (card == null || exceptSuit >= 0 && card.suit == exceptSuit) continue;
            if (isTopCard(card)) playable++;
        }
        return playable;
    }

    /**
     * Counts the suit in the cached seat's hand, not in a passed player's hand.
     */
    public final int countSuitInHand(int suit) {
        int counter = 0;
        for (int i = 0; i < 8; i++) {
            Card card = seat.hand[i];
            if (card == null) continue;
            if (card.suit == suit) counter++;
        }
        return counter;
    }

    /**
     * Returns 0 when the suit is absent, which cannot be told apart from holding only weight 0
     * cards of it.
     */
    public final int highestWeightOfSuit(int suit) {
        int highest = 0;
        for (int i = 0; i < 8; i++) {
            Card card = seat.hand[i];
            if (card == null) continue;
            if (card.suit == suit && card.weight > highest) {
                highest = card.weight;
            }
        }
        return highest;
    }

    /**
     * Strongest lead-suit card in the cached trick, by weight and then rank. Cards of other suits,
     * trumps included, are ignored, and the scan stops at the first empty slot. Returns null
     * before anyone has led.
     */
    public final Card bestCardInTrick() {
        Card bestCard = trickCards.cards[0];
        if (bestCard == null) return null;
        Card leadCard = bestCard;
        for (int i = 1; i < 4; i++) {
            Card card = trickCards.cards[i];
            if (card == null) break;
            if (card.suit == leadCard.suit) {
                if (card.weight > bestCard.weight || (card.weight == bestCard.weight && card.rank > bestCard.rank)) {
                    bestCard = card;
                }
            }
        }
        return bestCard;
    }

    // -1: no trump in the trick, 0: partner holds the strongest trump, 1: an opponent does
    public final int leadTrickRelation() {
        // Contracts 25 and 26 have no trump suit, so they report -1 as well.
        if (bid == null) return -1;
        if (bid.code > 24) return -1;
        Player taker = null;
        Card strongest = null;
        for (int i = 0; i < 4; i++) {
            Card trickCard = trickCards.cards[i];
            if (trickCard == null) break;
            if (trickCard.suit == trumpSuit) {
                if (strongest == null) {
                    taker = trickCards.seats[i];
                    strongest = trickCard;
                } else {
                    if (strongest.weight < trickCard.weight || strongest.weight == trickCard.weight && strongest.rank < trickCard.rank) {
                        taker = trickCards.seats[i];
                        strongest = trickCard;
                    }
                }
            }
        }
        if (taker == null) return -1;
        if (taker.seat == seat.partnerSeat) return 0;
        return 1;
    }

    /**
     * Adds the weights of the given suit's cards. For example, weights 11, 4 and 0 give 15. An
     * absent suit gives 0.
     */
    public int sumSuitValues(Card[] cards, int suit) {
        int sum = 0;
        for (int i = 0; i < cards.length; i++) {
            if (cards[i] == null || cards[i].suit != suit) continue;
            sum += cards[i].weight;
        }
        return sum;
    }

    /**
     * True when the partner led any of tricks 0 through tricksCount inclusive. The scan stops at
     * the first trick without a leader or lead card, and a count above 7 returns false at once.
     */
    public final boolean partnerLedAny(Trick[] tricks, int tricksCount) {
        if (tricksCount > 7) return false;
        for (int i = 0; i <= tricksCount; i++) {
            Trick trick = tricks[i];
            if (trick == null) break;
            Player player = trick.seats[0];
            if (player == null || trick.cards[0] == null) break;
            if (player.seat == seat.partnerSeat) return true;
        }
        return false;
    }

    /**
     * Checks only the cached seat's hand, by weight and then rank within card's suit.
     */
    public final boolean hasHigherCardOf(Card card) {
        for (int i = 0; i < 8; i++) {
            Card mine = seat.hand[i];
            if (mine == null) continue;
            if (mine.suit == card.suit) {
                if (mine.weight > card.weight) return true;
                if (mine.weight == card.weight && mine.rank > card.rank) return true;
            }
        }
        return false;
    }

    /**
     * Matches exact rank and suit in the cached seat's hand.
     */
    public final boolean hasCardWithRank(int rank, int suit) {
        for (int i = 0; i < 8; i++) {
            Card card = seat.hand[i];
            if (card == null) continue;
            if (card.rank == rank && card.suit == suit) return true;
        }
        return false;
    }

    /**
     * True when the seat holds a card of the same suit exactly one step below card on a descending
     * weight ladder. The trump ladder is used for contract 26 and for the trump suit of 21..24,
     * and the plain ladder for 25 and for other suits. For example, under contract 25 a card of
     * weight 10 sits at index 1; a held weight 4 at index 2 gives true, while a held weight 3
     * alone gives false.
     */
    public final boolean isOvertakePossible(Bid bid, Card card) {

        // card weights in descending order for trump and for plain suits
        int[] trumpSerial = new int[]{20, 14, 11, 10, 4, 3, 0};
        int[] serial = new int[]{11, 10, 4, 3, 2, 0};
        int[] ruledSerial = null;
        Card[] handCards = seat.hand;

        switch (bid.code) {
            case 26: ruledSerial = trumpSerial; break;
            case 25: ruledSerial = serial; break;
            default: {
                if (bid.code > 20 && bid.code < 25) {
                    ruledSerial = card.suit == bid.suitIndex() ? trumpSerial : serial;
                }
            }
        }

        int check = GameUtils.indexOf(ruledSerial, card.weight);
        // A card whose weight is not on the ladder cannot be overtaken.
        if (check == -1) return false;

        for (int i = 0; i < 8; i++) {
            Card possible = handCards[i];
            if (possible == null || possible.suit != card.suit) continue;
            int possibleIndex = GameUtils.indexOf(ruledSerial, possible.weight);
            // A single held card of the suit with an off-ladder weight makes the whole test false,
            // even when another held card would qualify.
            if (possibleIndex == -1) return false;
            if (ruledSerial[check] > ruledSerial[possibleIndex]) {
                if (possibleIndex - check == 1) return true;
            }
        }
        return false;
    }

    /**
     * Looks back from the latest completed trick to the most recent one led with trump. It returns
     * true if either opponent played a trump in it and false if neither did. With no trump-led
     * trick, or on the first trick, it returns true. Every earlier trick must have a lead card and
     * cards at both opponent seats.
     */
    public final boolean opponentsFollowedTrump() {
        if (game.trickIndex == 0) return true;
        // Seats 0 and 2 have opponents 1 and 3; any other seat gets opponents 0 and 2.
        boolean evenSeat = seat.seat == 0 || seat.seat == 2;
        int seatOne = evenSeat ? 3 : 2;
        int seatTwo = evenSeat ? 1 : 0;
        for (int i = game.trickIndex - 1; i >= 0; i--) {
            Trick trick = game.tricks[i];
            if (trick.cards[0].suit != trumpSuit) continue;
            if (trick.cardAtSeat(seatTwo).suit == trumpSuit || trick.cardAtSeat(seatOne).suit == trumpSuit) break;
            return false;
        }
        return true;
    }

    // true when the partner led a card of the given rank in more than one trick
    public final boolean partnerLedRankRepeatedly(int rank, Trick[] tricks, int index) {
        // Uses the same scan limits as partnerLedAny: indexes 0 through index, stopping at the
        // first trick without a leader or lead card.
        if (index > 7) return false;
        int counter = 0;
        for (int i = 0; i <= index; i++) {
            Trick trick = tricks[i];
            if (trick == null) break;
            Player player = trick.seats[0];
            if (player == null) break;
            Card card = trick.cards[0];
            if (card == null) break;
            if (player.seat == seat.partnerSeat && card.rank == rank) counter++;
        }
        return counter > 1;
    }

    /**
     * Must precede any scoring. getBid must return a bid here, because suitIndex is called on it
     * straight away.
     */
    public final void initState(Player player) {

        // Resets all eight scores so that slots pick later skips keep -1.
        for(int i=0;i<8;i++) slotScores[i] = -1;

        this.seat = player;
        this.partner = game.seats[player.partnerSeat];
        this.trickCards = game.getCurrentTrick();
        this.lastTrick = game.getPreviousTrick();
        this.bid = this.game.getBid();
        this.trumpSuit = this.bid.suitIndex();
        // Stores the min-slot bid and its suit in one step, for this seat and then the partner.
        this.ownMinSuit = (this.ownMinBid = player.findMinSlot()).suitIndex();
        this.partnerMinSuit = (this.partnerMinBid = partner.findMinSlot()).suitIndex();

        // For example, seat 0 with partnerSeat 2 gives a right seat of 1 and a left seat of 3.
        int rightSeat = (player.seat + 1) % 4;
        int leftSeat = (partner.seat + 1) % 4;

        this.rightMinBid = game.seats[rightSeat].findMinSlot();
        this.leftMinBid = game.seats[leftSeat].findMinSlot();
        this.ownLastBid = player.lastSlot();
        this.partnerLastBid = partner.lastSlot();
    }


    /**
     * True when the card of the given rank and suit is among the played cards. It looks at the
     * four cards of each of the 8 tricks and stops a trick at its first empty slot. Every
     * entry of game.tricks must be non-null.
     */
    public final boolean wasPlayed(int rank, int suit) {
        // Scans eight tricks and dereferences each one, so game.tricks needs eight non-null
        // entries even early in a hand.
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 4; j++) {
                Card card = this.game.tricks[i].cards[j];
                if (card == null)
                    break;
                if (card.suit != suit)
                    continue;
                if (card.rank == rank)
                    return true;
            }
        }
        return false;
    }

    /**
     * True when the last bid came from this team, unless modifier is 31. With modifier 31 the
     * result flips, and it is true when the last bid came from the opponents.
     */
    public boolean isBiddingTeam() {
        if (
            bid.modifier != 31 &&
            (bid.lastSuit == seat.seat || bid.lastSuit == seat.partnerSeat)
        ) return true;
        if (
            bid.modifier == 31 &&
            (bid.lastSuit != seat.seat && bid.lastSuit != seat.partnerSeat)
        ) return true;
        return false;
    }

    // score of a card under contract 26
    public final int scoreAllTrumps(Card playCard) {

        // Any other contract scores 0, though pick sends only contract 26 here.
        if (bid.code != 26) return 0;

        int suitCount = countSuitInHand(playCard.suit);
        Card leadCard = trickCards.cards[0];
        int score = 0;

        if (leadCard == null) {
            // On the first lead by the bidding team whose partner's best slot is this contract,
            // the block marks the opponents' min-slot suits (when their codes are 21..24) as
            // dealt. It marks a suit as winner when the seat lacks its top card and it is not the
            // seat's min suit, and as dealt when the seat holds the top card. It runs once per
            // scored card.
            if (this.game.trickIndex == 0 && isBiddingTeam() && this.partner.findBestSlot().code == bid.code) {
                if (rightMinBid.code > 20 && rightMinBid.code < 25) {
                    int suit = rightMinBid.suitIndex();
                    if (suit >= 0 && suit < 4) seat.markDealt(suit);
                }
                if (leftMinBid.code > 20 && leftMinBid.code < 25) {
                    int suit = leftMinBid.suitIndex();
                    if (suit >= 0 && suit < 4) seat.markDealt(suit);
                }
                for (int i = 0; i <= 3; i++) {
                    if (!holdsTopCard(seat, i) && seat.findMinSlot().suitIndex() != i) seat.markWinner(i);
                    if (holdsTopCard(seat, i)) seat.markDealt(i);
                }
            }
            // The sequence bonus of 500 outweighs most other terms, so a card of the sequence suit
            // is usually led.
            if (seat.sequenceIndex == playCard.suit) {
                score += 500 + playCard.weight * 2;
            }
            // For example, a top card of weight 11 with three cards of its suit gains 300 + 11 =
            // 311 from this term.
            if (isTopCard(playCard)) {
                if (
                    suitCount > 2 ||
                    game.cardCounts[playCard.suit] + suitCount > 4 ||
                    this.game.trickIndex > 2 ||
                    seat.anyWinner()
                    ) score += 300 + playCard.weight;
                // Defenders get extra credit for leading top cards after the first two tricks and
                // from suits longer than two.
                if (!isBiddingTeam()) {
                    if (this.game.trickIndex > 1) score += 150 + playCard.weight;
                    if (suitCount > 2) score += 150 + playCard.weight * 2;
                }
                if (partnerMinBid.suitIndex() == playCard.suit) score += 100 + playCard.weight * 2;
                if (partnerLastBid.code == bid.code && partnerLastBid.modifier != 31) {
                    if (this.game.trickIndex < 7 || !seat.anyWinner()) score += 100 + playCard.weight * 2;
                }
                if (isBiddingTeam() && ownLastBid.code == bid.code && this.game.trickIndex < 3) {
                    if (hasCardWithRank(7, playCard.suit) || hasCardWithRank(3, playCard.suit)) score += 100 + playCard.weight * 2;
                }
                if (isBiddingTeam() && this.game.cardCounts[playCard.suit] > 2) {
                    score += 50 + playCard.weight * 2;
                }
            }
            // An opponent's findMinSlot names this suit with modifier 30, so leading it is
            // penalised, and more heavily on the first trick.
            if ((rightMinBid.suitIndex() == playCard.suit && rightMinBid.modifier == 30) ||
                (leftMinBid.suitIndex() == playCard.suit && leftMinBid.modifier == 30)) {
                score -= 100;
                if (this.game.trickIndex == 0) score -= 50 + playCard.weight * 2;
            }
            // Top cards, and any card when defending, gain from a winner suit. A non-top card of
            // the bidding team gains less the heavier it is.
            if (seat.isWinner(playCard.suit)) {
                score += isTopCard(playCard) || !isBiddingTeam() ? 100 + playCard.weight : 100 - playCard.weight;
            }
            // The partner's min-slot suit is favoured unless that slot carries modifier 31, with a
            // second bonus for the bidding team.
            if (partnerMinBid.suitIndex() == playCard.suit && partnerMinBid.modifier != 31) {
                score += 110 + playCard.weight * 2;
                if (isBiddingTeam()) score += 100 + playCard.weight * 2;
            }
            // Leading a non-top card of a suit marked dealt is penalised by its doubled weight
            // plus 100.
            if (!isTopCard(playCard) && seat.isDealt(playCard.suit)) {
                score -= 100 + playCard.weight * 2;
            }
            if (partnerLastBid.code == bid.code && partnerLastBid.modifier != 31) {
                if (ownMinBid.suitIndex() == playCard.suit) {
                    if (!isTopCard(playCard) && !seat.isWinner(playCard.suit)) score -= 50;
                }
            }
            // A lone low card (weight below 10) is preferred as a lead when no suit is marked
            // winner and game.cardCounts for the suit is under 3.
            if (playCard.weight < 10 && suitCount == 1 && !seat.anyWinner() && game.cardCounts[playCard.suit] < 3) {
                score += 15 + playCard.weight * 2;
            }
            if (suitCount > 3 && this.game.trickIndex < 3) {
                score += 15 + playCard.weight;
            }

            // Checks whether a rank-4 card of this suit has appeared in the tricks.
            if (!wasPlayed(4, playCard.suit)) {
                // Holding the rank 2 card while the rank 4 card is out: a doubleton loses 30, and
                // a longer suit without rank 4 favours low leads.
                if (hasCardWithRank(2, playCard.suit)) {
                    if (suitCount == 2) {
                        score -= 30;
                    }
                    if (!hasCardWithRank(4, playCard.suit) && suitCount > 2) {
                        score += 50 - playCard.weight * 2;
                    }
                }
            }
            if (!isBiddingTeam()) {
                // A defender with three or more cards of a suit topped below weight 14 is nudged
                // toward leading it low in the first four tricks.
                int highWeight = highestWeightOfSuit(playCard.suit);
                if (suitCount > 2 && highWeight < 14 && this.game.trickIndex < 4) {
                    score += 30 - playCard.weight * 2;
                }
            }
            // Leading a non-top card while holding the rank 4 card of the suit costs 30.
            if (!isTopCard(playCard) && hasCardWithRank(4, playCard.suit)) {
                score -= 30;
            }
        } else {
            // Following: the current winner is taken from currentWinner for this contract, and its
            // card from cardOfSeat.
            Player leadPlayer = trickCards.seats[0];
            Player winnerPlayer = trickCards.currentWinner(bid.code);
            Card winnerCard = trickCards.cardOfSeat(winnerPlayer);
            int leadPlayerSeat = leadPlayer.seat;
            // A low lead by the partner (weight below 12) in the first five tricks marks that suit
            // as winner, unless it is this seat's min-slot suit.
            if (leadPlayerSeat == seat.partnerSeat && leadCard.weight < 12 && game.trickIndex < 5) {
                int minSeq = seat.findMinSlot().suitIndex();
                if (minSeq != leadCard.suit)
                    seat.markWinner(leadCard.suit);
            }
            // A low lead by an opponent (weight below 11) in the first four tricks marks that suit
            // as dealt for this seat.
            if (leadPlayerSeat != seat.partnerSeat && leadCard.weight < 11 && game.trickIndex < 4) {
                seat.markDealt(leadCard.suit);
            }
            // Discarding the only card of a winner suit is penalised by its doubled weight.
            if (seat.isWinner(playCard.suit) && suitCount == 1 && leadCard.suit != playCard.suit) score -= playCard.weight * 2;
            if (playCard.suit == leadCard.suit) {
                Card sameCard = bestCardInTrick();
                // With three cards already in the trick, a non-top card that still beats the best
                // lead-suit card, when nothing higher is held, gains its weight plus 20.
                if (!isTopCard(playCard) && !hasHigherCardOf(playCard) && trickCards.cards[2] != null) {
                    if (playCard.weight > sameCard.weight)
                        score += playCard.weight + 20;
                }
                // Holding the suit's top card but beating the trick with a lower card takes a
                // bonus that shrinks with weight; otherwise top cards gain when the suit is long
                // or late.
                if (trickCards.cards[2] != null && playCard.weight > sameCard.weight && !isTopCard(playCard) && holdsTopCard(seat, playCard.suit)) {
                    score += 200 - playCard.weight * 2;
                } else {
                    if (isTopCard(playCard)) {

                        if (suitCount > 2) score += 80 + playCard.weight;
                        else if (game.cardCounts[playCard.suit] + suitCount > 4 || game.trickIndex > 3) {
                            score += 80 + playCard.weight;
                        }
                    }
                    if ((bid.code == ownLastBid.code || bid.code == partnerLastBid.code) && isTopCard(playCard)) {
                        score += 30 + playCard.weight;
                    }
                }
                // Second to play, because slot 1 is still empty, a top card is rewarded.
                if (trickCards.cards[1] == null && isTopCard(playCard)) {
                    score += 100 + playCard.weight * 2;
                }
                if (leadPlayerSeat == seat.partnerSeat && isTopCard(playCard)) {
                    score += 100 + playCard.weight * 2;
                    if (game.trickIndex < 3) {
                        if (seat.findMinSlot().suitIndex() != leadCard.suit) seat.markWinner(playCard.suit);
                    }
                }
                // When the partner led a top card, following is rewarded unless the bidding team
                // would be playing its own min-slot suit before trick 6.
                if (leadPlayerSeat == seat.partnerSeat && isTopCard(leadCard)
                    && (!isBiddingTeam() || ownMinBid.suitIndex() != playCard.suit || game.trickIndex >= 6)) {
                    if (partnerLedRankRepeatedly(4, game.tricks, game.trickIndex)) {
                        score += playCard.rank != 2 ? 50 + playCard.weight * 2 : 0;
                    } else {
                        if (suitCount < 4 && game.cardCounts[playCard.suit] + suitCount < 7) {
                            score += 50 + playCard.weight * 2;
                        }
                        score += 70 + playCard.weight * 2;
                    }
                }
                // With the partner winning, either with a top card or with three cards already
                // down, the seat is pushed to add weight. Rank 2 is held back except on the
                // partner's opening lead.
                if (winnerPlayer.seat == seat.partnerSeat && (isTopCard(winnerCard) || trickCards.cards[2] != null)) {
                    if (suitCount > 1) {
                        if (game.trickIndex == 0 && leadPlayerSeat == partner.seat) {
                            if (playCard.rank == 2) score += playCard.weight * 2 + 50;
                        } else if (!isBiddingTeam() && game.trickIndex > 4 && !isTopCard(playCard)) {
                            score += playCard.weight * 2 + 50;
                        } else if (playCard.rank != 2) {
                            score += playCard.weight * 2 + 50;
                        }
                    }
                    // Unblocking is encouraged when a card one ladder step lower is held in a suit
                    // of three or more, except for rank 2 or 7 of the bidding team's min suit
                    // before trick 5.
                    if (isOvertakePossible(bid, playCard) && suitCount > 2
                    ) {
                        if (!(isBiddingTeam() && ownMinBid.suitIndex() == playCard.suit && game.trickIndex < 5 &&
                            (playCard.rank == 2 || playCard.rank == 7))) score += playCard.weight * 2 + 50;
                    }
                }
            } else {
                // Discarding while an opponent wins: heavy and top cards are penalised, and
                // doubletons whose rank 2 or rank 7 card is not top lose more.
                if (winnerPlayer.seat != seat.partnerSeat) {
                    if (isTopCard(playCard)) score -= 100 + playCard.weight * 2;
                    score -= 40 + playCard.weight * 2;
                    if (suitCount == 2) {
                        if (hasCardWithRank(2, playCard.suit)) {
                            Card nineCard = seat.findCard(2, playCard.suit);
                            if (nineCard != null && !isTopCard(nineCard)) score -= 40 + playCard.weight * 2;
                        }
                        if (hasCardWithRank(7, playCard.suit)) {
                            Card aceCard = seat.findCard(7, playCard.suit);
                            if (aceCard != null && !isTopCard(aceCard)) score -= 40 + playCard.weight * 2;
                        }
                    }

                    // Light suits (total weight under 10) make a discard of a card under weight 5
                    // cheaper.
                    int sumWeightInSuit = sumSuitValues(seat.hand, playCard.suit);
                    if (sumWeightInSuit < 10 && playCard.weight < 5) {
                        score += 12 + playCard.weight;
                    }
                    // A lone non-top card outside the winner suits is a preferred discard,
                    // especially at low weight.
                    if (!isTopCard(playCard) && suitCount == 1 && !seat.isWinner(playCard.suit)) {
                        if (playCard.weight < 5) {
                            score += 40 + playCard.weight * 2;
                        } else if (playCard.weight < 14 && trickCards.cards[1] == null) {
                            if (
                                winnerCard.suit == partner.findMinSlot().suitIndex() ||
                                seat.isWinner(winnerCard.suit)
                            ) {
                                score += 30 + playCard.weight * 2;
                            }
                        }
                    }
                    if (holdsTopCard(seat, playCard.suit)) {
                        score -= 10;
                    }
                } else if (winnerPlayer.seat == seat.partnerSeat && (isTopCard(winnerCard) || trickCards.cards[2] != null)) {
                    if (!isTopCard(playCard) && suitCount == 1) {
                        score += 100 + playCard.weight * 2;
                    }
                    if (holdsTopCard(seat, playCard.suit)) {
                        if (
                            game.trickIndex > 3 && !partner.isHuman ||
                            game.trickIndex > 4 && partner.isHuman
                        ) {
                            if (suitCount > 3 && isOvertakePossible(bid, playCard)) {
                                score += playCard.weight * 2 + 50;
                            }
                            if (suitCount > 3) {
                                if (hasCardWithRank(2, playCard.suit) && playCard.rank == 4) {
                                    if (hasCardWithRank(7, playCard.suit)) {
                                        score += playCard.weight * 2 + 100;
                                        // After discarding rank 4 from a long suit that also holds
                                        // ranks 2 and 7, the partner is told to treat the suit as
                                        // winner and not as dealt.
                                        partner.markWinner(playCard.suit);
                                        partner.clearDealt(playCard.suit);
                                    }
                                }
                            }
                        }
                        if (suitCount > 2 && game.trickIndex > 2 && isBiddingTeam()) {
                            if (!partner.isHuman && isOvertakePossible(bid, playCard)) {
                                score += playCard.weight * 2 + 50;
                            }
                        }
                    }
                    // Without the top card of the suit, heavier discards are favoured, more so on
                    // trick index 6.
                    if (!holdsTopCard(seat, playCard.suit)) {
                        if (isOvertakePossible(bid, playCard) && suitCount > 2) {
                            score += playCard.weight * 2 + 50;
                            if (playCard.rank == 2) {
                                score += 10;
                                seat.markDealt(playCard.suit);
                                partner.markDealt(playCard.suit);
                            }
                        }
                        if (game.trickIndex > 3 && seat.isDealt(playCard.suit)) score += 50 + playCard.weight * 2;
                        if (!isBiddingTeam() && !isTopCard(playCard)) {
                            if (game.trickIndex > 2 && playCard.weight > 5 && game.cardCounts[playCard.suit] < 5) {
                                score += playCard.weight * 2 + 30;
                            }
                        }
                        if (game.trickIndex == 6) {
                            score += playCard.weight * 2;
                        }
                        score += 20;
                    }
                    if (game.trickIndex == 6) {
                        if (isTopCard(playCard) && isOvertakePossible(bid, playCard)) {
                            score += playCard.weight * 2 + 200;
                        }
                        if (!holdsTopCard(seat, playCard.suit)) {
                            score += playCard.weight * 2 + 200;
                        }
                    }
                }
                // Runs for every scored off-suit card, which under contract 26 is legal only when
                // void in the lead suit, and marks the lead suit as dealt for the partner.
                partner.markDealt(leadCard.suit);
                if (score == 0 && suitCount > 2) score += 10;
            }
        }
        // The base of 200 minus weight favours lighter cards when nothing else differs. For
        // example, weight 20 alone scores 180 and weight 0 scores 200. Negative totals clamp to 0,
        // so legal cards stay above the -1 of refused slots.
        score += 200 - playCard.weight;
        return score < 0 ? 0 : score;
    }

    // score of a card under a suit contract (21..24)
    public final int scoreSuitCall(Card playCard) {

        // Only codes 21..24 are scored. Leading and following each split on whether this seat's
        // team is the bidding team.
        if (bid.code < 21 || bid.code > 24) return 0;

        Card leadCard = trickCards.cards[0];
        int score = 0;

        if (leadCard == null) {

            int suitCount = countSuitInHand(playCard.suit);

            if (!isBiddingTeam()) {
                int leadSuit = playCard.suit;

                // A defender leading trump gains with five or more trumps and, with a top trump
                // the partner cannot follow, when game.cardCounts for trump is 6 or sums with the
                // seat's trumps to 7. A flat 30 is then taken off.
                if (leadSuit == trumpSuit) {
                    int trSuitCount = countSuitInHand(trumpSuit);
                    if (trSuitCount > 4) {
                        score += 130 - playCard.weight * 2;
                    }
                    // Asks the seat's own playStrategy for the top-card test instead of this
                    // instance.
                    if (seat.playStrategy.isTopCard(playCard)) {
                        if (partner.countSuit(playCard.suit) == 0) {
                            if (game.cardCounts[playCard.suit] == 6) {
                                score += 130 + playCard.weight * 2;
                            }
                            if (trSuitCount > 1 && game.cardCounts[playCard.suit] + trSuitCount == 7) {
                                score += 130 + playCard.weight * 2;
                            }
                        }
                    }
                    score -= 30;
                } else {
                    if (isTopCard(playCard)) {
                        // A top plain card gains when game.cardCounts for trump plus the seat's
                        // trumps equals 8.
                        if (game.cardCounts[trumpSuit] + countSuitInHand(trumpSuit) == 8) {
                            score += 100 + playCard.weight * 2;
                        }
                    }
                    if (isTopCard(playCard)) {
                        if (this.game.trickIndex > 5 || playCard.weight < 10) {
                            score += 100 + playCard.weight * 2;
                        }
                    }
                    if (isTopCard(playCard)) {
                        if (game.cardCounts[leadSuit] < 4) {
                            // The length limit is 5 from trick index 2 onward and 6 before. For
                            // example, a top card at trick index 1 needs fewer than six cards of
                            // its suit.
                            int lim = game.trickIndex >= 2 ? 5 : 6;
                            if (countSuitInHand(leadSuit) < lim) {
                                score += 80 + playCard.weight * 2;
                            }
                        }
                    }
                    // A long suit favours low leads. A lone low card gains more, and more again
                    // when few trumps show in game.cardCounts and the seat still holds one.
                    if (countSuitInHand(leadSuit) > 2) score += 50 - playCard.weight * 2;
                    if (countSuitInHand(leadSuit) == 1) {
                        if (playCard.weight < 10) {
                            score += 40 - playCard.weight * 2;
                            if (game.cardCounts[trumpSuit] < 3 && countSuitInHand(trumpSuit) > 0) {
                                score += game.trickIndex < 2 ? 45 : 30;
                            }
                        }
                    }
                    if (seat.isWinner(leadSuit)) {
                        score += 30 - playCard.weight * 2;
                        if (game.cardCounts[trumpSuit] < 2) score += 40;
                    }
                    if (!isBiddingTeam()) {
                        if (!seat.isWinner(leadSuit)) {
                            if (seat.isDealt(leadSuit)) {
                                if (game.trickIndex < 3 && game.cardCounts[trumpSuit] < 3) score += 50;
                            }
                        }
                    }
                    // A flat term of 50 minus twice the weight, added to every defender's plain
                    // lead.
                    score += 50 - playCard.weight * 2;
                }
            } else {
                if (playCard.suit == trumpSuit) {
                    // Only the contract of kind 21, with the partner's cached slot the same kind
                    // and modifier 30.
                    if (bid.code == 21 && bid.code == partnerMinBid.code && partnerMinBid.modifier == 30) {
                        if (game.cardCounts[playCard.suit] < 2) {
                            if (GameSettings.mauriRules && game.firstSeat == seat.partnerSeat) score += -150;
                            // The conditional reduces to (firstSeat + 3) % 4 for non-negative
                            // seats. For example, firstSeat 2 gives 1 and firstSeat 0 gives 3, and
                            // a partner in that seat costs 150.
                            if (GameSettings.lastManCalls && (game.firstSeat + 3 > 3 ? (game.firstSeat + 3) % 4 : game.firstSeat + 3) == seat.partnerSeat)
                                score += -150;
                        }
                    }
                    // A top trump led on the first trick is rewarded and marks trump as a winner
                    // suit for this seat.
                    if (game.trickIndex == 0 && isTopCard(playCard)) {
                        score += 200 + playCard.weight * 2;
                        seat.markWinner(playCard.suit);
                    }

                    if (game.trickIndex > 0 && lastTrick != null) {
                        Player lastTrickWinner = lastTrick.currentWinner(bid.code);
                        int trumpsMySide = game.cardCounts[trumpSuit] + suitCount;
                        // Only when this seat took the last trick. The trump count is raised by
                        // one if the partner played in it, and alvovanCalled is set once the total
                        // reaches 8. Later terms skip their bonus when alvovanCalled is set.
                        if (lastTrickWinner.seat == seat.seat) {
                            if (lastTrick.played[partner.seat])
                                trumpsMySide++;
                            if (trumpsMySide == 8) seat.alvovanCalled = true;
                        }
                    }

                    // When trump is the seat's own min-slot suit and it holds two or more, trumps
                    // are drawn while opponents still follow and alvovanCalled is unset, or while
                    // game.cardCounts for trump is under 3.
                    if (game.cardCounts[trumpSuit] < 5 && ownMinSuit == trumpSuit && suitCount > 1) {

                        if (opponentsFollowedTrump()) {

                            if (game.cardCounts[trumpSuit] + suitCount < 8 && !seat.alvovanCalled) {
                                score += isTopCard(playCard) ? playCard.weight * 2 + 200 : 150 - playCard.weight * 2;
                            }
                        }
                        if (game.cardCounts[trumpSuit] < 3) {
                            score += isTopCard(playCard) ? playCard.weight * 2 + 200 : 150 - playCard.weight * 2;
                        }
                    }

                    // The seat's own trump suit marked dealt but not winner: a top trump is led if
                    // a top card of another suit remains.
                    if (suitCount > 0 && trumpSuit == ownMinSuit) {
                        if (!seat.isWinner(playCard.suit) && seat.isDealt(playCard.suit)) {
                            if (!seat.alvovanCalled && game.cardCounts[playCard.suit] + suitCount < 8) {
                                if (countPlayable(seat, trumpSuit) > 0 && isTopCard(playCard)) {
                                    score += 150 + playCard.weight * 2;
                                }
                            }
                        }
                    }
                    // Uses the suit of the partner's cached slot.
                    if (game.cardCounts[trumpSuit] < 5 && partnerMinSuit == trumpSuit && !partnerLedAny(game.tricks, game.trickIndex)) {
                        if (!isTopCard(playCard)) {
                            if (playCard.rank != 2)
                                score += 140 + playCard.weight * 2;
                            if (playCard.rank == 2 && suitCount == 1) {
                                score += 160 + playCard.weight * 2;
                            }
                        } else {
                            score += 200 + playCard.weight * 2;
                        }
                    }

                    // In tricks 2 to 4, a top trump is led while trumps remain outside this hand's
                    // count and opponents follow, unless alvovanCalled is set.
                    if (suitCount > 1 && game.trickIndex > 1 && game.trickIndex < 5) {
                        if (isTopCard(playCard) && game.cardCounts[playCard.suit] + suitCount < 8) {
                            if (opponentsFollowedTrump() || (!seat.isWinner(playCard.suit) && seat.isDealt(playCard.suit))) {
                                if (!seat.alvovanCalled) score += 100 + playCard.weight * 2;
                            }
                        }
                    }

                    if (
                        suitCount > 1 && game.trickIndex > 3 &&
                        game.cardCounts[playCard.suit] + suitCount < 8
                    ) {
                        if (!seat.isWinner(playCard.suit) && seat.isDealt(playCard.suit)) {
                            if (!seat.alvovanCalled) {
                                score += isTopCard(playCard) ? 100 + playCard.weight * 2 : 100 - playCard.weight * 2;
                            }
                        }
                        // On trick index 6, a top trump gains 200 when game.cardCounts for trump
                        // plus the seat's trumps equals 7.
                        if (game.trickIndex == 6 && game.cardCounts[playCard.suit] + suitCount == 7) {
                            if (isTopCard(playCard)) {
                                score += 200 + playCard.weight * 2;
                            }
                        }
                    }
                    // Trump leads by the bidding team lose a flat 10 before the base is added.
                    score -= 10;
                } else {
                    // A plain top card gains when game.cardCounts for its suit is under 5 and
                    // again when game.cardCounts for trump is above 5.
                    if (isTopCard(playCard)) {
                        if (game.cardCounts[playCard.suit] < 5) score += 90 + playCard.weight * 2;
                        if (game.cardCounts[trumpSuit] > 5) score += 90 + playCard.weight * 2;
                    }
                    // A dealt suit loses 50 unless the seat has no trump and the trick index is
                    // past 4.
                    if (seat.isDealt(playCard.suit) && (!hasSuit(trumpSuit) || game.trickIndex <= 4)) score -= 50;
                    if (seat.isWinner(playCard.suit)) score += 50 - playCard.weight * 2;
                    score += 30 - playCard.weight;
                }
            }
        } else if (!isBiddingTeam()) {
            // A defender trumping or following in trump. The assignments with = below replace
            // earlier points, so their order decides the result.
            if (playCard.suit == trumpSuit) {
                int leadCardSuit = trickCards.cards[0].suit;
                int trumpCount = countSuitInHand(trumpSuit);
                Player winnerPlayer = trickCards.currentWinner(bid.code);
                Card winnerCard = trickCards.cardOfSeat(winnerPlayer);

                if (isTopCard(winnerCard) && winnerCard.suit == trumpSuit) {
                    // When a top trump already wins, the score is reset to a small value that
                    // favours the lowest trump.
                    score = 30 - playCard.weight * 2;
                } else {
                    // With exactly two trumps, a non-top trump that would win a plain-suit trick
                    // is scored from scratch. Points build up when an opponent is winning, then
                    // more are added past trick index 4.
                    if (trumpCount == 2 && !isTopCard(playCard) && leadCardSuit != trumpSuit
                        && (winnerCard.suit != trumpSuit || winnerCard.weight < playCard.weight)) {
                        int bonus = 0;
                        if (winnerPlayer.seat != seat.partnerSeat) {
                            if (game.trickIndex < 4) bonus = playCard.weight * 2 + 50;
                            if (game.cardCounts[leadCardSuit] < 5) bonus += playCard.weight * 2 + 50;
                            if (game.cardInTrick == 3) bonus += playCard.weight * 2 + 50;
                            bonus += playCard.weight * 2 + 20;
                        }
                        score = game.trickIndex > 4 ? bonus + playCard.weight * 2 + 20 : bonus;
                    }
                    if (trumpCount > 2 && winnerPlayer.seat != seat.partnerSeat && leadCardSuit != trumpSuit) {
                        if (winnerCard.suit == trumpSuit) {
                            if (winnerCard.weight < playCard.weight ||
                                winnerCard.weight == playCard.weight && winnerCard.rank < playCard.rank) {
                                score += playCard.weight * 2 + 50;
                            }
                        } else {
                            score += playCard.weight * 2 + 50;
                        }
                    }
                }
                // A trump that loses to a higher trump already played, or that would only overtake
                // the partner, is penalised.
                if (winnerCard.suit == trumpSuit && (winnerCard.weight > playCard.weight ||
                    winnerCard.weight == playCard.weight && winnerCard.rank > playCard.rank)) {
                    score -= playCard.weight * 2 + 70;
                } else if (winnerPlayer.seat == partner.seat) {
                    score -= playCard.weight * 2 + 70;
                }
                if (leadCardSuit != trumpSuit && winnerPlayer.seat != seat.partnerSeat && winnerCard.suit == trumpSuit
                    && winnerCard.weight > playCard.weight) {
                    score -= playCard.weight * 2 + 50;
                }
                // Holding the top trump makes a lower trump cheaper to play when an opponent is
                // winning.
                if (!isTopCard(playCard) && holdsTopCard(seat, trumpSuit) && winnerPlayer.seat != seat.partnerSeat) {
                    score += playCard.weight + 150;
                }
                if (trumpCount > 2 && !isTopCard(trickCards.cardOfSeat(winnerPlayer)) && leadCardSuit == trumpSuit) {
                    score += 30 - playCard.weight;
                }
            } else {
                Player leadPlayer = trickCards.seats[0];
                Player winnerPlayer = trickCards.currentWinner(bid.code);
                Card winnerCard = trickCards.cardOfSeat(winnerPlayer);

                // A low lead by the partner (weight below 10) in the first four tricks marks its
                // suit as winner for this seat.
                if (leadPlayer.seat == seat.partnerSeat && leadCard.weight < 10 && game.trickIndex < 4) {
                    seat.markWinner(leadCard.suit);
                }
                // With the partner winning by a top card, a non-top card scores from scratch. Note
                // that isTopCard(playCard) is false here, so the extra overtake bonus inside
                // cannot fire.
                if (winnerPlayer.seat == seat.partnerSeat && isTopCard(winnerCard) && !isTopCard(playCard)) {
                    if (!holdsTopCard(seat, playCard.suit)) {
                        score = playCard.weight * 2 + 30;
                    } else {
                        score = playCard.weight * 2 + 20;
                        if (countSuitInHand(playCard.suit) > 1 && isTopCard(playCard) && isOvertakePossible(bid, playCard)) {
                            score += playCard.weight * 2 + 50;
                        }
                    }
                    if (countSuitInHand(playCard.suit) == 1 && playCard.weight > 2 && !isTopCard(playCard)) {
                        score += 30;
                    }
                }
                // leadTrickRelation is -1 when no trump is in the trick, so an unchallenged top
                // card of the lead suit gains 50.
                if (leadTrickRelation() == -1 && isTopCard(playCard) && playCard.suit == leadCard.suit) {
                    score += 50;
                }
                if (winnerPlayer.seat != seat.partnerSeat && playCard.weight > trickCards.cardOfSeat(winnerPlayer).weight
                    && leadTrickRelation() != 1 && playCard.suit == leadCard.suit
                    && (isTopCard(playCard) || !isTopCard(playCard) && playCard.weight < 10)) {
                    score += 30;
                }
                // With an opponent holding the best trump, lighter cards are favoured, and a rank
                // 3 doubleton is kept while rank 7 is still out.
                if (leadTrickRelation() == 1) {
                    score += 20 - playCard.weight * 2;
                    // Rank 7 has not yet appeared in this suit in the tricks.
                    if (countSuitInHand(playCard.suit) == 2 && hasCardWithRank(3, playCard.suit) && !wasPlayed(7, playCard.suit)) {
                        score -= 10;
                    }
                }
                // These terms apply only when game.cardInTrick is 3 and no trump is in the trick,
                // rewarding a lead-suit card that beats the current winner.
                if (isTopCard(playCard) && game.cardInTrick == 3 && leadTrickRelation() == -1 && playCard.suit == leadCard.suit) {
                    score += playCard.weight + 50;
                }
                if (leadTrickRelation() == -1 && game.cardInTrick == 3 && game.trickIndex > 4 && playCard.suit == leadCard.suit
                    && playCard.weight > winnerCard.weight && isOvertakePossible(bid, playCard)) {
                    score += playCard.weight + 10;
                }
                if (leadTrickRelation() == -1 && game.cardInTrick == 3 && playCard.suit == leadCard.suit
                    && playCard.weight > winnerCard.weight) {
                    score += playCard.weight * 2 + 50;
                }
                // A flat 5 for every defender's non-trump follow.
                score += 5;
            }
        } else {
            // The bidding team following.
            Player winnerPlayer = trickCards.currentWinner(bid.code);
            Card winnerCard = trickCards.cardOfSeat(winnerPlayer);
            Player leadPlayer = trickCards.seats[0];

            if (playCard.suit != trumpSuit) {
                // A weak partner lead (below weight 5, not top) in the first three tricks marks
                // its suit as dealt for this seat.
                if (leadPlayer.seat == partner.seat && game.trickIndex < 3 && leadCard.weight < 5 && !isTopCard(leadCard)) {
                    seat.markDealt(leadCard.suit);
                }
                if (winnerPlayer.seat != seat.partnerSeat && isTopCard(winnerCard)) {
                    // Replaces the score when an opponent already wins with a top card, favouring
                    // light cards.
                    score = 20 - playCard.weight;
                }
                if (isTopCard(playCard) && leadTrickRelation() == -1 && playCard.suit == leadCard.suit) {
                    score += playCard.weight + 50;
                }
                // With the partner winning, heavy non-top cards of short suits are given to the
                // partner. The rank 7 card is protected early, and an overtake-ready top card
                // marks the suit as a winner for the partner.
                if (winnerPlayer.seat == seat.partnerSeat && (game.cardInTrick == 3 || isTopCard(winnerCard))) {
                    if (playCard.rank != 7 && hasCardWithRank(7, playCard.suit) && game.trickIndex < 5
                        && game.cardCounts[playCard.suit] < 4) {
                        score -= 10;
                    } else if (countSuitInHand(playCard.suit) < 3 && !isTopCard(playCard)) {
                        score += playCard.weight * 2 + 50;
                    }
                    if (playCard.suit != leadCard.suit && isTopCard(playCard) && game.cardCounts[playCard.suit] < 4) {
                        score -= 50;
                    }
                    if (isOvertakePossible(bid, playCard)) {
                        score += playCard.weight * 2 + 60;
                        if (isTopCard(playCard) && countSuitInHand(playCard.suit) > 2) {
                            partner.markWinner(playCard.suit);
                            partner.clearDealt(playCard.suit);
                            score += 50;
                        }
                    }
                    // On trick index 6 with a single trump left, any plain card played beside the
                    // partner's winner gains.
                    if (game.trickIndex == 6 && seat.countSuit(trumpSuit) == 1) {
                        score += playCard.weight * 2 + 30;
                    }
                }
                if (countSuitInHand(playCard.suit) > 2 && !isTopCard(playCard)) {
                    score += 10;
                }
                if (leadTrickRelation() == -1 && game.cardInTrick == 3 && game.trickIndex > 4
                    && playCard.outranks(winnerCard) && isOvertakePossible(bid, playCard)) {
                    score += playCard.weight + 10;
                }
                if (leadTrickRelation() == -1 && game.cardInTrick == 3 && playCard.suit == leadCard.suit
                    && playCard.weight > winnerCard.weight) {
                    score += playCard.weight * 2 + 50;
                }
            } else {
                // A trump below an opponent's winning trump is set to a large negative score.
                // Later terms add to it, and the final clamp keeps it at 0 or more.
                if (winnerCard.suit == trumpSuit
                    && (winnerCard.weight > playCard.weight || winnerCard.weight == playCard.weight && winnerCard.rank > playCard.rank)
                    && winnerPlayer.seat != partner.seat) {
                    score = -(playCard.weight * 2 + 200);
                }
                // Trumping over the partner's winning card is penalised. One late case with a
                // human partner gains 200 back.
                if (winnerPlayer.seat == partner.seat) {
                    if (winnerCard.suit != trumpSuit) {
                        score -= playCard.weight * 2 + 50;
                        if (game.trickIndex == 6 && trickCards.cards[2] == null && !isTopCard(winnerCard)
                            && game.cardCounts[trumpSuit] == 7 && !holdsTopCard(partner, winnerCard.suit)
                            && partner.isHuman && countPlayable(seat, trumpSuit) > 0) {
                            score += 200;
                        }
                    }
                    if (leadCard.suit != trumpSuit && winnerCard.suit == trumpSuit) {
                        score -= playCard.weight * 2 + 45;
                    }
                }
                // When trump is not the seat's min-slot suit and it lacks the top trump, low
                // trumps gain. A partner's lead after alvovanCalled adds more.
                if (trumpSuit != ownMinSuit && !holdsTopCard(seat, trumpSuit)) {
                    score += 20 - playCard.weight;
                    if (leadPlayer.seat == partner.seat && seat.alvovanCalled && game.trickIndex > 3 && !isTopCard(leadCard)) {
                        if (leadCard.suit != trumpSuit && game.cardCounts[leadCard.suit] < 8) {
                            score += playCard.weight * 2 + 60;
                        }
                    }
                }
                if (leadCard.suit == trumpSuit && isTopCard(leadCard) && winnerPlayer.seat == partner.seat) {
                    if (playCard.weight < 12) {
                        score += playCard.weight * 3 + 50;
                    }
                }
                // On a trump lead in the seat's own trump suit, a top trump gains. The exception
                // is an opponent's low lead while few trumps show in game.cardCounts and the seat
                // holds the top trump, which favours playing a lower trump second.
                if (trumpSuit == ownMinSuit && leadCard.suit == trumpSuit) {
                    if (game.cardCounts[trumpSuit] <= 2 && leadPlayer.seat != partner.seat && leadCard.weight < 10
                        && countSuitInHand(trumpSuit) > 2 && holdsTopCard(seat, trumpSuit)) {
                        if (!isTopCard(playCard) && leadPlayer.seat != partner.seat && trickCards.cards[1] == null) {
                            score += 100 - playCard.weight * 2;
                        }
                    } else if (isTopCard(playCard)) {
                        score += playCard.weight * 2 + 50;
                    }
                }
                if (!isTopCard(playCard) && holdsTopCard(seat, trumpSuit) && winnerPlayer.seat != partner.seat && game.cardInTrick == 3) {
                    score += playCard.weight + 150;
                }
                if (!isTopCard(playCard) && countSuitInHand(playCard.suit) == 2 && game.trickIndex == 6 && !holdsTopCard(seat, trumpSuit)) {
                    if (playCard.suit == winnerCard.suit && playCard.weight > winnerCard.weight) {
                        score += playCard.weight * 2 + 100;
                    }
                    if (winnerCard.suit != trumpSuit && trickCards.cards[2] != null) {
                        score += playCard.weight * 2 + 100;
                    }
                }
                // playCard is a trump in this branch, so this counts the seat's trumps.
                int trumpCount = countSuitInHand(playCard.suit);
                if (winnerPlayer.seat != seat.partnerSeat && trumpCount == 2) {
                    if (!(winnerCard.suit == trumpSuit && (winnerCard.weight > playCard.weight ||
                        winnerCard.weight == playCard.weight && winnerCard.rank > playCard.rank))
                        && trumpCount + game.cardCounts[trumpSuit] < 8 && !holdsTopCard(seat, trumpSuit)) {
                        score += playCard.weight * 2 + 100;
                    }
                }
                if (game.trickIndex == 6 && countSuitInHand(playCard.suit) == 1) {
                    if (game.cardCounts[playCard.suit] == 6 && seat.alvovanCalled && !seat.isDealt(playCard.suit)) {
                        score += playCard.weight * 2 + 150;
                    }
                }
                // Playing a top trump under the partner's trump lead gains 150 plus twice its
                // weight.
                if (isTopCard(playCard) && trickCards.seats[0].seat == seat.partnerSeat && leadCard.suit == trumpSuit) {
                    score += playCard.weight * 2 + 150;
                }
            }
        }

        // Same base and clamp as scoreAllTrumps.
        score += 200 - playCard.weight;
        return score < 0 ? 0 : score;
    }

    // score of a card under contract 25
    public final int scoreNoTrumps(Card playCard) {

        // Any other contract scores 0. The same base and clamp follow at the end.
        if (bid.code != 25) return 0;

        Card leadCard = trickCards.cards[0];
        Player trickLeaderPlayer;
        int score = 0;

        if (leadCard == null) {

            // On the first lead by the bidding team whose partner's best slot is this contract,
            // every suit whose top card the seat holds is marked dealt.
            if (this.game.trickIndex == 0 && isBiddingTeam() && this.partner.findBestSlot().code == bid.code) {
                int suit = 0;
                while (suit <= 3) {
                    if (holdsTopCard(seat, suit)) {
                        seat.markDealt(suit);
                    }
                    suit++;
                }
            }
            if (seat.sequenceIndex == playCard.suit) score += 500 + playCard.weight * 2;

            int suitCount = countSuitInHand(playCard.suit);
            if (isTopCard(playCard)) {
                // Top cards gain from long suits and from game.cardCounts for the suit plus the
                // seat's count exceeding 3. A bidding team whose own best slot differs adds more,
                // and for a heavy card (weight 10 or more) before trick 3 the suit's winner mark
                // is swapped for dealt.
                if (suitCount > 2 && !isBiddingTeam()) score += 100 + playCard.weight * 2;
                if (suitCount > 3) score += 100 + playCard.weight * 2;
                if (game.cardCounts[playCard.suit] + suitCount > 3) score += 100 + playCard.weight * 2;
                if (isBiddingTeam() && seat.findBestSlot().code != bid.code) {
                    score += 100 + playCard.weight * 2;
                    if (playCard.weight >= 10 && this.game.trickIndex < 3) {
                        seat.clearWinner(playCard.suit);
                        seat.markDealt(playCard.suit);
                    }
                }
            } else {
                if (seat.isDealt(playCard.suit)) score -= 70;
            }
            if (suitCount > 2) {
                score += 15 - playCard.weight * 2;
                if (isTopCard(playCard)) score += 50 + playCard.weight * 2;
            }
            if (isBiddingTeam()) {
                // The bidding team favours the partner's min-slot suit. It heavily avoids suits
                // named by either opponent's min slot; for example, weight 11 costs 440.
                if (partnerMinBid.code > 20 && playCard.suit == partnerMinBid.suitIndex()) {
                    if (playCard.weight < 10) score += 20 + playCard.weight * 2;
                    else score += 10;
                }
                if (rightMinBid.code > 20 || leftMinBid.code > 20) {
                    if (rightMinBid.suitIndex() == playCard.suit || leftMinBid.suitIndex() == playCard.suit) {
                        score -= playCard.weight * 40;
                    }
                }
                // Early on, with rank 3 held but not rank 7, another card of that suit is
                // preferred to the rank 3 card itself.
                if (game.trickIndex < 2 && suitCount > 1 && hasCardWithRank(3, playCard.suit) && !hasCardWithRank(7, playCard.suit)) {
                    if (playCard.rank != 3) score += 10 + playCard.weight;
                }
            } else {
                if (partnerMinBid.code > 20 && playCard.suit == partnerMinBid.suitIndex()) {
                    if (game.trickIndex < 2 && playCard.weight < 10) score += 20 + playCard.weight * 2;
                }
            }
            // A winner suit favours cards below weight 11. After trick index 2, top cards gain 80
            // plus their weight.
            if (seat.isWinner(playCard.suit) && playCard.weight < 11) score += 40 + playCard.weight * 2;
            if (game.trickIndex > 2 && isTopCard(playCard)) score += 80 + playCard.weight;
        } else {
            trickLeaderPlayer = trickCards.seats[0];
            Player winnerPlayer = trickCards.currentWinner(bid.code);
            Card winnerCard = trickCards.cardOfSeat(winnerPlayer);

            int suitCount = countSuitInHand(playCard.suit);
            int leadPlayerSeat = trickLeaderPlayer.seat;

            // An opponent's low non-top lead marks the suit as dealt early, or at any time when
            // the seat holds the top card of it.
            if (leadPlayerSeat != seat.partnerSeat && leadCard.weight < 10) {
                if (!isTopCard(leadCard) && game.trickIndex < 3) {
                    seat.markDealt(leadCard.suit);
                }
                if (!isTopCard(leadCard) && holdsTopCard(seat, leadCard.suit)) {
                    seat.markDealt(leadCard.suit);
                }
            }
            if (leadPlayerSeat == seat.partnerSeat && leadCard.weight < 10 && game.trickIndex < 5) {
                seat.markWinner(leadCard.suit);
            }
            // With the partner winning safely, a lone heavier non-top card is thrown. Following
            // the partner's lead favours heavy non-top cards, and rank 3 is kept when it matters.
            if (winnerPlayer.seat == seat.partnerSeat && (isTopCard(winnerCard) || trickCards.cards[2] != null)) {
                if (suitCount == 1 && !isTopCard(playCard) && playCard.weight > 2) {
                    score += 100 + playCard.weight * 2;
                }
                if (leadPlayerSeat == seat.partnerSeat && !isTopCard(playCard) && suitCount < 4) {
                    if (game.cardCounts[playCard.suit] + suitCount < 7 && !holdsTopCard(seat, playCard.suit)) {
                        if (
                            (playCard.rank != 3 || playCard.suit != winnerCard.suit) ||
                            game.cardCounts[playCard.suit] + suitCount >= 5 || !isBiddingTeam()
                        ) score += 50 + playCard.weight * 2;
                        if (
                            winnerCard.rank == 7 && isBiddingTeam()
                                && !partnerLedRankRepeatedly(7, game.tricks, game.trickIndex)
                                && playCard.suit == winnerCard.suit && playCard.rank == 3 && game.trickIndex < 6
                        ) score += 100 + playCard.weight * 2;
                    }
                }
                // Unblocking one ladder step below is rewarded unless the partner has led rank 7
                // repeatedly, in which case the rank 3 card is kept.
                if (!isTopCard(playCard) && suitCount > 1 && isOvertakePossible(bid, playCard) && !holdsTopCard(seat, playCard.suit)) {
                    if (!partnerLedRankRepeatedly(7, game.tricks, game.trickIndex)) {
                        score += playCard.weight * 2 + 70;
                    } else {
                        if (playCard.rank != 3) {
                            score += playCard.weight * 2 + 70;
                        }
                    }
                }
                // A defender following with rank 7 onto a three-card trick before trick 3 is
                // penalised.
                if (
                    trickCards.cards[2] != null &&
                    playCard.suit == winnerCard.suit && playCard.rank == 7 &&
                    game.trickIndex < 3 && !isBiddingTeam()
                ) score -= playCard.weight * 2 + 100;
                if (
                    playCard.suit == winnerCard.suit && isTopCard(winnerCard) && suitCount < 3 &&
                    highestWeightOfSuit(playCard.suit) < 5 && game.cardCounts[playCard.suit] < 4
                ) {
                    score += 20 + playCard.weight * 2;
                }
            }
            // A top card in the winning card's suit gains for long suits, for following the
            // partner's lead, and for beating an opponent's card above weight 4. Defenders gain
            // more after trick index 2.
            if (isTopCard(playCard)) {
                if (playCard.suit == winnerCard.suit) {
                    int suitTotal = countSuitInHand(winnerCard.suit) + game.cardCounts[winnerCard.suit];
                    if ((suitTotal > 5 || countSuitInHand(winnerCard.suit) > 2) &&
                        (winnerPlayer.seat != seat.partnerSeat || trickCards.cards[2] == null)
                    ) score += 100 + playCard.weight * 2;
                    if (suitCount > 1 && leadPlayerSeat == seat.partnerSeat) score += 100 + playCard.weight * 2;
                    if (winnerCard.weight > 4 && winnerPlayer.seat != seat.partnerSeat) {
                        score += 100 + playCard.weight * 2;
                    }
                    if (!isBiddingTeam() && game.trickIndex > 2 && playCard.weight > 3) {
                        score += 200 + playCard.weight * 2;
                    }
                }
            }
            if (playCard.suit == winnerCard.suit && winnerCard.weight < 4) {
                if (game.cardCounts[playCard.suit] < 4 && suitCount > 2 &&
                    (trickCards.cards[1] == null || trickCards.cards[2] != null)
                ) {
                    score += 50 - playCard.weight * 2;
                }
            }
            // Beating the winning card in its suit gains 160 plus twice the weight, unless the
            // partner already wins with three cards down.
            if (playCard.suit == winnerCard.suit) {
                if (
                    playCard.weight > winnerCard.weight && game.cardInTrick > 1 &&
                    (winnerPlayer.seat != seat.partnerSeat || trickCards.cards[2] == null)
                ) {
                    score += playCard.weight * 2 + 160;
                }
            }
            // Playing last with three cards down, a non-top card that beats the winner gains 500
            // when the seat still holds some top card.
            if (
                trickCards.cards[2] != null &&
                (game.trickIndex == 6 || leadPlayerSeat != partner.seat) &&
                playCard.suit == winnerCard.suit && !isTopCard(playCard) &&
                countPlayable(seat, -1) > 0
            ) {
                if (
                    playCard.weight > winnerCard.weight ||
                    (playCard.weight == winnerCard.weight && playCard.rank > winnerCard.rank)
                )
                    score += 500;
            }
            // Against an opponent's winning top card, only cards up to weight 4 are thrown. For
            // example, weight 3 in a suit weighing 7 scores 30 - 12 - 7 = 11, plus 10 without the
            // suit's top card. The unguarded rank 3 doubleton is penalised.
            if (winnerPlayer.seat != seat.partnerSeat && isTopCard(winnerCard)) {
                if (!(hasCardWithRank(3, playCard.suit) &&
                    suitCount == 2 && !wasPlayed(7, playCard.suit) && !hasCardWithRank(7, playCard.suit))
                ) {
                    if (playCard.weight <= 4) {
                        score += 30 - 4 * playCard.weight - sumSuitValues(seat.hand, playCard.suit);
                        if (!holdsTopCard(seat, playCard.suit)) score += 10;
                    } else {
                        score -= 50 + playCard.weight * 2;
                    }
                } else {
                    score -= 50 + playCard.weight * 2;
                }
            }
            if (suitCount == 1 && playCard.weight < 5) {
                if (!isTopCard(playCard)) score += 5;
            }
            // Discarding onto the partner's safe winner favours lone non-top cards and unblocking,
            // and rank 7 from a long suit with rank 3 marks the suit as a winner for the partner.
            if (leadCard.suit != playCard.suit && winnerPlayer.seat == partner.seat) {
                if (isTopCard(winnerCard) || trickCards.cards[2] != null) {
                    if (!isTopCard(playCard) && suitCount == 1 && playCard.weight > 0) {
                        score += 50 + playCard.weight * 2;
                    }
                    if (suitCount > 3 && hasCardWithRank(3, playCard.suit) && playCard.rank == 7 && game.trickIndex > 3) {
                        score += 100 + playCard.weight * 2;
                        partner.markWinner(playCard.suit);
                        partner.clearDealt(playCard.suit);
                    }
                    if (!holdsTopCard(seat, playCard.suit) && isOvertakePossible(bid, playCard)) {
                        if (suitCount > 2) score += 50 + playCard.weight * 2;
                        else if (suitCount == 2 && (!hasCardWithRank(3, playCard.suit) || wasPlayed(7, playCard.suit))) {
                            score += 30 + playCard.weight * 2;
                        }
                    } else {
                        if ((game.trickIndex >= 5 || seat.isDealt(playCard.suit) || suitCount < 3) && !isTopCard(playCard))
                            score += 20 + playCard.weight * 2;
                    }
                }
                if (isTopCard(winnerCard) && !isBiddingTeam() && game.trickIndex >= 5 && !isTopCard(playCard)) {
                    score += 20 + playCard.weight * 2;
                }
            }
            // Discarding under an opponent's winner penalises top and heavier cards. A light suit
            // total makes low discards cheaper.
            if (leadCard.suit != playCard.suit && winnerPlayer.seat != partner.seat) {
                if (isTopCard(playCard) || playCard.weight > 4) score -= 50;
                if (!hasCardWithRank(7, playCard.suit) && hasCardWithRank(3, playCard.suit) &&
                    suitCount == 2 && !wasPlayed(7, playCard.suit)
                ) score -= 20;
                if (playCard.weight < 5) score += 20 - sumSuitValues(seat.hand, playCard.suit);
            }
        }

        // For example, with no other terms, weight 11 scores 189.
        score += 200 - playCard.weight;
        return score < 0 ? 0 : score;
    }
}
