// Stand-in for MPAndroidChart 3.1 (not served on Maven Central): com.github.mikephil.charting.charts.LineChart.
// Draws the data sets as lines (straight or horizontal-bezier), optionally filled below, with the X axis
// labels at the bottom and the left Y axis labels outside; a touch or drag highlights the nearest entry
// (highlight line plus the MarkerView). Shows the no-data text while there is no data.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.List;

public class LineChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final Legend legend = new Legend();
    private final Description description = new Description();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    private LineData data;
    private MarkerView marker;
    private String noDataText = "No chart data available.";
    private int noDataTextColor = Color.rgb(247, 189, 51);
    private boolean drawGridBackground = true;
    private boolean drawBorders;
    private boolean touchEnabled = true;
    private boolean dragEnabled = true;
    private boolean scaleXEnabled = true;
    private boolean scaleYEnabled = true;
    private boolean pinchZoom;
    private float extraBottomOffsetDp;
    private Entry highlighted;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        density = context.getResources().getDisplayMetrics().density;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    public void setData(LineData data) {
        this.data = data;
        highlighted = null;
        invalidate();
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setNoDataTextColor(int color) {
        noDataTextColor = color;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        drawBorders = enabled;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleXEnabled = enabled;
        scaleYEnabled = enabled;
    }

    public void setScaleXEnabled(boolean enabled) {
        scaleXEnabled = enabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        scaleYEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setExtraBottomOffset(float offsetDp) {
        extraBottomOffsetDp = offsetDp;
    }

    public MarkerView getMarker() {
        return marker;
    }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
    }

    // ---- drawing ----

    private float left() {
        if (!axisLeft.isEnabled()) {
            return 8 * density;
        }
        paint.setTextSize(axisLeft.getTextSize() * density);
        float widest = 0;
        for (float v : axisLeft.getLabelValues(yMin(), yMax())) {
            widest = Math.max(widest, paint.measureText(axisLeft.getFormattedLabel(v)));
        }
        return widest + 12 * density;
    }

    private float bottomOffset() {
        float labels = xAxis.isEnabled() ? xAxis.getTextSize() * density * 2 : 0;
        return labels + extraBottomOffsetDp * density;
    }

    private float yMin() {
        return axisLeft.getMinimumOr(0f);
    }

    private float yMax() {
        float max = axisLeft.getMaximumOr(data == null ? 1f : data.getYMax());
        float labelMax = yMinStepMax();
        return Math.max(Math.max(max, labelMax), yMin() + 1f);
    }

    /** With a granularity set as the step, the labels run up to step * (count - 1). */
    private float yMinStepMax() {
        float[] v = axisLeft.getLabelValues(yMin(), data == null ? 1f : Math.max(data.getYMax(), yMin() + 1f));
        return v[v.length - 1];
    }

    private float px(float x, float l, float w) {
        float min = data.getXMin();
        float max = data.getXMax();
        return max == min ? l + w / 2 : l + (x - min) / (max - min) * w;
    }

    private float py(float y, float t, float h) {
        float min = yMin();
        float max = yMax();
        return t + h - (y - min) / (max - min) * h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.isEmpty()) {
            paint.setColor(noDataTextColor);
            paint.setTextSize(12 * density);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            paint.setTextAlign(Paint.Align.LEFT);
            return;
        }
        float l = left();
        float t = 8 * density;
        float w = getWidth() - l - 8 * density;
        float h = getHeight() - t - bottomOffset();
        if (w <= 0 || h <= 0) {
            return;
        }
        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(l, t, l + w, t + h, paint);
        }
        drawYAxis(canvas, l, t, w, h);
        drawXAxis(canvas, l, t, w, h);
        for (LineDataSet set : data.getDataSets()) {
            drawSet(canvas, set, l, t, w, h);
        }
        if (drawBorders) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.GRAY);
            canvas.drawRect(l, t, l + w, t + h, paint);
        }
        if (highlighted != null) {
            drawHighlight(canvas, l, t, w, h);
        }
    }

    private void drawYAxis(Canvas canvas, float l, float t, float w, float h) {
        if (!axisLeft.isEnabled()) {
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(axisLeft.getTextSize() * density);
        paint.setTextAlign(Paint.Align.RIGHT);
        for (float v : axisLeft.getLabelValues(yMin(), yMax())) {
            float y = py(v, t, h);
            paint.setColor(axisLeft.getTextColor());
            canvas.drawText(axisLeft.getFormattedLabel(v), l - 6 * density, y + paint.getTextSize() / 3, paint);
            if (axisLeft.isDrawGridLinesEnabled()) {
                paint.setColor(Color.LTGRAY);
                canvas.drawLine(l, y, l + w, y, paint);
            }
        }
        if (axisLeft.isDrawAxisLineEnabled()) {
            paint.setColor(Color.GRAY);
            canvas.drawLine(l, t, l, t + h, paint);
        }
        paint.setTextAlign(Paint.Align.LEFT);
    }

    private void drawXAxis(Canvas canvas, float l, float t, float w, float h) {
        if (!xAxis.isEnabled()) {
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(xAxis.getTextSize() * density);
        paint.setTextAlign(Paint.Align.CENTER);
        float labelY = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? t + h + paint.getTextSize() * 1.4f
                : t + paint.getTextSize();
        Rect bounds = new Rect();
        for (float v : xAxis.getLabelValues(data.getXMin(), data.getXMax())) {
            float x = px(v, l, w);
            String label = xAxis.getFormattedLabel(v);
            paint.getTextBounds(label, 0, label.length(), bounds);
            float cx = Math.max(l + bounds.width() / 2f, Math.min(x, l + w - bounds.width() / 2f));
            paint.setColor(xAxis.getTextColor());
            canvas.drawText(label, cx, labelY, paint);
            if (xAxis.isDrawGridLinesEnabled()) {
                paint.setColor(Color.LTGRAY);
                canvas.drawLine(x, t, x, t + h, paint);
            }
        }
        if (xAxis.isDrawAxisLineEnabled()) {
            paint.setColor(Color.GRAY);
            canvas.drawLine(l, t + h, l + w, t + h, paint);
        }
        paint.setTextAlign(Paint.Align.LEFT);
    }

    private void drawSet(Canvas canvas, LineDataSet set, float l, float t, float w, float h) {
        List<Entry> entries = set.getEntries();
        if (entries.isEmpty()) {
            return;
        }
        Path line = new Path();
        float prevX = 0;
        float prevY = 0;
        for (int i = 0; i < entries.size(); i++) {
            float x = px(entries.get(i).getX(), l, w);
            float y = py(entries.get(i).getY(), t, h);
            if (i == 0) {
                line.moveTo(x, y);
            } else if (set.getMode() == LineDataSet.Mode.HORIZONTAL_BEZIER) {
                float mid = (prevX + x) / 2;
                line.cubicTo(mid, prevY, mid, y, x, y);
            } else {
                line.lineTo(x, y);
            }
            prevX = x;
            prevY = y;
        }
        if (set.isDrawFilledEnabled()) {
            Path fill = new Path(line);
            fill.lineTo(prevX, t + h);
            fill.lineTo(px(entries.get(0).getX(), l, w), t + h);
            fill.close();
            int save = canvas.save();
            canvas.clipPath(fill);
            Drawable d = set.getFillDrawable();
            if (d != null) {
                d.setBounds((int) l, (int) t, (int) (l + w), (int) (t + h));
                d.draw(canvas);
            } else {
                canvas.drawColor((set.getColor() & 0x00FFFFFF) | 0x55000000);
            }
            canvas.restoreToCount(save);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(set.getLineWidth() * density);
        paint.setColor(set.getColor());
        canvas.drawPath(line, paint);
        paint.setStrokeWidth(0);
    }

    private void drawHighlight(Canvas canvas, float l, float t, float w, float h) {
        LineDataSet set = data.getDataSets().get(0);
        float x = px(highlighted.getX(), l, w);
        float y = py(highlighted.getY(), t, h);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(set.getHighlightLineWidth() * density);
        paint.setColor(set.getHighLightColor());
        if (set.isVerticalHighlightIndicatorEnabled()) {
            canvas.drawLine(x, t, x, t + h, paint);
        }
        if (set.isHorizontalHighlightIndicatorEnabled()) {
            canvas.drawLine(l, y, l + w, y, paint);
        }
        paint.setStrokeWidth(0);
        if (marker != null) {
            marker.draw(canvas, x, y);
        }
    }

    // ---- touch ----

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || data == null || data.isEmpty()) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || (dragEnabled && action == MotionEvent.ACTION_MOVE)) {
            highlightNearest(event.getX());
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }
        return action == MotionEvent.ACTION_UP || super.onTouchEvent(event);
    }

    private void highlightNearest(float touchX) {
        List<Entry> entries = data.getDataSets().get(0).getEntries();
        if (entries.isEmpty()) {
            return;
        }
        float l = left();
        float w = getWidth() - l - 8 * density;
        Entry best = entries.get(0);
        for (Entry e : entries) {
            if (Math.abs(px(e.getX(), l, w) - touchX) < Math.abs(px(best.getX(), l, w) - touchX)) {
                best = e;
            }
        }
        if (best != highlighted) {
            highlighted = best;
            if (marker != null) {
                marker.refreshContent(best, new Highlight(best.getX(), best.getY()));
            }
            invalidate();
        }
    }
}
