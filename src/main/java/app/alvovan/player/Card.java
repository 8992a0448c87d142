/*
 * Models one card of a 32-card deck, covering both its game identity and its on-screen motion. The
 * cardId packs suit and rank together, updateFromId unpacks them and sets the point weight, and
 * outranks uses that weight to order cards of the same suit. sortHand orders a hand by id. For
 * movement, startMove records the start and target positions, and each advanceAnimation call eases
 * posX and posY toward the target by the elapsed time until duration is reached.
 */
package app.alvovan.player;

import java.util.Arrays;
import java.util.Comparator;

public class Card {
    public float posX;
    public float posY;
    public float targetX;
    public float targetY;
    public float startX;
    public float startY;
    public float offsetX;
    public float offsetY;
    public boolean animating = false;
    /**
     * Length of a move, in the same units as the dt passed to advanceAnimation.
     */
    public float duration = 450f;
    public float elapsed = 0;
    
    public int suit; // clubs, diamonds, hearts, spades
    public int rank; // 7, 8, 9, 10, J, Q, K, A (from lowest to highest)
    public int cardId; // suit * 8 + rank
    public int weight = 0;
    public boolean selected = false;
    
    /**
     * Returns true whenever other is null or the suits differ. Within a suit, higher weight wins
     * and equal weights fall back to rank, e.g. a 10 (rank 3, weight 10) beats a K (rank 6, weight
     * 4). Identical cards also count as outranking.
     */
    public boolean outranks(Card other) {
        if (other == null)
            return true;
        if (suit == other.suit) {
            if (other.weight > weight)
                return false;
            if (other.weight == weight && other.rank > rank)
                return false;
            return true;
        }
        return true;
    }
    
    /**
     * Returns a copy of the first eight cards of the hand sorted by card id.
     * @param hand
     * @param ascending
     * @return the sorted copy
     */
    public static Card[] sortHand(Card[] hand, boolean ascending) {
        // Indexes 0 to 7 are read directly, so a hand shorter than eight throws
        // ArrayIndexOutOfBoundsException.
        Card[] sorted = new Card[8];
        
        for (int i = 0; i < 8; i++)
            sorted[i] = hand[i];

        if (ascending) {
            Arrays.sort(sorted, new Comparator() {
                @Override
                public int compare(Object o, Object o1) {
                    return compareIds(((Card)o), ((Card)o1));
                }
                
                public int compareIds(Card first, Card second) {
                    // Comparing with a null slot returns 0, so null entries do not throw during
                    // the sort.
                    if (first == null || second == null)
                        return 0;
                    return first.cardId - second.cardId;
                }
            });
        } else {
            Arrays.sort(sorted, new Comparator() {
                @Override
                public int compare(Object o, Object o1) {
                    return compareIds(((Card)o), ((Card)o1));
                }
                
                public int compareIds(Card first, Card second) {
                    if (first == null || second == null)
                        return 0;
                    // Swapped operands give descending id order.
                    return second.cardId - first.cardId;
                }
            });
        }
        return sorted;
    }
    
    /**
     * Ranks 0 to 7 map to 7 through A; any other rank gives null.
     */
    public String getRankLabel() {
        switch (rank) {
            case 0:
                return "7";
            case 1:
                return "8";
            case 2:
                return "9";
            case 3:
                return "10";
            case 4:
                return "J";
            case 5:
                return "Q";
            case 6:
                return "K";
            case 7:
                return "A";
        }
        return null;
    }
    
    /**
     * Splits the id into suit and rank, e.g. id 29 gives suit 3 (spade) and rank 5 (Q), so the
     * weight becomes 3.
     */
    public void updateFromId() {
        suit = cardId / 8;
        rank = cardId % 8;
        
        if (rank == 0 || rank == 1) {
            weight = 0;
        } else if (rank == 3) {
            weight = 10;
        } else if (rank == 5) {
            weight = 3;
        } else if (rank == 6) {
            weight = 4;
        } else if (rank == 7) {
            weight = 11;
        }
    }
    
    /**
     * Quadratic ease-in-out, where t is elapsed time, b the start value, c the total change and d
     * the duration. Example: b=0, c=100, d=450, t=112.5 gives t=0.5 after scaling, so 100/2*0.25 =
     * 12.5. At t=225 it reaches b+c/2.
     */
    public float easeInOut(float t, float b, float c, float d) {
        float f = 0;
        
        t = t / (d / 2);
        
        if (t < 1)
            f = c / 2 * t * t;
        else {
            t = t - 1;
            f = -c / 2 * (t * (t - 2) - 1);
        }
        
        return f + b;
    }
    
    /**
     * Takes the current position as the new start and resets the clock, so calling this mid-move
     * restarts easing from wherever the card is.
     */
    public void startMove(float targetX, float targetY) {
        this.targetX = targetX;
        this.targetY = targetY;
        startX = posX;
        startY = posY;
        elapsed = 0;
        animating = true;
    }
    
    /**
     * Returns true while still moving. Once elapsed reaches duration, or when not animating, it
     * snaps to the target and returns false.
     */
    public boolean advanceAnimation(long dt) {
        if (!animating || elapsed >= duration) {
            posX = targetX;
            posY = targetY;
            elapsed = 0;
            animating = false;
            return animating;
        }
        
        float x = easeInOut(elapsed, startX, targetX - startX, duration);
        float y = easeInOut(elapsed, startY, targetY - startY, duration);
        
        // An eased point with both coordinates at or below zero is not applied, so the card keeps
        // its previous position for that step.
        if (x > 0 || y > 0) {
            posX = x;
            posY = y;
        }
        
        // Time is added after positioning, so the first call after startMove places the card at
        // its start point.
        elapsed += (float)dt;
        
        return animating;
    }
    
    @Override
    public String toString() {
        String rankLabel = "";
        
        switch (rank) {
            case 0: rankLabel = "7 "; break;
            case 1: rankLabel = "8 "; break;
            case 2: rankLabel = "9 "; break;
            case 3: rankLabel = "10 "; break;
            case 4: rankLabel = "J "; break;
            case 5: rankLabel = "Q "; break;
            case 6: rankLabel = "K "; break;
            case 7: rankLabel = "A "; break;
        }
        
        String suitLabel = "";
        
        switch (suit) {
            case 0: suitLabel = "club"; break;
            case 1: suitLabel = "diamond"; break;
            case 2: suitLabel = "heart"; break;
            case 3: suitLabel = "spade"; break;
        }
        
        return "card " + rankLabel + suitLabel + ", weight=" + weight + " (id=" + cardId + ")";
    }
}
