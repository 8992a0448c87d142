/*
 * Models one seat at a four-player card table: an eight-slot hand where null marks an empty slot,
 * a fixed bid history, per-suit dealt/winner flags, and the screen geometry for that seat's cards,
 * name label, dealer arrow and call text. The constructor derives card size and every position
 * from the sprite sheets and display metrics, so it must run before layoutHand or draw. Bid and
 * card choices are delegated to the assigned Searcher and Strategy, and considerTrick feeds each
 * finished trick back into the per-suit flags and alvovanCalled. setState and updateState run a
 * timed call banner that draw shows, and reset prepares all round state for the next deal.
 */
package app.alvovan.player;

import android.content.Context;
import android.graphics.Rect;

import app.alvovan.game.MeldScorer;
import app.alvovan.ui.DisplayUtils;
import app.alvovan.ui.GameSettings;
import app.alvovan.ui.GameResources;
import app.bidview.TopBanner;
import ai.Searcher;
import ai.Strategy;
import framework.Graphics;
import com.taldania.android.alvovan.R;

import java.util.ArrayList;
import java.util.Random;

public class Player {
  /**
   * Capacity of history; push does not check it, so callers must keep slotCount below this value
   * within a round.
   */
  public static final int MAX_BIDS = 30;
  public int seat;
  /**
   * Eight fixed slots; played or undealt positions hold null, and every scan below skips nulls
   * rather than compacting the array.
   */
  public Card[] hand;
  public ArrayList<Card>[] partnerDiscards;
  /**
   * Preallocated Bid objects reused across rounds; a code of -1 marks an unused slot, and the
   * history scans stop at the first code that is not positive.
   */
  public Bid[] history;
  /**
   * Index of the next history slot push writes; reset rewinds it to 0.
   */
  public int slotCount;
  public int partnerDiscardCount;
  public float dealerX, dealerY;
  /**
   * Width of one cell of the card face sheet, which drawHand addresses as 8 columns by 4 rows.
   */
  public final int cardWidth;
  public final int cardHeight;
  public Searcher bidStrategy;
  public Strategy playStrategy;
  /**
   * Opposite seat, always two away: 0 pairs with 2 and 1 with 3.
   */
  public int partnerSeat;
  public boolean isHuman = false;
  public int seatX, seatY;
  /**
   * callState, stateDuration and elapsed together drive the timed call banner; updateState returns
   * to NORMAL once elapsed reaches stateDuration.
   */
  public CallState callState= CallState.NORMAL;
  public long stateDuration = 2500;
  public long elapsed = 0;
  public int dealtCount = 0;
  public boolean roundEnded = false;
  /**
   * Indexed by suit; a slot holds the suit itself when set and -1 when clear. The zeros from new
   * int[4] read as set until reset or a clear call writes -1.
   */
  public int[] cardWinners = new int[4];
  public int[] cardDealt = new int[4];
  /**
   * -1 until setSequenceIndex stores a value; reset puts it back to -1.
   */
  public int sequenceIndex = -1;
  public final Random random = new Random();
  public String label = null;
  public int[] labelPos = new int[2];
  /**
   * True only while a CALL_SEQUENCES state is active, as setState and updateState maintain it;
   * read through isWaiting.
   */
  public boolean waiting = false;
  /**
   * Filled once in the constructor from a fixed sample string, then its height is used as the text
   * height for label and title placement.
   */
  public final Rect textBounds = new Rect();
  public String title = null;
  public int titleX = -1, titleY = -1;
  /**
   * Meld description cached by draw; empty means not yet built, and reset empties it so the next
   * CALL_SEQUENCES draw rebuilds it.
   */
  public StringBuilder callText = null;
  public int callX = -1, callY = -1;
  public MeldScorer announcer;
  public boolean alvovanCalled = false;
  public boolean flipped = false;

  /**
   * NORMAL is the idle state; the other three expire back to NORMAL through updateState, and only
   * CALL_ALVOVAN and CALL_SEQUENCES draw text.
   */
  public enum CallState{
    NORMAL, LAST_BID, CALL_SEQUENCES, CALL_ALVOVAN
  }

//    INIT PLAYER
  public Player(Context context, int seat) {
    this.seat = seat;
    // Slots are created here once so push only copies fields and never allocates during play.
    history = new Bid[MAX_BIDS];
    for(int i = 0; i < MAX_BIDS; i++){
      history[i] = new Bid(-1, -1);
    }
    hand = new Card[8];
    // A seat outside 0..3 leaves partnerSeat at 0, but computeDealerPosition below throws a
    // RuntimeException for such a seat anyway.
    switch (seat){
      case 0: this.partnerSeat = 2;break;
      case 1: this.partnerSeat = 3;break;
      case 2: this.partnerSeat = 0;break;
      case 3: this.partnerSeat = 1;break;
    }
    // Height including the top banner, used to centre the side seats (0 and 2) vertically.
    final int extendPlayable = DisplayUtils.screenHeight + TopBanner.getInstance().getHeight();
    //Set the card face size
    cardWidth = GameResources.cardFaceSprite.getWidth() / 8;
    cardHeight = GameResources.cardFaceSprite.getHeight() / 4;

    //Set the seat position
    switch(seat){
      case 0:
       seatX = 10;
       seatY = extendPlayable/2 - cardHeight/2;
        break;
      case 1:
        seatX = DisplayUtils.screenWidth/2 - cardWidth/2;
        seatY = DisplayUtils.screenHeight - cardHeight - DisplayUtils.dpToPx(10);
        break;
      case 2:
        seatX = DisplayUtils.screenWidth - cardWidth ;
        seatY = extendPlayable/2 - cardHeight/2;
        break;
      case 3: seatX = DisplayUtils.screenWidth/2 - cardWidth/2 ;
        seatY = TopBanner.getInstance().getHeight() + DisplayUtils.dpToPx(8);
        break;
    }
    callText = new StringBuilder();
    // Must run before computeTitleY and computeLabelPos, which read textBounds.height().
    GameResources.callPaint.getTextBounds("ЗАПАД", 0, 5, textBounds);
    // Runs after cardWidth/cardHeight and seatY are set, because the position helpers below read
    // them.
    computeDealerPosition();
    title = context.getString(R.string.alvovan);
    titleX = computeTitleX(title);
    titleY = computeTitleY();
    // The cached label lets draw notice a renamed player and recompute labelPos.
    label = getLabel();
    labelPos = computeLabelPos();
    partnerDiscardCount = 0;
    // One pile per suit index 0..3. considerTrick indexes it by card suit.
    partnerDiscards = new ArrayList[4];
    for (int i = 0; i < 4; ++i) {
      partnerDiscards[i] = new ArrayList<Card>();
    }

  }

