/*
 * Stand-in for hellocharts-android's LineChartView (lecho.lib.hellocharts.view): keeps a
 * LineChartData, a maximum viewport (the whole chart) and a current viewport (the part shown),
 * draws the lines as straight polylines with their points, labels and axis marks, and, when scroll
 * is enabled, lets a horizontal drag move the current viewport inside the maximum one. No zoom.
 */
package lecho.lib.hellocharts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.Viewport;

public class LineChartView extends View {

    private LineChartData data;
    private final Viewport maximumViewport = new Viewport();
    private final Viewport currentViewport = new Viewport();
    private boolean viewportCalculationEnabled = true;
    private boolean scrollEnabled = true;
    private boolean zoomEnabled = true;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private float lastTouchX;

    public LineChartView(Context context) {
        this(context, null);
    }

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        paint.setTextSize(11 * density);
    }

    /** Sets the data; with viewport calculation on, both viewports become the data's bounds. */
    public void setLineChartData(LineChartData data) {
        // A null data is kept here, so onDraw draws nothing; hellocharts replaces null with its
        // generated dummy data.
        this.data = data;
        if (viewportCalculationEnabled) {
            calculateViewport();
        }
        invalidate();
    }

    public LineChartData getLineChartData() {
        return data;
    }

    public void setViewportCalculationEnabled(boolean enabled) {
        viewportCalculationEnabled = enabled;
    }

    public void setScrollEnabled(boolean enabled) {
        scrollEnabled = enabled;
    }

    /** This stand-in never zooms; the flag is only kept. */
    public void setZoomEnabled(boolean enabled) {
        zoomEnabled = enabled;
    }

    /** The chart's own maximum viewport (callers copy it with new Viewport(..)). */
    public Viewport getMaximumViewport() {
        return maximumViewport;
    }

    public void setMaximumViewport(Viewport viewport) {
        copy(viewport, maximumViewport);
        clampCurrentViewport();
        invalidate();
    }

    public Viewport getCurrentViewport() {
        return currentViewport;
    }

    /** Shows the given part of the chart, kept inside the maximum viewport. */
    public void setCurrentViewport(Viewport viewport) {
        copy(viewport, currentViewport);
        clampCurrentViewport();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!scrollEnabled) {
            return super.onTouchEvent(event);
        }
        // Only a finger drag moves the viewport here, and only horizontally; hellocharts also
        // scrolls vertically and keeps moving after a fling.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                float width = contentRight() - contentLeft();
                float span = currentViewport.c - currentViewport.a;
                if (width > 0 && span > 0) {
                    // Dragging right shows earlier values.
                    float shift = -(event.getX() - lastTouchX) * span / width;
                    shift = Math.max(shift, maximumViewport.a - currentViewport.a);
                    shift = Math.min(shift, maximumViewport.c - currentViewport.c);
                    currentViewport.a += shift;
                    currentViewport.c += shift;
                    invalidate();
                }
                lastTouchX = event.getX();
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Viewport v = currentViewport;
        if (data == null || v.c <= v.a || v.b <= v.d) {
            return;
        }
        Axis axisX = data.getAxisXBottom();
        Axis axisY = data.getAxisYLeft();
        paint.setColor(0xFF888888);
        paint.setStrokeWidth(density);
        if (axisY != null) {
            for (AxisValue value : axisY.getValues()) {
                float y = toY(value.getValue());
                canvas.drawText(value.getLabel(), getPaddingLeft(), y, paint);
                if (axisY.hasLines()) {
                    canvas.drawLine(contentLeft(), y, contentRight(), y, paint);
                }
            }
        }
        if (axisX != null) {
            float baseline = getHeight() - getPaddingBottom();
            for (AxisValue value : axisX.getValues()) {
                if (value.getValue() >= v.a && value.getValue() <= v.c) {
                    canvas.drawText(value.getLabel(), toX(value.getValue()), baseline, paint);
                }
                if (axisX.hasLines()) {
                    float x = toX(value.getValue());
                    canvas.drawLine(x, getPaddingTop(), x, contentBottom(), paint);
                }
            }
        }
        canvas.save();
        canvas.clipRect(contentLeft(), getPaddingTop(), contentRight(), contentBottom());
        for (Line line : data.getLines()) {
            drawLine(canvas, line);
        }
        canvas.restore();
    }

    private void drawLine(Canvas canvas, Line line) {
        List<PointValue> values = line.getValues();
        paint.setColor(line.getColor());
        paint.setStrokeWidth(2 * density);
        paint.setStyle(Paint.Style.STROKE);
        Path path = new Path();
        for (int i = 0; i < values.size(); i++) {
            float x = toX(values.get(i).getX());
            float y = toY(values.get(i).getY());
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        canvas.drawPath(path, paint);
        paint.setStyle(Paint.Style.FILL);
        for (PointValue value : values) {
            float x = toX(value.getX());
            float y = toY(value.getY());
            if (line.hasPoints()) {
                // Every point is a circle of radius 4 dp, whatever shape the Line asks for;
                // hellocharts draws the Line's ValueShape at the Line's point radius.
                canvas.drawCircle(x, y, 4 * density, paint);
            }
            if (line.hasLabels() && value.getLabel() != null) {
                canvas.drawText(value.getLabel(), x, y - 8 * density, paint);
            }
        }
    }

    /**
     * The axis margins are fixed here at 28 dp on the left and 16 dp at the bottom; hellocharts
     * sizes them from the measured axis labels.
     */
    private float contentLeft() {
        return getPaddingLeft() + 28 * density;
    }

    private float contentRight() {
        return getWidth() - getPaddingRight();
    }

    private float contentBottom() {
        return getHeight() - getPaddingBottom() - 16 * density;
    }

    private float toX(float value) {
        Viewport v = currentViewport;
        return contentLeft() + (value - v.a) * (contentRight() - contentLeft()) / (v.c - v.a);
    }

    private float toY(float value) {
        Viewport v = currentViewport;
        return contentBottom() - (value - v.d) * (contentBottom() - getPaddingTop()) / (v.b - v.d);
    }

    /** Maximum and current viewport become the bounds of all points. */
    private void calculateViewport() {
        boolean first = true;
        Viewport bounds = new Viewport();
        if (data != null) {
            for (Line line : data.getLines()) {
                for (PointValue value : line.getValues()) {
                    if (first || value.getX() < bounds.a) bounds.a = value.getX();
                    if (first || value.getX() > bounds.c) bounds.c = value.getX();
                    if (first || value.getY() > bounds.b) bounds.b = value.getY();
                    if (first || value.getY() < bounds.d) bounds.d = value.getY();
                    first = false;
                }
            }
        }
        copy(bounds, maximumViewport);
        copy(bounds, currentViewport);
    }

    /** Trims the current viewport to lie within the maximum one. */
    private void clampCurrentViewport() {
        Viewport max = maximumViewport;
        Viewport cur = currentViewport;
        cur.a = Math.max(cur.a, max.a);
        cur.c = Math.min(cur.c, max.c);
        cur.d = Math.max(cur.d, max.d);
        cur.b = Math.min(cur.b, max.b);
    }

    private static void copy(Viewport from, Viewport to) {
        to.a = from.a;
        to.b = from.b;
        to.c = from.c;
        to.d = from.d;
    }
}
