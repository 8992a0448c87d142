/*
 * Keeps the state of a deal and of the game around it, and moves it forward one call at a time.
 * shuffleForDeal or collectDeck orders the deck, and distributeCards hands it out starting from
 * firstSeat. recordBid drives the auction until isRoundOver reports it closed, endRound passes the
 * contract to the listener, and playCard fills the tricks while nextTrick moves on. currentSeat,
 * trickIndex, cardInTrick, passCount and currentBid are shared by these steps, and startNewRound
 * resets them between deals. Results go out through the GameListener, which setGameListener must
 * supply before any report or endRound call.
 */
package app.alvovan.game;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.taldania.android.alvovan.score.DealScore;

import java.util.ArrayList;
import java.util.Random;

import ai.CardPlayer;
import ai.MoveEvaluator;
import ai.Strategy;
import ai.Planner;
import ai.Searcher;
import ai.TilePicker;
import ai.TileStrategy;

import app.alvovan.player.Bid;
import app.alvovan.player.Card;
import app.alvovan.player.Player;
import app.alvovan.player.Trick;

import app.alvovan.ui.DisplayUtils;
import app.alvovan.ui.GameSettings;

import app.game.GameUtils;
import app.game.PermutationTables;

import app.game2.Display;

import score.GameScore;

import screen.GameListener;

/**
 * Holds one deal's state: a 32-card deck, four seats, eight tricks of four cards, and the running
 * bid. Seat turns advance modulo 4 through currentSeat.
 */
public class AlvovanGame
{
	/**
	 * The bid code treated as a pass. recordBid counts consecutive passes against it, and a
	 * currentBid code above it means a contract exists.
	 */
	private static final int PASS_BID = 20;

	public Context context;
	public final DealHistory dealCheck;
	public final SavedGameStore persistence;
	public Random random = new Random();
	public MeldScorer meldScorer;
	public Player[] seats;
	public Card[] deck;
	public Trick[] tricks;
	/**
	 * Cards played per suit, indexed by card.suit. playCard increments it and startNewRound zeroes
	 * it.
	 */
	public int[] cardCounts;
	public GameScore scoreTracker;
	public GameListener gameListener;
	/**
	 * The highest bid so far. It is final, so recordBid and startNewRound change this one object
	 * in place. Its lastSuit holds the seat that made the bid, and score holds that seat's team.
	 */
	public final Bid currentBid;
	/**
	 * Every bid of the deal in order, passes included. isRoundOver checks its size under
	 * mauriRules, and startNewRound clears it.
	 */
	public ArrayList bidHistory;
	public final Strategy[] strategies;
	public Searcher strategy = null;
	public final Searcher normalStrategy;
	public final Searcher aggressiveStrategy;
	/**
	 * startNewRound sets this true, as does isRoundOver when all four seats pass. It becomes false
	 * when isRoundOver closes an auction with a contract or under mauriRules.
	 */
	public boolean newDealDue = true;
	/**
	 * Used as an index into strategies, so it must stay within 0 to 2.
	 */
	public int gameMode = 1;
	public int currentSeat;
	public int firstSeat;
	/**
	 * Consecutive passes since the last non-pass bid.
	 */
	public int passCount;
	/**
	 * The next deck position that distributeCards hands out.
	 */
	public int deckIndex;
	/**
	 * The trick in play, from 0 to 7. Once it reaches 8 the deal is done and getCurrentTrick
	 * returns null.
	 */
	public int trickIndex;
	/**
	 * The slot, 0 to 3, that the next card played fills in the current trick.
	 */
	public int cardInTrick;

