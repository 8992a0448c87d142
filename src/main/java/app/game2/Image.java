/*
 * Wraps a Bitmap and its pixel format as a Sprite. The four-argument constructor scales the bitmap
 * to fit a requested size, keeping its aspect ratio, unless it already matches exactly.
 */
package app.game2;

import android.graphics.Bitmap;

import framework.Graphics.Format;
import framework.Sprite;

public class Image implements Sprite {
	public Bitmap bitmap;
	public Format format;

	public Image(Bitmap bitmap, Format format) {
		this.bitmap = bitmap;
		this.format = format;
	}

	public Image(Bitmap bitmap, Format format, int newWidth, int newHeight) {
		this.format = format;

		if (bitmap.getWidth() == newWidth && bitmap.getHeight() == newHeight)
            this.bitmap = bitmap;
		else
        {
            // Keep the aspect ratio, scaling by the larger requested side
            if (newWidth > newHeight)
                newHeight = bitmap.getHeight() * newWidth / bitmap.getWidth();
            else
                newWidth = bitmap.getWidth() * newHeight / bitmap.getHeight();

            // For example, a 200x100 bitmap with request 64x64 takes the else branch: width =
            // 200*64/100 = 128, giving 128x64. Integer division truncates, and filter false means
            // no smoothing.
            this.bitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false);
        }
	}

	public void recycle() {
		bitmap.recycle();
	}

	public int getHeight() {
		return bitmap.getHeight();
	}

	public int getWidth() {
		return bitmap.getWidth();
	}
}
