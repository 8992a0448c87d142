/*
 * Draws the strip across the top of the game screen and turns touches on it into menu and history
 * taps. One shared instance comes from getInstance. It reads its sprite and paint sizes from
 * GameResources when it is built, so the assets must be loaded first, and clearInstance lets the
 * next call build it again. Each frame, draw paints the backdrop, the menu button in its normal or
 * pressed frame, the contract icons with the bidder's name, and the score. setScore feeds the
 * score, and handleTouches sets the pressed flags that draw shows and fires the listener on
 * release.
 */
package app.bidview;

import static app.alvovan.ui.DisplayUtils.dpToPx;
import static app.alvovan.ui.DisplayUtils.screenWidth;
import static app.alvovan.ui.DisplayUtils.statusBarHeight;
import static app.alvovan.ui.GameResources.scorePaint;
import static app.alvovan.ui.GameResources.menuButtonSprite;
import static app.alvovan.ui.GameResources.bidIconSprite;
import static app.alvovan.ui.GameResources.labelPaint;

import android.graphics.Rect;

import com.taldania.android.alvovan.AlvovanApplication;

import java.util.List;

import app.alvovan.game.AlvovanGame;
import app.alvovan.player.Bid;
import app.alvovan.player.Player;
import framework.Graphics;
import framework.TouchInput;

public class TopBanner {

    public static TopBanner instance;

    public Listener listener;
    public AlvovanGame game;

    public boolean menuButtonPressed = false;
    public boolean historyPressed = false;

    public final StringBuffer scoreBuilder = new StringBuffer();
    public boolean scoreTextDirty = true;
    public boolean visible = false;
    public boolean enabled = false;

    /**
     * draw prints this shown pair; nsScore and ewScore take every setScore value, whether it is
     * shown or not.
     */
    public int shownNsScore = 0;
    public int shownEwScore = 0;
    public int nsScore = 0;
    public int ewScore = 0;

    public String scoreText;

    public final int cornerRadius;

    public int menuButtonWidth;
    public int menuButtonHeight;

    public int iconWidth;
    public int iconHeight;

    public final int margin = dpToPx(3);
    /**
     * Every y position below is measured from here, 3 dp under the status bar.
     */
    public final int topInset = dpToPx(3) + statusBarHeight;
    public final int rightEdge = screenWidth - dpToPx(5);
    /**
     * 45 dp on normal screens; the constructor raises it to 70 dp on large and extra-large ones.
     */
    public int height = dpToPx(45);
    public int iconGap = 0;

    public int menuButtonX;
    public int menuButtonY;
    public int iconX;
    public int iconY;
    public int nameBaseline;
    public int scoreTextWidth;

    public final int scoreTextY;




    public static TopBanner getInstance() {
        if (instance == null) {
            instance = new TopBanner();
        }
        return instance;
    }

    public static void clearInstance() {
        instance = null;
    }

    public TopBanner() {

        if (AlvovanApplication.isLargeScreen() || AlvovanApplication.isXLargeScreen()) {
            height = dpToPx(70);
        }

        cornerRadius = dpToPx(10);
        // menuButtonSprite has two frames side by side, normal and pressed.
        menuButtonWidth = menuButtonSprite.getWidth() / 2;
        menuButtonHeight = menuButtonSprite.getHeight();

        menuButtonX = screenWidth - menuButtonWidth - dpToPx(7);
        // Centres the button frame in the banner, 1 px higher: for example, a 90 px banner and a
        // 64 px frame give 13 px, plus topInset, minus 1.
        menuButtonY = ((height - menuButtonHeight) / 2) + topInset - 1;

        // This measures the advance width of a "0", not a height; the score baseline then sits
        // half of (banner height + that width) below topInset.
        int textHeight = (int) scorePaint.measureText("0");
        scoreTextY = (height + textHeight) / 2 + topInset;
        Rect bounds = new Rect();
        labelPaint.getTextBounds("ЗАПАД", 0, "ЗАПАД".length(), bounds);
        // bounds.top is negative above the baseline, so this centres the label's glyph box: height
        // 90, top -22 and bottom 0 give (90 + 22) / 2 = 56, which puts the glyphs at 34..56, and 1
        // dp is then added.
        nameBaseline = ((height - bounds.bottom - bounds.top) / 2) + topInset + dpToPx(1);
        // bidIconSprite holds nine equal cells in a row, so one cell's width is the icon size.
        iconWidth = bidIconSprite.getWidth() / 9;
        iconHeight = bidIconSprite.getHeight();
        iconX = dpToPx(6);
        iconY = topInset + ((height - iconHeight) / 2) - dpToPx(1);
        // The gap is less than a full icon width, so a second icon overlaps the first: 60 px icons
        // step 50 px.
        iconGap = (int) (iconWidth / 1.2f);
    }

    public interface Listener {
        void onMenuButtonTapped();
        void onHistoryTapped();
    }

    /**
     * Banner height plus the status bar, the space the strip takes from the screen top; the 3 dp
     * margin inside topInset is not counted.
     */
    public int getHeight() {
        return this.height + statusBarHeight;
    }

