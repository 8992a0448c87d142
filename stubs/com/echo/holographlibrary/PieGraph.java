// Stand-in for the HoloGraphLibrary pie chart view (not available here): draws the slices and
// reports the slice under a tap.
package com.echo.holographlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import app.graphics.PaintStyle;

/** A pie chart: one slice per added style, sized by its stroke width and showing its label. */
public class PieGraph extends View {

    public interface OnSliceClickedListener {
        void onClick(int index);
    }

    private final ArrayList<PaintStyle> slices = new ArrayList<PaintStyle>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnSliceClickedListener listener;

    public PieGraph(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSliceClickedListener(OnSliceClickedListener listener) {
        this.listener = listener;
    }

    /** Adds a slice. */
    public void a(PaintStyle slice) {
        slices.add(slice);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float total = 0;
        for (PaintStyle slice : slices)
            total += slice.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight());
        RectF oval = new RectF((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2, (getHeight() + size) / 2);
        Region clip = new Region(0, 0, getWidth(), getHeight());
        float start = -90;
        for (PaintStyle slice : slices) {
            float sweep = 360 * slice.getStrokeWidth() / total;
            slice.getPath().reset();
            if (sweep >= 360) {
                // arcTo takes the sweep modulo 360: a slice of the whole pie is the whole oval
                slice.getPath().addOval(oval, Path.Direction.CW);
            } else {
                slice.getPath().moveTo(oval.centerX(), oval.centerY());
                slice.getPath().arcTo(oval, start, sweep);
                slice.getPath().close();
            }
            slice.getRegion().setPath(slice.getPath(), clip);
            paint.setColor(slice.getColor());
            canvas.drawPath(slice.getPath(), paint);
            if (slice.label != null) {
                double middle = Math.toRadians(start + sweep / 2);
                paint.setColor(0xFFFFFFFF);
                paint.setTextSize(size / 10);
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(slice.label, oval.centerX() + (float) Math.cos(middle) * size / 4, oval.centerY() + (float) Math.sin(middle) * size / 4, paint);
            }
            start += sweep;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
            for (int i = 0; i < slices.size(); i++) {
                if (slices.get(i).getRegion().contains((int) event.getX(), (int) event.getY()))
                    listener.onClick(i);
            }
        }
        return true;
    }
}
