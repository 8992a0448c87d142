package app.alvovan.game;

import app.alvovan.player.Card;
import app.alvovan.ui.GameSettings;

/**
 * Looks at a shuffled deck before it is dealt, so that with the "decrease combination chance"
 * setting a deck that hands a seat a combination can be shuffled again.
 */
public class DealHistory
{
	/**
	 * Tells whether the seat would hold a run of three or more cards of one suit, or four of a kind
	 * (sevens and eights only with low squares). The seat is the one dealt first: it gets deck[0..4]
	 * in the round of five and deck[20..22] in the round of three.
	 */
	public boolean hasCombination(Card[] deck, int seat)
	{
		// Indexed by cardId 0..31, which the checks below read as suit * 8 + rank.
		boolean[] held = new boolean[32];

		for (int i = 0; i < 5; ++i)
			held[deck[i].cardId] = true;

		for (int i = 20; i < 23; ++i)
			held[deck[i].cardId] = true;

		for (int rank = 0; rank < 8; ++rank)
		{
			// The four cards of one rank sit 8 ids apart. Ranks 0 and 1 count only with low
			// squares.
			if ((rank > 1 || GameSettings.lowSquares) && held[rank] && held[8 + rank] && held[16 + rank] && held[24 + rank])
				return true;
		}

		for (int suit = 0; suit < 4; ++suit)
		{
			// With rank + 2 < 8 a run starts at ranks 0..5 only, so ids 6, 7, 8 never join across
			// two suits.
			for (int rank = 0; rank + 2 < 8; ++rank)
			{
				if (held[suit * 8 + rank] && held[suit * 8 + rank + 1] && held[suit * 8 + rank + 2])
					return true;
			}
		}

		return false;
	}
}
