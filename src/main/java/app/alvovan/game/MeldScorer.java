package app.alvovan.game;

import android.content.Context;

import com.taldania.android.alvovan.R;

import app.alvovan.player.Card;
import app.alvovan.player.Player;
import app.alvovan.ui.GameSettings;

/**
 * Calculates Alvovan melds.
 * Examines the cards held by all players (except when disabled by game settings)
 * and scores the melds for each team.
 */
public class MeldScorer {
	public final Context context;
	public AlvovanGame round = null;
	public boolean[] hasMelds;
	/*Per player and meld: kind, rank of the top card, weight of the top card*/
	public final int[][][] melds;
	public final Card[][][] meldCards;

	/**Flags for melds that count in the score*/
	public boolean[][] marked;
	
	/**Points added for team 1*/
	public int firstPoints = 0;
	/**Points added for team 2*/
	public int secondPoints = 0;
	
	/*Meld description buffers, cleared on reset*/
	public final StringBuilder firstMeldDescription;
	public final StringBuilder secondMeldDescription;
	public final StringBuilder thirdMeldDescription;
	
	public final StringBuilder description = new StringBuilder();

	public MeldScorer(Context context, AlvovanGame round) {
		this.context = context;
		this.round = round;
		// Indexed [seat][meld slot][field]: at most three melds per player, and field 0 is the
		// kind (3..8 sequence length, 11..13 square), 1 the top rank, 2 the top weight.
		melds = new int[4][3][3];
		hasMelds = new boolean[4];
		marked = new boolean[4][3];
		firstMeldDescription = new StringBuilder();
		secondMeldDescription = new StringBuilder();
		thirdMeldDescription = new StringBuilder();
		// Eight slots per meld, filled from index 0; a null slot ends the meld, which containsCard
		// relies on.
		meldCards = new Card[4][3][8];
	}
	
