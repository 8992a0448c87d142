/*
 * Chooses which card a computer player plays in a four-seat trick-taking card game with eight-card
 * hands. pick first refreshes the shared fields through setAttributes. It then asks canPlayWith
 * whether each card in the hand is legal and scores each legal card with the scorer for the bid
 * code: scoreAllTrumps for 26, scoreNoTrumps for 25 and scoreSuitBid for 21 to 24. The scorers
 * read the shared fields and scan the hand, the current trick, past tricks and the other seats'
 * hands, and they may also update markers on the Player and clear partnerSlotType. The
 * highest-scoring card is removed from the hand and returned.
 */
package ai;

import app.alvovan.game.AlvovanGame;
import app.alvovan.player.Bid;
import app.alvovan.player.Card;
import app.alvovan.player.Player;
import app.alvovan.player.Trick;
import app.alvovan.ui.GameSettings;

/**
 * One instance holds the state for one decision at a time in its public fields, so concurrent pick
 * calls on the same instance would overwrite each other's fields.
 */
public class TileStrategy implements Strategy {

    /**
     * Holds one score per hand slot, index-aligned with player.hand; -1 marks a slot that is empty
     * or cannot be played, and pick takes the index with the largest value.
     */
    public final int[] scores;
    
    /**
     * Set by setAttributes at the start of each pick; canPlayWith also overwrites player, so the
     * hand helpers scan whichever player was passed in last.
     */
    public Player player, partner;
    /**
     * The current trick as read in setAttributes; cards[i] and seats[i] line up by play order, and
     * unplayed slots are null.
     */
    public Trick trick;
    /**
     * These are recomputed on every pick, so changes made during scoring (such as clearing
     * partnerSlotType) last only for the current decision.
     */
    public Bid bid, partnerBid, nextBid, nextPartnerBid, playerBid, playerSlot, partnerSlot;
    /**
     * Suit indexes from suitIndex of bid, playerSlot and partnerSlot, all -1 before the first
     * pick; scoreAllTrumps may set partnerSlotType back to -1, which stops later cards of that
     * suit in the same scoring loop from matching the partner-suit bonus.
     */
    public int bidType = -1, playerSlotType = -1, partnerSlotType = -1;

    // Hra
    public final AlvovanGame game;

    /**
     * Hands have eight slots, so scores is sized to match; game is read on every call for seats,
     * tricks, counts and the bid.
     */
    public TileStrategy(AlvovanGame game) {
        this.game = game;
        scores = new int[8];
    }

    @Override
    public final boolean isTopCard(Card card) {
        // A card is top when no card still in any seat's hand, the asker's own included, outranks
        // it in its suit: a higher weight wins, and on equal weight the higher rank wins. For
        // example, if the card checked has weight 10 and rank 5, a same-suit card of weight 10 and
        // rank 6 in any hand makes it not top.
        for (int i = 0; i < 4; i++)
            for (int j = 0; j < 8; j++) {
                Card enemyCard = game.seats[i].hand[j];
                // Su v hre stale karty toho isteho typu?
                if (enemyCard != null && enemyCard.suit == card.suit)
                    if (enemyCard.weight > card.weight)
                        return false;
                    else if (enemyCard.weight == card.weight && enemyCard.rank > card.rank)
                        return false;
            }

        // Zbytok stichu
        Trick t = game.getCurrentTrick();
        // Cards already on the table count too; a null trick skips this check, and the loop stops
        // at the first empty slot.
        for (int i = 0; i < 4; i++) {
            if (t == null || t.cards[i] == null)
                break;
            if (card.suit == t.cards[i].suit)
                if (card.weight < t.cards[i].weight)
                    return false;
                else if (card.weight == t.cards[i].weight && card.rank < t.cards[i].rank)
                    return false;
        }

        return true;
    }

    /**
     * Looks for the card in all 8 tricks, checking all four slots of each. It stops at the first
     * empty slot of a trick.
     */
    private boolean isSeenCard(int rank, int suit) {
        for (int i = 0; i < 8; i++)
            for (int j = 0; j < 4; j++) {
                // Each of the eight game.tricks entries must be non-null, because this line
                // dereferences every one of them.
                Card viewTrickCard = game.tricks[i].cards[j];
                if (viewTrickCard == null)
                    break;
                if (viewTrickCard.suit == suit && viewTrickCard.rank == rank)
                    return true;
            }
        return false;
    }

    /**
     * Counts cards of the suit in this.player's hand, so the field must already point at the
     * player being evaluated; a void suit gives 0.
     */
    private int countCardsOfType(int type) {
        int count = 0;
        for (int i = 0; i < 8; i++) {
            Card c = player.hand[i];
            if (c != null && c.suit == type) {
                count++;
            }
        }
        return count;
    }

