package app.bidview;

import static app.alvovan.ui.DisplayUtils.dpToPx;
import static app.alvovan.ui.DisplayUtils.screenWidth;
import static app.alvovan.ui.DisplayUtils.statusBarHeight;
import static app.alvovan.ui.GameResources.fillPaint;
import static app.alvovan.ui.GameResources.frameSprite;
import static app.alvovan.ui.GameResources.queenSprite;
import static app.alvovan.ui.GameResources.strokePaint;

import android.graphics.Rect;

import com.taldania.android.alvovan.AlvovanApplication;

import java.util.List;

import app.alvovan.game.AlvovanGame;
import app.alvovan.player.Bid;
import app.alvovan.player.Player;
import framework.Graphics;
import framework.TouchInput;

/**
 * Top banner showing the standing bid, its bidder and a score line, with two tappable areas.
 */
public class BidCallout2 {

    /**
     * Lazy singleton, not thread safe; clearInstance drops it so the next get rebuilds it with the
     * current screen metrics.
     */
    public static BidCallout2 instance;

    public Listener listener;
    public AlvovanGame round;

    public boolean firstTapped = false;
    public boolean secondTapped = false;

    public final StringBuffer textBuilder = new StringBuffer();
    public boolean textDirty = true;
    public boolean visible = false;
    public boolean enabled = false;

    public int lastBidValue = 0;
    public int lastBidSuit = 0;
    public int bidValue = 0;
    public int bidSuit = 0;

    public String bidText;

    public final int padding;

    public int bannerWidth;
    public int bannerHeight;

    public int cellWidth;
    public int cellHeight;

    public final int margin = dpToPx(3);
    public final int topInset = dpToPx(3) + statusBarHeight;
    public final int rightEdge = screenWidth - dpToPx(5);
    public int height = dpToPx(45);
    public int iconGap = 0;

    public int bumpX;
    public int bumpY;
    public int iconX;
    public int iconY;
    public int textBaseline;
    public int textWidth;

    public final int textY;




    public static BidCallout2 getInstance() {
        if (instance == null) {
            instance = new BidCallout2();
        }
        return instance;
    }

    public static void clearInstance() {
        instance = null;
    }

    public BidCallout2() {

        // Large screens get a taller banner.
        if (AlvovanApplication.isLargeScreen() || AlvovanApplication.isXLargeScreen()) {
            height = dpToPx(70);
        }

        padding = dpToPx(10);
        // frameSprite has two frames side by side, normal and pressed.
        bannerWidth = frameSprite.getWidth() / 2;
        bannerHeight = frameSprite.getHeight();

        bumpX = screenWidth - bannerWidth - dpToPx(7);
        bumpY = ((height - bannerHeight) / 2) + topInset - 1;

        int textHeight = (int) fillPaint.measureText("0");
        textY = (height + textHeight) / 2 + topInset;
        Rect bounds = new Rect();
        strokePaint.getTextBounds("ЗАПАД", 0, "ЗАПАД".length(), bounds);
        // Centres the text vertically using real glyph bounds, since bounds.top is negative above
        // the baseline.
        textBaseline = ((height - bounds.bottom - bounds.top) / 2) + topInset + dpToPx(1);
        cellWidth = queenSprite.getWidth() / 9;
        cellHeight = queenSprite.getHeight();
        iconX = dpToPx(6);
        iconY = topInset + ((height - cellHeight) / 2) - dpToPx(1);
        iconGap = (int) (cellWidth / 1.2f);
    }

    public interface Listener {
        void onFirstAreaTapped();
        void onSecondAreaTapped();
    }

    public int getHeight() {
        return this.height + statusBarHeight;
    }

