/*
 * Chooses which card a seat plays in a four-seat trick game. pick first loads shared fields
 * through resetFor: the seat, its partner, the current trick, the contract bid, and the minimum
 * and last bids of the seats involved. It then checks each hand slot for legality with canPlayWith
 * and scores the legal cards with the scorer for the contract code (21–24, 25 or 26). It removes
 * the highest-scoring card from the hand and returns it. Scorers rely on isTopCard, which scans
 * all four hands and the current trick, and they set winner and dealt marks on Player objects that
 * later calls read back.
 */
package ai;

import app.alvovan.game.AlvovanGame;
import app.alvovan.player.Bid;
import app.alvovan.player.Card;
import app.alvovan.player.Player;
import app.alvovan.player.Trick;
import app.alvovan.ui.GameSettings;

public class TilePicker implements Strategy {

	/**
	 * The fields below are overwritten by each resetFor call, so their values belong to the seat
	 * last passed to pick.
	 */
	public AlvovanGame game;
	public Player seat;
	public Player partner;
	public Trick currentTrick;
	public Bid bid;

	/**
	 * Stays -1 until the first resetFor; after that it holds the bid's suitIndex.
	 */
	public int trumpSuit = -1;
	public Bid seatLastBid;
	public Bid partnerLastBid;
	public Bid seatMinBid;
	public Bid partnerMinBid;
	/**
	 * Minimum bids of the seat after this one and the seat after the partner, both computed as
	 * (seat + 1) mod 4.
	 */
	public Bid nextSeatMinBid;
	public Bid nextPartnerMinBid;
	public int seatMinSuit = -1;
	public int partnerMinSuit = -1;

	// Scores store temporary info about a card.
	// The higher score, the more chances it has to be picked.
	public int[] scores;

	/**
	 * Only game and scores are set here; seat, bid and currentTrick stay null until pick calls
	 * resetFor.
	 */
	public TilePicker(AlvovanGame field) {
		game = field;
		scores = new int[8];
	}

