package app.bidview;

import app.alvovan.player.Bid;
import app.alvovan.player.Player;
import app.alvovan.ui.DisplayUtils;
import app.alvovan.ui.GameResources;
import app.alvovan.ui.GameSettings;
import framework.Graphics;
import app.game2.Image;

/**
 * One speech-bubble card per bidder, shown for delayMs and then hidden by tick.
 */
public class BidCallout {
    private static final int normalDelayMs = 900;
    public Bid bid;
    public Image bubbleImage;
    public int calloutX;
    public int calloutY;
    public int bubbleHeight;
    public int bubbleWidth;
    public Image iconImage;
    public int iconHeight;
    public int iconWidth;
    public int delayMs = 1800;
    public int cardHeight;
    public Player player;
    public int screenHeight;
    public int screenWidth;
    public boolean visible = false;
    public int remainingMs = 1800;
    // Position of the bid icon inside the callout, per seat.
    public int[][] iconOffsets = new int[4][2];

    public BidCallout() {
        this.screenWidth = DisplayUtils.screenWidth;
        this.screenHeight = DisplayUtils.screenHeight;
        this.bubbleImage = GameResources.bidBubbleSprite;
        int spriteWidth = this.bubbleImage.getWidth();
        this.bubbleHeight = this.bubbleImage.getHeight();
        // The bubble sprite holds four seat frames side by side, so one frame is a quarter of the
        // width, rounded up; for example, width 402 gives 101.
        this.bubbleWidth = (int) Math.ceil((spriteWidth * 1.0f) / 4.0f);
        int columnShift = this.bubbleWidth / 5;
        int rowShift = this.bubbleHeight / 5;
        this.iconImage = GameResources.bidIconSprite;
        int iconSpriteWidth = this.iconImage.getWidth();
        this.iconHeight = this.iconImage.getHeight();
        // The icon sprite holds nine frames, matching the indexes 0 to 8 returned by getBidIndex.
        this.iconWidth = iconSpriteWidth / 9;
        this.cardHeight = GameResources.cardFaceSprite.getHeight() / 4;
        // Each seat's icon is centred in the bubble with a seat-specific inset of a fifth of the
        // bubble, plus small dp nudges.
        this.iconOffsets[2][0] = (((this.bubbleWidth - columnShift) - this.iconWidth) / 2) + DisplayUtils.dpToPx(3.0f);
        this.iconOffsets[2][1] = ((this.bubbleHeight - this.iconHeight) / 2) + DisplayUtils.dpToPx(1.0f);
        this.iconOffsets[1][0] = ((this.bubbleWidth - this.iconWidth) / 2) + DisplayUtils.dpToPx(1.0f);
        this.iconOffsets[1][1] = (((this.bubbleHeight - this.iconHeight) - rowShift) / 2) + DisplayUtils.dpToPx(1.0f);
        this.iconOffsets[0][0] = ((((this.bubbleWidth - columnShift) - this.iconWidth) / 2) + columnShift) - DisplayUtils.dpToPx(2.0f);
        this.iconOffsets[0][1] = (this.bubbleHeight - this.iconHeight) / 2;
        this.iconOffsets[3][0] = ((this.bubbleWidth - this.iconWidth) / 2) + DisplayUtils.dpToPx(5.0f);
        this.iconOffsets[3][1] = (((this.bubbleHeight - this.iconHeight) - rowShift) / 2) + rowShift;
    }

    // Frame in the icon sprite: 0-6 for the bid types, 7 and 8 for the two doubling levels.
    public final int getBidIndex() {
        int type = bid.code;
        if (type < 20 || type > 26) {
            return -1;
        }
        int doubling = bid.modifier;
        // A doubling state replaces the bid type frame rather than being drawn over it.
        if (doubling == 31) {
            return 7;
        }
        if (doubling == 32) {
            return 8;
        }
        switch (type) {
            case 20:
                return 0;
            case 21:
                return 1;
            case 22:
                return 2;
            case 23:
                return 3;
            case 24:
                return 4;
            case 25:
                return 5;
            case 26:
                return 6;
            default:
                return 0;
        }
    }