    /**
     * Returns the largest weight of the suit in this.player's hand, or 0 when the hand holds none
     * of it.
     */
    private int highestWeightOfType(int type) {
        int bestValue = 0;
        for (int i = 0; i < 8; i++) {
            Card c = player.hand[i];
            if (c != null && c.suit == type) {
                if (c.weight > bestValue) {
                    bestValue = c.weight;
                }
            }
        }
        return bestValue;
    }

    /**
     * Finds the strongest card of the led suit in the current trick, comparing weight and then
     * rank; off-suit cards never replace it. Returns null if nothing has been led. Example: a led
     * weight 8, then a weight 12 of the same suit, then a weight 14 of another suit returns the
     * weight 12 card.
     */
    private Card findHighestCard() {
        Card first = trick.cards[0];
        if (first == null)
            return null;

        Card highest = first;

        for (int i = 1; i < 4; i++) {
            if (trick.cards[i] == null)
                break;

            if (trick.cards[i].suit == first.suit)
                if (trick.cards[i].weight > highest.weight) {
                    // trocha sporne
                    highest = trick.cards[i];
                } else if (trick.cards[i].weight == highest.weight
                        && trick.cards[i].rank > highest.rank)
                    highest = trick.cards[i];
        }
        return highest;
    }

    /**
     * Zisti ktory tim stich berie
     * 0 -> partner
     * 1 -> nepriatel
     * -1 -> nikto (iba sa neda urcit)
     *
     * @return (0, 1, -1)
     */
    private int getTrickTaker() {
        // Codes above 24 are no trump and all trump, which have no separate trump suit to track,
        // so no taker is reported for them.
        if (bid.code > 24)
            return -1;

        Card highest = null;
        Player taker = null;
        // Only cards of bidType compete; among them a higher weight, or an equal weight with a
        // higher rank, takes over. For example, trumps of weight 5 and then 9 make the seat that
        // played the 9 the taker.
        for (int i = 0; i < 4; i++) {
            Card c = trick.cards[i];
            if (c == null)
                break;
            if (c.suit == bidType) {
                if (highest != null) {
                    if (highest.weight < c.weight || highest.weight == c.weight && highest.rank < c.rank) {
                        taker = trick.seats[i];
                        highest = c;
                    }
                } else {
                    taker = trick.seats[i];
                    highest = c;
                }
            }
        }
        // With no trump on the table the result is -1; any taker who is not the partner gives 1.
        if (taker == null)
            return -1;
        else if (taker.seat == player.partnerSeat)
            return 0;
        return 1;
    }

    /**
     * True when this.player holds a same-suit card above the given one; canPlayWith uses it to
     * decide whether overtaking is compulsory.
     */
    private boolean isBetterCard(Card card) {
        for (int i = 0; i < 8; i++) {
            Card viewcard = player.hand[i];
            if (viewcard != null && viewcard.suit == card.suit) {
                if (viewcard.weight > card.weight)
                    return true;
                else if (viewcard.weight == card.weight && viewcard.rank > card.rank)
                    return true;
            }
        }
        return false;
    }

    /**
     * Looks for an exact rank and suit match in this.player's hand.
     */
    private boolean isCard(int rank, int suit) {
        for (int i = 0; i < 8; i++) {
            Card viewcard = player.hand[i];
            if (viewcard != null && viewcard.rank == rank && viewcard.suit == suit)
                return true;
        }
        return false;
    }

    /**
     * True if this.player holds any card of the suit.
     */
    private boolean isType(int type) {
        for (int i = 0; i < 8; i++) {
            Card viewcard = player.hand[i];
            if (viewcard != null && viewcard.suit == type)
                return true;
        }
        return false;
    }

    // Napln lokalne premenne
    private void setAttributes(Player player) {
        // Every slot starts at -1, so a card that pick never scores counts as unplayable.
        for (int i = 0; i < 8; i++)
            scores[i] = -1;

        // player must be assigned first, because the partner lookup and all the hand helpers read
        // it.
        this.player = player;
        partner = game.seats[player.partnerSeat];
        trick = game.getCurrentTrick();
        bid = game.getBid();

        bidType = bid.suitIndex();
        playerSlot = player.findMinSlot();
        playerSlotType = playerSlot.suitIndex();
        partnerSlot = partner.findMinSlot();
        partnerSlotType = partnerSlot.suitIndex();
        // Finds the seat after this player and the seat after the partner, wrapping modulo 4; for
        // example, seat 3 is followed by seat 0.
        int nextSeat = (player.seat + 1) % 4;
        int nextPartnerSeat = (partner.seat + 1) % 4;

        // Kto ide dalsi pre mna/partnera
        nextBid = game.seats[nextSeat].findMinSlot();
        nextPartnerBid = game.seats[nextPartnerSeat].findMinSlot();

        // The scorers compare these findBestSlot codes with bid.code to tell whether either side's
        // best slot matches the active bid.
        playerBid = player.findBestSlot();
        partnerBid = partner.findBestSlot();
    }

