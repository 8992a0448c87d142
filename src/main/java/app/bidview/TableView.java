/*
 * Shows nine bid cards that rise from the bottom and fan out around slot 0, and turns touches on
 * them into bids. update drives each frame: while needsLayout is set it calls layoutSlots and then
 * updateBlocked, which unblocks slots from the game's standing bid and rule settings; slot 0 then
 * eases up over 250 ms and the other eight ease out over 150 ms, and once settled a press then
 * release on an unblocked slot calls playBid. playBid passes the bid to the game, the player and
 * the presenter and sets needsLayout, so the next update lays out the next turn. setPlayer must
 * precede update.
 */
package app.bidview;

import static app.alvovan.ui.GameResources.cardFaceSprite;
import static app.alvovan.ui.GameResources.bidCardSprite;
import static app.alvovan.ui.GameResources.bidIconSprite;
import static app.alvovan.ui.GameSettings.automaticHumanPass;
import static app.alvovan.ui.GameSettings.showBidTutorial;

import java.util.List;

import app.alvovan.game.AlvovanGame;
import app.alvovan.game.GameScreenPresenter;
import app.game2.Image;
import app.alvovan.player.Bid;
import app.alvovan.player.Player;
import framework.Graphics;
import framework.TouchInput;
import app.alvovan.ui.DisplayUtils;
import app.alvovan.ui.GameSettings;

public class TableView {
    // Angles (radians) at which slots 1..8 fan out around slot 0
    public float[] angles = {0f, 1.57f, 0.785f, 0f, 5.504f, 4.712f, 3.933f, 3.141f, 2.369f};
    /**
     * Static, so shared by every instance; the constructor overwrites it with 1.7 card widths.
     */
    public static int arcRadius = DisplayUtils.screenHeight/7;
    /**
     * Index of the slot held down, or -1 when none is.
     */
    public int pressedIndex = -1;
    public boolean settled = false;
    /**
     * draw renders nothing while this is set; update clears it after relaying out.
     */
    public boolean needsLayout = true;
    /**
     * Milliseconds of slot 0's rise and of the fan-out, accumulated from update's elapsed.
     */
    public float dealElapsed = 0;
    public float moveElapsed = 0;
    public Player player;
    public GameScreenPresenter bidState;
    public AlvovanGame game;
    public int screenWidth;
    public int screenHeight;
    public int cardWidth;
    public int cardHeight;
    public int iconWidth;
    public int iconHeight;
    public int touchMargin;
    public final CardSlot[] slots;
    public int handCardHeight;
    public int iconOffsetX, iconOffsetY;

    public TableView(GameScreenPresenter bidState) {
        this.bidState = bidState;
        this.screenWidth = DisplayUtils.screenWidth;
        this.screenHeight = DisplayUtils.screenHeight;
        // The bid card sprite holds three card frames side by side, drawn as normal, pressed and
        // blocked, so one frame is a third of its width.
        this.cardWidth = bidCardSprite.getWidth()/3;
        this.cardHeight = bidCardSprite.getHeight();
        this.game = bidState.game;
        // The bid icon sprite holds nine bid icons in a row, one per slot index.
        this.iconWidth = bidIconSprite.getWidth()/9;
        this.iconHeight = bidIconSprite.getHeight();
        // Each slot's touch box extends 4 dp past the card on every side.
        this.touchMargin = DisplayUtils.dpToPx(4);
        this.slots = new CardSlot[9];

        for(int i=0;i<9;i++)
        {
            slots[i]=new CardSlot();
        }

        // Slots 0..6 carry values 20..26 with type 30; slots 7 and 8 carry types 31 and 32 and
        // take their value from the current bid when played.
        slots[0].setBid(new Bid(20,30));
        slots[1].setBid(new Bid(21,30));
        slots[2].setBid(new Bid(22,30));
        slots[3].setBid(new Bid(23,30));
        slots[4].setBid(new Bid(24,30));
        slots[5].setBid(new Bid(25,30));
        slots[6].setBid(new Bid(26,30));

        slots[7].setBid(new Bid(-1,31));
        slots[8].setBid(new Bid(-1,32));

        // A quarter of the card face sprite's height, the same hand-card height CardSelector uses;
        // slot 0 is placed 2.65 of these above the bottom.
        handCardHeight = cardFaceSprite.getHeight()/4;
        iconOffsetX = (cardWidth-iconWidth)/2;
        iconOffsetY = (cardHeight-iconHeight)/2;
        // For example, a frame 100 px wide gives a radius of 170 px.
        arcRadius = (int)(cardWidth*1.7f);

        this.layoutSlots();
    }