  /**
   * Static form of getLabel for callers without a Player; any other seat value yields an empty
   * string.
   */
  public static String labelForSeat(int seat) {
    switch(seat){
      case 0: return GameSettings.westName;
      case 1: return GameSettings.southName;
      case 2: return GameSettings.eastName;
      case 3: return GameSettings.northName;
      default: return "";
    }
  }

  /**
   * Places the dealer arrow beside the seat's cards. For seat 1 it is lifted by a quarter of
   * navigationBarHeight in immersiveMode, matching the hand shift in layoutHand.
   */
  public final void computeDealerPosition(){
    float cx, cy;
    // Unlike in the constructor, extendPlayable here is only the banner height, and screenHeight
    // is the area below it, so side arrows centre on the region under the banner.
    float extendPlayable = TopBanner.getInstance().getHeight();
    final float screenHeight = DisplayUtils.screenHeight - extendPlayable;
    switch (seat){
      // cardHeight / 2.7 is the visible strip of a side hand, also used by the label and title
      // helpers, so the arrow sits just inside that strip.
      case 0: cx = cardHeight / 2.7f + DisplayUtils.dpToPx(2);
        cy = extendPlayable + screenHeight / 2 - GameResources.arrowSprite.getHeight() / 2;
        dealerX = cx;
        dealerY = cy;
        break;
      case 1: dealerX =  DisplayUtils.screenWidth/2 - GameResources.arrowSprite.getWidth() / 2 + DisplayUtils.dpToPx(1);
        cy = DisplayUtils.screenHeight - GameResources.arrowSprite.getHeight() - cardHeight - DisplayUtils.dpToPx(10) ;
        if(DisplayUtils.immersiveMode){
          cy -= DisplayUtils.navigationBarHeight /4;
        }
        dealerY = cy;
        break;
      case 2: cx = DisplayUtils.screenWidth  - ((int)(cardHeight / 2.7f)) - GameResources.arrowSprite.getWidth() - DisplayUtils.dpToPx(2);
        cy = extendPlayable + screenHeight / 2 - GameResources.arrowSprite.getHeight() / 2;
        dealerX = cx;
        dealerY = cy;
        break;
      case 3: dealerX = DisplayUtils.screenWidth / 2 - GameResources.arrowSprite.getWidth() / 2 + DisplayUtils.dpToPx(1);
        // Seat 3's arrow goes below the top hand, offset by the banner, one arrow height and one
        // card height.
        dealerY = GameResources.arrowSprite.getHeight() + TopBanner.getInstance().getHeight() + cardHeight
          - DisplayUtils.dpToPx(5);
        break;
      default:
        throw new RuntimeException("[Player.setDealerDeckPosition] Invalid player Id");
    }
  }

  public void clearDealt(int suit) {
    cardDealt[suit] = -1;
  }

  public void clearWinner(int suit) {
    cardWinners[suit] = -1;
  }

  /**
   * Setting dealt also clears winner, so after a mark call the two flags of a suit never both read
   * set.
   */
  public void markDealt(int suit) {
    cardDealt[suit] = suit;
    clearWinner(suit);
  }

  /**
   * The mirror of markDealt: a suit marked as winner loses its dealt flag.
   */
  public void markWinner(int suit) {
    cardWinners[suit] = suit;
    clearDealt(suit);
  }

  public boolean isWinner(int suit) {
    return cardWinners[suit] != -1;
  }

  public boolean isDealt(int suit) {
    return cardDealt[suit] != -1;
  }

  public void push(Bid b){
    // Copies the fields rather than storing b, so the caller may reuse its Bid and the
    // preallocated slots stay owned by history.
    history[slotCount].code = b.code;
    history[slotCount].modifier = b.modifier;
    slotCount++;
  }