    @Override
    public boolean holdsTopCard(Player player, int pos) {
        // Always false here; nothing in this class calls it.
        return false;
    }

    @Override
    public boolean canPlayWith(Player cmpPlayer, Card card) {
        // This must come before countCardsOfType and isBetterCard, because both of them scan
        // this.player's hand.
        player = cmpPlayer;

        // Locals read fresh from game are used instead of the fields of the same names, so this
        // check does not depend on setAttributes having run.
        Trick trick = game.getCurrentTrick();
        Bid bid = game.getBid();
        Card firstTrickCard = trick.cards[0];
        // Leading a trick is always allowed.
        if (firstTrickCard == null)
            return true;

        Card highest = firstTrickCard;
        // Unlike findHighestCard, this scan skips empty slots instead of stopping at them, and it
        // still looks only at the led suit.
        for (int i = 1; i < 4; i++) {
            Card viewcard = trick.cards[i];

            if (viewcard != null && viewcard.suit == firstTrickCard.suit) {
                if (viewcard.weight > highest.weight) {
                    // trocha sporne
                    highest = viewcard;
                } else if (viewcard.weight == highest.weight
                        && viewcard.rank > highest.rank)
                    highest = viewcard;
            }
        }

        // The number of led-suit cards the player still holds decides whether following suit is
        // compulsory.
        int cardsOfType = countCardsOfType(firstTrickCard.suit);

        // Under all trump the player must follow suit if able, and must also beat the current
        // highest card whenever the hand holds a card that beats it. For example, if the highest
        // card has weight 9 and the hand holds weights 4 and 11 of that suit, only the 11 passes.
        if (bid.code == 26) { // all trump
            if (cardsOfType > 0) {
                if (card.suit != firstTrickCard.suit)
                    return false;
                if (isBetterCard(highest)) {
                    return card.weight > highest.weight
                            || (card.weight == highest.weight
                            && card.rank > highest.rank);
                }
            }
            return true;
        } else if (bid.code == 25) { // no trump
            // Under no trump following suit is required, and overtaking is required only when
            // GameSettings.forceOvertrumpAtNoTrump is on.
            if (cardsOfType > 0) {
                if (card.suit != firstTrickCard.suit)
                    return false;
                if (GameSettings.forceOvertrumpAtNoTrump && isBetterCard(highest)) {
                    return card.weight > highest.weight || card.weight == highest.weight && card.rank > highest.rank;
                }
            }
            return true;
        } else if (bid.code < 25) { // others
            int trumpType = bid.suitIndex();
            // Under a suit bid, a player who holds the led suit may play only that suit; any other
            // card falls through to the final false.
            if (cardsOfType > 0) {

                if (card.suit == firstTrickCard.suit) {
                    // Overtaking is required only when the led suit is the trump suit.
                    if (firstTrickCard.suit == trumpType)
                        if (isBetterCard(highest)) {
                            return card.weight > highest.weight
                                    || (card.weight == highest.weight
                                    && card.rank > highest.rank);
                        }
                    return true;
                }
            } else {
                // A player void in the led suit may play anything when the lead was a trump.
                if (firstTrickCard.suit == trumpType)
                    return true;

                // Nemusis hrat, kedze partner berie tento stich
                if (trick.currentWinner(bid.code).seat == player.partnerSeat)
                    return true;

                // Otherwise the loop finds the strongest trump already on the table and the seat
                // that played it, comparing weight and then rank.
                Card highestTrump = null;
                int winnerSeat = -1;
                for (int i = 0; i < 4; i++) {
                    Card tmpCard = trick.cards[i];
                    // Nemusi byt na kazdej stichovej pozicii karta v tomto kole
                    if (tmpCard != null && tmpCard.suit == trumpType) {
                        if (highestTrump != null) {

                            if (tmpCard.weight > highestTrump.weight) {
                                winnerSeat = trick.seats[i].seat;
                                highestTrump = tmpCard;
                            }
                            if (tmpCard.weight == highestTrump.weight && tmpCard.rank > highestTrump.rank) {
                                winnerSeat = trick.seats[i].seat;
                                highestTrump = tmpCard;
                            }

                        } else {
                            winnerSeat = trick.seats[i].seat;
                            highestTrump = tmpCard;
                        }
                    }
                }
                // If an opponent holds the trick with a trump and the player can beat it, only a
                // higher trump is legal; if the partner played that trump or the player cannot
                // beat it, any card is legal.
                if (highestTrump != null) {
                    if (winnerSeat != player.partnerSeat && isBetterCard(highestTrump)) {
                        if (card.suit == trumpType) {
                            return card.weight > highestTrump.weight
                                    || (card.weight == highestTrump.weight
                                    && card.rank > highestTrump.rank);
                        } else {
                            return false;
                        }
                    } else {
                        return true;
                    }
                } else {
                    // Nie su trumfy na stole: bez trumfu mozes hrat co chces
                    return !isType(trumpType) || card.suit == trumpType;
                }
            }
        }
        // Reached when a suit-bid player who holds the led suit tries another suit, or when the
        // code is above 26.
        return false;
    }