    public final void playBid(CardSlot slot)
    {
        // Setting needsLayout makes the next update redo layout and blocking for the next turn.
        needsLayout=true;
        pressedIndex = -1;
        Bid bid = slot.getBid();

        if(bid.modifier==31 || bid.modifier==32)
        {
            Bid roundBid = game.getBid();
            // The slot's own Bid object is changed in place, so slots 7 and 8 keep the last copied
            // code until played again.
            bid.code=roundBid.code;
        }

        game.recordBid(bid);
        player.push(bid);
        bidState.showBid(player, bid);
    }

    public final boolean hitTest(CardSlot slot, int x, int y)
    {
        // Bounds are strict: posX 100, width 80, margin 8 accepts x from 93 to 187.
        if(x>(slot.posX -touchMargin )&& (x<(slot.posX +cardWidth +touchMargin)))
        {
            if(y>(slot.posY -touchMargin )&& (y<(slot.posY +cardHeight +touchMargin)))
            {
                return true;
            }
        }
        return false;
    }

    // Quadratic ease-out interpolation
    public final float ease(float elapsed,float from,float delta,float duration)
    {
        float t = elapsed;
        float b = from;
        float c = delta;
        float d = duration;
        // With from 0, delta 100 and duration 150, elapsed 75 gives t 0.5 and 75; elapsed 150
        // gives 100. Past the duration the value turns back, so callers snap to the target there.
        t /=d;
        return -c * t*(t-2) + b;
    }


    public void draw(Graphics canvas) {
        if(!needsLayout)
        {
            // Until slot 0 arrives it is drawn alone in the first frame with no icon, and the
            // other slots are not drawn.
            CardSlot first = slots[0];
            if(!first.arrived)
            {
                canvas.drawBitmapRegion(bidCardSprite, first.posX, first.posY, 0, 0, cardWidth, cardHeight);
            }
            else
            {
                for(int i=0;i<9;i++)
                {
                    CardSlot slot = slots[i];

                    // The third frame marks a blocked bid; only slots that are not blocked react
                    // to touch.
                    if(slot.blocked)
                    {
                        Image icon = bidIconSprite;
                        canvas.drawBitmapRegion(bidCardSprite, slot.posX, slot.posY, cardWidth*2, 0, cardWidth, cardHeight);

                        // The icon column i times iconWidth picks slot i's own icon.
                        canvas.drawBitmapRegion(icon, slot.posX +iconOffsetX, slot.posY +iconOffsetY, i* iconWidth, 0, iconWidth, iconHeight);
                    }
                    else
                    {
                        if(slot.pressed)
                        {
                            Image icon = bidIconSprite;
                            // A pressed card is drawn 3 px lower, icon included, in the second
                            // frame.
                            canvas.drawBitmapRegion(bidCardSprite, slot.posX, slot.posY +3, cardWidth, 0, cardWidth, cardHeight);
                            canvas.drawBitmapRegion(icon, slot.posX +iconOffsetX, slot.posY +iconOffsetY +3, i* iconWidth, 0, iconWidth, iconHeight);
                        }
                        else
                        {
                            Image icon = bidIconSprite;
                            canvas.drawBitmapRegion(bidCardSprite, slot.posX, slot.posY, 0, 0, cardWidth, cardHeight);
                            canvas.drawBitmapRegion(icon, slot.posX +iconOffsetX, slot.posY +iconOffsetY, i* iconWidth, 0, iconWidth, iconHeight);
                        }
                    }
                }
            }

            if(settled&&showBidTutorial)
            {
                // The 0xAA alpha dims the whole screen, and slots 5 and 6 are redrawn on top in
                // their normal frame.
                canvas.drawRect(0, 0, DisplayUtils.screenWidth +1, DisplayUtils.screenHeight +1, 0xAA000000);
                Image icon = bidIconSprite;
                canvas.drawBitmapRegion(bidCardSprite, slots[5].posX, slots[5].posY, 0, 0, cardWidth, cardHeight);
                CardSlot slot = slots[5];
                canvas.drawBitmapRegion(icon, slot.posX +iconOffsetX, slot.posY +iconOffsetY, 5* iconWidth, 0, iconWidth, iconHeight);
                canvas.drawBitmapRegion(bidCardSprite, slots[6].posX, slots[6].posY, 0, 0, cardWidth, cardHeight);
                CardSlot slot2 = slots[6];
                canvas.drawBitmapRegion(icon, slot2.posX +iconOffsetX, slot2.posY +iconOffsetY, 6* iconWidth, 0, iconWidth, iconHeight);
            }
        }
    }

