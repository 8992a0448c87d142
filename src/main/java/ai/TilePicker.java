package ai;

import app.alvovan.game.AlvovanGame;
import app.alvovan.player.Bid;
import app.alvovan.player.Card;
import app.alvovan.player.Player;
import app.alvovan.player.Trick;
import app.alvovan.ui.GameSettings;

/**
 * Card-play strategy for the contract codes 21 to 26. The fields are per-call state filled by
 * resetFor, so one instance must not serve two pick calls at once.
 */
public class TilePicker implements Strategy {

	public AlvovanGame game;
	public Player seat;
	public Player otherSeat;
	public Trick row;
	public Bid currentState;

	public int currentId = -1;
	public Bid seatSlot;
	public Bid otherSlot;
	public Bid seatKey;
	public Bid otherKey;
	public Bid nextSeatKey;
	public Bid nextOtherKey;
	public int seatKeyId = -1;
	public int otherKeyId = -1;

	// Scores store temporary info about a card.
	// The higher score, the more chances it has to be picked.
	public int[] scores;

	public TilePicker(AlvovanGame field) {
		game = field;
		scores = new int[8];
	}

	// Amount of cards in the hand of the given suit
	private final int countOf(int suit) {
		int res = 0;

		for (int i = 0; i < 8; i++) {
			Card tile = seat.hand[i];
			if (tile != null && tile.suit == suit) {
				res++;
			}
		}

		return res;
	}

	// Max weight of some tile with the given suit in the hand
	private final int maxWeightOf(int suit) {
		int res = 0;

		for (int i = 0; i < 8; i++) {
			Card tile = seat.hand[i];
			if (tile != null && tile.suit == suit) {
				if (tile.weight > res) {
					res = tile.weight;
				}
			}
		}

		return res;
	}

	// Best tile in row of the led suit
	private final Card bestTileInRow() {
		Card best = row.cards[0];
		if (best == null) {
			return null;
		}

		// The scan stops at the first empty slot because cards fill the trick from index 0 up.
		for (int i = 1; i < 4; i++) {
			Card card = row.cards[i];

			if (card == null) {
				break;
			}

			if (card.suit == best.suit) {
				if (card.weight > best.weight || (card.weight == best.weight && card.rank > best.rank)) {
					best = card;
				}
			}
		}

		return best;
	}

	// 0 if the partner played the leading trump in the row, 1 if another seat did, -1 if there is none
	private final int sideOfPlay() {
		if (currentState == null) {
			return -1;
		}

		// The scan covers only codes up to 24. 25 and above have no trump here.
		if (currentState.code <= 24) {
			Card best = null;
			Player p = null;

			for (int i = 0; i < 4; i++) {
				Card card = row.cards[i];
				if (card == null) {
					break;
				}
				if (card.suit != currentId) {
					continue;
				}
				if (best != null) {
					// A later trump replaces the current best when its weight is higher, or its
					// rank at equal weight.
					if (best.weight < card.weight || best.weight == card.weight && best.rank < card.rank) {
						best = card;
						p = row.seats[i];
					}
				}
				else {
					best = card;
					p = row.seats[i];
				}
			}

			if (p == null) {
				return -1;
			}

			if (p.seat == seat.partnerSeat) {
				return 0;
			}
			else {
				return 1;
			}
		}
		else {
			return -1;
		}
	}

	// Is there a better tile in my hand of the same suit as the given tile?
	private final boolean hasBetterTileOf(Card tile)
	{
		for (int i = 0; i < 8; i++) {
			Card me = seat.hand[i];
			if (me == null) {
				continue;
			}
			if (me.suit == tile.suit) {
				if (me.weight > tile.weight) {
					return true;
				}
				if (me.weight == tile.weight && me.rank > tile.rank) {
					return true;
				}
			}
		}

		return false;
	}

	// Is a tile with the given rank and suit in the hand?
	private final boolean hasTileWith(int rank, int suit) {
		for (int i = 0; i < 8; i++) {
			Card tile = seat.hand[i];
			if (tile == null) {
				continue;
			}
			if (tile.rank == rank && tile.suit == suit) {
				return true;
			}
		}
		return false;
	}


	private final boolean hasTileOfKind(int suit) {
		for (int i = 0; i < 8; i++) {
			Card tile = seat.hand[i];
			if (tile == null) {
				continue;
			}

			if (tile.suit == suit) {
				return true;
			}
		}
		return false;
	}