	// Amount of cards in the hand of the given suit
	private final int countOf(int suit) {
		int res = 0;

		// A hand has eight slots; played cards leave null slots, so every hand scan skips nulls.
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
		// Starts at 0, so a suit the hand does not hold yields 0.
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

	// Best card of the led suit in the trick
	private final Card bestCardInTrick() {
		// Returns null on an empty trick. Cards fill slots in order, so the first null ends the
		// scan. Cards off the led suit are ignored even when they are trumps.
		Card best = currentTrick.cards[0];
		if (best == null) {
			return null;
		}

		for (int i = 1; i < 4; i++) {
			Card card = currentTrick.cards[i];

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

	// 0 if the partner played the leading trump in the trick, 1 if another seat did, -1 if there is none
	private final int sideOfPlay() {
		if (bid == null) {
			return -1;
		}

		// Only codes up to 24 get the trump scan. For codes 25 and 26 the result is always -1.
		if (bid.code <= 24) {
			Card best = null;
			Player p = null;

			// Example: a trick holds a side card, a trump of weight 7 from an opponent and a trump
			// of weight 9 from the partner. The weight-9 trump wins the comparison, so the result
			// is 0.
			for (int i = 0; i < 4; i++) {
				Card card = currentTrick.cards[i];
				if (card == null) {
					break;
				}
				if (card.suit != trumpSuit) {
					continue;
				}
				if (best != null) {
					// A later trump replaces the current best when its weight is higher, or its
					// rank at equal weight.
					if (best.weight < card.weight || best.weight == card.weight && best.rank < card.rank) {
						best = card;
						p = currentTrick.seats[i];
					}
				}
				else {
					best = card;
					p = currentTrick.seats[i];
				}
			}

			// p stays null when no card in the trick is of the trump suit.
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
	private final boolean hasBetterCardOf(Card tile)
	{
		// A card of higher weight counts as better, and at equal weight so does a higher rank. A
		// copy of the tile itself is not better.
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
	private final boolean hasCard(int rank, int suit) {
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


	/**
	 * canPlayWith uses this to decide whether a seat with no led-suit card must play a trump.
	 */
	private final boolean hasSuit(int suit) {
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
	 * Every slot is set to -1 so that slots never scored, or scored by no case of pick's switch,
	 * lose to any clamped score of 0 or more.
	 */
	private final void resetFor(Player seat) {
		for (int i = 0; i < 8; i++) {
			scores[i] = -1;
		}

		this.seat = seat;
		this.partner = game.seats[seat.partnerSeat];
		this.currentTrick = game.getCurrentTrick();
		this.bid = game.getBid();

		// Needs game.getBid() to be non-null here, because bid is dereferenced directly.
		trumpSuit = bid.suitIndex();

		seatMinBid = seat.findMinSlot();
		seatMinSuit = seatMinBid.suitIndex();
		partnerMinBid = partner.findMinSlot();
		partnerMinSuit = partnerMinBid.suitIndex();

		// Seat numbers wrap, so seat 3 is followed by seat 0.
		int nextSeat = (seat.seat + 1) % 4;
		int nextPartner = (partner.seat + 1) % 4;

		nextSeatMinBid = game.seats[nextSeat].findMinSlot();
		nextPartnerMinBid = game.seats[nextPartner].findMinSlot();

		seatLastBid = seat.lastSlot();
		partnerLastBid = partner.lastSlot();
	}

	// Was a card with the given rank and suit among the cards of any trick?
	private final boolean wasPlayed(int rank, int suit)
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
	private final int scoreAllTrumps(Card tile) {
		// Returns 0 for any other code. The pick switch only calls this for code 26, so the guard
		// never changes the outcome there.
		if (bid.code != 26) {
			return 0;
		}

		int score = 0;

		// The count includes the tile itself, so it is at least 1.
		int amount = countOf(tile.suit);

		Trick trick = currentTrick;

		// Leading the trick
		if (trick.cards[0] == null) {
			// A top card with a short holding (two or fewer), few of the suit counted (cardCounts
			// plus amount at most 4), an early trick (index 2 or less) and no suit marked winner
			// gets 0. Otherwise it gets weight plus 200; for example, weight 14 gives 214.
			if (isTopCard(tile)) {
				if (amount <= 2 &&
					game.cardCounts[tile.suit] + amount <= 4 &&
					game.trickIndex <= 2 &&
					!seat.anyWinner()) {
					score = 0;
				}
				else {
					score = tile.weight + 200;
				}

				// When isBiddingTeam is false, a top card gets extra bonuses when led after trick
				// 2 or from a holding of three or more.
				if (!isBiddingTeam()) {
					if (game.trickIndex > 2) {
						score += tile.weight + 100;
					}
					if (amount > 2) {
						score += tile.weight + 100;
					}
				}

				if (partnerMinBid.suitIndex() == tile.suit) {
					score += tile.weight + 100;
				}
				if (partnerLastBid.code == bid.code) {
					if (game.trickIndex < 7 || !seat.anyWinner()) {
						score += tile.weight + 100;
					}
				}
			}

			// Leading the suit of the next seat's or next-partner seat's minimum bid costs 50. On
			// trick 0 the cost grows by the tile's weight.
			if (nextSeatMinBid.suitIndex() == tile.suit ||
				nextPartnerMinBid.suitIndex() == tile.suit) {
				if (game.trickIndex == 0) {
					score += -tile.weight - 50;
				}
				else {
					score += -50;
				}
			}

			// In a suit marked winner, a top card gains by its weight and any other card gains
			// more the lower it is.
			if (seat.isWinner(tile.suit)) {
				if (isTopCard(tile)) {
					score += 60 + tile.weight;
				}
				else {
					score += 60 - tile.weight;
				}
			}

			if (partnerMinSuit == tile.suit && partnerLastBid.modifier == 30) {
				score += 80 + tile.weight;
			}

			// Dealt marks come from earlier following turns, so a non-top card of a suit the seat
			// was marked dealt in is held back.
			if (!isTopCard(tile)) {
				if (seat.isDealt(tile.suit)) {
					score += -70;
				}
			}

			if (partnerLastBid.code == bid.code) {
				if (seatMinBid.suitIndex() == tile.suit && !isTopCard(tile)) {
					score += -70;
				}
			}

			if (tile.weight < 10 && amount == 1 && !seat.anyWinner()) {
				score += tile.weight + 20;
			}

			if (amount > 3 && game.trickIndex < 3) {
				score += tile.weight + 20;
			}

			// Ranks 4 and 2 are tested by their rank values only. A two-card holding that includes
			// rank 2 loses 20, and a longer holding without rank 4 favors low cards.
			if (!wasPlayed(4, tile.suit)) {
				if (hasCard(2, tile.suit)) {
					if (amount == 2) {
						score += -20;
					}
					if (!hasCard(4, tile.suit)) {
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
			// Marks from the lead are set on the seat's Player and read by later leads. A partner
			// lead below weight 12 marks the suit winner. An opponent lead below weight 11 in the
			// first four tricks marks it dealt.
			int seatId = trick.seats[0].seat;

			if (seatId == seat.partnerSeat) {
				if (trick.cards[0].weight < 12) {
					seat.markWinner(trick.cards[0].suit);
				}
			}
			else if (trick.cards[0].weight < 11 && game.trickIndex < 4) {
				seat.markDealt(trick.cards[0].suit);
			}

			// Assigning rather than adding is enough here because score is still 0 at this point.
			// A singleton in a winner-marked suit, discarded off the led suit, starts negative.
			if (seat.isWinner(tile.suit) && amount == 1 && trick.cards[0].suit != tile.suit) {
				score = -tile.weight;
			}

			if (tile.suit == trick.cards[0].suit)
			{
				Card best = bestCardInTrick();
				// A non-null third slot means three cards are down, so this seat plays last and
				// taking the trick with its highest card of the suit is rewarded.
				if (trick.cards[2] != null) {
					if (!isTopCard(tile) && !hasBetterCardOf(tile)) {
						if (tile.weight > best.weight) {
							score += 20 + tile.weight;
						}
					}
				}

				// Adds a large bonus when this is the fourth card, the tile beats the best card
				// while not being a top card, and the hand still holds a top card of that suit.
				if (trick.cards[2] != null && tile.weight > best.weight && !isTopCard(tile) &&
					holdsTopCard(seat, tile.suit)) {
					score += 200 - tile.weight;
				}
				else {
					// A top card from two or fewer is played only when the suit is widely counted
					// (cardCounts plus amount over 4) or after trick 3. With longer holdings it is
					// always rewarded.
					if (isTopCard(tile)) {
						if (amount <= 2) {
							if (game.cardCounts[tile.suit] + amount > 4 || game.trickIndex > 3) {
								score += 100 + tile.weight;
							}
						}
						else {
							score += 100 + tile.weight;
						}
					}

					if (bid.code == seatLastBid.code || bid.code == partnerLastBid.code) {
						if (isTopCard(tile)) {
							score += 40 +  tile.weight;
						}
					}
				}
				// Second to play: only the lead is down.
				if (trick.cards[1] == null) {
					if (isTopCard(tile)) {
						score += tile.weight + 100;
					}
				}
				if (trick.seats[0].seat == seat.partnerSeat) {
					if (isTopCard(tile)) {
						score += 100 + tile.weight;
						if (game.trickIndex < 3) {
							seat.markWinner(tile.suit);
						}
					}
				}
				// The inner suit test always holds inside this branch. The bonus stacks with the
				// one just above unless the contract was bid last by this seat or its partner
				// without modifier 31.
				if (isTopCard(tile)) {
					int leadSeat = trick.seats[0].seat;
					if (leadSeat == seat.partnerSeat) {
						if (tile.suit == trick.cards[0].suit) {
							if ((bid.code != seatLastBid.code && bid.code != partnerLastBid.code) ||
								((bid.code == seatLastBid.code || bid.code == partnerLastBid.code) &&
								bid.modifier == 31)) {
								seat.markWinner(trick.cards[0].suit);
								score += 100 + tile.weight;
							}
						}
					}
				}

				// When the partner led a top card, following cards gain weight plus 70, and short
				// holdings gain weight plus 50 more, so higher cards are preferred under the
				// partner's winner.
				if (trick.seats[0].seat == seat.partnerSeat) {
					if (isTopCard(trick.cards[0])) {
						if (!isBiddingTeam() || seatMinBid.suitIndex() != tile.suit || game.trickIndex >= 6)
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
				// Discarding off suit while the partner is not winning is penalized, more so for a
				// top card, which would be wasted.
				if (currentTrick.currentWinner(bid.code).seat != seat.partnerSeat) {
					if (isTopCard(tile)) {
						score += -tile.weight - 100;
					}
					score += -tile.weight - 50;
				}

				// Failing to follow marks the led suit as dealt on the partner's Player, not on
				// this seat's.
				partner.markDealt(trick.cards[0].suit);

				if (amount > 2) {
					score += 5;
				}
			}
		}

		// Every scorer ends with this baseline, which favors low cards. The clamp keeps each legal
		// card at 0 or more, above the -1 of illegal slots. For example, a top card of weight 14
		// leading with no other adjustments totals 214 + 186 = 400.
		score += 200 - tile.weight;

		return score < 0 ? 0 : score;
	}

	// Scores for contract codes 21 to 24
	private final int scoreSuitBid(Card tile) {
		if (bid.code >= 21 && bid.code <= 24) {
			int score = 0;

			Card leadCard = currentTrick.cards[0];

			// Lead branch: scoring depends on isBiddingTeam and on whether the tile is a trump.
			if (leadCard == null) {
				if (!isBiddingTeam()) {
					if (tile.suit == trumpSuit) {
						// When isBiddingTeam is false, a trump lead is rewarded only with more
						// than four trumps in hand.
						if (countOf(trumpSuit) > 4) {
							score += 100 - tile.weight;
						}
					}
					else {
						if (isTopCard(tile)) {
							if (game.cardCounts[tile.suit] < 4) {
								// The holding limit for a side-suit top card is 6 before trick 2
								// and 4 from trick 2 on.
								if (countOf(tile.suit) < (game.trickIndex >= 2 ? 4 : 6)) {
									score += 80;
								}
							}
						}
						// Example: a non-top side card of weight 8 in a three-card suit gets 42 +
						// 42, then the baseline 192, for 276.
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
					if (tile.suit == trumpSuit) {
						// Both penalties need code 21, the partner's minimum bid equal to it with
						// modifier 30, and fewer than two trumps counted. Each then also depends
						// on its setting flag and on where firstSeat sits relative to the partner.
						if (bid.code == 21 && bid.code == partnerMinBid.code &&
							partnerMinBid.modifier == 30) {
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

					if (tile.suit == trumpSuit) {
						if (game.trickIndex == 0) {
							if (isTopCard(tile)) {
								score += 200 + tile.weight;
							}
						}
						// Leading trumps is considered when fewer than five are counted, the
						// seat's lowest bid is in trumps, and it holds at least two.
						if (game.cardCounts[trumpSuit] < 5 && seatMinSuit == trumpSuit) {
							if (countOf(trumpSuit) > 1) {
								boolean canDiscard = true;
								if (game.trickIndex > 0) {
									// Seats 0 and 2 inspect seats 1 and 3; any other seat inspects
									// seats 0 and 2.
									int id1 = 1, id2 = 3;
									if (seat.seat != 0 && seat.seat != 2) {
										id1 = 0;
										id2 = 2;
									}
									// Look at the last trick led with the contract suit
									for (int i = game.trickIndex - 1; i >= 0; i--) {
										Trick past = game.tricks[i];
										if (past.cards[0].suit == trumpSuit) {
											if (past.cardAtSeat(id1).suit != trumpSuit &&
												past.cardAtSeat(id2).suit != trumpSuit) {
												canDiscard = false;
											}
											// Only the most recent trump-led trick is checked. If
											// both inspected seats played off-trump there,
											// canDiscard turns false.
											break;
										}
									}
									// The bonus applies only while the hand count plus the counted
									// trumps stay under eight.
									if (canDiscard && (countOf(trumpSuit) + game.cardCounts[trumpSuit] < 8)) {
										if (!isTopCard(tile)) {
											score += 150 - tile.weight;
										}
										else {
											score += 200 + tile.weight;
										}
									}
								}
								// On the first trick no earlier trick is checked, so the bonus is
								// added here.
								if (game.trickIndex == 0 && canDiscard && (countOf(trumpSuit) + game.cardCounts[trumpSuit] < 8)) {
									if (!isTopCard(tile)) {
										score += 150 - tile.weight;
									}
									else {
										score += 200 + tile.weight;
									}
								}
							}
						}
						// With fewer than two trumps counted and the partner's lowest bid in
						// trumps, any trump except a non-top rank-2 card is pushed.
						if (game.cardCounts[trumpSuit] < 2) {
							if (partnerMinSuit == trumpSuit) {
								if (!isTopCard(tile)) {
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
						// A side-suit top card gains once when fewer than five of its suit are
						// counted, and again when more than five trumps are counted.
						if (isTopCard(tile)) {
							if (game.cardCounts[tile.suit] < 5) {
								score += 100 + tile.weight;
							}
							if (game.cardCounts[trumpSuit] > 5) {
								score += 100 + tile.weight;
							}
						}
						score += 20 - tile.weight;
					}
				}
			}
			else {
				if (!isBiddingTeam()) {
					if (tile.suit == trumpSuit) {
						int leadSuit = leadCard.suit;
						int amount = countOf(trumpSuit);
						Player winner = currentTrick.currentWinner(bid.code);
						Card winnerCard = currentTrick.cardOfSeat(winner);

						int delta = 0;

						// This first case assigns delta; the branches below add to it. A top trump
						// already winning makes trumping pointless, so only 30 minus weight is
						// given.
						if (isTopCard(winnerCard) && winnerCard.suit == trumpSuit) {
							delta = 30 - tile.weight;
						}
						else if (amount == 2 && !isTopCard(tile) && winner.seat != seat.partnerSeat && leadSuit != trumpSuit) {
							if (game.trickIndex < 4) {
								delta += 50 + tile.weight;
							}
							if (game.cardCounts[leadSuit] < 5) {
								delta += 50 + tile.weight;
							}
							if (game.cardInTrick == 3) {
								delta += 50 + tile.weight;
							}
							delta += 20 + tile.weight;
						}
						// Trumping under a higher trump, or over a partner who is winning, costs
						// 50.
						if ((winnerCard.suit == trumpSuit && (winnerCard.weight > tile.weight || (winnerCard.weight == tile.weight && winnerCard.rank > tile.rank)))) {
							delta += -50;
						}
						else if (winner.seat == partner.seat) {
							delta += -50;
						}
						if (leadSuit != trumpSuit && winner.seat != seat.partnerSeat && winnerCard.suit == trumpSuit) {
							if (winnerCard.weight > tile.weight) {
								delta += -50 - tile.weight;
							}
						}
						// Holding a top trump makes a lower trump cheap to play, except when
						// playing last with the partner already winning.
						if (!isTopCard(tile) && holdsTopCard(seat, trumpSuit)) {
							if (game.cardInTrick != 3 || winner.seat != seat.partnerSeat) {
								delta += 150 + tile.weight;
							}
						}
						if (amount > 2 && !isTopCard(currentTrick.cardOfSeat(winner)) && leadSuit == trumpSuit) {
							delta += 30 - tile.weight;
						}

						score += delta;
					}
					else {
						Player winner = currentTrick.currentWinner(bid.code);

						int delta = 0;

						if (winner.seat == seat.partnerSeat && isTopCard(currentTrick.cardOfSeat(winner))) {
							if (tile.weight < 10) {
								delta += 30 + tile.weight;
							}
						}
						// sideOfPlay is -1 when no trump is in the trick, so a top card of the led
						// suit can still take it.
						if (sideOfPlay() == -1) {
							if (isTopCard(tile) && tile.suit == leadCard.suit) {
								delta += 50;
							}
						}
						if (winner.seat != seat.partnerSeat) {
							if (tile.weight > currentTrick.cardOfSeat(winner).weight && sideOfPlay() != 1) {
								if (tile.suit == leadCard.suit && (isTopCard(tile) || (!isTopCard(tile) && tile.weight < 10))) {
									delta += 30;
								}
							}
						}
						// An opponent holds the best trump in the trick, so low discards are
						// favored.
						if (sideOfPlay() == 1) {
							delta += 20 - tile.weight;
						}
						if (isTopCard(tile) && game.cardInTrick == 3) {
							if (sideOfPlay() == -1) {
								if (tile.suit == leadCard.suit) {
									delta += 50 + tile.weight;
								}
							}
						}
						// The constant 5 lifts side cards slightly above trumps that get no delta.
						score += 5 + delta;
					}
				}
				else {
					Player winner = currentTrick.currentWinner(bid.code);

					// This branch runs when isBiddingTeam is true.
					if (tile.suit != trumpSuit) {
						int delta = 0;
						if (winner.seat != seat.partnerSeat && isTopCard(currentTrick.cardOfSeat(winner))) {
							delta += 20 - tile.weight;
						}
						if (isTopCard(tile) && sideOfPlay() == -1) {
							if (tile.suit == leadCard.suit) {
								delta += 50 + tile.weight;
							}
						}
						if (winner.seat == seat.partnerSeat && game.cardInTrick == 3 && countOf(tile.suit) < 3 && !isTopCard(tile)) {
							delta += 40 + tile.weight;
						}
						delta += 20 - tile.weight;
						score += delta;
					}
					else {
						int delta = 0;

						Card winnerCard = currentTrick.cardOfSeat(winner);
						if ((winnerCard.suit == trumpSuit && (winnerCard.weight > tile.weight || (winnerCard.weight == tile.weight && winnerCard.rank > tile.rank)))) {
							delta += -50;
						}
						else if (winner.seat == partner.seat) {
							delta += -50;
						}
						// When the seat's lowest bid is not in trumps, lower trumps are preferred;
						// otherwise a top trump on a trump lead is rewarded.
						if (trumpSuit != seatMinSuit) {
							delta += 20 - tile.weight;
						}
						if (trumpSuit == seatMinSuit) {
							if (leadCard.suit == trumpSuit) {
								if (isTopCard(tile)) {
									delta += 50 + tile.weight;
								}
							}
						}
						if (!isTopCard(tile) && holdsTopCard(seat, trumpSuit)) {
							if (winner.seat != partner.seat) {
								if (game.cardInTrick == 3) {
									delta += 150 + tile.weight;
								}
							}
						}
						score += delta;
						if (!isTopCard(tile)) {
							// On trick index 6, a non-top trump from a two-card holding gets a
							// bonus when the hand has no top trump.
							if (countOf(tile.suit) == 2 && game.trickIndex == 6) {
								if (!holdsTopCard(seat, trumpSuit)) {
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

		// Codes outside 21–24 score 0.
		return 0;
	}

	// Scores for contract code 25
	private final int scoreNoTrumps(Card tile) {
		if (bid.code != 25) {
			return 0;
		}

		int score = 0;

		Card leadCard = currentTrick.cards[0];

		if (leadCard == null) {
			int amount = countOf(tile.suit);
			if (isTopCard(tile)) {
				// These three bonuses stack. Example: a top card of weight 14 from four cards,
				// with the contract bid last by neither partner and one card of its suit counted,
				// gets 3 × 114 = 342 before the other adjustments.
				if (amount > 2 && seatLastBid.code != bid.code && partnerLastBid.code != bid.code) {
					score += 100 + tile.weight;
				}
				if (amount > 3) {
					score += 100 + tile.weight;
				}
				if (game.cardCounts[tile.suit] + amount > 3) {
					score += 100 + tile.weight;
				}
			}
			else {
				// A non-top lead in a suit marked dealt loses 70.
				if (seat.isDealt(tile.suit)) {
					score -= 70;
				}
			}
			if (countOf(tile.suit) > 2) {
				score += 20 - tile.weight;
				if (isTopCard(tile)) {
					score += 50 + tile.weight;
				}
			}
			if (seat.isWinner(tile.suit) && tile.weight < 10) {
				score += 40 - tile.weight;
			}
			if (game.trickIndex > 3 && isTopCard(tile)) {
				score += 80 + tile.weight ;
			}
		}
		else {
			int leadSuit = leadCard.suit;
			int leadWeight = leadCard.weight;

			// A low card led by an opponent marks its suit as dealt for this seat, and so does one
			// the hand can cover with a top card.
			if (currentTrick.seats[0].seat != seat.partnerSeat && leadWeight < 10)
			{

				if (!isTopCard(leadCard) && game.trickIndex < 4) {
					seat.markDealt(leadSuit);
				}

				if (!isTopCard(leadCard) && holdsTopCard(seat, leadSuit)) {
					seat.markDealt(leadSuit);
				}
			}
			// A low lead by the partner marks its suit winner for this seat.
			if (currentTrick.seats[0].seat == seat.partnerSeat && leadWeight < 10)
			{
				seat.markWinner(leadSuit);
			}
			Player winner = currentTrick.currentWinner(bid.code);
			Card winnerCard = currentTrick.cardOfSeat(winner);
			int amount = countOf(tile.suit);
			// When the partner is winning with a top card, non-top cards from short holdings
			// without a top card of their suit are rewarded, since the partner takes the trick
			// anyway.
			if (isTopCard(winnerCard) && winner.seat == seat.partnerSeat) {
				if (amount == 1 && !isTopCard(tile)) {
					score += 50 + tile.weight;
				}
				if (!isTopCard(tile) && amount < 4) {
					if (game.cardCounts[tile.suit] + amount < 7) {
						if (!holdsTopCard(seat, tile.suit)) {
							score += 50 + tile.weight;
						}
					}
				}
				if (!isTopCard(tile) && amount > 1) {
					if (!holdsTopCard(seat, tile.suit)) {
						score += 70 + tile.weight;
					}
				}
			}
			// Each condition met adds another weight-plus-100 bonus to a top card in the winning
			// suit.
			if (isTopCard(tile)) {
				if (tile.suit == winnerCard.suit) {
					if (countOf(winnerCard.suit) + game.cardCounts[winnerCard.suit] > 4) {
						score += 100 + tile.weight;
					}
					if (countOf(tile.suit) > 1 && currentTrick.seats[0].seat == seat.partnerSeat){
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
				// A winning card below weight 4 in a little-counted suit invites a low card from
				// three or more.
				if (winnerCard.weight < 4 && game.cardCounts[tile.suit] < 4) {
					if (amount > 2) {
						score += 50 - tile.weight;
					}
				}
			}
			// On the fourth card, beating the winner in its suit earns a large bonus. The bonus
			// grows when a top card of that suit remains in hand.
			if (!isTopCard(tile) && tile.suit == winnerCard.suit && tile.weight > winnerCard.weight) {
				if (game.cardInTrick == 3) {
					score += 180 + tile.weight;
					if (countOf(tile.suit) == 2) {
						score += 20 + tile.weight;
					}
					if (holdsTopCard(seat, tile.suit)) {
						score += 200 + tile.weight;
					}
				}
			}
			// Against an opponent's top card, lower cards score more.
			if (winner.seat != seat.partnerSeat && isTopCard(winnerCard)) {
				score += 40 - tile.weight;
			}
			// A low non-top singleton gets a small bonus.
			if (amount == 1 && tile.weight < 5 && !isTopCard(tile)) {
				score += 10;
			}
		}

		score += 200 - tile.weight;

		return (score < 0) ? 0 : score;
	}

	@Override
	public boolean holdsTopCard(Player p, int suit) {
		// Checks only p's own hand, but isTopCard compares each card against all hands and the
		// current trick.
		Card[] hand = p.hand;

		for (int i = 0; i < 8; i++) {
			Card c = hand[i];
			if (c == null) {
				continue;
			}
			if (c.suit == suit) {
				if (isTopCard(c)) {
					return true;
				}
			}
		}

		return false;
	}

	@Override
	public boolean canPlayWith(Player p, Card t) {
		// This call overwrites the seat field, which countOf and hasBetterCardOf read. pick passes
		// the same player, so the state from resetFor stays consistent.
		this.seat = p;

		// These locals shadow the fields, so legality reads the live trick and bid from game. Only
		// seat is shared.
		Trick currentTrick = game.getCurrentTrick();
		Bid bid = game.getBid();

		// You start the round - play any tile!
		if (currentTrick.cards[0] == null) {
			return true;
		}

		// Best card of the led suit in the trick
		Card leadCard = currentTrick.cards[0];
		Card best = leadCard;

		// Unlike bestCardInTrick, empty slots are skipped rather than ending the scan.
		for (int i = 1; i < 4; i++) {
			Card card = currentTrick.cards[i];
			if (card == null) {
				continue;
			}
			if (card.suit == leadCard.suit) {
				if (card.weight > best.weight || (card.weight == best.weight && card.rank > best.rank)) {
					best = card;
				}
			}
		}

		// Counts the led suit in p's hand, because seat was set to p just above.
		int amount = countOf(leadCard.suit);
		// Contract 26: follow suit and beat the best card when possible

		if (bid.code == 26) {
			// Code 26: a seat holding the led suit must follow it, and must beat the best card of
			// the led suit when it can. Example: against a best weight of 10, a hand with weights
			// 12 and 5 may play only the 12.
			if (amount > 0) {
				if (t.suit != leadCard.suit) {
					return false; // In hand - must
				}
				if (hasBetterCardOf(best)) {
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

		if (bid.code == 25) {
			if (amount > 0) {
				if (t.suit != leadCard.suit) {
					return false; // In hand - must
				}

				if (GameSettings.forceOvertrumpAtNoTrump && hasBetterCardOf(best)) {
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

		if (bid.code < 25) {
			int trump = bid.suitIndex();

			// When the hand holds the led suit, a card of any other suit drops through to the
			// final false.
			if (amount > 0) {
				if (t.suit == leadCard.suit) {
					if (leadCard.suit == trump) {
						if (hasBetterCardOf(best)) {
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
				if (leadCard.suit == trump) {
					return true; // Play anything
				}

				// The partner is winning the trick
				if (currentTrick.currentWinner(bid.code).seat == p.partnerSeat) {
					return true;
				}

				// Finds the highest trump already in the trick, with rank breaking weight ties,
				// and records its seat.
				Card topTrump = null;
				int seatId = -1;

				for (int i = 0; i < 4; i++) {
					Card card = currentTrick.cards[i];
					if (card == null || card.suit != trump) {
						continue;
					}

					if (topTrump != null) {
						if (card.weight > topTrump.weight) {
							topTrump = card;
							seatId = currentTrick.seats[i].seat;
						}
						else if (card.weight == topTrump.weight) {
							if (card.rank > topTrump.rank) {
								topTrump = card;
								seatId = currentTrick.seats[i].seat;
							}
						}
					}
					else {
						topTrump = card;
						seatId = currentTrick.seats[i].seat;
					}
				}

				if (topTrump != null) {
					// If the partner played that trump, or the hand cannot beat it, any card is
					// legal. Otherwise only a trump that beats it is.
					if (seatId == p.partnerSeat || !hasBetterCardOf(topTrump)) {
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

				// With no trump in the trick and no led-suit card, a seat that holds trumps must
				// play one.
				if (!hasSuit(trump)) {
					return true;
				}

				if (t.suit == trump) {
					return true;
				}
			}
		}

		// Reached by off-suit cards while the led suit is held, by non-trumps while a trump is
		// required, and by codes above 26.
		return false;
	}

	@Override
	public boolean isTopCardWithout(Card check, Card... excluded) {
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 8; j++) {
				Card card = game.seats[i].hand[j];
				if (card == null) {
					continue;
				}

				// m reaches excluded.length only when no excluded card matched.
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
				if (card.suit == check.suit) {
					if (card.weight > check.weight) {
						return false;
					}
					if (card.weight == check.weight && card.rank > check.rank) {
						return false;
					}
				}
			}
		}

		// Now check the current trick
		Trick currentTrick = game.getCurrentTrick();
		for (int i = 0; i < 4; i++) {
			if (currentTrick == null || currentTrick.cards[i] == null) {
				break;
			}

			int m = 0;
			for (m = 0; m < excluded.length; m++) {
				Card ref = excluded[m];
				if (ref == null) {
					continue;
				}
				if (currentTrick.cards[i].cardId == ref.cardId) {
					break;
				}
			}
			// Skip the excluded cards
			if (m < excluded.length) {
				continue;
			}

			if (check.suit == currentTrick.cards[i].suit) {
				if (check.weight < currentTrick.cards[i].weight) {
					return false;
				}
				if (check.weight == currentTrick.cards[i].weight && check.rank < currentTrick.cards[i].rank) {
					return false;
				}
			}
		}

		return true;
	}

	@Override
	public Card pick(Player p) {
		// resetFor must run first: every scoring method and isBiddingTeam read seat, currentTrick,
		// bid and the min and last bids it sets.
		resetFor(p);

		// Empty and illegal slots get -1. A code outside 21–26 hits no switch case, so the -1 from
		// resetFor stays.
		for (int i = 0; i < 8; i++) {
			if (p.hand[i] != null) {
				if (canPlayWith(p, p.hand[i])) {
					switch (bid.code) {
						case 21: case 22:
						case 23: case 24:
							scores[i] = scoreSuitBid(p.hand[i]);
							break;

						case 25:
							scores[i] = scoreNoTrumps(p.hand[i]);
							break;

						case 26:
							scores[i] = scoreAllTrumps(p.hand[i]);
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
		// A higher score replaces the best. On an equal score, a lower weight replaces it unless
		// the new card is a trump under a code below 25. Example: two non-trumps both scoring 300
		// with weights 8 and 5; the weight-5 card is chosen.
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
					if (bid.code > 24 ||
						(bid.code < 25 &&
							(p.hand[i].suit != bid.suitIndex()))) {
						if (p.hand[i].weight < p.hand[bestIndex].weight) {
							bestIndex = i;
						}
					}
				}
			}
		}

		// Legal cards never score below 0, so this fallback runs only when no card was scored, and
		// it returns the first remaining card.
		if (bestIndex < 0) {
			// Try first available
			for (int i = 0; i < 8; i++) {
				if (p.hand[i] != null) {
					bestIndex = i;
					break;
				}
			}
		}

		if (bestIndex < 0) {
			return null;
		}

		Card c = p.hand[bestIndex];
		// The chosen card leaves the hand here, so later hand scans skip its slot.
		p.hand[bestIndex] = null;

		return c;
	}

	@Override
	public final boolean isTopCard(Card t) {
		// No better card of the same suit in any hand
		for (int i = 0; i < 4; i++) {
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
		// Covers cards already played to this trick and stops at the first empty slot.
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

	/**
	 * scoreAllTrumps and scoreSuitBid switch between two whole sets of rules on this result;
	 * scoreNoTrumps does not use it.
	 */
	public boolean isBiddingTeam()
	{
		// Modifier 31 flips the test. Without it, the result is true when lastSuit names this seat
		// or its partner. With it, the result is true only when lastSuit names neither.
		if (bid.modifier != 31 &&
			(bid.lastSuit == seat.seat ||
			 bid.lastSuit == seat.partnerSeat)) {
			return true;
		}
		if (bid.modifier == 31 &&
		   (bid.lastSuit != seat.seat &&
			bid.lastSuit != seat.partnerSeat)) {
			return true;
		}

		return false;
	}
}
