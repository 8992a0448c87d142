/*
 * Draws a vertical list of bids, one row per bid, each row showing the bid's icon, an optional
 * doubling icon and a seat label taken from the bid's lastSuit. setBidHistory copies the list and
 * invalidates the view, onMeasure takes its height from getContentHeight, and onDraw paints the
 * rows. getContentHeight and onDraw stop at the same entry, so their stop rules must change
 * together. Each row is the icon sprite's height, and the sprite is cut into nine equal columns.
 */
package app.bidview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import app.alvovan.player.Bid;
import app.alvovan.player.Player;
import app.alvovan.ui.DisplayUtils;
import app.alvovan.ui.GameResources;
import framework.Sprite;
import app.game2.Image;

import java.util.ArrayList;

public class BidHistoryView extends View {
    public ArrayList bidHistory;
    public Rect textBounds = new Rect();
    public Rect srcRect;
    public Rect dstRect;
    public int rowHeight = 0;
    /**
     * The icon sprite holds nine frames side by side, so one column is a ninth of its width; for
     * example, a 540-px sprite gives 60.
     */
    public int columnWidth = GameResources.bidIconSprite.getWidth() / 9;
    public Paint textPaint;
    public Paint dotPaint;

    public BidHistoryView(Context context) {
        super(context);
        this.srcRect = new Rect();
        this.dstRect = new Rect();
        this.rowHeight = GameResources.bidIconSprite.getHeight();
        this.textPaint = new Paint(GameResources.namePaint);
        this.textPaint.setSubpixelText(true);
        this.dotPaint = new Paint();
        this.dotPaint.setColor(Color.RED);
        this.dotPaint.setAntiAlias(true);
    }

    /**
     * Fills the reused source and destination rectangles with the same width and height, so the
     * region is drawn unscaled; the sprite must be an Image or the cast throws.
     */
    public final void drawSprite(Canvas canvas, Sprite sprite, int dstX, int dstY, int srcX, int srcY, int width, int height) {
        this.srcRect.left = srcX;
        this.srcRect.top = srcY;
        this.srcRect.right = (srcX + width) - 1;
        this.srcRect.bottom = (srcY + height) - 1;
        this.dstRect.left = dstX;
        this.dstRect.top = dstY;
        this.dstRect.right = (dstX + width) - 1;
        this.dstRect.bottom = (dstY + height) - 1;
        canvas.drawBitmap(((Image) sprite).bitmap, this.srcRect, this.dstRect, null);
    }

    // One row per bid, up to the first missing or non-bid entry.
    public final int getContentHeight() {
        // With no history set yet, the view measures zero high.
        if (this.bidHistory == null) {
            return 0;
        }
        int size = this.bidHistory.size();
        int height = 0;
        for (int index = 0; index < size; index++) {
            Bid bid = (Bid) this.bidHistory.get(index);
            // A null entry or a code below 20 ends the count, matching the early return in onDraw.
            if (bid == null || bid.code < 20) {
                break;
            }
            height += this.rowHeight;
        }
        return height;
    }

    @Override // android.view.View
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bidHistory == null || bidHistory.size() == 0) {
            return;
        }
        int size = this.bidHistory.size();
        int y = 0;
        for (int i = 0; i < size; i++) {
            Bid bid = (Bid) this.bidHistory.get(i);
            if (bid == null || bid.code < 20) {
                return;
            }
            int bidIndex = TopBanner.getBidImageIndex(bid);
            drawSprite(canvas, GameResources.bidIconSprite, 0, y, bidIndex * this.columnWidth, 0, this.columnWidth, this.rowHeight);
            int x = 0;
            // A modifier above 30 adds a doubling icon that overlaps the bid icon, shifted right
            // by the column width divided by 1.2; for example, column 60 gives x 50. Modifier 31
            // picks frame 7, and any other value above 30 picks frame 8.
            if (bid.modifier > 30) {
                x = (int) (0 + this.columnWidth / 1.2f);
                int doublingIndex = bid.modifier == 31 ? 7 : 8;
                drawSprite(canvas, GameResources.bidIconSprite, x, y, doublingIndex * this.columnWidth, 0, this.columnWidth, this.rowHeight);
            }
            // The label starts one and a half columns past x so it clears the icons; with column
            // 60 and a doubling icon, that is 50 + 90 = 140.
            int textX = (int) (x + this.columnWidth * 1.5f);
            String name = Player.labelForSeat(bid.lastSuit);
            // Bounds are measured with the shared name paint, while the text is drawn with
            // textPaint, which was copied from it in the constructor.
            GameResources.namePaint.getTextBounds(name, 0, name.length(), this.textBounds);
            // Centres the text height in the row, then adds that height and one pixel to reach the
            // baseline; row 60, text height 20 and y 0 give 20 + 0 + 20 + 1 = 41.
            float textY = (this.rowHeight - this.textBounds.height()) / 2 + y + this.textBounds.height() + 1;
            // Code 20 is drawn in grey; for other codes, seats 1 and 3 share one colour and every
            // other seat gets a second one.
            if (bid.code == 20) {
                this.textPaint.setColor(Color.GRAY);
            } else {
                int playerId = bid.lastSuit;
                if (playerId != 1 && playerId != 3) {
                    this.textPaint.setColor(-49091);
                } else {
                    this.textPaint.setColor(-8724467);
                }
            }
            canvas.drawText(name, textX, textY, this.textPaint);
            // The newest bid is marked with a dot after the name.
            if (i == 0) {
                // The dot sits 28 dp past the measured name width, with a 4 dp radius, centred
                // vertically in the row.
                canvas.drawCircle(textX + this.textBounds.width() + DisplayUtils.dpToPx(28.0f), (this.rowHeight - DisplayUtils.dpToPx(4.0f)) / 2 + y + DisplayUtils.dpToPx(2.0f), DisplayUtils.dpToPx(4.0f), this.dotPaint);
            }
            y += this.rowHeight;
        }
    }

    @Override // android.view.View
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height comes from the bid rows alone, whatever the parent's height spec; the width
        // keeps the default measurement.
        setMeasuredDimension(getMeasuredWidth(), getContentHeight());
    }

    public void setBidHistory(ArrayList<Bid> bids) {
        this.bidHistory = new ArrayList(bids);
        invalidate();
    }
}
