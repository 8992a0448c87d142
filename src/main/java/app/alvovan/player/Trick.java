package app.alvovan.player;

/**
 * Represents a single trick during a four player game.
 */
public class Trick {
    /**
     * Reset back to 100 by reset().
     */
    public int bestWeight = 100;
    public Card[] cards = new Card[4];
    public Player[] seats = new Player[4];
    public boolean[] played = new boolean[4];
    
    // mark given seat as played
    public void markPlayed(int seat) {
        played[seat] = true;
    }
    
    /**
     * Compares two cards of the trick for the given bid.
     * @param A Card A
     * @param B Card B
     * @param trump see currentWinner
     * @return 1 when A beats B, -1 otherwise
     */
    public final int compareCards(Card A, Card B, int trump) {
        // Any trump code outside 21 to 26 (for example 20, pass) makes A always lose.
        int A_beats_B = 1; // return 1 when A beats B and vice versa
        
        // no trump or all trump, must follow lead suit
        if (trump == 26 || trump == 25) {
            Card lead = cards[0];
            
            // With no lead card the higher card wins, as in the suit trump branch below.
            if (lead == null) {
                return A.outranks(B) ? A_beats_B : A_beats_B * -1;
                
            } else {
                // A follows the lead suit
                if (A.suit == lead.suit) {
                    if (B.suit != A.suit)
                        return A_beats_B;
                    return A.outranks(B) ? A_beats_B : A_beats_B * -1;
                
                // A does not follow the lead suit
                } else {
                    if (B.suit == lead.suit)
                        return A_beats_B * -1;
                    return A.outranks(B) ? A_beats_B : A_beats_B * -1;
                }
            }
        
        // clubs, hearts, spades or diamonds
        } else if (trump > 20 && trump < 25) {
            int trumpIdx = suitIndex(trump);
            
            // 1. both A and B have trump
            if (A.suit == trumpIdx && B.suit == trumpIdx)
                return A.outranks(B) ? A_beats_B : A_beats_B * -1;
            
            // 2. A's suit is the same as trump, B's suit is different
            else if (A.suit == trumpIdx && B.suit != trumpIdx)
                return A_beats_B;
            
            // B has trump but A does not
            else if (A.suit != trumpIdx && B.suit == trumpIdx)
                return A_beats_B * -1;
            
            // Neither card is a trump here, so the lead suit decides.
            Card lead = cards[0];
            
            if (lead == null)
                return A.outranks(B) ? A_beats_B : A_beats_B * -1;
            
            int leadSuit = lead.suit;
            
            if (A.suit == leadSuit) {
                // A follows the lead suit
                if (B.suit != A.suit)
                    return A_beats_B;
                return A.outranks(B) ? A_beats_B : A_beats_B * -1;
            } else if (B.suit == leadSuit)
                return A_beats_B * -1;
            return A.outranks(B) ? A_beats_B : A_beats_B * -1;
        }
        
        return A_beats_B * -1;
    }
    
    public final int suitIndex(int trump) {
        switch (trump) {
            case 21: return 0;
            case 22: return 1;
            case 23: return 2;
            case 24: return 3;
        }
        return -1;
    }
    
    // helper methods
    public final Card cardOfSeat(Player seat) {
        Card card = null;
        
        // Stops at the first empty slot, since cards are filled from slot 0 in play order; if a
        // seat appears twice, the later card wins.
        for (int i = 0; i < 4 && cards[i] != null; i++)
            if (seats[i].seat == seat.seat)
                card = cards[i];
        
        return card;
    }
    
    public final Card cardAtSeat(int seat) {
        Card card = null;
        
        for (int i = 0; i < 4 && cards[i] != null; i++)
            if (seats[i].seat == seat)
                card = cards[i];
        
        return card;
    }
    
    public int totalWeight() {
        int sum = 0;
        
        for (int i = 0; i < 4; i++)
            if (cards[i] != null)
                sum += cards[i].weight;
        
        return sum;
    }
    
    /**
     * Returns null for an empty trick; otherwise it keeps the running best of the cards played so
     * far, and ties favour the earlier card.
     */
    public Player currentWinner(int trump) {
        Card best = cards[0];
        int bestPos = 0;
        
        if (best == null)
            return null;
        
        for (int i = 1; i < 4; i++) {
            Card card = cards[i];
            
            if (card != null) {
                if (compareCards(best, card, trump) == -1) {
                    best = cards[i];
                    bestPos = i;
                }
            } else
                break;
        }
        
        return seats[bestPos];
    }
    
    public void reset() {
        for (int i = 0; i < 4; i++) {
            cards[i] = null;
            seats[i] = null;
            played[i] = false;
        }
        
        bestWeight = 100;
    }
}