	/**
	 * All eight scores start at -1 so that empty or unplayable slots can never win in pick.
	 */
	private final void resetFor(Player seat) {
		for (int i = 0; i < 8; i++) {
			scores[i] = -1;
		}

		this.seat = seat;
		this.otherSeat = game.seats[seat.partnerSeat];
		this.row = game.getCurrentTrick();
		this.currentState = game.getBid();

		currentId = currentState.suitIndex();

		seatKey = seat.findMinSlot();
		seatKeyId = seatKey.suitIndex();
		otherKey = otherSeat.findMinSlot();
		otherKeyId = otherKey.suitIndex();

		// Seats are numbered 0 to 3, so +1 mod 4 is the next seat in turn. For example, seat 3 is
		// followed by seat 0.
		int nextSeat = (seat.seat + 1) % 4;
		int nextOther = (otherSeat.seat + 1) % 4;

		nextSeatKey = game.seats[nextSeat].findMinSlot();
		nextOtherKey = game.seats[nextOther].findMinSlot();

		seatSlot = seat.lastSlot();
		otherSlot = otherSeat.lastSlot();
	}

	// Was a card with the given rank and suit among the cards of any trick?
	private final boolean hasTileIn(int rank, int suit)
	{
		// Scans all eight tricks, all four cards of each, and stops a trick at its first empty
		// slot. This assumes every entry in game.tricks is non-null.
		for (int i = 0; i < 8; i++) {
			for (int j = 0; j < 4; j++) {
				Card tile = game.tricks[i].cards[j];
				if (tile == null) {
					break;
				}
				if (tile.suit == suit && tile.rank == rank) {
					return true;
				}
			}
		}
		return false;
	}