	/**Detects melds based on the currently played round
	 * and optionally minds the GameSettings.*/
	public final void detectMelds() {
		// Clears every earlier result first, so a skipped player or an early return leaves all
		// melds empty and both point totals at zero.
		reset();
		
		/*Quit early if disabled by game settings or for bid type 25*/
		if (GameSettings.disableSequences || round.getBid().code == 25) return;
		
		Card []cards;
		int cardCount, highCardCount, meldCount;
		for (int i = 0; i < 4; i++) {
			/*Get the player at this index*/
			Player player = round.seats[i];
			// Only a full hand of eight cards is examined.
			if (player.cardCount() < 8) continue;
			meldCount = 0;
			/*Search for squares*/
			cards = new Card[8];
			// A square needs three more cards after its first, so j stops at 4; only the first
			// card of each rank starts a match, which keeps a square from being recorded twice.
			for (int j = 0; j < 5; j++) {
				if (player.hand[j] == null) continue;
				int rank = player.hand[j].rank;
				/*Squares of ranks 0 and 1 only count when enabled by settings*/
				if ((0 == rank || 1 == rank) && !GameSettings.lowSquares) continue;
				
				cardCount = 0;
				// cardCount counts the other cards of the same rank, so exactly 3 means four of a
				// kind; cards[0] is rewritten with the same card on every match.
				for (int k = j + 1; k < 8; k++) {
					if (player.hand[k] == null) continue;
					if (player.hand[j].rank == player.hand[k].rank) {
						/*A square?*/
						cards[0] = player.hand[j];
						cardCount++;
						cards[cardCount] = player.hand[k];
					}
				}
				/*OK, we have a square*/
				if (cardCount == 3) {
					// For bid type 26, or any type from 21 to 24, rank 2 scores as kind 12 and
					// rank 4 as kind 13; every other square, or any other bid, is kind 11 with its
					// own rank.
					if ((26 == round.getBid().code) &&
							(2 == player.hand[j].rank)) {
						melds[i][meldCount][0] = 12; // 150
						melds[i][meldCount][1] = 2;
						melds[i][meldCount][2] = player.hand[j].weight;
						for (int k = 0; k < 4; k++) {
							meldCards[i][meldCount][k] = cards[k];
						}
					}
					else if ((26 == round.getBid().code) &&
							(4 == player.hand[j].rank)) {
						melds[i][meldCount][0] = 13; // 200
						melds[i][meldCount][1] = 4;
						melds[i][meldCount][2] = player.hand[j].weight;
						for (int k = 0; k < 4; k++) {
							meldCards[i][meldCount][k] = cards[k];
						}
					}
					else if ((20 < round.getBid().code) &&
							(25 > round.getBid().code) &&
							(2 == player.hand[j].rank)) {
						melds[i][meldCount][0] = 12; // 150
						melds[i][meldCount][1] = 2;
						melds[i][meldCount][2] = player.hand[j].weight;
						for (int k = 0; k < 4; k++) {
							meldCards[i][meldCount][k] = cards[k];
						}
					}
					else if ((20 < round.getBid().code) &&
							(25 > round.getBid().code) &&
							(4 == player.hand[j].rank)) {
						melds[i][meldCount][0] = 13; // 200
						melds[i][meldCount][1] = 4;
						melds[i][meldCount][2] = player.hand[j].weight;
						for (int k = 0; k < 4; k++) {
							meldCards[i][meldCount][k] = cards[k];
						}
					}
					else {
						melds[i][meldCount][0] = 11; // 100
						melds[i][meldCount][1] = player.hand[j].rank;
						melds[i][meldCount][2] = player.hand[j].weight;
						for (int k = 0; k < 4; k++) {
							meldCards[i][meldCount][k] = cards[k];
						}
					}
					// Squares fill the low meld slots before sequences, so isMeldCard can already
					// see them while sequences are searched.
					meldCount++;
				}
			}
			/*Sort by rank*/
			Card []sortedCards = Card.sortHand(player.hand, false);
			/*Check for sequences*/
		    for (int j = 0; j < 6; j++) {
		    	if (sortedCards[j] == null) continue;
		    	// Cards that are part of a square, and pairs whose second card is, never start a
		    	// sequence.
		    	if (isMeldCard(player, sortedCards[j])) continue;
		    	else if (sortedCards[j + 1] != null &&
		    			isMeldCard(player, sortedCards[j + 1])) continue;
		    	
		    	int k;
		    	for (k = j + 2; k < 8; k++) {
		    		if (sortedCards[k] == null) continue;
		    		/*Sequences end at a gap, a suit change, a square card or five cards*/
		    		if ((sortedCards[j].rank != (sortedCards[k].rank + (k - j))) ||
		    				(sortedCards[j].suit != sortedCards[k].suit) ||
		    				isMeldCard(player, sortedCards[k]) ||
		    				(k - j) == 5) {
		    			break;
		    		}
				}
		    	// k stops at the first card that breaks the run, so k - j is the run length,
		    	// capped at five; for example j = 1 and a break at k = 5 gives a four-card
		    	// sequence, kind 4 (50 points).
		    	cardCount = k - j;
		    	if (cardCount >= 3) {
			    	/*A meld was found!*/
			    	melds[i][meldCount][0] = cardCount;
			    	melds[i][meldCount][1] = sortedCards[k - 1].rank;
			    	melds[i][meldCount][2] = sortedCards[k - 1].weight;
			    	highCardCount = 0;
			    	// This loop moves j up to k, and the j = k - 1 below sets it so that the next
			    	// outer step starts at k.
			    	for (; j < k; j++) {
			    		meldCards[i][meldCount][highCardCount] = sortedCards[j];
			    		highCardCount++;
					}
		    		meldCount++;
					if (k > 5) {
						/*Otherwise there aren't enough cards left*/
						break;
					}
			    	/*The loop will increment by 1*/
				    j = k - 1;
		    	}
			}
		}
		// Overlaps are resolved only after squares and sequences are all found.
		removeOverlaps();
	}
	
	/**Removes weaker melds which clash with stronger ones.
	 * Mutates the melds array*/
	public final void removeOverlaps() {
		for (int i = 0; i < 4; i++) {
			boolean []overlaps = new boolean[3];
			/*Player i melds*/
			boolean overlap = false;
			for (int j = 0; j < 3; j++) {
				// The slots are allocated in the constructor, so this null check does not stop the
				// loop; an empty slot ends at its first null card.
				Card []cards = meldCards[i][j];
				if (cards == null) break;
				for (int k = 0; k < 8; k++) {
					Card card = cards[k];
					if (card == null) break;					
					for (int l = j + 1; l < 3; l++) {
						/*Check if another meld contains this card*/
						overlap = containsCard(card, meldCards[i][l]);
						if (overlap) {
							int comparison;
							/*The better meld persists*/
							comparison = compareMeldValue(melds[i][j], melds[i][l]);
							if (comparison >= 0) {
								overlaps[l] = true;
							}
							else {
								overlaps[j] = true;
							}
						}
					}
				}
			}
			for (int j = 0; j < overlaps.length; j++) {
				/*Discard melds labelled as overlapping*/
				if (overlaps[j]) discardMeld(i, j);
			}
		}
	}
	