  /**
   * Selection sorts over all 8 slots. Comparisons involving null are skipped, so nulls never move
   * by comparison. With byWeight, cards are first ordered by cardId. A second pass then swaps only
   * within equal suits by weight, breaking ties by cardId. The contract argument is not read.
   */
  public void sortHand(Bid contract, boolean byWeight, boolean redBlackOrder){
    if(byWeight){
      // First pass: selection sort by cardId; because min only moves to a non-null card, a null at
      // position i ends that pass with no swap.
      for (int i = 0; i < hand.length; ++i) {
        int min = i;
        for (int j = i+1; j < hand.length; ++j) {
          if(hand[min] != null && hand[j] != null &&
            hand[j].cardId < hand[min].cardId){
            min = j;
          }
        }
        if(i != min) {
          Card tmp = hand[min];
          hand[min] = hand[i];
          hand[i] = tmp;
        }
      }
      // Second pass: min only moves to a later card of the same suit as hand[i], choosing lower
      // weight, then lower cardId. For three cards of one suit with weights 10, 3, 7 in that
      // order, the pass leaves them as 3, 7, 10.
      for (int i = 0; i < hand.length; ++i) {
        int min = i;
        for (int j = i+1; j < hand.length; ++j) {
          if(hand[min] != null && hand[j] != null &&
            hand[min].suit == hand[j].suit && (hand[min].weight > hand[j].weight ||
            (hand[min].weight == hand[j].weight && hand[min].cardId > hand[j].cardId))){
            min = j;
          }
        }
        if(i != min) {
          Card tmp = hand[min];
          hand[min] = hand[i];
          hand[i] = tmp;
        }
      }
    } else {
      for (int i = 0; i < hand.length; ++i) {
        int min = i;
        for (int j = i+1; j < hand.length; ++j) {
          if(hand[min] != null && hand[j] != null &&
            hand[j].cardId < hand[min].cardId){
            min = j;
          }
        }
        if(i != min) {
          Card tmp = hand[min];
          hand[min] = hand[i];
          hand[i] = tmp;
        }
      }
    }

    // Suit regrouping runs after sorting, so it sees the sorted order.
    if(redBlackOrder) {
      groupCards();
    }

  }

  /**
   * Reorders suits in the hand. Expects the first {@link #cardCount()} slots
   * of {@link #hand} to be filled.
   */
  public final void groupCards() {
      // A null inside the first cardCount slots would throw here on hand[j].suit.
      int cardCount = cardCount();
      // Nothing is reordered unless both suit 1 and suit 2 are present.
      if(!hasCardsOf(2) || !hasCardsOf(1))
        return;

      // Suits [0,0,1,1,2] trace as: suit1Pos starts at 0, both suit-0 cards are saved, the suit-1
      // cards move to slots 0 and 1, then suit-0 cards are written from countSuit(1) = 2, giving
      // [1,1,0,0,2].
      if((hasCardsOf(0))) {
        int size = countSuit(0);
        Card[] saved = new Card[size];
        int savedCount = 0;
        // Suit-0 cards are written back starting at index countSuit(1). This assumes the suit-1
        // block just moved into suit1Pos begins at index 0.
        int suit0Pos = countSuit(1);
        int suit1Pos = -1;
        for (int j = 0; j < cardCount; ++j) {
          if(hand[j].suit == 0){
            if(suit1Pos == -1){
              suit1Pos = j;
            }
            saved[savedCount++] = hand[j];
          }
        }
        if(suit1Pos == -1){
          return;
        }

        for (int k = 0; k < cardCount; ++k) {
          if(hand[k].suit == 1) {
            hand[suit1Pos] = hand[k];
            suit1Pos++;
          }
        }

        for (int k = 0; k < size ; ++k) {
          hand[suit0Pos] = saved[k];
          suit0Pos++;
        }
      } else if(hasCardsOf(3)){
        int size = countSuit(2);
        Card[] saved = new Card[size];
        int savedCount = 0;
        int suit3Pos = -1;
        for (int j = 0; j < cardCount; ++j) {
          if(hand[j].suit == 2){
            if(suit3Pos == -1){
              suit3Pos = j;
            }
            saved[savedCount++] = hand[j];
          }
        }

        for (int k = 0; k < cardCount; ++k) {
          if(hand[k].suit == 3) {
            hand[suit3Pos] = hand[k];
            suit3Pos++;
          }
        }

        for (int k = cardCount - size, t = 0; k < cardCount; ++k, ++t) {
              hand[k] = saved[t];
        }
      }

  }


  /**
   * bidStrategy must be assigned first; the Searcher receives this Player and reads its hand and
   * history.
   */
  public Bid chooseBid(boolean showTrumpCard){
      return bidStrategy.choose(this, showTrumpCard);
  }

  public void notifyStrategy(int suit){
    bidStrategy.accumulate(this, suit);
  }

  /**
   * Delegates to playStrategy, which must be set before play starts.
   */
  public Card pickPlay() {
      return playStrategy.pick(this);
  }