    public void draw(Graphics canvas) {
        canvas.fillRoundRect(this.margin, this.topInset, this.rightEdge, this.height, 0xAA121212, cornerRadius);

        
        if (!menuButtonPressed) {
            canvas.drawBitmapRegion(menuButtonSprite, menuButtonX, menuButtonY, 0, 0, menuButtonWidth, menuButtonHeight);
        } else {
            canvas.drawBitmapRegion(menuButtonSprite, menuButtonX, menuButtonY, menuButtonWidth, 0, menuButtonWidth, menuButtonHeight);
        }

        Bid contract = game.getBid();
        // Only codes 21..26 show an icon and a name; any other contract leaves that side of the
        // banner empty.
        if(contract.code > 20 && contract.code <= 26) {
            int iconIndex = getBidImageIndex(contract);
            int labelOffset = iconWidth;
            canvas.drawBitmapRegion(bidIconSprite, iconX, iconY, iconWidth * iconIndex, 0, iconWidth, iconHeight);

            // A modifier of 31 or 32 adds cell 7 or 8 beside the first icon and pushes the name
            // right by the gap less 2 dp.
            if (contract.modifier == 31 || contract.modifier == 32) {
                iconIndex = contract.modifier == 31 ? 7 : 8;
                canvas.drawBitmapRegion(bidIconSprite, iconX + iconGap, iconY, iconWidth * iconIndex, 0, iconWidth, iconHeight);
                labelOffset += iconGap - dpToPx(2);
            }

            // contract.lastSuit is used as an index into the seats array here.
            Player bidder = game.seats[contract.lastSuit];
            // labelPaint is shared through GameResources, so this colour stays on it after draw
            // returns.
            if (bidder.getTeam() == 1) {
                labelPaint.setColor(0xFFFF403D);
            } else {
                labelPaint.setColor(0xFF7AE00D);
            }
            String bidderName = bidder.getLabel();
            canvas.drawText(bidderName, (float) (iconX + labelOffset), nameBaseline, labelPaint);
        }

        // The score text is rebuilt only after setScore with show, and is measured only when it
        // changes.
        if (scoreTextDirty) {
            StringBuffer sb = this.scoreBuilder;
            sb.setLength(0);
            sb = sb.append(shownNsScore);
            sb = sb.append(" - ");
            sb.append(shownEwScore);
            // On digits and a dash, equalsIgnoreCase acts as plain equality, and the text is only
            // measured again when it differs: "12 - 7" after "12 - 7" keeps the old width.
            if (scoreText == null || !scoreText.equalsIgnoreCase(scoreBuilder.toString())) {
                scoreText = scoreBuilder.toString();
                scoreTextWidth = (int) scorePaint.measureText(scoreText);
            }
            scoreTextDirty = false;
        }
        // Draw bid text centered horizontally
        float textX = ((screenWidth - scoreTextWidth) * 0.5f);
        canvas.drawText(scoreText, textX, scoreTextY, scorePaint);

    }

    /**
     * Maps values 20..26 to the icon cells 0..6 of bidIconSprite; anything else throws.
     */
    public static int getBidImageIndex(Bid bid) {
        if (bid.code < 20 || bid.code > 26) {
            throw new RuntimeException("[BidCallout.getBidImageIndex] Invalid bid value");
        }

        switch(bid.code) {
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

    public void setGame(AlvovanGame game) {
        this.game = game;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Only a score set with show changes the text shown on the banner.
     */
    public void setScore(int nsTotal, int ewTotal, boolean show) {
        nsScore = nsTotal;
        ewScore = ewTotal;
        if(show) {
            shownNsScore = nsTotal;
            shownEwScore = ewTotal;
            scoreTextDirty = true;
        }
    }

    /**
     * Event types follow TouchHandler: 0 is down, 1 is up or cancel, 2 is move. A down arms a
     * flag, a later up fires the listener for each armed flag, and a move out of the slack box
     * disarms a flag without firing.
     */
    public void handleTouches(List events, long elapsed) {
        int size = events.size();
        for (int i = 0; i < size; i++) {
            TouchInput.Event event = (TouchInput.Event)events.get(i);
            if (event.type == 0) {
                // Both tap areas get 20 px of slack, and a press on the menu button takes priority
                // over the icon area.
                if ((event.x > this.menuButtonX - 20) && (event.x < this.menuButtonX + this.menuButtonWidth + 20)) {
                    // For example, menuButtonX 600 and width 128 accept x from 581 to 747;
                    // continue then skips the history check for this event.
                    if ((event.y > this.menuButtonY - 20) && (event.y < this.menuButtonY + this.menuButtonHeight + 20)) {
                        menuButtonPressed = true;
                        continue;
                    }
                }
                // The history area has no right-hand slack: it ends two icon widths after iconX,
                // which covers the contract icon and a modifier icon.
                if (event.x > this.iconX - 20 && event.x < this.iconX + iconWidth * 2 && event.y > this.iconY - 20 && event.y < this.iconY + iconHeight + 20) {
                    historyPressed = true;
                }
            }
            // With no listener the press is still cleared, so the tap is dropped.
            if (event.type == 1 && menuButtonPressed) {
                menuButtonPressed = false;
                if (listener != null) {
                    listener.onMenuButtonTapped();
                }
            }
            if (event.type == 1 && historyPressed) {
                historyPressed = false;
                if (listener != null) {
                    listener.onHistoryTapped();
                }
            }
            if (event.type == 2 && menuButtonPressed) {
                if (event.x < this.menuButtonX - 20 || event.x > this.menuButtonX + this.menuButtonWidth + 20) {
                    menuButtonPressed = false;
                    // Returning here leaves any later events in this list unhandled.
                    return;
                }
                if (event.y < this.menuButtonY - 20 || event.y > this.menuButtonY + this.menuButtonHeight + 20) {
                    menuButtonPressed = false;
                    return;
                }
            }
            if (event.type == 2 && historyPressed && (event.x < this.iconX - 20 || event.x > this.iconX + iconWidth * 2 ||
                    event.y < this.iconY - 20 || event.y > this.iconY + iconHeight + 20)) {
                historyPressed = false;
                return;
            }
        }
    }
}