	/**Compares two melds, minding the square comparison setting*/
	public final int compareMelds(int[] meld1, int[] meld2) {
		// Kinds 5..8 all count as the same 100-point sequence and compare only by top rank; any
		// other pair compares by kind first.
		int kind1 = meld1[0];
		int kind2 = meld2[0];
		int rank1 = meld1[1];
		int rank2 = meld2[1];
		int weight1 = meld1[2];
		int weight2 = meld2[2];
		/*Both sequences?*/
		if (((kind1 > 4) && (kind1 < 9)) &&
				((kind2 > 4) && (kind2 < 9))) {
			if (rank1 > rank2) {
				return 1;
			}
			else if (rank1 == rank2) {
				return 0;
			}
			else {
				return -1;
			}
		}
		else if (kind1 > kind2) {
			return 1;
		}
		else if (kind1 == kind2) {
			// Two plain squares compare by rank when kingSquareTrumpsTenSquare is set, otherwise
			// by the weight of the top card.
			if (kind1 == 11) {
				if (GameSettings.kingSquareTrumpsTenSquare) {
					if (rank1 > rank2) {
						return 1;
					}
					else if (rank1 == rank2) {
						return 0;
					}
					else {
						return -1;
					}
				}
				else {
					if (weight1 > weight2) {
						return 1;
					}
					else if (weight1 == weight2) {
						return 0;
					}
					else {
						return -1;
					}
				}
			}
			else if (rank1 > rank2) {
				return 1;
			}
			else if (rank1 == rank2) {
				return 0;
			}
			else {
				return -1;
			}
		}
		else if (kind1 < kind2) {
			return -1;
		}
		else {
			return 0;
		}
	}
	
	/**Compares two melds by their sums*/
	public final int compareMeldValue(int[] meld1, int[] meld2) {
		if (meldValue(meld1) > meldValue(meld2)) {
			return 1;
		}
		else if (meldValue(meld1) < meldValue(meld2)) {
			return -1;
		}
		else if (meldValue(meld1) == meldValue(meld2)) {
			/*On equal value a square beats a sequence*/
			if (isSquare(meld1) && !isSquare(meld2)) return 1;
			else if (!isSquare(meld1) && isSquare(meld2)) return -1;
			/*If both melds are of the same kind, compare rank*/
			if (meld1[1] > meld2[1]) {
				return 1;
			}
			else if (meld1[1] < meld2[1]) {
				return -1;
			}
			else {
				return 0;
			}
		}
		else {
			return 0;
		}
	}
	
	/**Tells whether a meld is a square*/
	public final boolean isSquare(int []meld) {
		if ((meld[0] == 12) || (meld[0] == 11) || (meld[0] == 13))
			return true;
		else
			return false;
	}

	/**Counts melds of the passed type for a player*/
	public final int countOfKind(int player, int kind) {
		int count = 0;		
		for (int i = 0; i < melds[player].length; i++) {
			if (melds[player][i][0] == kind)  {
				count++;
			}
		}
		return count;
	}

	/**Returns the points gathered in melds*/
	public int getPoints(int team) {
		if (team == 1) return firstPoints;
		else return secondPoints;
	}
	
	/**Returns the best sequence a player has
	 * @param marked - whether only marked melds count*/
	public final int[] bestSequence(int player, boolean marked) {
		// With no matching meld an all-zero array is returned, which loses to any real meld in
		// compareMelds.
		int[] meld = new int[3];
		int bestKind = 0;
		for (int i = 0; i < melds[player].length; i++) {
			// Only sequences are chosen here (kinds 1..10).
			if (((melds[player][i][0] > 0) && (melds[player][i][0] < 11)) && (!marked || this.marked[player][i])) {
				if (melds[player][i][0] > bestKind) {
					bestKind = melds[player][i][0];
					// The stored row itself is returned, not a copy.
					meld = melds[player][i];
				}
				else if (melds[player][i][0] == bestKind) {
					/*Prefer the higher rank*/
					if (meld[1] < melds[player][i][1]) {
						meld = melds[player][i];
					}
				}
			}
		}
		return meld;
	}