  public final int[] computeLabelPos(){

    // 15dp of padding is added so the drawn background box fits around the text.
    float labelWidth = GameResources.callPaint.measureText(getLabel());
    labelWidth += DisplayUtils.dpToPx(15);
    int labelHeight = textBounds.height();
    float cx;
    // -50 stays as an off-screen fallback for a seat outside 0..3.
    int x = -50, y = -50;
    float extendPlayable = TopBanner.getInstance().getHeight();
    final float screenHeight = DisplayUtils.screenHeight - extendPlayable;
    switch (seat){
      // Side labels are drawn rotated, so the text width runs vertically: seat 0 (rotated 90)
      // starts half a width above the centre, seat 2 (rotated -90) half a width below it.
      case 0: cx = extendPlayable + screenHeight / 2 - labelWidth/2;
        y = (int) cx;
        cx = (int)(cardHeight / 2.7f);
        // Centres the text height inside the cardHeight / 2.7 strip of the left hand and nudges it
        // 3dp right.
        x =   DisplayUtils.dpToPx(3) + ((int)cx - (int)((cx - labelHeight)/2.0f));
       break;
      case 1: x =   (DisplayUtils.screenWidth - (int)labelWidth)/2;
        y = DisplayUtils.screenHeight - cardHeight - labelHeight
          - DisplayUtils.dpToPx(18) ;
        break;
      case 2:
        x =   DisplayUtils.screenWidth - ((int)(cardHeight / 2.7f)) +
          (((int)(cardHeight / 2.7f)) - labelHeight )/2;
        x -= DisplayUtils.dpToPx(3);
        y = (int) (extendPlayable + screenHeight / 2 + labelWidth/2);
        break;
      case 3: x =   (DisplayUtils.screenWidth - (int)labelWidth)/2;
        y = seatY + (cardHeight - textBounds.height())/2 - DisplayUtils.dpToPx(2);
        break;
    }
    // Writes into the existing labelPos array and returns it, so callers that keep the returned
    // reference see later recomputations.
    labelPos[0] = x;
    labelPos[1] = y;
    return labelPos;
  }
  public void draw(Graphics c, boolean initialized){
    if(callState == CallState.CALL_ALVOVAN) {
      c.drawTextWithBackground(title, titleX, titleY, GameResources.callPaint, 0xCC000000, 5, 5);
    } else if(callState == CallState.CALL_SEQUENCES){
      // The description is built and positioned only on the first draw after reset empties
      // callText; announcer must be set by then.
      if(callText.length() == 0){
        callText.append(announcer.describeMelds(this));
        callX = computeTitleX(announcer.describeMelds(this).toString());
        callY = computeTitleY();
      }
      c.drawTextWithBackground(callText.toString(), callX, callY, GameResources.callPaint, 0xCC000000, 5, 5);
    }
    // The hand is drawn only once the caller reports initialization, which also means layoutHand
    // has placed the cards.
    if(initialized) {
      drawHand(c);
    }

    // Compares against the current settings name so a renamed seat gets a new label and position
    // on the next frame.
    if(!label.equals(getLabel())) {
      label = getLabel();
      labelPos = computeLabelPos();
    }
    // Human seats never show a name; seat 0 text turns 90 degrees, seat 2 turns -90, and the
    // others are horizontal.
    if(!isHuman && GameSettings.showPlayerNames){
      c.drawRotatedText(label, seat == 0 ? 90 : seat == 2 ? -90 : 0, labelPos[0], labelPos[1],
            GameResources.namePaint, 0x77000000, 5, 5);
    }
  }

  public final void drawHand(Graphics c) {
    for (int i = 0; i < hand.length; ++i) {
      Card card = hand[i];
      if (card == null) {
        continue;
      }

      // Shows faces when isHuman or openHands is set. Otherwise side seats draw
      // sideCardBackSprite and the others draw cardBackSprite.
      if(isHuman || DisplayUtils.openHands) {
        // cardId picks the sheet cell: column cardId % 8 and row cardId / 8, so cardId 13 draws
        // column 5 of row 1.
        c.drawBitmapRegion(
          GameResources.cardFaceSprite, (int) card.posX, (int) card.posY,
          card.cardId % 8 * cardWidth,
          card.cardId / 8 * cardHeight,
          cardWidth, cardHeight);
      } else if (seat == 2 || seat == 0)
        c.drawBitmap(GameResources.sideCardBackSprite, (int)card.posX, (int)card.posY);
      else
        c.drawBitmap(GameResources.cardBackSprite, (int)card.posX, (int)card.posY);
    }
  }

  public void reset(){
    // Clears all per-round state so a new deal starts with no bids, no flags and an empty hand;
    // cardWidth, positions and strategies carry over.
    slotCount = 0;
    dealtCount = 0;
    roundEnded = false;
    alvovanCalled = false;
    sequenceIndex = -1;
    for (int i = 0; i < 4; ++i) {
      cardWinners[i] = -1;
      cardDealt[i] = -1;
    }
    // nextInt() % 2 is 0 for even values and -1 or 1 for odd ones, so this sets flipped on about
    // half the calls and leaves it unchanged otherwise.
    if((random.nextInt() % 2) == 0){
      flipped = true;
    }
    for (int i = 0; i < 8; ++i) {
      hand[i] = null;
    }
    for (int i = 0; i < MAX_BIDS; ++i) {
      // With slot 0 at -1, the history scans stop immediately and return slot 0.
      history[i].code = -1;
      history[i].modifier = -1;
    }
    callText.setLength(0);

    for (int i = 0; i < 4; ++i) {
      partnerDiscards[i].clear();
    }
  }

  public int countSuit(int suit){
    int count = 0;
    for (int i = 0; i < hand.length; ++i) {
      if(hand[i] != null && hand[i].suit == suit){
        count++;
      }
    }
    return count;
  }

  public final boolean hasCardsOf(int suit){
    for (int i = 0; i < hand.length; ++i) {
      if(hand[i] != null && hand[i].suit == suit){
        return true;
      }
    }
    return false;
  }

  /**
   * Counts cards of c's suit in this hand that beat c, higher weight first, then higher rank on
   * equal weight; considerTrick uses the count as an index into the higherCards result.
   */
  public final int rankAbove(Card c) {
    int count = 0;
    for (int i = 0; i < hand.length; ++i) {
      if(hand[i] == null || hand[i].suit != c.suit)
        continue;

      if(hand[i].weight > c.weight || (hand[i].weight == c.weight && hand[i].rank > c.rank)){
        count++;
      }
    }
    return count;
  }

