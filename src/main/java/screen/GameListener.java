package screen;

import app.alvovan.player.Bid;
import app.alvovan.player.Card;
import app.alvovan.player.Player;

/**
 * What the game reports as a match goes on; the statistics store listens.
 */
public interface GameListener {
    /** The melds a seat holds in the first trick, as rows of the scorer. */
    public void showAnnouncements(int seat, int[][] melds);

    /**
     * Seats 1 and 3 are NS, the human's side, and team 2 in the score. In showGameResult,
     * difference is negative when NS leads, and Audio reads -difference as NS's winning lead.
     */
    public void onBiddingEnded(Bid contract);

    /** The seat that called the contract. */
    public void showContract(Player bidder, Bid contract);

    /** The human's hand once the first cards are dealt. */
    public void showHandInfo(Card[] hand);

    /**
     * One deal's end: whether NS won (ties count for NS), the point difference, whether one side
     * took every trick, whether the bidders were inside, whether the contract was doubled, and NS's
     * rounded points.
     */
    public void showDealResult(boolean nsWon, int difference, boolean allTricks, boolean inside, boolean doubled, int nsRoundedPoints);

    /** The match's end: whether EW won, EW's lead, EW's total and the number of deals. */
    public void showGameResult(boolean ewWon, int difference, int ewTotal, int deals);
}