	// Scores for contract code 26
	private final int scoreStage26(Card tile) {
		if (currentState.code != 26) {
			return 0;
		}

		int score = 0;

		int amount = countOf(tile.suit);

		Trick trick = row;

		// Leading the trick
		if (trick.cards[0] == null) {
			// Leading with a card nobody can beat. The score drops to 0 when the suit is short in
			// hand, few cards of the suit are counted as gone, the game is early, and no suit is
			// marked as a winner.
			if (isReady(tile)) {
				if (amount <= 2 &&
					game.cardCounts[tile.suit] + amount <= 4 &&
					game.trickIndex <= 2 &&
					!seat.anyWinner()) {
					score = 0;
				}
				else {
					score = tile.weight + 200;
				}

				if (!isBiddingTeam()) {
					if (game.trickIndex > 2) {
						score += tile.weight + 100;
					}
					if (amount > 2) {
						score += tile.weight + 100;
					}
				}

				if (otherKey.suitIndex() == tile.suit) {
					score += tile.weight + 100;
				}
				if (otherSlot.code == currentState.code) {
					if (game.trickIndex < 7 || !seat.anyWinner()) {
						score += tile.weight + 100;
					}
				}
			}

			// This is a penalty for leading a suit that the next seat's or the partner's next
			// seat's minimum bid names. It is heavier in the first trick, when the card's weight
			// is also taken off.
			if (nextSeatKey.suitIndex() == tile.suit ||
				nextOtherKey.suitIndex() == tile.suit) {
				if (game.trickIndex == 0) {
					score += -tile.weight - 50;
				}
				else {
					score += -50;
				}
			}

			if (seat.isWinner(tile.suit)) {
				if (isReady(tile)) {
					score += 60 + tile.weight;
				}
				else {
					score += 60 - tile.weight;
				}
			}

			if (otherKeyId == tile.suit && otherSlot.modifier == 30) {
				score += 80 + tile.weight;
			}

			if (!isReady(tile)) {
				if (seat.isDealt(tile.suit)) {
					score += -70;
				}
			}

			if (otherSlot.code == currentState.code) {
				if (seatKey.suitIndex() == tile.suit && !isReady(tile)) {
					score += -70;
				}
			}

			if (tile.weight < 10 && amount == 1 && !seat.anyWinner()) {
				score += tile.weight + 20;
			}

			if (amount > 3 && game.trickIndex < 3) {
				score += tile.weight + 20;
			}

			if (!hasTileIn(4, tile.suit)) {
				if (hasTileWith(2, tile.suit)) {
					if (amount == 2) {
						score += -20;
					}
					if (!hasTileWith(4, tile.suit)) {
						if (amount > 2) {
							score += 40 - tile.weight;
						}
					}
				}
			}

			if (!isBiddingTeam()) {
				int maxWeight = maxWeightOf(tile.suit);
				if (amount > 2 && maxWeight < 14 && game.trickIndex < 3) {
					score += 30 - tile.weight;
				}
			}
		}
		else {
			int seatId = trick.seats[0].seat;

			// The lead is scored here, with side effects: a low card led by the partner marks its
			// suit as a winner for this seat, and an opponent's low early lead marks it as dealt.
			if (seatId == seat.partnerSeat) {
				if (trick.cards[0].weight < 12) {
					seat.markWinner(trick.cards[0].suit);
				}
			}
			else if (trick.cards[0].weight < 11 && game.trickIndex < 4) {
				seat.markDealt(trick.cards[0].suit);
			}

			if (seat.isWinner(tile.suit) && amount == 1 && trick.cards[0].suit != tile.suit) {
				score = -tile.weight;
			}

			if (tile.suit == trick.cards[0].suit)
			{
				Card best = bestTileInRow();
				if (trick.cards[2] != null) {
					if (!isReady(tile) && !hasBetterTileOf(tile)) {
						if (tile.weight > best.weight) {
							score += 20 + tile.weight;
						}
					}
				}

				// Adds a large bonus when this is the fourth card, the tile beats the best card
				// while not being ready, and the hand still holds a ready card of that suit.
				if (trick.cards[2] != null && tile.weight > best.weight && !isReady(tile) &&
					canPlay(seat, tile.suit)) {
					score += 200 - tile.weight;
				}
				else {
					if (isReady(tile)) {
						if (amount <= 2) {
							if (game.cardCounts[tile.suit] + amount > 4 || game.trickIndex > 3) {
								score += 100 + tile.weight;
							}
						}
						else {
							score += 100 + tile.weight;
						}
					}

					if (currentState.code == seatSlot.code || currentState.code == otherSlot.code) {
						if (isReady(tile)) {
							score += 40 +  tile.weight;
						}
					}
				}
				if (trick.cards[1] == null) {
					if (isReady(tile)) {
						score += tile.weight + 100;
					}
				}
				if (trick.seats[0].seat == seat.partnerSeat) {
					if (isReady(tile)) {
						score += 100 + tile.weight;
						if (game.trickIndex < 3) {
							seat.markWinner(tile.suit);
						}
					}
				}
				if (isReady(tile)) {
					int leadSeat = trick.seats[0].seat;
					if (leadSeat == seat.partnerSeat) {
						if (tile.suit == trick.cards[0].suit) {
							if ((currentState.code != seatSlot.code && currentState.code != otherSlot.code) ||
								((currentState.code == seatSlot.code || currentState.code == otherSlot.code) &&
								currentState.modifier == 31)) {
								seat.markWinner(trick.cards[0].suit);
								score += 100 + tile.weight;
							}
						}
					}
				}

				if (trick.seats[0].seat == seat.partnerSeat) {
					if (isReady(trick.cards[0])) {
						if (!isBiddingTeam() || seatKey.suitIndex() != tile.suit || game.trickIndex >= 6)
						{
							if (amount < 4) {
								if (game.cardCounts[tile.suit] + amount < 7) {
									score += tile.weight + 50;
								}
							}
							score += tile.weight + 70;
						}
					}
				}
			}
			else {
				if (row.currentWinner(currentState.code).seat != seat.partnerSeat) {
					if (isReady(tile)) {
						score += -tile.weight - 100;
					}
					score += -tile.weight - 50;
				}

				// Not following suit marks the led suit as dealt on the partner's Player object.
				otherSeat.markDealt(trick.cards[0].suit);

				if (amount > 2) {
					score += 5;
				}
			}
		}

		// Every scorer adds 200 minus weight, then clamps below at 0. Lower cards get a small
		// bias, and a playable card never scores -1.
		score += 200 - tile.weight;

		return score < 0 ? 0 : score;
	}