  /**
   * Assigns posX/posY and the matching offsetX/offsetY for every held card, in slot order, using
   * the count of non-null cards to space them.
   */
  public void layoutHand(int maxWidth, int maxHeight) {
    int cardCount = cardCount();

    int playableSpace;
    int startPos;
    float delta;
    switch (seat) {
      case 3: {
        // Seat 3 lays cards with 2px gaps and caps the row at half of maxWidth.
        playableSpace = cardCount * cardWidth + ((cardCount - 1) * 2);
        if (playableSpace > maxWidth / 2) {
          // Integer division before the float store: maxWidth 1000, cardWidth 100, 8 cards give
          // playableSpace 814 > 500, so delta = 400 / 7 = 57, the row spans 499 and starts at 250.
          delta = ((maxWidth / 2) - cardWidth)
            / (cardCount - 1);
          playableSpace = (int) ((cardWidth + (float) (cardCount - 1) * delta));
          startPos = (maxWidth - playableSpace) / 2;
          int placed = 0;
          int staticY = seatY;
          for (int i = 0; i < hand.length; ++i) {
            if (hand[i] != null) {
              hand[i].offsetX = hand[i].posX = startPos + delta * placed;
              hand[i].offsetY = hand[i].posY = staticY;
              placed++;
            }
          }
        } else {
          startPos = (maxWidth - playableSpace) / 2;
          int staticY = seatY;
          int placed = 0;
          for (int i = 0; i < hand.length; ++i) {
            if (hand[i] != null) {
              hand[i].offsetX = hand[i].posX = startPos + placed * cardWidth + placed * 2;
              hand[i].offsetY = hand[i].posY = staticY;
              placed++;
            }
          }
        }
        break;
      }
      case 1: {
        playableSpace = cardCount * cardWidth + ((cardCount - 1) * 2);
        // Seat 1 may use the full width less 20dp before cards begin to overlap.
        int space = maxWidth - DisplayUtils.dpToPx(20);
        int staticY = maxHeight - cardHeight - DisplayUtils.dpToPx(10);
        if(DisplayUtils.immersiveMode){
          // In immersive mode the row rises by a quarter of the navigation bar less 5dp.
          staticY -= DisplayUtils.navigationBarHeight / 4 - DisplayUtils.dpToPx(5);
        }

        if (playableSpace > space) {
          delta = (space - cardWidth)
            / (cardCount - 1);
          // When overlapping, the row starts at the left margin of space instead of centring
          // playableSpace.
          startPos = (maxWidth - space) / 2;
          int placed = 0;
          for (int i = 0; i < hand.length; ++i) {
            if (hand[i] != null) {
              hand[i].offsetX = hand[i].posX = startPos + delta * placed;
              hand[i].offsetY = hand[i].posY = staticY;
              placed++;
            }
          }
        } else {
          startPos = (maxWidth - playableSpace) / 2;
          int placed = 0;
          for (int i = 0; i < hand.length; ++i) {
            if (hand[i] != null) {
              hand[i].offsetX = hand[i].posX = startPos + placed * cardWidth + placed * 2;
              hand[i].offsetY = hand[i].posY = staticY;
              placed++;
            }
          }
        }
        break;
      }

      case 0: {
        final int extendPlayable = maxHeight + TopBanner.getInstance().getHeight();
        // A negative x leaves only about cardHeight / 2.4 of each card on screen at the left edge;
        // open hands move it fully on screen at 5dp.
        int staticX = -(cardHeight - (int)((cardHeight / 2.4f)));
        if(DisplayUtils.openHands){
          staticX = DisplayUtils.dpToPx(5);
        }
        playableSpace = cardCount * cardWidth ;
        // The budget is one third of the height including the banner: for 1500 it is 1500 - 1000 =
        // 500, so eight 100px cards overlap with delta = 400 / 7 = 57.
        if (playableSpace > (int)(extendPlayable - extendPlayable / 1.5f)) {
          int budget = (int)(extendPlayable - extendPlayable / 1.5f);
          startPos = (extendPlayable - budget) / 2;
          delta = (budget - cardWidth)
            / (cardCount - 1);
          int placed = 0;
          for (int i = 0; i < hand.length; ++i) {
            if (hand[i] != null) {
              hand[i].offsetX = hand[i].posX = staticX;
              hand[i].offsetY = hand[i].posY = startPos + delta * placed;
              placed++;
            }
          }
        } else {
          // Unlike the overlap step, this start ignores the 2px gaps added per card below.
          startPos = (extendPlayable - cardCount * cardWidth) / 2;
          int placed = 0;
          for (int i = 0; i < hand.length; ++i) {
            if (hand[i] != null) {
              hand[i].offsetX = hand[i].posX = staticX;
              hand[i].offsetY = hand[i].posY = startPos + placed * cardWidth + placed * 2;
              placed++;
            }
          }
        }
        break;
      }

      case 2: {
        final int extendPlayable = maxHeight + TopBanner.getInstance().getHeight();
        // Seat 2 mirrors seat 0: only a cardHeight / 2.7 strip shows at the right edge unless
        // hands are open.
        int staticX = maxWidth - ((int)(cardHeight / 2.7f));
        if(DisplayUtils.openHands){
          staticX = maxWidth - cardWidth - DisplayUtils.dpToPx(5);
        }

        playableSpace = cardCount * cardWidth ;
        if (playableSpace > (int)(extendPlayable - extendPlayable / 1.5f)) {
          int budget = (int)(extendPlayable - extendPlayable / 1.5f);
          startPos = (extendPlayable - budget) / 2;
          delta = (budget - cardWidth)
            / (cardCount - 1);
          int placed = 0;
          for (int i = 0; i < hand.length; ++i) {
            if (hand[i] != null) {
              hand[i].offsetX = hand[i].posX = staticX;
              hand[i].offsetY = hand[i].posY = startPos + delta * placed;
              placed++;
            }
          }
        } else {
          startPos = (extendPlayable - cardCount * cardWidth) / 2;
          int placed = 0;
          for (int i = 0; i < hand.length; ++i) {
            if (hand[i] != null) {
              hand[i].offsetX = hand[i].posX = staticX;
              hand[i].offsetY = hand[i].posY = startPos + placed * cardWidth + placed * 2;
              placed++;
            }
          }
        }
        break;
      }
    }
  }


