/*
 * Implements Graphics by drawing onto an Android Canvas. That canvas first wraps the bitmap passed
 * to the constructor, and later it is whichever non-null canvas setCanvas supplies. loadBitmap
 * decodes a resource into an Image in a requested pixel format and can scale it. Each draw method
 * forwards to the current canvas. Every draw call reuses the same Paint and Rect/RectF fields
 * instead of allocating new ones, so calls overlapping on different threads would overwrite each
 * other's rectangles and colors.
 */
package app.game2;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import framework.Graphics;
import framework.Graphics.Format;
import app.alvovan.ui.DisplayUtils;

public class CanvasGraphics implements Graphics {
    /**
     * When true, every text-drawing method here turns on subpixel positioning on the caller's
     * Paint; nothing here ever turns it back off.
     */
    public static boolean subpixelText;
    public Resources resources;
    public Bitmap bitmap;
    public Canvas canvas;
    public Paint backgroundPaint;
    public Paint fillPaint;

    /**
     * Scratch rectangles shared by drawBitmapRegion, drawRotatedText, drawTextWithBackground and
     * fillRoundRect, rewritten on each call.
     */
    public Rect srcRect = new Rect();
    public Rect dstRect = new Rect();
    public RectF textRect = new RectF();

    public CanvasGraphics(Resources resources, Bitmap bitmap) {
        this.resources = resources;
        this.bitmap = bitmap;
        this.canvas = new Canvas(bitmap);
        this.fillPaint = new Paint();
        this.backgroundPaint = new Paint();
    }

    @Override
    public void setCanvas(Canvas canvas) {
        // A null canvas is ignored, so drawing continues on the previous canvas.
        if (canvas != null)
            this.canvas = canvas;
    }

    @Override
    public Image loadBitmap(int resourceId, Format format, int maxWidth, int maxHeight) {
        // Any format other than RGB565 or ARGB4444, null included, requests ARGB_8888.
        Bitmap.Config config = null;
        if (format == Format.RGB565)
            config = Bitmap.Config.RGB_565;
        else if (format == Format.ARGB4444)
            config = Bitmap.Config.ARGB_4444;
        else
            config = Bitmap.Config.ARGB_8888;

        BitmapFactory.Options options = new BitmapFactory.Options();
        // This config is only a preference: the decoder may pick another one, so the format is
        // read back from the decoded bitmap below.
        options.inPreferredConfig = config;

        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeResource(resources, resourceId, options);
            if (bitmap == null) {
                throw new RuntimeException("Could not load bitmap resource '" + resourceId + "'");
            }
        } catch (Exception e) {
            // Decode errors and the null-result exception just above both end up here and are
            // rethrown as one RuntimeException naming the resource id.
            throw new RuntimeException("Could not load bitmap asset '" + resourceId + "'");
        }

        // Report the config that was actually decoded, not the one requested; a null or unlisted
        // config counts as ARGB8888.
        if (bitmap.getConfig() == Bitmap.Config.RGB_565)
            format = Format.RGB565;
        else if (bitmap.getConfig() == Bitmap.Config.ARGB_4444)
            format = Format.ARGB4444;
        else
            format = Format.ARGB8888;

        // The bitmap keeps its decoded size only when both limits are zero or negative. If either
        // limit is positive, both values go to the scaling constructor unchanged; for example,
        // maxWidth 0 with maxHeight 100 scales to height 100.
        if (maxWidth <= 0 && maxHeight <= 0)
            return new Image(bitmap, format);

