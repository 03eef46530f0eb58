// Stand-in for MPAndroidChart 3.1 (not served on Maven Central): com.github.mikephil.charting.components.YAxis.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    public enum AxisDependency {
        LEFT,
        RIGHT
    }

    public enum YAxisLabelPosition {
        OUTSIDE_CHART,
        INSIDE_CHART
    }

    private final AxisDependency side;
    YAxisLabelPosition position = YAxisLabelPosition.OUTSIDE_CHART;

    public YAxis(AxisDependency side) {
        this.side = side;
    }

    public void setPosition(YAxisLabelPosition position) {
        this.position = position;
    }

}