  /**
   * Returns the live hand array itself, so changes through it affect this Player.
   */
  public Card[] getHandInfo() {
    return hand;
  }

  public int cardCount(){
    int count = 0;
    for (int i = 0; i < hand.length; ++i) {
      if(hand[i] != null){
        count++;
      }
    }
    return count;
  }


  /**
   * Seats 0 and 2 form team 1; every other seat value falls to team 2.
   */
  public int getTeam() {
    if(seat != 0 && seat != 2)
      return 2;
    return 1;
  }

  public void setState(CallState state, long duration){
    this.callState = state;
    this.stateDuration = duration;
    // Restarting elapsed means a new state always runs for its full duration.
    this.elapsed = 0;
    switch(callState){
      case CALL_SEQUENCES:
        waiting = true;
        break;
      default:
        waiting = false;
    }
  }

  public void updateState(long dt){
    if(callState != CallState.NORMAL){
      // Example: with stateDuration 2500 and three updates of 1000, the third brings elapsed to
      // 3000 and the state reverts to NORMAL with the default 2500.
      elapsed += dt;
      if(elapsed >= stateDuration){
        callState = CallState.NORMAL;
        stateDuration = 2500;
        elapsed = 0;
      } else {
        switch(callState){
          case CALL_SEQUENCES:
            waiting = true;
            break;
          default:
            waiting = false;
        }
        return;
      }
    }
    waiting = false;
  }

  public Bid findBestSlot() {
    // Returns the stored slot with the highest code, then highest modifier; the returned object is
    // reused by later push and reset calls.
    Bid best = history[0];
    Bid current = best;
    int index = 0;
    // The test reads the slot just visited, so the first unused slot (code -1) is also compared,
    // though it never wins; an empty history returns slot 0.
    while(current.code > 0 && index < MAX_BIDS - 1){
      ++index;
      current = history[index];
      if(best.code < current.code || (best.code == current.code && best.modifier < current.modifier)){
        best = current;
      }
    }
    return best;
  }

  public final Bid findMinSlot() {
    // Here best walks the slots and current keeps the lowest code, then lowest modifier, seen so
    // far.
    Bid best = history[0];
    int index = 0;
    Bid current = best;
    // The scan stops at the first unused slot or the first code of 25 or more: codes 21, 23, 25
    // return the 21 slot.
    while(best.code > 0 && index < MAX_BIDS - 1 && best.code < 25){
      if(best.code < current.code || (best.code == current.code && best.modifier < current.modifier)){
        current = best;
      }
      ++index;
      best = history[index];
    }
    // Only reached when slot 0 itself has a code of 25 or more, since the loop stops before any
    // later such code; a fresh Bid(20, 30) is returned then.
    if(current.code > 24){
      return new Bid(20, 30);
    }
    return current;
  }

  public Bid lastSlot(){
    Bid best = history[0];
    int index = 0;
    Bid current = best;
    // Returns the last slot before the first unused one, or slot 0 when history is empty.
    while(best.code > 0 && index < MAX_BIDS - 1){
      current = best;
      ++index;
      best = history[index];
    }
    return current;
  }

  public String getLabel() {
    switch(seat){
      case 0: return GameSettings.westName;
      case 1: return GameSettings.southName;
      case 2: return GameSettings.eastName;
      case 3: return GameSettings.northName;
      default: return "";
    }
  }

  public void setAnnouncer(MeldScorer scorer){
    announcer = scorer;
  }

  public void setSequenceIndex(int i){
    sequenceIndex = i;
  }

  /**
   * Returns the suit of the first matching card in slot order, or -1 when no card has that rank.
   */
  public int suitOf(int rank) {
    for (int i = 0; i < hand.length; ++i) {
      if(hand[i] != null && hand[i].rank == rank) {
        return hand[i].suit;
      }
    }
    return -1;
  }

  public Card[] cardsOfRank(int rank) {
    int index = 0;
    // Matches fill from index 0 and the rest stay null.
    Card[] result = new Card[4];
    for (int i = 0; i < hand.length; i++) {
      if(hand[i] != null && hand[i].rank == rank){
        result[index++] = hand[i];
      }
    }
    return result;
  }

  public Card findCard(int rank, int suit) {
    for (int i = 0; i < hand.length; ++i) {
      if(hand[i] != null && hand[i].rank == rank &&
        hand[i].suit == suit){
        return hand[i];
      }
    }
    return null;
  }

  public boolean hasPair(int rank, int rank2) {
    for (int i = 0; i < hand.length; ++i) {
      if(hand[i] != null && hand[i].rank == rank){
        for (int j = 0; j < hand.length; ++j) {
          // j != i means a query with rank equal to rank2 needs two distinct cards of one suit.
          if(hand[j] != null && j != i && hand[j].rank == rank2
            && hand[j].suit == hand[i].suit){
            return true;
          }
        }
      }
    }
    return false;
  }
  /**
   * True when every held card has rank 0 or 1, and also for an empty hand.
   */
  public boolean onlyLowSuits(){
    for (int i = 0; i < hand.length; ++i) {
      if(hand[i] != null && hand[i].rank != 0 && hand[i].rank != 1){
        return false;
      }
    }
    return true;
  }

