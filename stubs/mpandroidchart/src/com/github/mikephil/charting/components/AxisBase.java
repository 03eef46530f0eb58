// Stand-in for MPAndroidChart 3.1 (not served on Maven Central): com.github.mikephil.charting.components.AxisBase: an axis's range, label count,
// granularity, grid/axis lines and label formatter.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

public abstract class AxisBase extends ComponentBase {
    protected ValueFormatter valueFormatter;
    protected boolean drawGridLines = true;
    protected boolean drawAxisLine = true;
    protected int labelCount = 6;
    protected boolean forceLabels;
    protected float granularity = 1f;
    protected boolean granularityEnabled;
    protected Float axisMinimum;
    protected Float axisMaximum;

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }

    public void setLabelCount(int count, boolean force) {
        labelCount = Math.max(2, Math.min(25, count));
        forceLabels = force;
    }

    public void setGranularity(float granularity) {
        this.granularity = granularity;
        granularityEnabled = true;
    }

    public float getAxisMinimum() {
        return axisMinimum == null ? 0f : axisMinimum;
    }

    public void setAxisMinimum(float min) {
        axisMinimum = min;
    }

    public void setAxisMaximum(float max) {
        axisMaximum = max;
    }

    /** The axis minimum in use: the one set, else the given data minimum. */
    public float getMinimumOr(float dataMin) {
        return axisMinimum == null ? dataMin : axisMinimum;
    }

    /** The axis maximum in use: the one set, else the given data maximum. */
    public float getMaximumOr(float dataMax) {
        return axisMaximum == null ? dataMax : axisMaximum;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public boolean isDrawAxisLineEnabled() {
        return drawAxisLine;
    }

    /** The label for a value on this axis. */
    public String getFormattedLabel(float value) {
        return valueFormatter != null ? valueFormatter.getAxisLabel(value, this)
                : (value == (long) value ? String.valueOf((long) value) : String.valueOf(value));
    }

    /** The values labels go at, from min to max. */
    public float[] getLabelValues(float min, float max) {
        int count = labelCount;
        float range = max - min;
        if (range <= 0 || count < 2) {
            return new float[]{min};
        }
        float step = range / (count - 1);
        if (!forceLabels && granularityEnabled && step < granularity) {
            step = granularity;
            count = (int) (range / step) + 1;
        }
        float[] values = new float[count];
        for (int i = 0; i < count; i++) {
            values[i] = min + step * i;
        }
        return values;
    }
}