	// Scores for contract codes 21 to 24
	private final int scoreStage21(Card tile) {
		if (currentState.code >= 21 && currentState.code <= 24) {
			int score = 0;

			Card leadCard = row.cards[0];

			if (leadCard == null) {
				if (!isBiddingTeam()) {
					if (tile.suit == currentId) {
						if (countOf(currentId) > 4) {
							score += 100 - tile.weight;
						}
					}
					else {
						if (isReady(tile)) {
							if (game.cardCounts[tile.suit] < 4) {
								if (countOf(tile.suit) < (game.trickIndex >= 2 ? 4 : 6)) {
									score += 80;
								}
							}
						}
						if (countOf(tile.suit) > 2) {
							score += 50 - tile.weight;
						}
						else if (countOf(tile.suit) == 1) {
							if (tile.weight < 10) {
								score += 30;
							}
						}

						score += 50 - tile.weight;
					}
				}
				else {
					if (tile.suit == currentId) {
						if (currentState.code == 21 && currentState.code == otherKey.code &&
							otherKey.modifier == 30) {
							if (game.cardCounts[tile.suit] < 2) {
								if (GameSettings.mauriRules && game.firstSeat == seat.partnerSeat) {
									score -= 150;
								}

								if (GameSettings.lastManCalls && (game.firstSeat + 3) % 4 == seat.partnerSeat) {
									score -= 150;
								}
							}
						}
					}

					if (tile.suit == currentId) {
						if (game.trickIndex == 0) {
							if (isReady(tile)) {
								score += 200 + tile.weight;
							}
						}
						if (game.cardCounts[currentId] < 5 && seatKeyId == currentId) {
							if (countOf(currentId) > 1) {
								boolean canDiscard = true;
								// The last trick led with the contract suit is checked to see
								// whether both opponents followed it. id1 and id2 are the opposite
								// parity from this seat. If neither opponent followed, canDiscard
								// becomes false.
								if (game.trickIndex > 0) {
									int id1 = 1, id2 = 3;
									if (seat.seat != 0 && seat.seat != 2) {
										id1 = 0;
										id2 = 2;
									}
									// Look at the last trick led with the contract suit
									for (int i = game.trickIndex - 1; i >= 0; i--) {
										Trick past = game.tricks[i];
										// This assumes every earlier trick up to trickIndex has a
										// lead card, otherwise past.cards[0] would be null.
										if (past.cards[0].suit == currentId) {
											if (past.cardAtSeat(id1).suit != currentId &&
												past.cardAtSeat(id2).suit != currentId) {
												canDiscard = false;
											}
											break;
										}
									}
									if (canDiscard && (countOf(currentId) + game.cardCounts[currentId] < 8)) {
										if (!isReady(tile)) {
											score += 150 - tile.weight;
										}
										else {
											score += 200 + tile.weight;
										}
									}
								}
								// On the first trick no earlier trick is checked, so the bonus is
								// added here.
								if (game.trickIndex == 0 && canDiscard && (countOf(currentId) + game.cardCounts[currentId] < 8)) {
									if (!isReady(tile)) {
										score += 150 - tile.weight;
									}
									else {
										score += 200 + tile.weight;
									}
								}
							}
						}
						if (game.cardCounts[currentId] < 2) {
							if (otherKeyId == currentId) {
								if (!isReady(tile)) {
									if (tile.rank != 2) {
										score += 200 - tile.weight;
									}
								}
								else {
									score += 200 + tile.weight;
								}
							}
						}
					}
					else {
						if (isReady(tile)) {
							if (game.cardCounts[tile.suit] < 5) {
								score += 100 + tile.weight;
							}
							if (game.cardCounts[currentId] > 5) {
								score += 100 + tile.weight;
							}
						}
						score += 20 - tile.weight;
					}
				}
			}
			else {
				if (!isBiddingTeam()) {
					if (tile.suit == currentId) {
						int flushId = leadCard.suit;
						int amount = countOf(currentId);
						Player winner = row.currentWinner(currentState.code);
						Card winnerCard = row.cardOfSeat(winner);

						int delta = 0;

						// winnerCard comes from the current winner, which must exist because a
						// card has been led.
						if (isReady(winnerCard) && winnerCard.suit == currentId) {
							delta = 30 - tile.weight;
						}
						else if (amount == 2 && !isReady(tile) && winner.seat != seat.partnerSeat && flushId != currentId) {
							if (game.trickIndex < 4) {
								delta += 50 + tile.weight;
							}
							if (game.cardCounts[flushId] < 5) {
								delta += 50 + tile.weight;
							}
							if (game.cardInTrick == 3) {
								delta += 50 + tile.weight;
							}
							delta += 20 + tile.weight;
						}
						if ((winnerCard.suit == currentId && (winnerCard.weight > tile.weight || (winnerCard.weight == tile.weight && winnerCard.rank > tile.rank)))) {
							delta += -50;
						}
						else if (winner.seat == otherSeat.seat) {
							delta += -50;
						}
						if (flushId != currentId && winner.seat != seat.partnerSeat && winnerCard.suit == currentId) {
							if (winnerCard.weight > tile.weight) {
								delta += -50 - tile.weight;
							}
						}
						if (!isReady(tile) && canPlay(seat, currentId)) {
							if (game.cardInTrick != 3 || winner.seat != seat.partnerSeat) {
								delta += 150 + tile.weight;
							}
						}
						if (amount > 2 && !isReady(row.cardOfSeat(winner)) && flushId == currentId) {
							delta += 30 - tile.weight;
						}

						score += delta;
					}
					else {
						Player winner = row.currentWinner(currentState.code);

						int delta = 0;

						if (winner.seat == seat.partnerSeat && isReady(row.cardOfSeat(winner))) {
							if (tile.weight < 10) {
								delta += 30 + tile.weight;
							}
						}
						// Each sideOfPlay call rescans the trick. -1 also covers a trick with no
						// trump played yet.
						if (sideOfPlay() == -1) {
							if (isReady(tile) && tile.suit == leadCard.suit) {
								delta += 50;
							}
						}
						if (winner.seat != seat.partnerSeat) {
							if (tile.weight > row.cardOfSeat(winner).weight && sideOfPlay() != 1) {
								if (tile.suit == leadCard.suit && (isReady(tile) || (!isReady(tile) && tile.weight < 10))) {
									delta += 30;
								}
							}
						}
						if (sideOfPlay() == 1) {
							delta += 20 - tile.weight;
						}
						if (isReady(tile) && game.cardInTrick == 3) {
							if (sideOfPlay() == -1) {
								if (tile.suit == leadCard.suit) {
									delta += 50 + tile.weight;
								}
							}
						}
						score += 5 + delta;
					}
				}
				else {
					Player winner = row.currentWinner(currentState.code);

					if (tile.suit != currentId) {
						int delta = 0;
						if (winner.seat != seat.partnerSeat && isReady(row.cardOfSeat(winner))) {
							delta += 20 - tile.weight;
						}
						if (isReady(tile) && sideOfPlay() == -1) {
							if (tile.suit == leadCard.suit) {
								delta += 50 + tile.weight;
							}
						}
						if (winner.seat == seat.partnerSeat && game.cardInTrick == 3 && countOf(tile.suit) < 3 && !isReady(tile)) {
							delta += 40 + tile.weight;
						}
						delta += 20 - tile.weight;
						score += delta;
					}
					else {
						int delta = 0;

						Card winnerCard = row.cardOfSeat(winner);
						if ((winnerCard.suit == currentId && (winnerCard.weight > tile.weight || (winnerCard.weight == tile.weight && winnerCard.rank > tile.rank)))) {
							delta += -50;
						}
						else if (winner.seat == otherSeat.seat) {
							delta += -50;
						}
						if (currentId != seatKeyId) {
							delta += 20 - tile.weight;
						}
						if (currentId == seatKeyId) {
							if (leadCard.suit == currentId) {
								if (isReady(tile)) {
									delta += 50 + tile.weight;
								}
							}
						}
						if (!isReady(tile) && canPlay(seat, currentId)) {
							if (winner.seat != otherSeat.seat) {
								if (game.cardInTrick == 3) {
									delta += 150 + tile.weight;
								}
							}
						}
						score += delta;
						if (!isReady(tile)) {
							if (countOf(tile.suit) == 2 && game.trickIndex == 6) {
								if (!canPlay(seat, currentId)) {
									score += 100 + tile.weight;
								}
							}
						}
					}
				}
			}

			score += 200 - tile.weight;

			return score < 0 ? 0 : score;
		}

		return 0;
	}