  public boolean anyWinner() {
    for (int i = 0; i < 4; ++i) {
      if(cardWinners[i] != -1){
        return true;
      }
    }
    return false;
  }

  public final int computeTitleX(String text) {
    int x = 0;
    float cx;
    float titleWidth = GameResources.callPaint.measureText(text);
    titleWidth += DisplayUtils.dpToPx(15);
    // Seat 0 aligns past the left card strip, seats 1 and 3 centre horizontally, seat 2
    // right-aligns before the right strip, and any other seat gets 0.
    switch (seat){
      case 0:  x = DisplayUtils.dpToPx(8)
        + (int)(cardHeight / 2.7f);
        break;
      case 3:
      case 1: 
        x = (DisplayUtils.screenWidth - (int)titleWidth)/2;
        break;
      case 2: cx = (int)(cardHeight / 2.7f);

        x = DisplayUtils.screenWidth - (int)cx - (int)titleWidth
          - DisplayUtils.dpToPx(8);
        break;
    }
    return x;
  }

  public final int computeTitleY() {
    // Side seats centre on the screen height plus the banner, matching the seat Y used in the
    // constructor.
    int extended = DisplayUtils.screenHeight + TopBanner.getInstance().getHeight();
    int y = 0;
    int titleHeight = textBounds.height();
    switch (seat){
      case 0: y = extended/2  -
        (int)(titleHeight / 2f);
        break;
      case 1: y = DisplayUtils.screenHeight - cardHeight
        - titleHeight
        - DisplayUtils.dpToPx(18);
        if(DisplayUtils.immersiveMode){
          // Seat 1 rises by a third of the navigation bar in immersive mode, clearing the hand
          // lifted in layoutHand.
          y -= (int)(DisplayUtils.navigationBarHeight / 3f);
        }
        break;
      case 2: y = extended/2  -
        (int)(titleHeight / 2f);
        break;
      // Seat 3's title goes 5dp below the top hand.
      case 3: y = cardHeight + seatY
        + DisplayUtils.dpToPx(5);
        break;
    }
    return y;
  }


  public boolean isWaiting() {
    return waiting;
  }

  /**
   * Legality is decided by playStrategy; this only forwards the Player and card.
   */
  public boolean canPlay(Card card) {
    return playStrategy.canPlayWith(this, card);
  }