	/**
	 * Order matters here. meldScorer comes first because GameScore and every seat's announcer take
	 * it, and all strategies must exist before the seat loop hands them out.
	 */
	public AlvovanGame(Context context)
	{
		this.context = context;
		meldScorer = new MeldScorer(context, this);

		scoreTracker = new GameScore(meldScorer);
		dealCheck = new DealHistory();
		persistence = new SavedGameStore(this);

		gameMode = GameSettings.gameDifficulty;

		normalStrategy = new MoveEvaluator(this);
		aggressiveStrategy = new Planner(this);
		if (!GameSettings.aggressiveAnnouncements)
			strategy = normalStrategy;
		else
			strategy = aggressiveStrategy;

		strategies = new Strategy[3];
		strategies[0] = new TileStrategy(this);
		strategies[1] = new TilePicker(this);
		strategies[2] = new CardPlayer(this);

		deck = new Card[32];

		for (int i = 0; i < 32; ++i)
		{
			deck[i] = new Card();
			deck[i].cardId = i;
			deck[i].updateFromId();
		}

		seats = new Player[4];

		for (int i = 0; i < 4; ++i)
		{
			seats[i] = new Player(context, i);
			seats[i].bidStrategy = strategy;

			// Seats 1 and 3 get strategies[2]. Seats 0 and 2 get the entry for the configured
			// difficulty, so gameDifficulty must be 0, 1 or 2.
			if (seats[i].seat == 1 || seats[i].seat == 3)
				seats[i].playStrategy = strategies[2];
			else
				seats[i].playStrategy = strategies[gameMode];

			seats[i].layoutHand(DisplayUtils.screenWidth, DisplayUtils.screenHeight);

			seats[i].setAnnouncer(meldScorer);
		}

		// Seat 1 is the only human seat. reportHand shows its hand, and the special case in
		// recordBid applies only to it.
		seats[1].isHuman = true;

		tricks = new Trick[8];

		for (int i = 0; i < 8; ++i)
		{
			tricks[i] = new Trick();
		}

		cardCounts = new int[4];

		// Starts as a pass with modifier 30, the same values startNewRound restores.
		currentBid = new Bid(PASS_BID, 30);

		bidHistory = new ArrayList(50);
	}

	public void reportMelds(int seatIndex)
	{
		int[][] melds = meldScorer.getMelds(seatIndex);
		gameListener.showAnnouncements(seatIndex, melds);
	}

	/**
	 * Fisher-Yates shuffle in place over all 32 positions, returning the same array. Index 31
	 * swaps with a random index from 0 to 31, then index 30 with one from 0 to 30, and so on down
	 * to index 1.
	 */
	public Card[] shuffleDeck(Card[] deck)
	{
		for (int i = 32 - 1; i > 0; --i)
		{
			int j = random.nextInt(i + 1);
			Card temp = deck[i];
			deck[i] = deck[j];
			deck[j] = temp;
		}

		return deck;
	}

	/**
	 * While both totals are zero nothing is written, so any existing save stays as it is. Failures
	 * from persistence go to Crashlytics and are not rethrown.
	 */
	public void saveGame(Context context)
	{
		// no score points to save
		if (scoreTracker.nsTotal == 0 && scoreTracker.ewTotal == 0)
			return;

		try
		{
			persistence.saveGame(context);
		}
		catch (Exception e)
		{
			e.getMessage();
			FirebaseCrashlytics.getInstance().recordException(e);
		}
	}

