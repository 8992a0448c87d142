/*
 * The game's drawing operations over an Android Canvas handed in by setCanvas, with loading of
 * resource bitmaps as the game's Image type.
 */
package framework;

import android.graphics.Canvas;
import android.graphics.Paint;

import app.game2.Image;

/**
 * Drawing calls of the game, over an Android canvas.
 */
public interface Graphics {
    /**
     * Bitmap pixel layouts, named by channel order and bits per channel: 32-bit ARGB, 16-bit ARGB
     * and 16-bit RGB without alpha.
     */
    public static enum Format {
        ARGB8888, ARGB4444, RGB565
    }

    public void setCanvas(Canvas canvas);

    /**
     * maxWidth and maxHeight bound the size of the loaded image.
     */
    public Image loadBitmap(int resourceId, Format format, int maxWidth, int maxHeight);

    public void clearScreen(int color);

    public void drawRect(int x, int y, int width, int height, int color);

    public void drawCircle(float x, float y, float radius, Paint paint);

    public int getWidth();

    public int getHeight();

    public void drawBitmap(Image image, int x, int y);

    public void drawText(String text, float x, float y, Paint paint);

    public void drawRotatedText(String text, float angle, float x, float y, Paint paint, int color, int offsetX, int offsetY);

    public void drawTextWithBackground(String text, float x, float y, Paint paint, int color, int offsetX, int offsetY);

    public void drawBitmapRegion(Image image, int dstLeft, int dstTop, int srcLeft, int srcTop, int srcWidth, int srcHeight);

    public void fillRoundRect(int x, int y, int width, int height, int color, int roundness);
}
