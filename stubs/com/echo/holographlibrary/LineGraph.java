// Stand-in for the HoloGraphLibrary line chart (not available here): a plain View that draws the
// lines (app.graphics.PathLayer) and points (app.graphics.PathNode) it is given, with the members
// the game calls: a = add a line, e = x range, f = y range.
package com.echo.holographlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

import app.graphics.PathLayer;
import app.graphics.PathNode;

public class LineGraph extends View {
    private final ArrayList<PathLayer> lines = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float minX, maxX = 1, minY, maxY = 1;
    private boolean usingDips;
    private int lineToFill = -1;

    public LineGraph(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUsingDips(boolean usingDips) {
        this.usingDips = usingDips;
    }

    /** Fills the area under the line with this index; an index with no line fills nothing. */
    public void setLineToFill(int index) {
        lineToFill = index;
        invalidate();
    }

    public void a(PathLayer line) {
        lines.add(line);
        invalidate();
    }

    public void e(float min, float max) {
        minX = min;
        maxX = max;
        invalidate();
    }

    public void f(float min, float max) {
        minY = min;
        maxY = max;
        invalidate();
    }

    private float dip(float value) {
        return usingDips ? value * getResources().getDisplayMetrics().density : value;
    }

    private float sx(float x) {
        return (x - minX) * getWidth() / (maxX - minX);
    }

    private float sy(float y) {
        return getHeight() - (y - minY) * getHeight() / (maxY - minY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setTextSize(dip(12));
        paint.setTextAlign(Paint.Align.CENTER);
        for (int l = 0; l < lines.size(); l++) {
            PathLayer line = lines.get(l);
            if (!line.isVisible() || line.getItems().isEmpty()) continue;
            path.reset();
            for (int i = 0; i < line.getItems().size(); i++) {
                PathNode node = line.getItem(i);
                if (i == 0) path.moveTo(sx(node.getX()), sy(node.getY()));
                else path.lineTo(sx(node.getX()), sy(node.getY()));
            }
            // selectedIndex holds the line colour
            paint.setColor(line.getSelectedIndex());
            if (l == lineToFill) {
                PathNode last = line.getItem(line.getItems().size() - 1);
                path.lineTo(sx(last.getX()), getHeight());
                path.lineTo(sx(line.getItem(0).getX()), getHeight());
                path.close();
                paint.setStyle(Paint.Style.FILL);
                paint.setAlpha(60);
                canvas.drawPath(path, paint);
                paint.setAlpha(255);
            } else {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(dip(line.getStrokeWidth()));
                canvas.drawPath(path, paint);
            }
            if (!line.isLocked()) continue;
            // a locked line also shows its points, each with its label above it
            paint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < line.getItems().size(); i++) {
                PathNode node = line.getItem(i);
                float x = sx(node.getX()), y = sy(node.getY());
                paint.setColor(node.getColor());
                canvas.drawCircle(x, y, dip(line.getStrokeWidth() + 1), paint);
                if (node.getLabel() != null) {
                    canvas.drawText(node.getLabel(), x, y - dip(8), paint);
                }
            }
        }
    }
}