  /**
   * Needs all four trick seats filled, otherwise it returns immediately. It also assumes the other
   * three seats are exactly the partner and two opponents; otherwise the -1 indexes below throw.
   * It updates per-suit dealt/winner flags and alvovanCalled from this trick.
   */
  public void considerTrick(Trick trick, Bid contract, int trickIndex) {
    // Slot 0 of the trick holds the lead card.
    Card leading = trick.cards[0];
    int teammateSlot = -1;
    int opponentSlot1 = -1, opponentSlot2 = -1;
    int opponentSeat1 = -1, opponentSeat2 = -1;
    // Sorts the other three trick slots into the partner and two opponents by seat.
    for (int i = 0; i < 4; ++i) {
      if(trick.seats[i] == null){
        return;
      }
      if(trick.seats[i].seat != seat){
        if(trick.seats[i].seat == this.partnerSeat){
          teammateSlot = i;
        } else if(opponentSlot1 == -1){
          opponentSlot1 = i;
          opponentSeat1 = trick.seats[i].seat;
        } else if(opponentSlot2 == -1){
          opponentSlot2 = i;
          opponentSeat2 = trick.seats[i].seat;
        }
      }
    }
    Card partnerCard = trick.cards[teammateSlot];
    Card opponentCard1 = trick.cards[opponentSlot1];
    Card opponentCard2 = trick.cards[opponentSlot2];
    // The partner did not follow the led suit, so that suit loses its winner flag, and it is
    // marked dealt when an opponent followed.
    if(partnerCard.suit != leading.suit){
      // These calls are indexed by suit: cardWinners and cardDealt are suit-indexed arrays of
      // size 4.
      clearWinner(leading.suit);
      if(opponentCard1.suit == leading.suit || opponentCard2.suit == leading.suit) {
        markDealt(leading.suit);
      }
    } else {
      // The partner followed while neither opponent did, which marks the led suit as winner.
      if(opponentCard1.suit != leading.suit && opponentCard2.suit != leading.suit){
        clearDealt(leading.suit);
        markWinner(leading.suit);
      }
    }
    Player winner = trick.currentWinner(contract.code);
    Card winningCard = trick.cardOfSeat(winner);
    // The following block only runs when this player won and at least one opponent followed the
    // winning suit.
    if(winner.seat == seat ){
      if(opponentCard1.suit == winningCard.suit || opponentCard2.suit == winningCard.suit) {
        Card highOpponentCard = null, lowOpponentCard = null;
        if(opponentCard1.suit == winningCard.suit && opponentCard2.suit == winningCard.suit){
          // The stronger opponent card is chosen by weight, then rank on equal weight.
          if(opponentCard1.weight > opponentCard2.weight || (opponentCard1.weight == opponentCard2.weight && opponentCard1.rank > opponentCard2.rank)){
            highOpponentCard = opponentCard1;
            lowOpponentCard = opponentCard2;
          } else {
            highOpponentCard = opponentCard2;
            lowOpponentCard = opponentCard1;
          }
        }  else if(opponentCard1.suit == winningCard.suit)
          highOpponentCard = opponentCard1;
        else if(opponentCard2.suit == winningCard.suit)
          highOpponentCard = opponentCard2;
        // Collects this hand's cards that beat the stronger opponent card so playStrategy can
        // judge whether that card was the top one left.
        Card[] aboveHigh = higherCards(highOpponentCard);
        if(playStrategy.isTopCardWithout(highOpponentCard, aboveHigh)){
          if(lowOpponentCard == null){
            clearDealt(winningCard.suit);
            markWinner(winningCard.suit);
            // The trump-call flag is set only under a suited contract (code below 25) when the
            // lead and the winning card are both in the contract suit.
            if(contract.code < 25 &&  leading.suit == contract.suitIndex()) {
              if(winningCard.suit == contract.suitIndex()) {
                alvovanCalled = true;
              }
            }
          } else {
            Card[] aboveLow = higherCards(lowOpponentCard);
            // Slots highOpponentCard in directly above the cards this hand holds that beat
            // lowOpponentCard, so the strategy also sees the other opponent's higher card.
            aboveLow[rankAbove(lowOpponentCard)] = highOpponentCard;
            if(playStrategy.isTopCardWithout(lowOpponentCard, aboveLow)){
              clearDealt(winningCard.suit);
              markWinner(winningCard.suit);
              if(contract.code < 25 && leading.suit == contract.suitIndex()){
                if(winningCard.suit == contract.suitIndex()) {
                  alvovanCalled = true;
                }
              }
            }
          }
        }
      }
    }
    // When trumps were led and neither opponent followed, the suit is treated as cleared and the
    // call flag is raised.
    if(contract.code < 25 && leading.suit == contract.suitIndex()) {
      if(opponentCard1.suit != contract.suitIndex() && opponentCard2.suit != contract.suitIndex()){
        alvovanCalled = true;
        clearDealt(contract.suitIndex());
      }
      // played is indexed by opponent seat. If either opponent already has the flag set, it
      // overrides the alvovanCalled set just above.
      if(trick.played[opponentSeat1] || trick.played[opponentSeat2]) {
        alvovanCalled = false;
      }
    }

    // partnerDiscardCount counts only these partner off-suit discards. The first such discard
    // can mark its suit dealt through the partnerDiscardCount == 1 branch.
    if(trickIndex < 4 && winner.seat == seat &&
      (trick.seats[0].seat == seat || trick.seats[1].seat == seat)
      && partnerCard.suit != leading.suit ){
      partnerDiscardCount++;
      partnerDiscards[partnerCard.suit].add(partnerCard);

      // Contracts 25 and 26 use different weight bands, [4, 11) and [10, 20), for a single discard
      // that marks its suit dealt; any other code only records the discard.
      switch (contract.code){
        case 25:
        if(partnerDiscards[partnerCard.suit].size() > 1){
          clearWinner(partnerCard.suit);
          markDealt(partnerCard.suit);
        } else if(partnerCard.weight < 11 && partnerCard.weight >= 4
          ){
          clearWinner(partnerCard.suit);
          markDealt(partnerCard.suit);
        } else if(partnerDiscardCount == 1 && partnerDiscards[partnerCard.suit].size() > 0){
          clearWinner(partnerCard.suit);
          markDealt(partnerCard.suit);
        }
        break;
        case 26:
        if(partnerDiscards[partnerCard.suit].size() > 1){
          clearWinner(partnerCard.suit);
          markDealt(partnerCard.suit);
        } else if(partnerCard.weight < 20 && partnerCard.weight >= 10
          ){
          clearWinner(partnerCard.suit);
          markDealt(partnerCard.suit);
        } else if(partnerDiscardCount == 1 && partnerDiscards[partnerCard.suit].size() > 0){
          clearWinner(partnerCard.suit);
          markDealt(partnerCard.suit);
        }
        break;
      }

    }
  }

  public final Card[] higherCards(Card leading) {
    // Sized to the full hand, with unused entries null. Callers pass it to isTopCardWithout, and index
    // rankAbove(v2) is always ≤ the count of cards held.
    Card[] higher = new Card[8];
    int index = 0;
    for (int i = 0; i < hand.length; ++i) {
      if(hand[i] == null)
        continue;
      if(hand[i].suit == leading.suit &&
        (hand[i].weight > leading.weight || (hand[i].weight == leading.weight
        && hand[i].rank > leading.rank))){
        higher[index++] = hand[i];
      }
    }
    return higher;
  }

  public boolean canCall(Bid contract, Card c, Card partnerCard){
    // Contract 25 never allows a call.
    if(contract.code == 25){
      return false;
    }
    // Only rank 5 or 6 can call, and only when the hand also holds the other of the two ranks in
    // the same suit.
    if(c.rank == 5 || c.rank == 6){
      // For codes 21 to 24 the card must be in the contract suit: with contract suit 1, a rank-5
      // card of suit 1 and a held rank-6 card of suit 1 return true.
      if(contract.code > 20 && contract.code < 25 && c.suit == contract.suitIndex()){
        for (int i = 0; i < hand.length; i++) {
          Card x = hand[i];
          if(x != null && x.suit == c.suit){
            if(c.rank == 5){
              if(x.rank == 6){
                return true;
              }
            } else
            if(c.rank == 6){
              if(x.rank == 5){
                return true;
              }
            }
          }
        }
        return false;
      } else if(contract.code == 26 &&
        (partnerCard == null || c.suit == partnerCard.suit)){
        for (int i = 0; i < hand.length; i++) {
          Card x = hand[i];
          if(x != null && x.suit == c.suit){
            if(c.rank == 5){
              if(x.rank == 6){
                return true;
              }
            } else
            if(c.rank == 6){
              if(x.rank == 5){
                return true;
              }
            }
          }
        }
        return false;
      }
    }
    return false;
  }
}