    public void layoutSlots()
    {
        pressedIndex=-1;
        settled= false;
        dealElapsed=0;
        moveElapsed=0;
        // Slot 0 starts horizontally centred at posY equal to screenHeight, at the bottom edge.
        int centredX = screenWidth /2-cardWidth /2;

        CardSlot cardSlot = slots[0];
        cardSlot.posX = centredX;
        cardSlot.posY = screenHeight;
        cardSlot.targetX = screenWidth /2-cardWidth /2;
        // With handCardHeight 100, slot 0 stops 265 px above the bottom.
        int dealY = screenHeight -(int)(handCardHeight *2.65f);
        cardSlot.targetY = dealY;

        if(DisplayUtils.immersiveMode)
        {
            // This shifts slot 0 up by a third of the navigationBarHeight value.
            cardSlot.targetY = (dealY- DisplayUtils.navigationBarHeight /3);
        }

        cardSlot.startX = centredX;
        cardSlot.startY = screenHeight;
        cardSlot.arrived=false;
        cardSlot.pressed = false;
        // Slot 0 starts blocked; updateBlocked, which update calls right after, decides its real
        // state.
        cardSlot.blocked = true;

        for(int i=1;i<9;i++)
        {
            double sin = Math.sin(this.angles[i]);
            double cos = Math.cos(this.angles[i]);

            CardSlot slot = slots[i];
            CardSlot first = slots[0];
            slot.posX = first.targetX;
            slot.posY = first.targetY;
            slot.startX = first.targetX;
            slot.startY = first.targetY;
            // Slots start at slot 0's target and end on a circle around it; y is subtracted so
            // positive angles go up. Angle 1.57 gives cos 0 and sin 1, directly above by
            // arcRadius; 3.141 gives directly left.
            slot.targetX = first.targetX + (int)(arcRadius*cos);
            slot.targetY = first.targetY - (int)(arcRadius*sin);
            slot.arrived = false;
            slot.pressed = false;
        }
    }

    public final void updateBlocked()
    {
        // Every slot starts blocked and the checks below only unblock, apart from the lastManCalls
        // step.
        for(int i=0;i<9;i++)
            slots[i].blocked=true;

        if(GameSettings.mauriRules && game.firstSeat==player.seat)
        {
            slots[0].blocked=true;
        }
        else
        {
            slots[0].blocked=false;
        }

        if(GameSettings.lastManCalls)
        {
            Bid roundBid = game.getBid();
            if(roundBid.code==20)
            {
                // With four seats this is the seat before the first: firstSeat 1 gives seat 0.
                // That seat cannot take slot 0 while the standing code is still 20.
                int lastSeat = (game.firstSeat+3)%4;
                if(player.seat==lastSeat)
                {
                    slots[0].blocked=true;
                }
            }
        }

        Bid bid = game.getBid();

        int i;
        // Values start one above the standing code, or at 21 when it is 20 or less: code 23
        // unblocks slots 4 to 6 (24 to 26), and code 26 unblocks none.
        for(i = bid.code>=21? bid.code+1:21; i<=26; i++)
        {
            // Without canEscapeDouble, a type 31 or 32 standing bid keeps every value blocked.
            if(!GameSettings.canEscapeDouble && bid.code > 20 && (bid.modifier == 31 || bid.modifier == 32))
                break;
            switch(i){
                case 21:
                    slots[1].blocked=false;
                    break;

                case 22:
                    slots[2].blocked=false;
                    break;
                case 23:
                    slots[3].blocked=false;
                    break;
                case 24:
                    slots[4].blocked=false;
                    break;
                case 25:
                    slots[5].blocked=false;
                    break;
                case 26:
                    slots[6].blocked=false;
                    break;
            }
        }

        Player partner = game.seats[player.partnerSeat];
        Bid ours = player.lastSlot();
        Bid theirs = partner.lastSlot();

        if(bid.code > 20) {
            // Slot 7 opens only over a code above 20 with type 30, when neither this player's nor
            // the partner's last bid carries that code.
            if(!((theirs != null && theirs.code == bid.code) || ours.code == bid.code) && (bid.modifier != 31 && bid.modifier != 32)) {
                slots[7].blocked=false;
            }

            // Slot 8 opens only over a type 31 bid when neither this player's nor the partner's
            // last bid is type 31.
            if(bid.modifier == 31 && !((theirs != null && theirs.modifier == 31) || (ours != null && ours.modifier == 31))) {
                slots[8].blocked=false;
            }
        }

    }