    /**
     * Like isTopCard, except that the listed cards (matched by cardId) are ignored, as if they were
     * already gone. Null entries in another are skipped.
     */
    @Override
    public boolean isTopCardWithout(Card check, Card... another) {

        // Hladaj vsade v hre
        for (int i = 0; i < 4; i++)
            for (int j = 0; j < 8; j++) {

                Card c = game.seats[i].hand[j];
                if (c == null)
                    continue;

                // Ziadny z poslanych kariet
                boolean found = false;
                // Exclusion compares cardId values, not object identity.
                for (Card card : another) {
                    if (card != null && c.cardId == card.cardId) {
                        found = true;
                        break;
                    }
                }
                if (found)
                    continue;

                if (check.suit == c.suit)
                    if (c.weight > check.weight)
                        return false;
                    else if (c.weight == check.weight && c.rank > check.rank)
                        return false;
            }

        // Obmedzenie zo stola
        Trick t = game.getCurrentTrick();
        // Table cards are checked the same way, stopping at the first empty slot and skipping
        // excluded cards.
        for (int i = 0; i < 4; i++) {
            if (t == null || t.cards[i] == null)
                break;

            Card c = t.cards[i];
            boolean found = false;
            for (Card excluded : another) {
                if (excluded != null && c.cardId == excluded.cardId) {
                    found = true;
                    break;
                }
            }

            if (!found) {
                if (check.suit == c.suit)
                    if (check.weight < c.weight)
                        return false;
                    else if (check.weight == c.weight && check.rank < c.rank)
                        return false;
            }
        }

        return true;
    }

    // All trump