        return new Image(bitmap, format, maxWidth, maxHeight);
    }

    @Override
    public void clearScreen(int color) {
        // Splits 0xRRGGBB into its color bytes, for example 0x336699 gives 0x33, 0x66, 0x99; the
        // top byte is ignored and the fill is opaque.
        canvas.drawRGB((color & 0xff0000) >> 16, (color & 0xff00) >> 8, (color & 0xff));
    }

    @Override
    public void drawRect(int x, int y, int width, int height, int color) {
        fillPaint.setColor(color);
        fillPaint.setStyle(Paint.Style.FILL);
        // Right and bottom are x + width - 1 and y + height - 1, so width 10 at x 5 gives right
        // edge 14.
        canvas.drawRect(x, y, x + width - 1, y + height - 1, fillPaint);
    }

    @Override
    public void drawCircle(float x, float y, float radius, Paint paint) {
        canvas.drawCircle(x, y, radius, paint);
    }

    @Override
    public int getHeight() {
        return bitmap.getHeight();
    }

    @Override
    public int getWidth() {
        return bitmap.getWidth();
    }

    @Override
    public void drawBitmap(Image image, int x, int y) {
        // Drawn at the bitmap's own size with no Paint.
        canvas.drawBitmap(image.bitmap, x, y, null);
    }

    @Override
    public void drawText(String text, float x, float y, Paint paint) {
        if (subpixelText) paint.setSubpixelText(true);
        canvas.drawText(text, x, y, paint);
    }

    @Override
    public void drawRotatedText(String text, float angle, float x, float y, Paint paint, int color, int offsetX, int offsetY) {
        // offsetX and offsetY are in dp and converted to pixels. padX pads both sides, and padY
        // adds space only below the text.
        int padX = DisplayUtils.dpToPx(offsetX);
        int padY = DisplayUtils.dpToPx(offsetY);

        if (subpixelText) {
            paint.setSubpixelText(true);
        }
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(color);

        // For example, x 10, padX 4 and a text width of 50 give a box from 10 to 68, and the text
        // starts at 14. The bottom is y + textSize + padY.
        textRect.left = x;
        textRect.top = y;
        textRect.right = x + paint.measureText(text) + (padX << 1);
        textRect.bottom = (y + paint.getTextSize()) + padY;

        // The rotation pivots on the box's top-left corner. save and restore confine it to this
        // call on the shared canvas.
        if (angle != 0) {
            canvas.save();
            canvas.rotate(angle, x, y);
        }

        canvas.drawRoundRect(textRect, 4.0F, 4.0F, backgroundPaint);
        // The baseline lands at y + textSize, so descenders fall into the padY band.
        canvas.drawText(text, textRect.left + padX, textRect.bottom - padY, paint);
        if (angle != 0) canvas.restore();
    }

    @Override
    public void drawTextWithBackground(String text, float x, float y, Paint paint, int color, int offsetX, int offsetY) {
        // Uses the same box and baseline layout as drawRotatedText, without rotation.
        int padX = DisplayUtils.dpToPx(offsetX);
        int padY = DisplayUtils.dpToPx(offsetY);

        if (subpixelText) paint.setSubpixelText(true);

        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(color);

        textRect.left = x;
        textRect.top = y;
        textRect.right = x + paint.measureText(text) + (padX << 1);
        textRect.bottom = (y + paint.getTextSize()) + padY;

        canvas.drawRoundRect(textRect, 4.0F, 4.0F, backgroundPaint);
        canvas.drawText(text, textRect.left + padX, textRect.bottom - padY, paint);
    }

    @Override
    public void drawBitmapRegion(Image image, int dstLeft, int dstTop, int srcLeft, int srcTop, int srcWidth, int srcHeight) {

        // For example, source (32, 0, 16, 16) to destination (100, 50) copies the bitmap's 32..48
        // by 0..16 rectangle onto 100..116 by 50..66.
        srcRect.left = srcLeft;
        srcRect.top = srcTop;
        // Source and destination use the same size, so the region is copied without scaling.
        srcRect.right = srcLeft + srcWidth;
        srcRect.bottom = srcTop + srcHeight;
        dstRect.left = dstLeft;
        dstRect.top = dstTop;
        dstRect.right = dstLeft + srcWidth;
        dstRect.bottom = dstTop + srcHeight;
        canvas.drawBitmap(image.bitmap, srcRect, dstRect, null);
    }

    @Override
    public void fillRoundRect(int x, int y, int width, int height, int color, int roundness) {
        fillPaint.setColor(color);
        fillPaint.setStyle(Paint.Style.FILL);
        // Reuses textRect as scratch. The edges follow drawRect's minus-one convention, and
        // roundness is the corner radius on both axes.
        textRect.left = x;
        textRect.top = y;
        textRect.right = x + width - 1;
        textRect.bottom = y + height - 1;
        canvas.drawRoundRect(textRect, roundness, roundness, fillPaint);
    }
}
