/*
 * Contract for choosing a bid and weighting a seat's hand.
 */
package ai;

import app.alvovan.player.Bid;
import app.alvovan.player.Player;

public interface Searcher {
    void accumulate(Player seat, int target);

    Bid choose(Player seat, boolean preferBest);
}