    private int scoreAllTrumps(Card card) {
        // Scores only under all trump (code 26); any other bid gets 0 here.
        if (bid.code != 26)
            return 0;

        int cardsOfType = countCardsOfType(card.suit);
        Card firstTrickCard = trick.cards[0];
        int score = 0;

        // When leading, a top card scores 100 plus its weight, or 0 when three things all hold:
        // the suit is short (two or fewer held), the game's count for the suit plus the held cards
        // is at most 4, and trickIndex is 0 to 2. Example: two held, a count of 1 and trickIndex 1
        // give 3, which is 4 or less, so 0.
        if (firstTrickCard == null) {

            if (isTopCard(card)) {

                if (cardsOfType <= 2
                        && game.cardCounts[card.suit] + cardsOfType <= 4
                        && game.trickIndex <= 2) {
                    score = 0;
                } else {
                    score = 100 + card.weight;
                }

                // The extra top-card bonuses apply only when both the playerBid and partnerBid
                // codes are below the active bid code.
                if (playerBid.code < bid.code
                        && partnerBid.code < bid.code) {

                    if (game.trickIndex > 2) score += 100 + card.weight;

                    if (cardsOfType > 2) score += 100 + card.weight;
                }

                if (partnerSlot.suitIndex() == card.suit)
                    score += card.weight + 100;
            } else {
                score = 0;
            }

            // A penalty applies when the suit matches the findMinSlot suit of the next seat or of
            // the seat after the partner: a full 100 plus weight in trick 0, otherwise a flat 50.
            if (nextBid.suitIndex() == card.suit || nextPartnerBid.suitIndex() == card.suit) {

                if (game.trickIndex == 0) {
                    score -= 100 + card.weight;
                } else {
                    score -= 50;
                }
            }

            // isWinner and clearWinner keep state on the Player across tricks, and leading a
            // non-top card of a marked suit clears that suit's mark.
            if (player.isWinner(card.suit)) {

                if (isTopCard(card)) {
                    score += 60 + card.weight;
                } else {
                    score += 60 - card.weight;
                    player.clearWinner(card.suit);
                }
            }

            // Leading into the partner's slot suit earns a large bonus; if the card is not top,
            // the field is cleared, so later hand cards of that suit skip this bonus.
            if (partnerSlotType == card.suit) {
                score += 120 + card.weight;

                if (!isTopCard(card)) {
                    partnerSlotType = -1;
                }

            }

            if (!isTopCard(card) && player.isDealt(card.suit)) {
                score -= 100;
            }

            if (card.weight < 10 && cardsOfType == 1 && !player.anyWinner())
                score += 20 + card.weight;

            if (cardsOfType > 3 && game.trickIndex < 3)
                score += 20 + card.weight;

            // Applies when no trick has shown rank 4 of this suit and the hand holds rank 2 of it.
            if (!isSeenCard(4, card.suit) && isCard(2, card.suit)) {

                if (cardsOfType == 2)
                    score -= 20;

                if (!isCard(4, card.suit) && cardsOfType > 2)
                    score += 40 - card.weight;
            }

            // When neither side's best slot matches the bid, a suit longer than two with no card
            // of weight 14 or more gets an early-game bonus that favours lower cards (30 minus
            // weight).
            if (playerBid.code != bid.code && partnerBid.code != bid.code) {

                int maxWeight = highestWeightOfType(card.suit);
                if (cardsOfType > 2 && maxWeight < 14 && game.trickIndex < 3)
                    score += 30 - card.weight;
            }

        } else { // Nie som prvy, niekto uz hral

            // When not leading, the led card updates the Player's markers before scoring: a low
            // lead (weight under 11) from the partner marks its suit through markWinner, and one
            // from an opponent within the first four tricks marks it through markDealt.
            if (trick.seats[0].seat == player.partnerSeat)
                if (firstTrickCard.weight < 11)
                    player.markWinner(firstTrickCard.suit);

            if (trick.seats[0].seat != player.partnerSeat)
                if (firstTrickCard.weight < 11 && game.trickIndex < 4)
                    player.markDealt(firstTrickCard.suit);

            if (player.isWinner(card.suit) && cardsOfType == 1) {
                // This assigns rather than adds, giving a negative start for the only card held of
                // a suit marked as a winner.
                score = -card.weight;
            }

            if (card.suit == firstTrickCard.suit) {

                // highest is non-null here, because cards[0] is set.
                Card highest = findHighestCard();

                // A non-null trick.cards[2] means at least three cards are down before this one.
                if (!isTopCard(card) && !isBetterCard(card) && trick.cards[2] != null) {
                    if (card.weight > highest.weight)
                        score += card.weight + 20;
                }

                // The else branch runs whenever this test fails; it then gives top cards bonuses
                // that depend on suit length and how far the game has gone.
                if (trick.cards[2] != null && card.weight > highest.weight && !isTopCard(card) && isCard(4, card.suit))
                    score += 150 - card.weight;
                else {
                    if (isTopCard(card)) {

                        if (cardsOfType <= 2) {

                            // With a short suit, a top card earns 100 plus weight only if the suit
                            // count plus the held cards exceeds 4 or trickIndex is past 3.
                            if (game.cardCounts[card.suit] + cardsOfType > 4
                                    || game.trickIndex > 3) {
                                score += 100 + card.weight;
                            }
                        } else {
                            score += 100 + card.weight;
                        }
                    }

                    if ((bid.code == playerBid.code || bid.code == partnerBid.code)
                            && isTopCard(card)) {
                        score += 100 + card.weight;
                    }
                }

                // Playing second, when only the lead is down, a top card earns another bonus.
                if (trick.cards[1] == null && isTopCard(card)) {
                    score += 100 + card.weight;
                }

                // When the partner led, a top card earns more, and in the first two tricks its
                // suit is also marked as a winner.
                if (trick.seats[0].seat == player.partnerSeat) {
                    if (isTopCard(card)) {
                        score += 100 + card.weight;
                        if (game.trickIndex < 2)
                            player.markWinner(card.suit);
                    }
                }

                if (isTopCard(card)
                        && trick.seats[0].seat == player.partnerSeat
                        && card.suit == trick.cards[0].suit) {
                    // This bonus applies when neither side's best slot equals the bid, or when one
                    // does and bid.modifier is 31.
                    if (bid.code != playerBid.code && bid.code != partnerBid.code
                            || (bid.code == playerBid.code || bid.code == partnerBid.code)
                            && bid.modifier == 31) {
                        player.markWinner(card.suit);
                        score += 100 + card.weight;
                    }
                }
            }

        }

        // Rychlejsie budu odhadzovat male karty
        int result = score + (100 - card.weight);
        // Adding 100 minus weight gives lower cards a higher base: weight 3 adds 97 and weight 14
        // adds 86. Clamping at 0 keeps every legal card above the -1 of unplayable slots in pick.
        return Math.max(result, 0);
    }