	/**
	 * A bid outranks the current one when its code is higher, or when the codes tie and its
	 * modifier is higher. For example, with currentBid (22, 30), a bid of (22, 31) raises it but
	 * (21, 32) does not. The turn always passes on afterwards.
	 */
	public void recordBid(Bid bid)
	{
		// consecutive pass bids
		if (bid.code == PASS_BID)
			++passCount;
		else
			passCount = 0;

		Player player = getCurrentSeat();

		if (bid.code > currentBid.code || (bid.code == currentBid.code && bid.modifier > currentBid.modifier))
		{
			// Only for a suit-30 bid under 25 by a seat flagged isHuman (seat 1 from the
			// constructor). The partner's round is ended depending on the partner's opening bid
			// and this seat's last bid.
			if (bid.modifier == 30 && bid.code < 25 && player.isHuman)
			{
				Player alliedPlayer = seats[player.partnerSeat];
				Bid opening = alliedPlayer.findMinSlot(); // allied player's opening bid
				Bid lastBid = player.lastSlot(); // leader's last bid

				// Example: the partner opened (22, 30) and currentBid is still (22, 30). This seat
				// now bids (23, 30). Because 22 <= 22, the partner's round ends whatever this
				// seat's last bid was.
				if (opening.code > PASS_BID && opening.code < 25 && opening.modifier == 30 && (currentBid.code <= opening.code || lastBid.code != PASS_BID))
					alliedPlayer.roundEnded = true;
			}

			currentBid.code = bid.code;
			currentBid.modifier = bid.modifier;
			currentBid.lastSuit = player.seat;
			currentBid.score = player.getTeam();
		}

		// The current bid copy above keeps the bidding seat in lastSuit; the recorded entry stores
		// currentSeat instead, which at this point is the same seat.
		bid.lastSuit = currentSeat;
		bid.score = player.getTeam();

		bidHistory.add(bid); // used for mauritania rules calculation

		// Must come after getCurrentSeat above, which reads currentSeat before it moves on.
		advanceSeat();
	}

	/**
	 * Any mode other than 2 selects normalStrategy. The choice is copied to all four seats so
	 * their bidStrategy matches this field.
	 */
	public final void setStrategy(int gameMode)
	{
		if (gameMode != 2)
			strategy = normalStrategy;
		else
			strategy = aggressiveStrategy;

		for (int i = 0; i < 4; ++i)
			seats[i].bidStrategy = strategy;
	}

	public void setGameListener(GameListener gameListener)
	{
		this.gameListener = gameListener;
	}

	/**
	 * With showTutorial on, the deck is arranged from a randomly chosen row of PermutationTables.
	 * Otherwise it is shuffled and may be reshuffled by the dcrComb check.
	 */
	public void shuffleForDeal(Display display)
	{
		if (GameSettings.showTutorial)
		{
			int permutationIndex = GameUtils.randomInt(0, PermutationTables.permutations.length - 1);

			if (permutationIndex < 0)
				permutationIndex = -permutationIndex;

			// Position j receives the card whose id is the row's j-th entry, found wherever it now
			// lies and swapped in. Only the first 31 entries of the row are used.
			for (int j = 0; j < 32 - 1; ++j)
			{
				int currCard = PermutationTables.permutations[permutationIndex][j];
				int j2 = PermutationTables.indexOfCard(deck, currCard);
				Card temp = deck[j];
				deck[j] = deck[j2];
				deck[j2] = temp;
			}
		}
		else
		{
			deck = shuffleDeck(deck);

			// With probability 0.7 per deal when dcrComb is on.
			if (GameSettings.dcrComb && random.nextFloat() < 0.7)
			{
				// reshuffle up to three times while the next seat holds the combination
				for (int i = 3; i > 0; --i)
				{
					// Three checks at most. A deck produced by the third reshuffle is kept without
					// being checked.
					if (!dealCheck.hasCombination(deck, (firstSeat + 1) % 4))
						return;

					deck = shuffleDeck(deck);
				}
			}
		}
	}