	/**Returns the best meld a player has, squares included
	 * @param marked - whether only marked melds count*/
	public final int[] bestMeld(int player, boolean marked) {
		int[] meld = new int[3];
		int bestKind = 0;
		for (int i = 0; i < melds[player].length; i++) {
			// Every kind counts here, so a square (11..13) always outranks a sequence (at most 8).
			if ((melds[player][i][0] > 0) && (!marked || this.marked[player][i])) {
				if (melds[player][i][0] > bestKind) {
					bestKind = melds[player][i][0];
					meld = melds[player][i];
				}
				else if (melds[player][i][0] == bestKind) {
					/*Squares compare by weight, others by rank*/
					switch (bestKind) {
					case 11: // 100
						if (meld[2] < melds[player][i][2]) {
							meld = melds[player][i];
						}
						break;
					default:
						if (meld[1] < melds[player][i][1]) {
							meld = melds[player][i];
						}
						break;
					}
				}
			}
		}
		return meld;
	}

	/**Returns the best square a player has
	 * @param marked - whether only marked melds count*/
	public final int[] bestSquare(int player, boolean marked) {
		int[] meld = new int[3];
		int bestKind = 0;
		for (int i = 0; i < melds[player].length; i++) {
			// Only squares are chosen here (kinds 11 and above).
			if (((melds[player][i][0] > 0) && (melds[player][i][0] >= 11)) &&
					(!marked || this.marked[player][i])) {
				if (melds[player][i][0] > bestKind) {
					bestKind = melds[player][i][0];
					meld = melds[player][i];
				}
				else if (melds[player][i][0] == bestKind) {
					/*Prefer the higher weight*/
					if (meld[2] < melds[player][i][2]) {
						meld = melds[player][i];
					}
				}
			}
		}
		return meld;
	}
	
	/**Returns the count of melds among the player's first two*/
	public int countMelds(Player player) {
		int count = 0;
		for (int i = 0; i < 2; i++) {
			// Only slots 0 and 1 are counted; slot 2 is never looked at.
			if (melds[player.seat][i] != null) {
				if (melds[player.seat][i][0] > 0) {
					count++;
				}
			}
		}
		return count;
	}
	
	/**Returns the displayable name of a meld kind*/
	public final String kindName(int kind) {
		String name;
	    switch (kind) {
		case 11: // 100
			if (GameSettings.bareSquares) {
				name = context.getString(R.string.square_without_points);
			}
			else {
				name = context.getString(R.string.square);
			}
			break;
		case 12: // 150
			if (GameSettings.bareSquares) {
				name = context.getString(R.string.square_without_points);
			}
			else {
				name = context.getString(R.string.hundred_and_fifty);
			}
			break;
		case 3: // 20
			name = context.getString(R.string.terca);
			break;
		case 13: // 200
			if (GameSettings.bareSquares) {
				name = context.getString(R.string.square_without_points);
			}
			else {
				name = context.getString(R.string.two_hundred);
			}
			break;
		case 4: // 50
			name = context.getString(R.string.fifty);
			break;
		case 5:
		case 6:
		case 7:
		case 8:
			name = context.getString(R.string.hundred);
			break;
		default:
			// Unknown kinds get an empty name, so describeMelds still runs for an empty slot.
			name = "";
			break;
		}
		
		return name;
	}
	
	/**Returns the value of a meld*/
	public final int meldValue(int meld[]) {
		int result;
	    switch (meld[0]) {
		case 11: // 100
			result = 100;
			break;
		case 12: // 150
			result = 150;
			break;
		case 3: // 20
			result = 20;
			break;
		case 13: // 200
			result = 200;
			break;
		case 4: // 50
			result = 50;
			break;
		// Sequences of five to eight cards all score 100.
		case 5:
		case 6:
		case 7:
		case 8:
			result = 100;
			break;
		default:
			result = 0;
			break;
		}
		
		return result;

	}

	/**Returns the player's best melds*/
	public final int[][] getMelds(int player) {
		// Returns the stored rows themselves when hasMelds is set, otherwise null.
		return hasMelds[player] ? melds[player] : null;
	}
	
