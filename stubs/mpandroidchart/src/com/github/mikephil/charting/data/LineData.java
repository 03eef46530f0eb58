// Stand-in for MPAndroidChart 3.1 (not served on Maven Central): com.github.mikephil.charting.data.LineData, the data sets of a line chart.
package com.github.mikephil.charting.data;

import java.util.Arrays;
import java.util.List;

public class LineData {
    final List<LineDataSet> dataSets;

    public LineData(LineDataSet... dataSets) {
        this.dataSets = Arrays.asList(dataSets);
    }

    public List<LineDataSet> getDataSets() {
        return dataSets;
    }

    public float getXMin() {
        float v = Float.MAX_VALUE;
        for (LineDataSet s : dataSets) {
            for (Entry e : s.entries) {
                v = Math.min(v, e.getX());
            }
        }
        return v == Float.MAX_VALUE ? 0f : v;
    }

    public float getXMax() {
        float v = -Float.MAX_VALUE;
        for (LineDataSet s : dataSets) {
            for (Entry e : s.entries) {
                v = Math.max(v, e.getX());
            }
        }
        return v == -Float.MAX_VALUE ? 0f : v;
    }

    public float getYMax() {
        float v = -Float.MAX_VALUE;
        for (LineDataSet s : dataSets) {
            for (Entry e : s.entries) {
                v = Math.max(v, e.getY());
            }
        }
        return v == -Float.MAX_VALUE ? 0f : v;
    }

    public boolean isEmpty() {
        for (LineDataSet s : dataSets) {
            if (s != null && !s.entries.isEmpty()) {
                return false;
            }
        }
        return true;
    }
}