	/**
	 * Rebuilds the deck from the played tricks without shuffling. Tricks won by one randomly
	 * chosen team (1 or 2) are stacked first, then the rest, and the stack is cut three or
	 * four times.
	 */
	public void collectDeck()
	{
		// A roll above 50 puts team 2's tricks first, otherwise team 1's.
		int firstTeam = (GameUtils.randomInt(1, 100) > 50) ? 2 : 1;
		Card[] collected = new Card[32];

		// get winner pack first
		int deckPos = 0;

		for (int t = 0; t < 8; ++t)
		{
			// Every slot of all eight tricks is copied, so all tricks must hold four cards.
			// Otherwise collected keeps null entries.
			if (tricks[t].currentWinner(currentBid.code).getTeam() == firstTeam)
			{
				for (int c = 0; c < 4; ++c)
					collected[deckPos++] = tricks[t].cards[c];
			}
		}

		for (int t = 0; t < 8; ++t)
		{
			if (tricks[t].currentWinner(currentBid.code).getTeam() != firstTeam)
			{
				for (int c = 0; c < 4; ++c)
					collected[deckPos++] = tricks[t].cards[c];
			}
		}

		deck = collected;

		// cut the collected deck three or four times
		for (int i = 0; i < 3; ++i)
			deck = cutDeck(deck);

		if (GameUtils.randomInt(0, 100) < 50)
			deck = cutDeck(deck);
	}

	/**
	 * Rotates the deck left by splitPoint into a new array, wrapping past index 31. With
	 * splitPoint 10, cut[0] is deck[10], cut[21] is deck[31] and cut[22] is deck[0].
	 */
	public Card[] cutDeck(Card[] deck)
	{
		int splitPoint = GameUtils.randomInt(6, 24);
		Card[] cut = new Card[32];

		// cards from the split point come first, then the cards before it
		for (int t = 0, k = 0; t < 32; ++t)
			cut[k++] = deck[t + splitPoint < 32 ? t + splitPoint : t + splitPoint - 32];

		return cut;
	}

	/**
	 * After the fourth card, the trick's winner gets the turn to lead and cardInTrick returns to
	 * 0. trickIndex does not move here, so the caller must call nextTrick.
	 */
	public void playCard(Card card)
	{
		++cardCounts[card.suit];
		Trick trick = tricks[trickIndex];
		trick.cards[cardInTrick] = card;
		trick.seats[cardInTrick] = seats[currentSeat];

		if (cardInTrick < 3)
		{
			++cardInTrick;
			advanceSeat(); // continue turning!
		}
		// trick completed!
		else
		{
			currentSeat = trick.currentWinner(currentBid.code).seat;
			cardInTrick = 0;
		}
	}

	/**
	 * Ends only when a side has at least 151, the totals differ, and the last deal had no valat
	 * points. For example, 160 to 140 ends the game, 155 to 155 does not, and 160 to 140 after a
	 * valat deal plays on.
	 */
	public boolean isGameOver()
	{
		// a side has reached 151 points
		if (scoreTracker.nsTotal >= 151 || scoreTracker.ewTotal >= 151)
		{
			// undecided
			if (scoreTracker.nsTotal == scoreTracker.ewTotal)
				return false;
			else
			{
				// the game does not end on a valat deal
				int roundsPlayed = scoreTracker.deals.size();

				if (roundsPlayed > 0)
				{
					DealScore lastDeal = scoreTracker.deals.get(roundsPlayed - 1);

					boolean valatEW = lastDeal.scoreEW.getValatPoints() > 0;
					boolean valatNS = lastDeal.scoreNS.getValatPoints() > 0;

					return !(valatEW || valatNS);
				}
			}
		}

		return false;
	}

	public void clearSavedGame(Context context)
	{
		persistence.clearSavedGame(context);
	}

	/**
	 * Hands out cardCount cards per seat from deckIndex, starting at firstSeat. A seat already
	 * holding 8 cards is skipped. With cardCount 3 and deckIndex 0, firstSeat gets deck[0..2] and
	 * the next seat gets deck[3..5].
	 */
	public void distributeCards(int cardCount)
	{
		int currSeat = firstSeat;

		for (int s = 0; s < 4; ++s)
		{
			for (int c = 0; c < cardCount && deckIndex < 32; ++c)
			{
				deck[deckIndex].selected = false;
				Player currPlayer = seats[currSeat];

				if (currPlayer.dealtCount < 8)
					currPlayer.hand[currPlayer.dealtCount++] = deck[deckIndex++];
				else
					break;
			}

			currSeat = (currSeat + 1) % 4;
		}
	}

