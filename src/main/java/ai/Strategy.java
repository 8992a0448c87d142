package ai;

import app.alvovan.player.Card;
import app.alvovan.player.Player;

public interface Strategy {
    /**
     * Reports whether the seat holds a card of the given suit that isTopCard accepts.
     */
    boolean holdsTopCard(Player seat, int suit);

    boolean canPlayWith(Player seat, Card card);

    Card pick(Player seat);

    boolean isTopCard(Card card);

    /**
     * Like isTopCard, but the given others count as already gone.
     */
    boolean isTopCardWithout(Card card, Card... others);
}
