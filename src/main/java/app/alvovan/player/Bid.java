/*
 * Holds one bid as a numeric code plus a modifier, with mappings from suit codes to suit indexes
 * and to a readable label.
 */
package app.alvovan.player;

public class Bid {
    public int code;
    public int modifier;
    public int score = 0;
    public int lastSuit = -1;
    
    public Bid(int code, int modifier) {
        this.code = code;
        this.modifier = modifier;
    }
    
    /**
     * Codes 21 to 24 map to suit indexes 0 to 3 in the order clubs, diamonds, hearts, spades that
     * toString uses; any other code, such as 20, 25 or 26, gives -1.
     */
    public int suitIndex() {
        switch (code) {
            case 21: return 0;
            case 22: return 1;
            case 23: return 2;
            case 24: return 3;
        }
        return -1;
    }
    
    /**
     * Applies the same mapping as suitIndex to any code without needing a Bid, e.g. 23 gives 2.
     */
    public static int suitToIndex(int suitCode) {
        switch (suitCode) {
            case 21: return 0;
            case 22: return 1;
            case 23: return 2;
            case 24: return 3;
        }
        return -1;
    }
    
    @Override
    public String toString() {
        // Stays null for a code outside 20 to 26, so the label then reads "[null, ...]".
        String suit = null;
        
        switch (code) {
            case 20: suit = "pass"; break;
            case 21: suit = "clubs"; break;
            case 22: suit = "diamonds"; break;
            case 23: suit = "hearts"; break;
            case 24: suit = "spades"; break;
            case 25: suit = "no trump"; break;
            case 26: suit = "all trump"; break;
        }
        
        // Any modifier other than 31 or 32 is shown as normal.
        String mod = "normal";
        
        switch (modifier) {
            case 31: mod = "double"; break;
            case 32: mod = "redouble"; break;
        }
        
        return "[" + suit + ", " + mod + "]";
    }
}