	/**Returns the melds of a team*/
	public Card[][] collectMelds(int team) {
		Card[][] meldsCollected = new Card[6][8];
		// Team 1 holds seats 0 and 2, team 2 seats 1 and 3.
		int a = 0, b = 2;
		if (team == 2) {
			a = 1;
			b = 3;
		}
		Card[][] playerAMeldsCards = meldCards[a];
		Card[][] playerBMeldsCards = meldCards[b];
		int count = 0;
		for (int i = 0; i < playerAMeldsCards.length; i++) {
			Card[] meld = playerAMeldsCards[i];
			if (meld != null) {
				if ((meld[0] != null)
						&& (melds[a][i][0] != 0)) {
					meldsCollected[count++] = meld;
				}
			}
		}
		for (int i = 0; i < playerBMeldsCards.length; i++) {
			Card[] meld = playerBMeldsCards[i];
			if (meld != null) {
				if ((meld[0] != null)
						&& (melds[b][i][0] != 0)) {
					meldsCollected[count++] = meld;
				}
			}
		}		
		return meldsCollected;
	}
	
	/**Calculates the score from melds for a team and returns it
	 * also takes into consideration the currently set game settings*/
	public int calculateScore(int team) {
		/*Get the team members*/
		int a = 0, b = 2, c = 1, d = 3;
		if (team == 2) {
			a = 1;
			b = 3;
			c = 0;
			d = 2;
		}
		
		// With squareKillingSequences the whole team score depends on one comparison of best melds
		// with squares included; otherwise sequences and squares are decided and added apart.
		if (GameSettings.squareKillingSequences) {
			int[] teamABest = bestMeld(a, true);
			int[] teamBBest = bestMeld(b, true);
			int[] otherTeamABest = bestMeld(c, true);
			int[] otherTeamBBest = bestMeld(d, true);
			
			if (teamWins(teamABest,
					teamBBest,
					otherTeamABest,
					otherTeamBBest)) {
				int meldValue = 0;
				for (int i = 0; i < 3; i++) {
					// Only marked melds are added; marking is left to the caller, so with no marks
					// the score is zero.
					if (melds[a][i][0] != 0 && marked[a][i]) {
						meldValue += meldValue(melds[a][i]);
					}
					if (melds[b][i][0] != 0 && marked[b][i]) {
						meldValue += meldValue(melds[b][i]);
					}
				}
				return meldValue;
			}
			else {
				return 0;
			}
		}
		else {
			int[] teamABest = bestSequence(a, true);
			int[] teamBBest = bestSequence(b, true);
			int[] otherTeamABest = bestSequence(c, true);
			int[] otherTeamBBest = bestSequence(d, true);
			
			int meldValue = 0;
			if (teamWins(teamABest,
					teamBBest,
					otherTeamABest,
					otherTeamBBest)) {
				for (int i = 0; i < 3; i++) {
					if ((melds[a][i][0] != 0 && marked[a][i]) && (melds[a][i][0] < 11)) {
						meldValue += meldValue(melds[a][i]);
					}
					if ((melds[b][i][0] != 0 && marked[b][i]) && (melds[b][i][0] < 11)) {
						meldValue += meldValue(melds[b][i]);
					}
				}
			}
			teamABest = bestSquare(a, true);
			teamBBest = bestSquare(b, true);
			otherTeamABest = bestSquare(c, true);
			otherTeamBBest = bestSquare(d, true);
			
			if (!teamWins(teamABest,
					teamBBest,
					otherTeamABest,
					otherTeamBBest)) {
				// Points from sequences already won are kept even when the squares are lost.
				return meldValue;
			}
			for (int i = 0; i < 3; i++) {
				if ((melds[a][i][0] != 0 && marked[a][i]) && (melds[a][i][0] >= 11)) {
					meldValue += meldValue(melds[a][i]);
				}
				if ((melds[b][i][0] != 0 && marked[b][i]) && (melds[b][i][0] >= 11)) {
					meldValue += meldValue(melds[b][i]);
				}
			}
			return meldValue;
		}
	}
	