    private int scoreSuitBid(Card card) {
        // Scores only suit bids with codes 21 to 24; bidType is the trump suit index taken from
        // the bid in setAttributes.
        if (bid.code < 21 || bid.code > 24)
            return 0;

        Card firstTrickCard = trick.cards[0];
        int score = 0;
        int cardType = card.suit;

        if (firstTrickCard == null) {

            // When neither this player's nor the partner's slot suit is the bid suit, a trump lead
            // is rewarded only if the hand holds more than four trumps, and side suits are ranked
            // by top status, length and weight.
            if (bidType != playerSlotType && bidType != partnerSlotType) {

                if (cardType == bidType) {
                    int trumpsHeld = countCardsOfType(bidType);

                    if (trumpsHeld > 4) {
                        score += 100 - card.weight;
                    }
                } else {
                    if (isTopCard(card)) {

                        // A top side card earns 80 when the game's count for the suit is under 4
                        // and the hand holds fewer than 5 of it, or fewer than 4 from trick 2 on.
                        if (game.cardCounts[cardType] < 4) {

                            int maxCount = 5;
                            if (game.trickIndex >= 2)
                                maxCount = 4;

                            if (countCardsOfType(cardType) < maxCount) {
                                score += 80;
                            }
                        }
                    }

                    if (countCardsOfType(cardType) > 2) {
                        score += 50 - card.weight;
                    }

                    if (countCardsOfType(cardType) == 1 && card.weight < 10) {
                        score += 30;
                    }

                    score += 20 - card.weight;
                }
            } else {
                // With code 21 and a trump lead, the score is 0 unless letOneCome holds. If it
                // does, mauriRules sets -150 when the partner sat at firstSeat, and lastManCalls
                // takes off another 150 when the partner sits just before firstSeat.
                if (cardType == bidType && bid.code == 21) {
                    boolean letOneCome = bid.code == partnerSlot.code
                            && partnerSlot.modifier == 30
                            && game.cardCounts[cardType] < 2;

                    if (!letOneCome) {
                        score = 0;
                    } else {
                        if (GameSettings.mauriRules && game.firstSeat == player.partnerSeat)
                            score = -150;

                        // (firstSeat + 3) % 4 is the seat before firstSeat; for example, firstSeat
                        // 0 gives 3.
                        if (GameSettings.lastManCalls && (game.firstSeat + 3) % 4 == player.partnerSeat)
                            score -= 150;
                    }
                }

                if (cardType == bidType) {

                    if (game.trickIndex == 0 && isTopCard(card)) {
                        score += 200 + card.weight;
                    }

                    // Covers trump leads when this player's slot suit is trumps, the game's trump
                    // count is under 5 and the hand holds at least two trumps.
                    if (game.cardCounts[bidType] < 5 && playerSlotType == bidType) {

                        if (countCardsOfType(bidType) > 1) {

                            // partnerPos and thirdPos default to seats 1 and 3 and switch to 0 and
                            // 2 when this player sits at 1 or 3, so they always name the two seats
                            // of the other parity.
                            int partnerPos = 1;
                            int thirdPos = 3;
                            // In the second trick, if this player led a trump in the first trick
                            // and neither of those two seats followed with a trump, the labelled
                            // break skips the bonus inside the block; the bonus after the block
                            // still applies.
                            checkFirstTrick:
                            {
                                if (game.trickIndex == 1) {
                                    Trick prevTrick = game.tricks[0];
                                    if (prevTrick.cards[0].suit == bidType
                                            && prevTrick.seats[0].seat == player.seat) {

                                        if (player.seat != 0 && player.seat != 2) {
                                            partnerPos = 0;
                                            thirdPos = 2;
                                        }

                                        if (prevTrick.cardAtSeat(partnerPos).suit != bidType
                                                && prevTrick.cardAtSeat(thirdPos).suit != bidType)
                                            break checkFirstTrick;
                                    }

                                    // When held trumps plus the game's trump count are below 8, a
                                    // non-top trump earns 150 minus weight and a top trump earns
                                    // 200 plus weight.
                                    if (countCardsOfType(bidType) + game.cardCounts[bidType] < 8) {
                                        if (!isTopCard(card))
                                            score += 150 - card.weight;
                                        else
                                            score += 200 + card.weight;
                                    }
                                }
                            }

                            // This runs on every trick, in addition to any bonus added inside the
                            // block above.
                            if (countCardsOfType(bidType) + game.cardCounts[bidType] < 8) {

                                if (!isTopCard(card))
                                    score += 150 - card.weight;
                                else
                                    score += 200 + card.weight;
                            }
                        }
                    }

                    // With the game's trump count under 2 and the partner's slot suit being
                    // trumps, a top trump earns 200 plus weight, and any other trump except rank 2
                    // earns 200 minus weight.
                    if (game.cardCounts[bidType] < 2 && partnerSlotType == bidType) {
                        if (isTopCard(card))
                            score += 200 + card.weight;
                        else if (card.rank != 2)
                            score += 200 - card.weight;
                    }

                } else {
                    // Side-suit leads in this branch favour top cards, with bonuses tied to the
                    // game's counts for the card's suit and for trumps.
                    if (isTopCard(card)) {
                        if (game.cardCounts[cardType] < 5)
                            score += 100 + card.weight;

                        if (game.cardCounts[bidType] > 5)
                            score += 100 + card.weight;
                    }
                    score += 20 - card.weight;
                }
            }

            // Rychlejsie budu odhadzovat male karty
            int result = score + (100 - card.weight);
            // The lead branch returns here with its own base and clamp; the branch below falls
            // through to the same formula at the end.
            return Math.max(result, 0);
        } else {

            // currentWinner is evaluated with bid.code and gives the player whose card currently
            // holds the trick.
            Player winner = trick.currentWinner(bid.code);
            if (bidType != playerSlotType && bidType != partnerSlotType) {

                if (cardType == bidType) {
                    int trumpsHeld = countCardsOfType(bidType);

                    if (isTopCard(trick.cardOfSeat(winner)) && firstTrickCard.suit == bidType)
                        score += 30 - card.weight;

                    // Two trumps held with a non-top one gets a bonus only when game.cardInTrick
                    // is 3.
                    if (trumpsHeld == 2 && !isTopCard(card) && game.cardInTrick == 3)
                        score += 50 + card.weight;

                    if (trumpsHeld > 2) {
                        score += 30 - card.weight;
                    }
                } else {

                    // When the partner is winning with a top card, low side cards (weight below
                    // 10) get a bonus.
                    if (winner.seat == player.partnerSeat) {
                        if (isTopCard(trick.cardOfSeat(winner))) {
                            if (card.weight < 10) {
                                score += 30 + card.weight;
                            }
                        }
                    }

                    // A getTrickTaker result of -1 here means no trump is on the table yet.
                    if (getTrickTaker() == -1 && isTopCard(card) && cardType == firstTrickCard.suit) {
                        score += 50;
                    }

                    // A card that outweighs an opponent's winning card in the led suit is rewarded
                    // while no opponent holds the trick with a trump.
                    if (winner.seat != player.partnerSeat
                            && card.weight > trick.cardOfSeat(winner).weight) {
                        if (getTrickTaker() != 1
                                && cardType == firstTrickCard.suit) {
                            // This condition is true for any top card and for any card with weight
                            // below 10.
                            if (isTopCard(card) || !isTopCard(card)
                                    && card.weight < 10) {
                                score += 30;
                            }
                        }
                    }

                    // Beriem od nepriatela
                    if (getTrickTaker() == 1) {
                        score += 20 - card.weight;
                    }

                    if (isTopCard(card) && game.cardInTrick == 3
                            && getTrickTaker() == -1
                            && cardType == firstTrickCard.suit) {
                        score += 50 + card.weight;
                    }
                }

            } else {
                // When one side's slot suit is trumps, playing a trump loses 50 if the winning
                // card is a heavier trump or if the partner is winning.
                if (cardType == bidType) {
                    Card candidate = trick.cardOfSeat(winner);
                    if (candidate.suit == bidType && candidate.weight > card.weight
                            || winner.seat == partner.seat) {
                        score -= 50;
                    }
                    if (bidType != playerSlotType) {
                        score += 20 - card.weight;
                    }
                    if (bidType == playerSlotType) {
                        if (firstTrickCard.suit == bidType) {
                            if (isTopCard(card))
                                score += 50 + card.weight;
                        }
                    }
                } else {

                    // When an opponent holds the trick with a top card, a low side card is
                    // favoured (20 minus weight).
                    if (winner.seat != player.partnerSeat
                            && isTopCard(trick.cardOfSeat(winner)))
                        score += 20 - card.weight;

                    if (isTopCard(card) && getTrickTaker() == -1
                            && cardType == firstTrickCard.suit) {
                        score += 50 + card.weight;
                    }

                    // When the partner is winning and game.cardInTrick is 3, a non-top card of a
                    // suit held fewer than three times gets weight plus 40.
                    if (winner.seat == player.partnerSeat
                            && game.cardInTrick == 3) {

                        if (countCardsOfType(cardType) < 3 && !isTopCard(card)) {
                            score += card.weight + 40;
                        }
                    }

                    score += 20 - card.weight;
                }
            }
        }

        // Non-leading suit-bid scores end with the same low-card base and clamp as the lead
        // branch.
        int result = score + (100 - card.weight);
        return Math.max(result, 0);
    }

