// Stand-in for MPAndroidChart 3.1 (not served on Maven Central): com.github.mikephil.charting.data.LineDataSet: the entries of one line and how it
// is drawn (colour, width, fill, curve mode, highlight lines).
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.components.YAxis;

import java.util.ArrayList;
import java.util.List;

public class LineDataSet {
    public enum Mode {
        LINEAR,
        HORIZONTAL_BEZIER
    }

    final List<Entry> entries;
    final String label;
    float lineWidthDp = 1f;
    int color = Color.rgb(140, 234, 255);
    boolean drawCircleHole = true;
    Drawable fillDrawable;
    boolean drawFilled;
    boolean drawValues = true;
    YAxis.AxisDependency axisDependency = YAxis.AxisDependency.LEFT;
    float valueTextSizeDp = 10f;
    Mode mode = Mode.LINEAR;
    float highlightLineWidthDp = 0.5f;
    int highlightColor = Color.rgb(255, 187, 115);
    boolean drawVerticalHighlight = true;
    boolean drawHorizontalHighlight = true;

    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries == null ? new ArrayList<>() : entries;
        this.label = label;
    }

    public void setLineWidth(float widthDp) {
        lineWidthDp = Math.max(0.2f, Math.min(10f, widthDp));
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setDrawCircleHole(boolean enabled) {
        drawCircleHole = enabled;
    }

    public void setFillDrawable(Drawable drawable) {
        fillDrawable = drawable;
    }

    public void setDrawFilled(boolean filled) {
        drawFilled = filled;
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    public void setAxisDependency(YAxis.AxisDependency dependency) {
        axisDependency = dependency;
    }

    public void setValueTextSize(float sizeDp) {
        valueTextSizeDp = sizeDp;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setHighlightLineWidth(float widthDp) {
        highlightLineWidthDp = widthDp;
    }

    public void setHighLightColor(int color) {
        highlightColor = color;
    }

    public void setDrawVerticalHighlightIndicator(boolean enabled) {
        drawVerticalHighlight = enabled;
    }

    public void setDrawHorizontalHighlightIndicator(boolean enabled) {
        drawHorizontalHighlight = enabled;
    }

    public List<Entry> getEntries() {
        return entries;
    }

    public float getLineWidth() {
        return lineWidthDp;
    }

    public int getColor() {
        return color;
    }

    public Drawable getFillDrawable() {
        return fillDrawable;
    }

    public boolean isDrawFilledEnabled() {
        return drawFilled;
    }

    public Mode getMode() {
        return mode;
    }

    public float getHighlightLineWidth() {
        return highlightLineWidthDp;
    }

    public int getHighLightColor() {
        return highlightColor;
    }

    public boolean isVerticalHighlightIndicatorEnabled() {
        return drawVerticalHighlight;
    }

    public boolean isHorizontalHighlightIndicatorEnabled() {
        return drawHorizontalHighlight;
    }
}