	public Bid getBid()
	{
		return currentBid;
	}

	public Player getCurrentSeat()
	{
		return seats[currentSeat];
	}

	public Trick getCurrentTrick()
	{
		return trickIndex < 8 ? tricks[trickIndex] : null;
	}

	public Player getLeadSeat()
	{
		// Needs trickIndex below 8.
		return tricks[trickIndex].currentWinner(currentBid.code);
	}

	public Trick getPreviousTrick()
	{
		// Null on the first trick and after the deal is done.
		return (trickIndex < 8 && trickIndex > 0) ? tricks[trickIndex - 1] : null;
	}

	/**
	 * firstSeat is the seat the deal starts from; currentSeat holds the seat whose turn it is.
	 */
	public int getDealer()
	{
		return firstSeat;
	}

	public void startNewRound()
	{
		// The starting seat moves one seat on every deal.
		firstSeat = (firstSeat + 1) % 4;
		currentSeat = firstSeat;
		deckIndex = 0;
		passCount = 0;
		trickIndex = 0;
		cardInTrick = 0;
		newDealDue = true;

		currentBid.code = PASS_BID;
		currentBid.modifier = 30;

		for (int i = 0; i < 4; ++i)
			seats[i].reset();

		for (int i = 0; i < 8; ++i)
			tricks[i].reset();

		for (int i = 0; i < 4; ++i)
			cardCounts[i] = 0;

		// reapply play strategies when the difficulty has changed
		if (GameSettings.gameDifficulty != gameMode)
		{
			gameMode = GameSettings.gameDifficulty;

			for (int i = 0; i < 4; ++i)
			{
				// seats 1 and 3
				if (seats[i].seat == 1 || seats[i].seat == 3)
					seats[i].playStrategy = strategies[2];
				else
					seats[i].playStrategy = strategies[gameMode];
			}
		}

		// on harder difficulties pick the play strategy of seats 0 and 2 at random each deal
		if (GameSettings.gameDifficulty == 1 || GameSettings.gameDifficulty == 2)
		{
			for (int i = 0; i < 4; ++i)
			{
				if (!(seats[i].seat == 2 || seats[i].seat == 0))
					continue;

				// On difficulty 1, strategies[1] is chosen with probability 0.8. On difficulty 2
				// the draw is replaced, so strategies[1] is chosen with probability 0.05. This
				// overrides the assignment made just above for seats 0 and 2.
				boolean enabled = Math.random() > 0.2;

				if (GameSettings.gameDifficulty == 2)
					enabled = Math.random() > 0.95;

				if (enabled)
					seats[i].playStrategy = strategies[1];
				else
					seats[i].playStrategy = strategies[2];
			}
		}

		bidHistory.clear();
	}

	/**
	 * The turn returns to firstSeat for the first trick, every seat learns the contract code, and
	 * melds are detected before the listener sees the bid.
	 */
	public void endRound()
	{
		currentSeat = firstSeat;

		for (int i = 0; i < 4; ++i)
			seats[i].notifyStrategy(currentBid.code);

		meldScorer.detectMelds();

		gameListener.onBiddingEnded(currentBid);
	}

	/**
	 * setStrategy is called only when the current bid strategy's type does not match
	 * aggressiveAnnouncements.
	 */
	public void newGame(Context context)
	{
		if (GameSettings.aggressiveAnnouncements)
		{
			if (!(strategy instanceof Planner))
				setStrategy(2);

		}
		else if (!(strategy instanceof MoveEvaluator))
			setStrategy(1);

		scoreTracker.reset();

		resetLogPreference(context);
	}

