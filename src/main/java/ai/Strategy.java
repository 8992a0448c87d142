package ai;

import app.alvovan.player.Card;
import app.alvovan.player.Player;

public interface Strategy {
    /**
     * Reports whether the seat can play for the given target.
     */
    boolean canPlay(Player seat, int target);

    boolean canPlayWith(Player seat, Card card);

    Card pick(Player seat);

    boolean isReady(Card card);

    /**
     * Checks a card against the given others.
     */
    boolean matchesAny(Card card, Card... others);
}