    // No trump

    private int scoreNoTrumps(Card card) {
        // Scores only under no trump (code 25).
        if (bid.code != 25)
            return 0;

        int score = 0;
        Card firstTrickCard = trick.cards[0];
        if (firstTrickCard == null) { // Ja zacinam

            int cardsOfType = countCardsOfType(card.suit);

            // Leading a top card can earn up to three bonuses of 100 plus weight: one for more
            // than two held when neither side's best slot is the bid, one for more than three
            // held, and one when the suit count plus the held cards exceeds 4. Example: four held,
            // a count of 1 and no bid match earn all three.
            if (isTopCard(card)) {

                if (cardsOfType > 2 && (playerBid.code != bid.code
                        && partnerBid.code != bid.code))
                    score += 100 + card.weight;

                if (cardsOfType > 3) {
                    score += 100 + card.weight;
                }

                if (game.cardCounts[card.suit] + cardsOfType > 4) {
                    score += 100 + card.weight;
                }

            } else {

                // This assigns -70 for a non-top card of a suit marked as dealt.
                if (player.isDealt(card.suit))
                    score = -70;
            }

            if (cardsOfType > 1) {
                score += 20 - card.weight;
            }

            // Low cards (weight under 10) of a suit marked as a winner get a bonus, and leading a
            // non-top card of that suit clears the mark.
            if (player.isWinner(card.suit)) {
                if (card.weight < 10) {
                    score += 40 - card.weight;
                }

                if (!isTopCard(card)) {
                    player.clearWinner(card.suit);
                }
            }

            if (game.trickIndex > 3 && isTopCard(card)) {
                score += 80 + card.weight;
            }

        } else { // Nie som prvy, niekto uz hral

            // The markers are updated as under all trump, but the weight threshold here is 10
            // instead of 11.
            if (trick.seats[0].seat != player.partnerSeat)
                if (firstTrickCard.weight < 10 && game.trickIndex < 4) {
                    player.markDealt(firstTrickCard.suit);
                }

            // Partnerova karta
            if (trick.seats[0].seat == player.partnerSeat)
                if (firstTrickCard.weight < 10) {
                    player.markWinner(firstTrickCard.suit);
                }

            Player winner = trick.currentWinner(bid.code);
            Card winnerCard = trick.cardOfSeat(winner);

            int cardsOfType = countCardsOfType(card.suit);
            // tmpScore collects the bonuses for following, and it is added to score before the
            // singleton adjustment.
            int tmpScore = 0;

            if (isTopCard(winnerCard) && winner.seat == player.partnerSeat) {
                if (cardsOfType == 1 && !isTopCard(card)) {
                    tmpScore += 50 + card.weight;
                }
            }

            // A top card in the suit of the winning card gains for a long suit, for a high game
            // count of that suit and for beating an opponent's card of weight above 4.
            if (isTopCard(card) && card.suit == winnerCard.suit) {

                if (cardsOfType + game.cardCounts[winnerCard.suit] > 5) {
                    tmpScore += 100 + card.weight;
                }

                if (countCardsOfType(winnerCard.suit) > 3) {
                    tmpScore += 100 + card.weight;
                }

                if (winnerCard.weight > 4 && winner.seat != player.partnerSeat) {
                    tmpScore += 100 + card.weight;
                }
            }

            if (card.suit == winnerCard.suit) {

                if (winnerCard.weight < 4 && game.cardCounts[card.suit] < 4 && cardsOfType > 2) {
                    tmpScore += 50 - card.weight;
                }

                // A non-top card that outweighs the current winner scores 180 plus weight when
                // game.cardInTrick is 3.
                if (!isTopCard(card) && card.suit == winnerCard.suit && card.weight > winnerCard.weight) {
                    if (game.cardInTrick == 3)
                        tmpScore += 180 + card.weight;
                }
            }

            // An opponent holding the trick with a top card makes low cards more attractive,
            // adding 40 minus weight.
            if (winner.seat != player.partnerSeat && isTopCard(winnerCard)) {
                tmpScore += 40 - card.weight;
            }

            score += tmpScore;

            // A singleton that is low (weight under 5) and not top gets a small extra push.
            if (cardsOfType == 1 && card.weight < 5 && !isTopCard(card)) {
                score += 10;
            }
        }

        // Uses the same base and clamp as the other scorers; for example, a score of 0 and weight
        // 2 give 98.
        int result = score + (100 - card.weight);
        return Math.max(result, 0);
    }