	// Scores for contract code 25
	private final int scoreStage25(Card tile) {
		if (currentState.code != 25) {
			return 0;
		}

		int score = 0;

		Card leadCard = row.cards[0];

		if (leadCard == null) {
			int du = countOf(tile.suit);
			if (isReady(tile)) {
				if (du > 2 && seatSlot.code != currentState.code && otherSlot.code != currentState.code) {
					score += 100 + tile.weight;
				}
				if (du > 3) {
					score += 100 + tile.weight;
				}
				if (game.cardCounts[tile.suit] + du > 3) {
					score += 100 + tile.weight;
				}
			}
			else {
				if (seat.isDealt(tile.suit)) {
					score -= 70;
				}
			}
			if (countOf(tile.suit) > 2) {
				score += 20 - tile.weight;
				if (isReady(tile)) {
					score += 50 + tile.weight;
				}
			}
			if (seat.isWinner(tile.suit) && tile.weight < 10) {
				score += 40 - tile.weight;
			}
			if (game.trickIndex > 3 && isReady(tile)) {
				score += 80 + tile.weight ;
			}
		}
		else {
			int leadSuit = leadCard.suit;
			int leadWeight = leadCard.weight;

			// A low card led by an opponent marks its suit as dealt for this seat, and so does one
			// the hand can cover with a ready card.
			if (row.seats[0].seat != seat.partnerSeat && leadWeight < 10)
			{

				if (!isReady(leadCard) && game.trickIndex < 4) {
					seat.markDealt(leadSuit);
				}

				if (!isReady(leadCard) && canPlay(seat, leadSuit)) {
					seat.markDealt(leadSuit);
				}
			}
			if (row.seats[0].seat == seat.partnerSeat && leadWeight < 10)
			{
				seat.markWinner(leadSuit);
			}
			Player winner = row.currentWinner(currentState.code);
			Card winnerCard = row.cardOfSeat(winner);
			int amount = countOf(tile.suit);
			if (isReady(winnerCard) && winner.seat == seat.partnerSeat) {
				if (amount == 1 && !isReady(tile)) {
					score += 50 + tile.weight;
				}
				if (!isReady(tile) && amount < 4) {
					if (game.cardCounts[tile.suit] + amount < 7) {
						if (!canPlay(seat, tile.suit)) {
							score += 50 + tile.weight;
						}
					}
				}
				if (!isReady(tile) && amount > 1) {
					if (!canPlay(seat, tile.suit)) {
						score += 70 + tile.weight;
					}
				}
			}
			if (isReady(tile)) {
				if (tile.suit == winnerCard.suit) {
					if (countOf(winnerCard.suit) + game.cardCounts[winnerCard.suit] > 4) {
						score += 100 + tile.weight;
					}
					if (countOf(tile.suit) > 1 && row.seats[0].seat == seat.partnerSeat){
						score += 100 + tile.weight;
					}
					if (countOf(winnerCard.suit) > 2) {
						score += 100 + tile.weight;
					}
					if (winnerCard.weight > 4 && winner.seat != seat.partnerSeat) {
						score += 100 + tile.weight;
					}
				}
			}
			if (tile.suit == winnerCard.suit) {
				if (winnerCard.weight < 4 && game.cardCounts[tile.suit] < 4) {
					if (amount > 2) {
						score += 50 - tile.weight;
					}
				}
			}
			// On the fourth card, beating the winner in its suit earns a large bonus. The bonus
			// grows when a ready card of that suit remains in hand.
			if (!isReady(tile) && tile.suit == winnerCard.suit && tile.weight > winnerCard.weight) {
				if (game.cardInTrick == 3) {
					score += 180 + tile.weight;
					if (countOf(tile.suit) == 2) {
						score += 20 + tile.weight;
					}
					if (canPlay(seat, tile.suit)) {
						score += 200 + tile.weight;
					}
				}
			}
			if (winner.seat != seat.partnerSeat && isReady(winnerCard)) {
				score += 40 - tile.weight;
			}
			if (amount == 1 && tile.weight < 5 && !isReady(tile)) {
				score += 10;
			}
		}

		score += 200 - tile.weight;

		return (score < 0) ? 0 : score;
	}

