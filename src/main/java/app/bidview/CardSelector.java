/*
 * Turns one frame's touch events into playing a card from the player's hand. Type 0 events
 * hit-test the hand, type 2 events drag the hit card under the finger, and type 1 events drop a
 * dragged card. A card is played by a second tap on it or by dropping it above the bottom fifth of
 * the screen; either way positionCard, then model.playCard, then clearing the hand slot and laying
 * the hand out again. The index, offset and tap-time fields persist between calls, so taps and
 * drags can span frames. setPlayer must be called before selectCard.
 */
package app.bidview;

import static app.alvovan.ui.DisplayUtils.screenHeight;
import static app.alvovan.ui.DisplayUtils.screenWidth;
import static app.alvovan.ui.GameResources.cardFaceSprite;

import android.os.SystemClock;

import java.util.List;

import app.alvovan.game.PlayState;
import app.alvovan.player.Card;
import app.alvovan.player.Player;
import framework.TouchInput;

public class CardSelector {
	public final String tag = getClass().getSimpleName();
	public PlayState playState;
	public Player player;
	public int lastTappedIndex=-1;
	public long pressTime=0L;
	public int hitWidth;
	public int hitHeight;
	public int hitIndex=-1;
	public int dragIndex=-1;
	public float grabOffsetX=0;
	public float grabOffsetY=0;

	public CardSelector(PlayState playState) {
		this.playState = playState;
		// The hit box is the card face sprite's width over 8 by its height over 4, measured from
		// each card's posX/posY with strict bounds.
		this.hitWidth = cardFaceSprite.getWidth()/8;
		this.hitHeight = cardFaceSprite.getHeight()/4;
	}
	
	public void setPlayer(Player player) {
		this.player = player;
	}

	public Card selectCard(List events, long elapsed) {
		int size = events.size();
		for (int i = 0; i < size; i++) {
			TouchInput.Event event = (TouchInput.Event) events.get(i);
			if (event.type == 0) {
				// A press that hits no card leaves nothing to drag.
				hitIndex=-1;
				// Scanning from slot 7 down to 0 means that where hit boxes overlap the highest
				// index wins; empty slots are skipped.
				int j=7;
				Card activeCard;
				float left;
				float top;
				while(j>=0)
				{
					activeCard = this.player.hand[j];
					if(activeCard!=null)
					{
						left = activeCard.posX;
						if (event.x > left) {
							if (event.x < (left + hitWidth)) {
								top = activeCard.posY;
								if (event.y > top) {
									if (event.y < top + hitHeight) {
										hitIndex=j;
										// The grab offset keeps the same point of the card under
										// the finger while dragging.
										this.grabOffsetX=event.x-left;
										this.grabOffsetY=event.y-top;
										long time = SystemClock.uptimeMillis();
										// A second tap on the same card within 500 ms plays it
										if(lastTappedIndex!=-1)
										{
											if(time-pressTime <= 500)
											{
												if(j==lastTappedIndex)
												{
													// The gap must also exceed 30 ms: presses at 1000
													// and 1020 fall through to the reset below, so the
													// tap chain is cleared rather than restarted.
													if(time-pressTime >30 && time-pressTime<=500){
														activeCard = player.hand[lastTappedIndex];
														if(player.canPlay(activeCard))
														{
															playState.positionCard(player, activeCard);
															playState.model.playCard(activeCard);
															// The slot is nulled before layoutHand, so the
															// relayout sees the hand without the played card.
															player.hand[lastTappedIndex]=null;
															player.layoutHand(screenWidth,screenHeight);
															activeCard.selected = true;
															hitIndex = -1;
															dragIndex = -1;
															lastTappedIndex = -1;
															pressTime = 0L;
															return activeCard;
														}
														else
														{
															// An unplayable card only clears the tap chain;
															// hitIndex stays set, so it can still be dragged.
															lastTappedIndex=-1;
															pressTime=0L;
															break;
														}
														
													}
												}
												// A quick press on a different card also lands here:
												// tapping card 3 at 0 ms and card 5 at 200 ms clears
												// the chain without recording card 5.
												lastTappedIndex=-1;
												pressTime=0L;
												break;
											}
										}
										// A first tap, or one more than 500 ms after the last,
										// starts a new chain.
										lastTappedIndex=j; 
										pressTime=time;
										break;
									}
								}
							}
						}
					}
					j--;
				}
			}
			if(event.type ==1)
			{
				// dragIndex is set only by a move, so a press and release without movement never
				// reaches the drop logic.
				if(dragIndex>-1)
				{
					Card dropCard = this.player.hand[dragIndex];
					// With screenHeight 1000 the card must sit with posY below 800 to be played.
					if(dropCard.posY < (screenHeight -(screenHeight/5)) && this.player.canPlay(dropCard)){
						this.playState.positionCard(this.player, dropCard);
						this.playState.model.playCard(dropCard);
						this.player.hand[dragIndex] = null;
						this.player.layoutHand(screenWidth, screenHeight);
						dropCard.selected = true;
					} else{
						// An unplayed drop only retargets the card to its offsetX/offsetY.
						dropCard.targetX = dropCard.offsetX;
						dropCard.targetY = dropCard.offsetY;
					}
					dragIndex=-1;
					hitIndex=-1;
					// The card is returned whether played or not; only a played one gets selected
					// set here.
					return dropCard;
				}
			}if(event.type ==2)
			{
				if(hitIndex > -1)
				{
					dragIndex=hitIndex;
					Card card = this.player.hand[hitIndex];
					card.posX = event.x -this.grabOffsetX;
					card.posY = event.y -this.grabOffsetY;
				}
			}
	
		}
		// Null when no event in this batch played or dropped a card.
		return null;
	}
}