    /**
     * Scores each legal card in the hand, picks the best one, removes it from the hand and returns
     * it.
     */
    @Override
    public Card pick(Player player) {
        // Naplnim lokalne premenne
        setAttributes(player);

        // Vypocitaj koeficienty
        for (int i = 0; i < 8; ++i) {
            Card card = player.hand[i];
            // canPlayWith sets this.player to the same player that setAttributes set, so the
            // scorers scan the right hand.
            if (card != null && canPlayWith(player, card)) {
                // Codes outside 21 to 26 match no case and keep the -1 set by setAttributes.
                switch (bid.code) {
                    case 26:
                        scores[i] = scoreAllTrumps(player.hand[i]);
                        break;

                    case 25:
                        scores[i] = scoreNoTrumps(player.hand[i]);
                        break;

                    case 21:
                    case 22:
                    case 23:
                    case 24:
                        scores[i] = scoreSuitBid(player.hand[i]);
                        break;
                }
            } else {
                scores[i] = -1;
            }
        }

        // Najdi cislo karty s najvyssim koeficientom
        int action = -1;
        int maxScore = -1;

        // The strict > keeps the first slot on ties; for example, scores 50, 80 and 80 pick index
        // 1.
        for (int i = 0; i < 8; ++i) {
            if (scores[i] > maxScore) {
                action = i;
                maxScore = scores[i];
            }
        }

        // When no card was scored, the first non-null card in the hand is chosen without any
        // legality check.
        if (action < 0) {
            for (int i = 0; i < 8; ++i) {
                if (player.hand[i] != null) {
                    action = i;
                    break;
                }
            }
        }

        // An empty hand gives null.
        if (action < 0) {
            return null;
        }

        Card card = player.hand[action];
        // The chosen slot is cleared, so the hand no longer holds the returned card.
        player.hand[action] = null;

        return card;

    }
}
