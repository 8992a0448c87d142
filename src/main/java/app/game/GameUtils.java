/*
 * Static helpers for the game: turning drawables and views into bitmaps, describing how long ago a
 * time was, checking for yesterday's date, searching int arrays, and drawing random numbers from
 * one shared Random that resetRandom replaces.
 */
package app.game;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import app.alvovan.ui.DisplayUtils;
import app.alvovan.ui.GameResources;

import com.taldania.android.alvovan.R;

import java.util.Calendar;
import java.util.Date;
import java.util.Random;

/**
 * GameUtils
 */
public abstract class GameUtils {

    public static Random random = new Random();

    /**
     * Reuses the drawable's own bitmap when present; otherwise renders it into a new ARGB bitmap
     * of its intrinsic size, or 1x1 if either size is not positive.
     */
    public static Bitmap toBitmap(Drawable drawable) {
        Bitmap result;
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null)
            result = ((BitmapDrawable)drawable).getBitmap();
        else {
            if (drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0)
                result = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable
                                .getIntrinsicHeight(),
                        Bitmap.Config.ARGB_8888);
            else
                result = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }
        return result;
    }

    public static String timeAgo(Context context, long time) {
        long ms = System.currentTimeMillis() - time;
        // Only the largest nonzero unit is reported: 90,000 ms gives 0 days, 0 hours and 1 minute,
        // so the minutes string with 1; a future time yields no positive unit and the moments-ago
        // string.
        int days = (int) (ms / (24 * 60 * 60 * 1000));
        ms = ms % (24 * 60 * 60 * 1000);
        int hours = (int) (ms / (60 * 60 * 1000));
        ms = ms % (60 * 60 * 1000);
        int minutes = (int) (ms / (60 * 1000));
        ms = ms % (60 * 1000);
        int seconds = (int) (ms / 1000);
        return days > 0 ? context.getString(R.string.format_days_ago, days)
                : hours > 0 ? context.getString(R.string.format_hours_ago, hours)
                : minutes > 0 ? context.getString(R.string.format_minutes_ago, minutes)
                : seconds > 0 ? context.getString(R.string.format_seconds_ago, seconds)
                : context.getString(R.string.moments_ago);
    }

    public static Bitmap captureView(Context context, View view) {

        // The view must already have a nonzero width and height, since createBitmap rejects zero
        // sizes.
        Bitmap result = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);

        Drawable background = view.getBackground();
        if (background != null)
            background.draw(canvas);
        else {
            // no background of its own: draw the game's bitmap over the whole screen
            Rect r = new Rect(0,0,DisplayUtils.screenWidth,DisplayUtils.screenHeight);
            canvas.drawBitmap(GameResources.tableSprite.bitmap, null, r, null);
        }

        view.draw(canvas);

        return result;
    }

    public static int indexOf(int[] values, int value) {
        // A null array is treated as empty; the index of the first match is returned, or -1.
        int len = values == null ? 0 : values.length;
        for (int i = 0; i < len; i++) {
            if (values[i] == value)
                return i;
        }
        return -1;
    }

    public static void resetRandom() {
        random = new Random();
    }

    public static boolean isYesterday(long time) {
        Calendar now = Calendar.getInstance();
        // Moves now back one day, then checks that the time falls on the same era, year and day of
        // year in the default time zone.
        now.add(Calendar.DAY_OF_YEAR, -1);
        Calendar past = Calendar.getInstance();
        past.setTime(new Date(time));
        return now.get(Calendar.YEAR) == past.get(Calendar.YEAR)
                && now.get(Calendar.ERA) == past.get(Calendar.ERA)
                && now.get(Calendar.DAY_OF_YEAR) == past.get(Calendar.DAY_OF_YEAR);
    }

    public static float randomFloat(float min, float max) {
        // nextFloat is in [0, 1), so the result is in [min, max).
        return min + (max - min) * random.nextFloat();
    }

    public static int randomInt(int min, int max) {
        // Both ends are included; max must be at least min, since nextInt needs a positive bound.
        return random.nextInt((max - min) + 1) + min;
    }
}
