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
    private static final int delaySlow = 900;
    public Bid bid;
    public Image cardImage;
    public int calloutX;
    public int calloutY;
    public int cardHeight;
    public int cardWidth;
    public Image chipImage;
    public int chipHeight;
    public int chipWidth;
    public int delayMs = 1800;
    public int iconSize;
    public Player player;
    public int screenHeight;
    public int screenWidth;
    public boolean visible = false;
    public int remainingMs = 1800;
    // Position of the bid chip inside the callout, per seat.
    public int[][] offsets = new int[4][2];

    public BidCallout() {
        this.screenWidth = DisplayUtils.screenWidth;
        this.screenHeight = DisplayUtils.screenHeight;
        this.cardImage = GameResources.bidBubbleSprite;
        int spriteWidth = this.cardImage.getWidth();
        this.cardHeight = this.cardImage.getHeight();
        // The bubble sprite holds four seat frames side by side, so one frame is a quarter of the
        // width, rounded up; for example, width 402 gives 101.
        this.cardWidth = (int) Math.ceil((spriteWidth * 1.0f) / 4.0f);
        int columnShift = this.cardWidth / 5;
        int rowShift = this.cardHeight / 5;
        this.chipImage = GameResources.bidIconSprite;
        int chipSpriteWidth = this.chipImage.getWidth();
        this.chipHeight = this.chipImage.getHeight();
        // The icon sprite holds nine frames, matching the indexes 0 to 8 returned by getBidIndex.
        this.chipWidth = chipSpriteWidth / 9;
        this.iconSize = GameResources.cardFaceSprite.getHeight() / 4;
        // Each seat's chip is centred in the card with a seat-specific inset of a fifth of the
        // card, plus small dp nudges.
        this.offsets[2][0] = (((this.cardWidth - columnShift) - this.chipWidth) / 2) + DisplayUtils.dpToPx(3.0f);
        this.offsets[2][1] = ((this.cardHeight - this.chipHeight) / 2) + DisplayUtils.dpToPx(1.0f);
        this.offsets[1][0] = ((this.cardWidth - this.chipWidth) / 2) + DisplayUtils.dpToPx(1.0f);
        this.offsets[1][1] = (((this.cardHeight - this.chipHeight) - rowShift) / 2) + DisplayUtils.dpToPx(1.0f);
        this.offsets[0][0] = ((((this.cardWidth - columnShift) - this.chipWidth) / 2) + columnShift) - DisplayUtils.dpToPx(2.0f);
        this.offsets[0][1] = (this.cardHeight - this.chipHeight) / 2;
        this.offsets[3][0] = ((this.cardWidth - this.chipWidth) / 2) + DisplayUtils.dpToPx(5.0f);
        this.offsets[3][1] = (((this.cardHeight - this.chipHeight) - rowShift) / 2) + rowShift;
    }

    // Frame in the icon sprite: 0-6 for the bid types, 7 and 8 for the two doubling levels.
    public final int getBidIndex() {
        Bid bid = this.bid;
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
        // The seat selects both the card frame and the chip offset, so the seat must be 0 to 3.
        canvas2.drawBitmapRegion(this.cardImage, this.calloutX, this.calloutY, this.player.seat * this.cardWidth, 0, this.cardWidth, this.cardHeight);
        int bidIndex = getBidIndex();
        canvas2.drawBitmapRegion(this.chipImage, this.calloutX + this.offsets[this.player.seat][0], this.calloutY + this.offsets[this.player.seat][1], bidIndex * this.chipWidth, 0, this.chipWidth, this.chipHeight);
    }

    public void setBid(Player player, Bid bid, int currentSeat) {
        // Speed 0 shows a callout for 1800 ms, speed 1 for 900 ms, and any other speed for 630 ms.
        if (GameSettings.gameSpeed == 0) {
            this.delayMs = 1800;
        } else if (GameSettings.gameSpeed == 1) {
            this.delayMs = delaySlow;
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
                // The active player's callout sits an extra 10 dp further from the edge.
                if (currentSeat == player.seat) {
                    this.calloutX = ((int) (this.iconSize / 2.7f)) + DisplayUtils.dpToPx(20.0f);
                } else {
                    this.calloutX = ((int) (this.iconSize / 2.7f)) + DisplayUtils.dpToPx(10.0f);
                }
                this.calloutY = (int) ((height + (remaining / 2.0f)) - (this.cardHeight / 2));
                break;
            case 1:
                this.calloutX = (this.screenWidth / 2) - (this.cardWidth / 2);
                this.calloutX -= DisplayUtils.dpToPx(1.0f);
                if (currentSeat == player.seat) {
                    this.calloutY = (this.screenHeight - this.cardHeight) - this.iconSize;
                    this.calloutY -= DisplayUtils.dpToPx(26.0f);
                } else {
                    this.calloutY = (this.screenHeight - this.cardHeight) - this.iconSize;
                    this.calloutY -= DisplayUtils.dpToPx(15.0f);
                }
                if (DisplayUtils.soundsEnabled) {
                    // Only seat 1 moves up, by a third of the orientation value, when the sounds
                    // flag is set.
                    this.calloutY -= DisplayUtils.screenOrientation / 3;
                    break;
                }
                break;
            case 2:
                if (currentSeat == player.seat) {
                    this.calloutX = ((this.screenWidth - ((int) (this.iconSize / 2.7f))) - this.cardWidth) - DisplayUtils.dpToPx(20.0f);
                } else {
                    this.calloutX = ((this.screenWidth - ((int) (this.iconSize / 2.7f))) - this.cardWidth) - DisplayUtils.dpToPx(10.0f);
                }
                this.calloutY = (int) ((height + (remaining / 2.0f)) - (this.cardHeight / 2));
                break;
            case 3:
                this.calloutX = (this.screenWidth / 2) - (this.cardWidth / 2);
                this.calloutX -= DisplayUtils.dpToPx(4.0f);
                if (currentSeat != player.seat) {
                    this.calloutY = (this.iconSize + TopBanner.getInstance().getHeight()) + DisplayUtils.dpToPx(15.0f);
                    break;
                } else {
                    this.calloutY = (this.iconSize + TopBanner.getInstance().getHeight() + GameResources.arrowSprite.getHeight()) + DisplayUtils.dpToPx(15.0f);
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