	/**Returns a summarized, human-readable description
	 * of melds a player had*/
	public StringBuilder describeMelds(Player player) {
		description.setLength(0);
		
		int []meld0 = melds[player.seat][0];
		int []meld1 = melds[player.seat][1];
		int []meld2 = melds[player.seat][2];
		
		if (meld0 == null) return description;
		
		// Repeats of the first meld's kind are shown as a count, for example two 20-point
		// sequences as "2x" followed by the name.
		int count = countOfKind(player.seat, meld0[0]);
		if (count > 1) {
			description.append(count);
			description.append('x');
			description.append(kindName(meld0[0]));
		} else {
			description.append(kindName(meld0[0]));
		}
		
		// Kinds below 3 are empty slots and add nothing; a kind already named is not repeated.
		if (meld1 != null && meld1[0] >= 3) {
			if (meld1[0] != meld0[0]) {
				description.append(",");
				count = countOfKind(player.seat, meld1[0]);
				if (count > 1) {
					description.append(count);
					description.append('x');
					description.append(kindName(meld1[0]));
				} else {
					description.append(kindName(meld1[0]));
				}
			}
			if (meld2 != null && meld2[0] >= 3) {
				if ((meld2[0] != meld0[0]) && (meld2[0] != meld1[0])) {
					description.append(",");
					count = countOfKind(player.seat, meld2[0]);
					if (count > 1) {
						description.append(count);
						description.append('x');
						description.append(kindName(meld2[0]));
					} else {
						description.append(kindName(meld2[0]));
					}
				}
			}                    
		}
		
		return description;
	}
	
	/**Adds 20 points to the player's team*/
	public void addTwentyPoints(Player player) {
		// Team 1 scores in firstPoints, any other team in secondPoints.
		if (player.getTeam() == 1) {
			firstPoints += 20;
		} else {
			secondPoints += 20;
		}
	}
	
	/**Returns if a collection of cards contains a card*/
	public final boolean containsCard(Card card, Card[] cards) {
		if (cards == null) return false;
		// Reads at most eight cards and stops at the first null, matching the meldCards layout.
		for (int i = 0; i < 8; i++) {
			Card test = cards[i];
			if (test == null) {
				break;
			}
			// Cards are matched by cardId, not by reference.
			if (card.cardId == test.cardId) {
				return true;
			}
		}
		return false;
	}
	
	/**Tells if a card is part of a square*/
	public final boolean isMeldCard(Player player, Card card) {
		int [][]playerMelds = melds[player.seat];
		for (int i = 0; i < 3 && playerMelds != null; i++) {
			if (playerMelds[i][0] >= 11) {
				/*Only squares are checked*/
				Card []mCards = meldCards[player.seat][i];
				for (int j = 0; j < 8; j++) {
					Card mCard = mCards[j];
					// Unlike containsCard this matches by reference, so only the very card objects
					// stored for a square are found.
					if (mCard != null && mCard == card) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	/**Tells whether the team's melds beat the other team's*/
	public final boolean teamWins(int[]teamABest, int[] teamBBest,
			int[] otherTeamABest, int[] otherTeamBBest) {
		boolean teamAWins = false;
		boolean teamBWins = false;
		// Needs a strict win over both opponents; equal melds give neither team the points.
		if (MeldScorer.this.compareMelds(teamABest,
				otherTeamABest) > 0 &&
				MeldScorer.this.compareMelds(teamABest,
				otherTeamBBest) > 0) {
			teamAWins = true;
		}
		if (MeldScorer.this.compareMelds(teamBBest,
				otherTeamABest) > 0 &&
				MeldScorer.this.compareMelds(teamBBest,
				otherTeamBBest) > 0) {
			teamBWins = true;
		}
		/* Team wins, if one of its players beats both of the other team's best melds*/
		return teamAWins || teamBWins;
	}
	
	/**Force-reset all meld details*/
	public final void reset() {
		// The description buffers are cleared once per seat; clearing them again has no further
		// effect.
		for (int a = 0; a < 4; a++) {
			hasMelds[a] = false;
			for (int b = 0; b < 3; b++) {
				melds[a][b][0] = 0;
				melds[a][b][1] = 0;
				melds[a][b][2] = 0;
				marked[a][b] = false;
				for (int c = 0; c < 8; c++) {
					meldCards[a][b][c] = null;
				}
			}
			firstMeldDescription.delete(0, firstMeldDescription.length());
			secondMeldDescription.delete(0, secondMeldDescription.length());
			thirdMeldDescription.delete(0, thirdMeldDescription.length());
			description.delete(0, description.length());
		}
		firstPoints = 0;
		secondPoints = 0;
	}
	
	/**Discards a meld for a player*/
	public final void discardMeld(int player, int index) {
		/*Remove an overlapping meld*/
		int[][] newMelds = new int[3][3];
		for (int i = 0; i < 3; i++) {
			if (i != index) {
				newMelds[i] = melds[player][i];
			}
			else {
				newMelds[i][0] = 0;
				newMelds[i][1] = 0;
				newMelds[i][2] = 0;
			}
		}
		melds[player] = newMelds;
	}
}