	@Override
	public boolean canPlay(Player p, int suit) {
		Card[] hand = p.hand;

		for (int i = 0; i < 8; i++) {
			Card c = hand[i];
			if (c == null) {
				continue;
			}
			if (c.suit == suit) {
				if (isReady(c)) {
					return true;
				}
			}
		}

		return false;
	}

	@Override
	public boolean canPlayWith(Player p, Card t) {
		// This call overwrites the seat field, which countOf and hasBetterTileOf read. pick passes
		// the same player, so the state from resetFor stays consistent.
		this.seat = p;

		Trick row = game.getCurrentTrick();
		Bid bi = game.getBid();

		// You start the round - play any tile!
		if (row.cards[0] == null) {
			return true;
		}

		// Best card of the led suit in the row
		Card order = row.cards[0];
		Card best = order;

		// Unlike bestTileInRow, empty slots are skipped rather than ending the scan.
		for (int i = 1; i < 4; i++) {
			Card card = row.cards[i];
			if (card == null) {
				continue;
			}
			if (card.suit == order.suit) {
				if (card.weight > best.weight || (card.weight == best.weight && card.rank > best.rank)) {
					best = card;
				}
			}
		}

		int amount = countOf(order.suit);
		// Contract 26: follow suit and beat the best card when possible

		if (bi.code == 26) {
			if (amount > 0) {
				// With code 26 and the led suit in hand, the card must follow suit. If the hand
				// can beat the best card, it must beat it, meaning higher weight or equal weight
				// with higher rank.
				if (t.suit != order.suit) {
					return false; // In hand - must
				}
				if (hasBetterTileOf(best)) {
					if (t.weight <= best.weight) {
						if (t.weight != best.weight || t.rank <= best.rank) {
							return false;
						}
					}
				}
			}

			return true;
		}

		// Contract 25: follow suit, beating the best card depends on the setting

		if (bi.code == 25) {
			if (amount > 0) {
				if (t.suit != order.suit) {
					return false; // In hand - must
				}

				// Code 25 requires beating the best card only when forceOvertrumpAtNoTrump is set.
				// Following suit is always required.
				if (GameSettings.forceOvertrumpAtNoTrump && hasBetterTileOf(best)) {
					if (t.weight <= best.weight) {
						if (t.weight != best.weight || t.rank <= best.rank) {
							return false;
						}
					}
				}
			}

			return true;
		}

		// Contracts with a trump suit

		if (bi.code < 25) {
			int trump = bi.suitIndex();

			if (amount > 0) {
				// In trump contracts only a trump lead forces playing higher. Following a
				// non-trump lead is enough in any other case.
				if (t.suit == order.suit) {
					if (order.suit == trump) {
						if (hasBetterTileOf(best)) {
							if (t.weight <= best.weight) {
								if (t.weight != best.weight || t.rank <= best.rank) {
									return false;
								}
							}
						}
					}

					return true;
				}
			}
			else {
				// Out of the led suit: after a trump lead any card goes, and if the partner is
				// winning any card goes too.
				if (order.suit == trump) {
					return true; // Play anything
				}

				// The partner is winning the trick
				if (row.currentWinner(bi.code).seat == p.partnerSeat) {
					return true;
				}

				Card topTrump = null;
				int seatId = -1;

				for (int i = 0; i < 4; i++) {
					Card card = row.cards[i];
					if (card == null || card.suit != trump) {
						continue;
					}

					if (topTrump != null) {
						if (card.weight > topTrump.weight) {
							topTrump = card;
							seatId = row.seats[i].seat;
						}
						else if (card.weight == topTrump.weight) {
							if (card.rank > topTrump.rank) {
								topTrump = card;
								seatId = row.seats[i].seat;
							}
						}
					}
					else {
						topTrump = card;
						seatId = row.seats[i].seat;
					}
				}

				if (topTrump != null) {
					int c = seatId;

					// A trump is already in the trick. If the partner played it, or the hand
					// cannot beat it, any card goes. Otherwise the card must be a higher trump.
					if (c == p.partnerSeat || !hasBetterTileOf(topTrump)) {
						return true;
					}

					if (t.suit != trump) {
						return false; // In hand - must
					}
					if (t.weight <= topTrump.weight) {
						if (t.weight != topTrump.weight || t.rank <= topTrump.rank) {
							return false;
						}
					}

					return true;
				}

				// With no trump on the table and trumps in hand, only a trump is allowed. With no
				// trumps in hand, any card goes.
				if (!hasTileOfKind(trump)) {
					return true;
				}

				if (t.suit == trump) {
					return true;
				}
			}
		}

		// Reached when the led suit is held but this card does not follow it, or when a card
		// breaks the trump rule. The same result comes for code 26 or higher only through the
		// branches above.
		return false;
	}