	/**
	 * Checks run in order. Example without mauriRules: bids of 22, pass, pass, pass leave
	 * passCount at 3 with code 22, so the auction closes with newDealDue false.
	 */
	public boolean isRoundOver()
	{
		// mauritania rules
		if (GameSettings.mauriRules && bidHistory.size() == 4)
		{
			newDealDue = false;
			return true;
		}
		// a bid followed by three passes
		else if (currentBid.code > PASS_BID && passCount > 2)
		{
			newDealDue = false;
			return true;
		}
		// all players passed
		else if (passCount > 3)
		{
			// All four passed: newDealDue stays true, unlike the two cases above.
			newDealDue = true;
			return true;
		}

		return false;
	}

	public boolean isTrickFull()
	{
		// False past the eighth trick. Otherwise true only when all four slots hold a card.
		if (trickIndex < 8)
		{
			for (int i = 0; i < 4; ++i)
			{
				if (tricks[trickIndex].cards[i] == null)
					return false;
			}

			return true;
		}

		return false;
	}

	public boolean isDealDone()
	{
		return trickIndex > 8 - 1;
	}

	public boolean hasSavedGame(Context context)
	{
		return persistence.hasSavedGame(context);
	}

	public boolean isActiveSeat(Player player)
	{
		// True when the player is firstSeat or that seat's partner.
		return firstSeat == player.seat || firstSeat == player.partnerSeat;
	}

	public void resumeGame(Context context)
	{
		persistence.loadGame(context);
	}

	public final void resetLogPreference(Context context)
	{
		// Writes to storage only when the flag was on.
		if (GameSettings.logPreferences)
		{
			GameSettings.logPreferences = false;
			GameSettings.putBooleanSetting(context, "KEY_LOG_PREFERENCES", false);
		}
	}

	public void advanceSeat()
	{
		currentSeat = (currentSeat + 1) % 4;
	}

	public void nextTrick()
	{
		++trickIndex;
	}

	public void reportContract()
	{
		int currentPlayer = currentBid.lastSuit;

		// A negative seat means no seat holds the contract. The settings are then logged as an
		// analytics event and no contract is shown.
		if (currentPlayer < 0)
		{
			Bundle params = new Bundle();
			params.putString("lastman_calls", String.valueOf(GameSettings.lastManCalls));
			params.putString("mauritania_rules", String.valueOf(GameSettings.mauriRules));
			params.putString("currbid_playerid", String.valueOf(currentBid.lastSuit));

			FirebaseAnalytics.getInstance(context).logEvent("debug_gameplay_start", params);

			return;
		}

		gameListener.showContract(seats[currentPlayer], currentBid);
	}

	public void reportHand()
	{
		gameListener.showHandInfo(seats[1].getHandInfo());
	}

	public void reportScore()
	{
		// Needs at least one recorded deal.
		DealScore lastDeal = scoreTracker.deals.get(scoreTracker.deals.size() - 1);
		int nsScore = lastDeal.scoreNS.getPoints();
		int ewScore = lastDeal.scoreEW.getPoints();

		// North-south counts as the winner on a tie. difference is absolute, so 90 to 72 gives 18.
		boolean nsWon = nsScore >= ewScore;
		boolean isValat = lastDeal.scoreNS.getValatPoints() > 0 || lastDeal.scoreEW.getValatPoints() > 0;
		boolean isInside = lastDeal.isGameInside();
		int difference = Math.abs(nsScore - ewScore);
		gameListener.showDealResult(nsWon, difference, isValat, isInside, getBid().modifier == 31 || getBid().modifier == 32, lastDeal.scoreNS.getRoundedPoints());
	}

	public void reportGameResult()
	{
		boolean ewWins = scoreTracker.ewTotal > scoreTracker.nsTotal;
		// East-west minus north-south, so it is negative when north-south leads, for example 120
		// to 160 gives -40.
		int difference = scoreTracker.ewTotal - scoreTracker.nsTotal;
		gameListener.showGameResult(ewWins, difference, scoreTracker.ewTotal, scoreTracker.deals.size());
	}
}