    public void draw(Graphics canvas) {
        canvas.fillRoundRect(this.margin, this.topInset, this.rightEdge, this.height, 0xAA121212, padding);

        
        if (!firstTapped) {
            canvas.drawBitmapRegion(frameSprite, bumpX, bumpY, 0, 0, bannerWidth, bannerHeight);
        } else {
            canvas.drawBitmapRegion(frameSprite, bumpX, bumpY, bannerWidth, 0, bannerWidth, bannerHeight);
        }

        Bid row = round.getBid();
        // A bid icon is shown only for values 21..26; type 31 or 32 adds a second icon and moves
        // the label right.
        if(row.code > 20 && row.code <= 26) {
            int offset = getBidImageIndex(row);
            int labelOffset = cellWidth;
            canvas.drawBitmapRegion(queenSprite, iconX, iconY, cellWidth * offset, 0, cellWidth, cellHeight);

            if (row.modifier == 31 || row.modifier == 32) {
                offset = row.modifier == 31 ? 7 : 8;
                canvas.drawBitmapRegion(queenSprite, iconX + iconGap, iconY, cellWidth * offset, 0, cellWidth, cellHeight);
                labelOffset += iconGap - dpToPx(2);
            }

            // row.lastSuit is used as an index into the seats array here.
            Player rowPlayer = round.seats[row.lastSuit];
            if (rowPlayer.getLayoutKind() == 1) {
                strokePaint.setColor(0xFFFF403D);
            } else {
                strokePaint.setColor(0xFF7AE00D);
            }
            String rowText = rowPlayer.getLabel();
            canvas.drawText(rowText, (float) (iconX + labelOffset), textBaseline, strokePaint);
        }

        // The score text is rebuilt only after setBid with append, and is measured only when it
        // changes.
        if (textDirty) {
            StringBuffer sb = this.textBuilder;
            sb.setLength(0);
            sb = sb.append(lastBidValue);
            sb = sb.append(" - ");
            sb.append(lastBidSuit);
            if (bidText == null || !bidText.equalsIgnoreCase(textBuilder.toString())) {
                bidText = textBuilder.toString();
                textWidth = (int) fillPaint.measureText(bidText);
            }
            textDirty = false;
        }
        // Draw bid text centered horizontally
        float textX = ((screenWidth - textWidth) * 0.5f);
        canvas.drawText(bidText, textX, textY, fillPaint);

    }

    /**
     * Maps values 20..26 to the icon cells 0..6 of queenSprite; anything else throws.
     */
    public static int getBidImageIndex(Bid row) {
        if (row.code < 20 || row.code > 26) {
            throw new RuntimeException("[BidCallout.getBidImageIndex] Invalid bid value");
        }

        switch(row.code) {
            case 20: return 0;
            case 21: return 1;
            case 22: return 2;
            case 23: return 3;
            case 24: return 4;
            case 25: return 5;
            case 26: return 6;
        }

        return 0;
    }

    public void setRound(AlvovanGame round) {
        this.round = round;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Only an appended bid changes the text shown on the banner.
     */
    public void setBid(int value, int type, boolean append) {
        bidValue = value;
        bidSuit = type;
        if(append) {
            lastBidValue = value;
            lastBidSuit = type;
            textDirty = true;
        }
    }

    public void handleTouches(List events, long elapsed) {
        int size = events.size();
        for (int i = 0; i < size; i++) {
            TouchInput.Event event = (TouchInput.Event)events.get(i);
            if (event.type == 0) {
                // Both tap areas get 20 px of slack, and a press on the banner takes priority over
                // the icon area.
                if ((event.x > this.bumpX - 20) && (event.x < this.bumpX + this.bannerWidth + 20)) {
                    if ((event.y > this.bumpY - 20) && (event.y < this.bumpY + this.bannerHeight + 20)) {
                        firstTapped = true;
                        continue;
                    }
                }
                if (event.x > this.iconX - 20 && event.x < this.iconX + cellWidth * 2 && event.y > this.iconY - 20 && event.y < this.iconY + cellHeight + 20) {
                    secondTapped = true;
                }
            }
            if (event.type == 1 && firstTapped) {
                firstTapped = false;
                if (listener != null) {
                    listener.onFirstAreaTapped();
                }
            }
            if (event.type == 1 && secondTapped) {
                secondTapped = false;
                if (listener != null) {
                    listener.onSecondAreaTapped();
                }
            }
            // Moving outside an area cancels its tap and stops the events in this frame.
            if (event.type == 2 && firstTapped) {
                if (event.x < this.bumpX - 20 || event.x > this.bumpX + this.bannerWidth + 20) {
                    firstTapped = false;
                    return;
                }
                if (event.y < this.bumpY - 20 || event.y > this.bumpY + this.bannerHeight + 20) {
                    firstTapped = false;
                    return;
                }
            }
            if (event.type == 2 && secondTapped && (event.x < this.iconX - 20 || event.x > this.iconX + cellWidth * 2 ||
                    event.y < this.iconY - 20 || event.y > this.iconY + cellHeight + 20)) {
                secondTapped = false;
                return;
            }
        }
    }
}