    public void setPlayer(Player player)
    {
        this.player = player;
    }

    public void update(List events, long elapsed) {
        Bid roundBid = game.getBid();
        if(automaticHumanPass)
        {
            // When the standing code is 26 and the partner's last bid matches it in code and type,
            // a human player plays slot 0 without touch input.
            if(player.isHuman && roundBid.code == 26)
            {
                Player partner = game.seats[player.partnerSeat];
                Bid partnerBid = partner.lastSlot();
                if (partnerBid.code == roundBid.code && partnerBid.modifier == roundBid.modifier)
                {
                    this.playBid(slots[0]);
                    return;
                }
            }
        }

        // Layout and blocking are redone together once per turn; updateBlocked reads player, so
        // setPlayer must have been called.
        if(needsLayout)
        {
            this.layoutSlots();
            this.updateBlocked();
            needsLayout = false;
        }

        // settled means "animation finished"; it is set true and then cleared whenever a
        // slot is still moving.
        if(settled)
        {
            int size = events.size();
            // While the tutorial shows, any event in the frame dismisses it and the whole batch is
            // otherwise ignored.
            if(showBidTutorial)
            {
                if(size>0)
                {
                    showBidTutorial=false;
                }
                return;
            }

            for(int i=0;i<size;i++)
            {
                TouchInput.Event event = (TouchInput.Event)events.get(i);
                // A press takes the first unblocked slot under it, in index order 0 to 8.
                if(event.type==0)
                {
                    for(int j=0;j<9;j++)
                    {
                        CardSlot slot = slots[j];
                        if(!slot.blocked)
                        {
                            if(this.hitTest(slot,event.x,event.y))
                            {
                                slot.pressed = true;
                                pressedIndex = j;
                                break;
                            }
                        }
                    }
                }
                // A release anywhere plays the held slot, since moving off it clears pressedIndex
                // first; playBid resets pressedIndex.
                if(event.type==1&&pressedIndex>-1)
                {
                    CardSlot slot = slots[pressedIndex];
                    slot.pressed = false;
                    this.playBid(slot);
                }
                if(event.type==2&&pressedIndex>-1)
                {
                    CardSlot slot = slots[pressedIndex];
                    // Moving off the held slot cancels the press and stops handling the rest of
                    // this frame's events.
                    if(!hitTest(slot,event.x,event.y))
                    {
                        slot.pressed = false;
                        pressedIndex = -1;
                        break;
                    }
                }
            }
        }
        else
        {
            // Assumed settled, then cleared below while any slot still moves.
            settled= true;
            CardSlot slot = slots[0];
            if(slot.arrived||dealElapsed>=250)
            {
                moveElapsed+= elapsed;
                for(int i=1;i<9;i++)
                {
                    CardSlot cardSlot = slots[i];
                    if(!cardSlot.arrived)
                    {
                        settled= false;
                        // All eight slots share moveElapsed and the 150 ms duration, so they move
                        // in step and snap to their targets on the same frame.
                        float x = this.ease(moveElapsed,cardSlot.startX,cardSlot.targetX-cardSlot.startX,150);
                        float y = this.ease(moveElapsed,cardSlot.startY,cardSlot.targetY-cardSlot.startY,150);
                        cardSlot.posX = (int)x;
                        cardSlot.posY = (int)y;
                        if(moveElapsed>=150)
                        {
                            cardSlot.posX = cardSlot.targetX;
                            cardSlot.posY = cardSlot.targetY;
                            cardSlot.arrived=true;
                        }
                    }
                }
                // During the fan-out slot 0 is not advanced further.
                return;
            }
            // Slot 0 moves only vertically; its x stays at the centred start.
            float x = slot.posX;
            float y = this.ease(dealElapsed,slot.startY,slot.targetY-slot.startY,250);
            if(x>0||y>0)
            {
                slot.posX = (int)x;
                slot.posY = (int)y;
            }

            settled=false;
            // Time is added after easing, so the position lags a frame: at 16 ms per frame the
            // sixteenth update reaches 256 and snaps slot 0 to its target.
            dealElapsed+= elapsed;
            if(dealElapsed>=250)
            {
                slot.posY = slot.targetY;
                slot.arrived=true;
            }
        }
    }
}
