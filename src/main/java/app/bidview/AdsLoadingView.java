/*
 * Fills the view with a settable background colour, then draws a localized loading message in
 * light grey over it, using the shared label paint.
 */
package app.bidview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import app.alvovan.ui.DisplayUtils;
import app.alvovan.ui.GameResources;

import com.taldania.android.alvovan.R;

public class AdsLoadingView extends View {
    public int bgrColor = Color.BLACK;

    public AdsLoadingView(Context context) {
        super(context);
    }

    public void setBgrColor(int color) {
        this.bgrColor = color;
    }

    @Override // android.view.View
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Paint paint = new Paint();
        paint.setColor(this.bgrColor);
        // The rectangle is drawn after super.draw, so it covers whatever the base view painted,
        // including any background.
        canvas.drawRect(0.0f, 0.0f, getWidth(), getHeight(), paint);
        // The label paint is shared, so its colour is saved and restored after the text is drawn
        // in grey.
        int color = GameResources.labelPaint.getColor();
        GameResources.labelPaint.setColor(Color.LTGRAY);
        String string = getContext().getResources().getString(R.string.ads_loading);
        // The text is centred on the screen size, not the view size, so it only looks centred when
        // the view spans the screen; y is the baseline at half the screen height.
        canvas.drawText(string, (DisplayUtils.screenWidth - ((int) GameResources.labelPaint.measureText(string))) / 2, DisplayUtils.screenHeight / 2, GameResources.labelPaint);
        GameResources.labelPaint.setColor(color);
    }
}
