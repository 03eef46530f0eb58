/*
 * Sets up a LineChart that plots online-user counts from a list of LiveOnlineUserBean, one point
 * per item, with the item index as X. Construction runs configChart before buildDataSet, so
 * styling, the axis formatter and the marker are in place before data is attached and the chart is
 * redrawn. The x-axis formatter and the marker both map an X value back to the same list by index
 * to show an HH:mm time. The list order must therefore match the plotted order. The chart can be
 * dragged, but every form of scaling is off.
 */
package com.belvitro.obridex.weight.chartmanager

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.belvitro.obridex.bean.LiveOnlineUserBean
import com.belvitro.obridex.format.DateUtil
import com.github.mikephil.charting.formatter.ValueFormatter
import java.util.Collections
import kotlin.math.pow

/**
 * 直播中的图表数据
 */
class OnlineUsersChartManager(
    private val context: Context,
    private val lineChart: LineChart,
    private val lineEntries: MutableList<LiveOnlineUserBean>) {

    private var lineData: LineData? = null
    // 图表数据集
    private var dataSet: LineDataSet? = null

    // X轴描述类
    private val xAxis = lineChart.xAxis
    // 左侧Y轴描述类
    private val leftAxis = lineChart.axisLeft
    // 网格线数量
    private var labelCount = 5

    /**
     * lineEntries must be non-empty: configChart reaches calcYAxisMax, and Collections.max throws
     * on an empty collection.
     */
    init {
        configChart()
        buildDataSet()
    }

    inner class DateAxisFormatter : ValueFormatter() {
        /**
         * Labels are built once when the formatter is created, in list order, so position i is the
         * time of point i; later list changes are not reflected.
         */
        private val labels = mutableListOf<String>()
        init {
            lineEntries.forEach {
                labels.add(
                    DateUtil.formatHourMinute(
                        DateUtil.parseTimestamp(
                            it.getTime(),
                            DateUtil.dateTimeFormat
                        )
                    )
                )
            }
        }

        override fun getAxisLabel(value: Float, axis: AxisBase?): String {
            // The axis value is truncated to an index; a value outside the list is shown as its
            // raw float text, e.g. "5.0".
            return labels.getOrNull(value.toInt()) ?: value.toString()
        }
    }

    /**
     * Finds the step for labelCount - 1 segments, then rounds it up to a multiple of 5 ×
     * 10^(digits - 2). Example: max 1234, labelCount 5 gives ceil(1234 / 4) = 309. With three
     * digits the base is 10 and alignTo is 50, so the remainder 9 lifts it to 350. A two-digit
     * step like 23 aligns to 5 and becomes 25.
     */
    private fun calcYAxisMax(labelCount: Int): Int {
        val mutableListOf = mutableListOf<Int>()
        lineEntries.forEach { mutableListOf.add(it.getOnline()) }

        val rawMax = Collections.max(mutableListOf)
        // When every count is zero or negative, the step falls back to 1.
        if (rawMax <= 0) {
            return 1
        }
        // 每段数量：
        var yMax = Math.ceil(rawMax.toDouble() / (labelCount - 1)).toInt()

        // 自适应对齐逻辑
        val digits = yMax.toString()
        // A single-digit step is returned unaligned.
        if (digits.length > 1) {
            val base = 10.0.pow((digits.length - 2).toDouble()).toInt()
            val alignTo = 5 * base

            val remainder = yMax % alignTo
            if (remainder > 0) {
                yMax += (alignTo - remainder)
            }
        }
        return yMax
    }

    private fun configChart() {
        // 1. Basic chart settings
        // 不显示图例和描述
        lineChart.legend.setEnabled(false)
        lineChart.description.setEnabled(false)
        lineChart.setDrawGridBackground(false)
        lineChart.setDrawBorders(false)
        lineChart.setTouchEnabled(true) // 开启所有手势
        lineChart.setBackgroundColor(Color.parseColor("#00000000"))//背景色
        // 2. 设置为“可拖拽”（平移）
        lineChart.setDragEnabled(true)
        // 3. 禁用所有缩放
        lineChart.setScaleEnabled(false)
        lineChart.setScaleXEnabled(false)
        lineChart.setScaleYEnabled(false)
        // 4. 禁用双指缩放
        lineChart.setPinchZoom(false)
        lineChart.setExtraBottomOffset(10f)
        // 自定义 MarkerView
        val markerView = OnlineUsersMarkerView(context)
        markerView.setData(lineEntries)
        markerView.setChartView(lineChart)
        lineChart.marker = markerView

        // 3. Basic X axis settings
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM)
        xAxis.setGranularity(1f)
        // Forced to exactly three labels spread evenly across the x range. Fractional positions
        // are truncated to an index by DateAxisFormatter.
        xAxis.setLabelCount(3, true)                                        //绘制标签  指定数量
        xAxis.setDrawGridLines(false)                                               //不绘制网格线
        xAxis.setDrawAxisLine(false)                                           //不绘制轴线
        xAxis.setTextSize(12f)                                           //标签文字大小
        xAxis.setTextColor(Color.parseColor("#FFA9A9A9"))                     //标签文字颜色
        xAxis.setValueFormatter(DateAxisFormatter())

        lineChart.axisRight.setEnabled(false)
        //Y轴
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART) //标签位于外侧
        // The computed step is passed as the granularity, the minimum spacing between y labels,
        // e.g. 350 in the 1234 example.
        leftAxis.setGranularity(calcYAxisMax(labelCount).toFloat())//设置轴最大值
        // false leaves the label count unforced, so the library may place fewer labels to honour
        // the granularity.
        leftAxis.setLabelCount(labelCount, false)// 设置 Y 轴刻度数量
        // Pinning the minimum at 0 keeps the baseline fixed regardless of the smallest count.
        leftAxis.axisMinimum = 0f
        leftAxis.setDrawGridLines(false)//不显示网格线
        leftAxis.setDrawAxisLine(false) //不显示坐标线
        leftAxis.setTextSize(12f)
        leftAxis.setTextColor(Color.parseColor("#FFA9A9A9"))
    }

    private fun buildDataSet() {
        val entries = mutableListOf<Entry>()

        lineEntries.forEachIndexed { i, e ->
            entries.add(Entry(i.toFloat(), e.getOnline().toFloat()))
        }

        // The empty label never shows, because the legend is disabled in configChart.
        dataSet = LineDataSet(entries, "")

        dataSet?.setLineWidth(1.5f)                    // 线条宽度
        dataSet?.setColor(Color.parseColor("#FF3CA0F6"))             //线条颜色
        dataSet?.setDrawCircleHole(false)                //线上的数值点是否显示空心圆
        dataSet?.setFillDrawable(ColorDrawable(Color.parseColor("#FF0D1722")) )       //填充
        dataSet?.setDrawFilled(true)                                       //线下部分是否填充
        dataSet?.setDrawValues(false)                                  //是否绘制数值
        dataSet?.setAxisDependency(YAxis.AxisDependency.LEFT)     //基于左Y轴
        dataSet?.setValueTextSize(10f)                                 //值的文字大小设置

        // HORIZONTAL_BEZIER smooths the line between points horizontally.
        dataSet?.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER)         //样式
        dataSet?.setHighlightLineWidth(1f)                                 //十字线宽度

        dataSet?.setHighLightColor(Color.parseColor("#FFAAAAAA"))                     //十字线颜色
        dataSet?.setDrawVerticalHighlightIndicator(true)                                         //是否显示十字线：垂直
        dataSet?.setDrawHorizontalHighlightIndicator(false)                                  //是否显示十字线：水平

        // The chart holds this single data set; a new call would replace it.
        lineData = LineData(dataSet)
        lineChart.setData(lineData)
        lineChart.invalidate()
    }


}