	@Override
	public boolean matchesAny(Card tile, Card... excluded) {
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 8; j++) {
				Card card = game.seats[i].hand[j];
				if (card == null) {
					continue;
				}

				int m = 0;
				for (m = 0; m < excluded.length; m++) {
					Card ref = excluded[m];
					if (ref == null) {
						continue;
					}
					if (card.cardId == ref.cardId) {
						break;
					}
				}
				// Skip the excluded cards
				if (m < excluded.length) {
					continue;
				}

				// The same suit?
				if (card.suit == tile.suit) {
					if (card.weight > tile.weight) {
						return false;
					}
					if (card.weight == tile.weight && card.rank > tile.rank) {
						return false;
					}
				}
			}
		}

		// Now check the current trick
		Trick row = game.getCurrentTrick();
		for (int i = 0; i < 4; i++) {
			if (row == null || row.cards[i] == null) {
				break;
			}

			int m = 0;
			for (m = 0; m < excluded.length; m++) {
				Card ref = excluded[m];
				if (ref == null) {
					continue;
				}
				if (row.cards[i].cardId == ref.cardId) {
					break;
				}
			}
			// Skip the excluded cards
			if (m < excluded.length) {
				continue;
			}

			if (tile.suit == row.cards[i].suit) {
				if (tile.weight < row.cards[i].weight) {
					return false;
				}
				if (tile.weight == row.cards[i].weight && tile.rank < row.cards[i].rank) {
					return false;
				}
			}
		}

		return true;
	}

	@Override
	public Card pick(Player p) {
		// resetFor must run first: every scoreStage method and isBiddingTeam read seat, row,
		// currentState and the key and slot bids it sets.
		resetFor(p);

		for (int i = 0; i < 8; i++) {
			if (p.hand[i] != null) {
				if (canPlayWith(p, p.hand[i])) {
					// Codes outside 21 to 26 match no case, so the card keeps the -1 set in
					// resetFor and is never chosen by score.
					switch (currentState.code) {
						case 21: case 22:
						case 23: case 24:
							scores[i] = scoreStage21(p.hand[i]);
							break;

						case 25:
							scores[i] = scoreStage25(p.hand[i]);
							break;

						case 26:
							scores[i] = scoreStage26(p.hand[i]);
							break;
					}

				}
				else {
					scores[i] = -1;
				}
			}
			else {
				scores[i] = -1;
			}
		}

		// Here we try to choose the best card from our limited hand.

		int bestIndex = -1;
		int bestScore = -1;

		for (int i = 0; i < 8; i++) {
			int el = scores[i];
			if (el > bestScore) {
				bestScore = el;
				bestIndex = i;
			}
			else if (el > -1 && el == bestScore) {
				if (p.hand[i] != null) {
					// On a tie prefer the lower weight, except for the trump suit in codes below 25
					if (currentState.code > 24 ||
						(currentState.code < 25 &&
							(p.hand[i].suit != currentState.suitIndex()))) {
						if (p.hand[i].weight < p.hand[bestIndex].weight) {
							bestIndex = i;
						}
					}
				}
			}
		}

		// Reached only when every score stayed at -1, because each scorer clamps to 0 or more.
		// That happens when no card passed canPlayWith. Then the first card in the hand is taken
		// regardless of the rules.
		if (bestIndex < 0) {
			// Try first available
			for (int i = 0; i < 8; i++) {
				if (p.hand[i] != null) {
					bestIndex = i;
					break;
				}
			}
		}

		// An empty hand gives null.
		if (bestIndex < 0) {
			return null;
		}

		Card c = p.hand[bestIndex];
		// The chosen card is removed from the hand here, so pick both decides and plays. Calling
		// it twice for the same turn would take two cards.
		p.hand[bestIndex] = null;

		return c;
	}

	@Override
	public final boolean isReady(Card t) {
		// No better card of the same suit in any hand
		for (int i = 0; i < 4; i++) {
			// The card itself is still in a hand here. That is harmless because only strictly
			// higher cards count.
			for (int j = 0; j < 8; j++) {
				Card card = game.seats[i].hand[j];
				if (card == null) {
					continue;
				}
				if (card.suit == t.suit) {
					if (card.weight > t.weight) {
						return false;
					}
					if (card.weight == t.weight && card.rank > t.rank) {
						return false;
					}
				}
			}
		}

		// No better card of the same suit in the current trick
		Trick trick = game.getCurrentTrick();
		for (int i = 0; i < 4; i++) {
			if (trick == null) {
				break;
			}
			if (trick.cards[i] == null) {
				break;
			}
			if (t.suit == trick.cards[i].suit) {
				if (t.weight < trick.cards[i].weight) {
					return false;
				}
				if (t.weight == trick.cards[i].weight && t.rank < trick.cards[i].rank) {
					return false;
				}
			}
		}

		return true;
	}

	public boolean isBiddingTeam()
	{
		// Modifier 31 flips the test. Without it, the result is true when lastSuit names this seat
		// or its partner. With it, the result is true only when lastSuit names neither.
		if (currentState.modifier != 31 &&
			(currentState.lastSuit == seat.seat ||
			 currentState.lastSuit == seat.partnerSeat)) {
			return true;
		}
		if (currentState.modifier == 31 &&
		   (currentState.lastSuit != seat.seat &&
			currentState.lastSuit != seat.partnerSeat)) {
			return true;
		}

		return false;
	}
}