    public void draw(Graphics canvas2) {
        // The seat selects both the bubble frame and the icon offset, so the seat must be 0 to 3.
        canvas2.drawBitmapRegion(this.bubbleImage, this.calloutX, this.calloutY, this.player.seat * this.bubbleWidth, 0, this.bubbleWidth, this.bubbleHeight);
        int bidIndex = getBidIndex();
        canvas2.drawBitmapRegion(this.iconImage, this.calloutX + this.iconOffsets[this.player.seat][0], this.calloutY + this.iconOffsets[this.player.seat][1], bidIndex * this.iconWidth, 0, this.iconWidth, this.iconHeight);
    }

    public void setBid(Player player, Bid bid, int firstSeat) {
        // Speed 0 shows a callout for 1800 ms, speed 1 for 900 ms, and any other speed for 630 ms.
        if (GameSettings.gameSpeed == 0) {
            this.delayMs = 1800;
        } else if (GameSettings.gameSpeed == 1) {
            this.delayMs = normalDelayMs;
        } else {
            this.delayMs = 630;
        }
        // Restarts the countdown so a new bid always gets a full display period.
        this.remainingMs = this.delayMs;
        this.bid = bid;
        this.player = player;
        // Side seats are centred vertically in the space below the top banner's height.
        float height = TopBanner.getInstance().getHeight();
        float remaining = this.screenHeight - height;
        switch (player.seat) {
            case 0:
                // The first seat's callout sits an extra 10 dp further from the edge.
                if (firstSeat == player.seat) {
                    this.calloutX = ((int) (this.cardHeight / 2.7f)) + DisplayUtils.dpToPx(20.0f);
                } else {
                    this.calloutX = ((int) (this.cardHeight / 2.7f)) + DisplayUtils.dpToPx(10.0f);
                }
                this.calloutY = (int) ((height + (remaining / 2.0f)) - (this.bubbleHeight / 2));
                break;
            case 1:
                this.calloutX = (this.screenWidth / 2) - (this.bubbleWidth / 2);
                this.calloutX -= DisplayUtils.dpToPx(1.0f);
                if (firstSeat == player.seat) {
                    this.calloutY = (this.screenHeight - this.bubbleHeight) - this.cardHeight;
                    this.calloutY -= DisplayUtils.dpToPx(26.0f);
                } else {
                    this.calloutY = (this.screenHeight - this.bubbleHeight) - this.cardHeight;
                    this.calloutY -= DisplayUtils.dpToPx(15.0f);
                }
                if (DisplayUtils.immersiveMode) {
                    // Only seat 1 moves up, by a third of the navigation bar height, in immersive
                    // mode.
                    this.calloutY -= DisplayUtils.navigationBarHeight / 3;
                    break;
                }
                break;
            case 2:
                if (firstSeat == player.seat) {
                    this.calloutX = ((this.screenWidth - ((int) (this.cardHeight / 2.7f))) - this.bubbleWidth) - DisplayUtils.dpToPx(20.0f);
                } else {
                    this.calloutX = ((this.screenWidth - ((int) (this.cardHeight / 2.7f))) - this.bubbleWidth) - DisplayUtils.dpToPx(10.0f);
                }
                this.calloutY = (int) ((height + (remaining / 2.0f)) - (this.bubbleHeight / 2));
                break;
            case 3:
                this.calloutX = (this.screenWidth / 2) - (this.bubbleWidth / 2);
                this.calloutX -= DisplayUtils.dpToPx(4.0f);
                if (firstSeat != player.seat) {
                    this.calloutY = (this.cardHeight + TopBanner.getInstance().getHeight()) + DisplayUtils.dpToPx(15.0f);
                    break;
                } else {
                    this.calloutY = (this.cardHeight + TopBanner.getInstance().getHeight() + GameResources.arrowSprite.getHeight()) + DisplayUtils.dpToPx(15.0f);
                    break;
                }
            default:
                // Seats outside 0 to 3 are rejected before visible is set.
                throw new RuntimeException("[BidCallout.setBid] Invalid player Id");
        }
        this.visible = true;
    }

    public void tick(long elapsedMs) {
        // Once time runs out, the timer is reset to delayMs ready for the next bid, and the
        // callout is hidden.
        if (this.remainingMs - elapsedMs <= 0) {
            this.remainingMs = this.delayMs;
            this.visible = false;
        } else {
            // The narrowing cast is safe because the result is positive and below remainingMs
            // here.
            this.remainingMs = (int) (this.remainingMs - elapsedMs);
        }
    }
}
