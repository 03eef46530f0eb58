/*
 * Maps animation time to progress along a cubic Bézier curve running from (0,0) to (1,1) through
 * the two given control points. For each input it walks t in 4096 steps, finds the first t whose x
 * reaches the input, and returns y at that t. Calls share searchIndex, so a rising sequence of
 * inputs resumes the scan where the previous call stopped instead of starting again from zero.
 */
package com.obridex.baselib.utils

import android.animation.TimeInterpolator
import android.graphics.PointF

/**
 * 仿照三次贝塞尔曲线构造插值器
 */
class CubicBezierInterpolator(x1: Float, y1: Float, x2: Float, y2: Float) : TimeInterpolator {
    /**
     * Index of the last sample whose x reached the input; the next call scans forward from here,
     * or from sample 0 when the input has fallen below the previous sample.
     */
    private var searchIndex: Int
    private val sampleCount = 4096
    private val controlPoint1 = PointF()
    private val controlPoint2 = PointF()

    init {
        searchIndex = 0
        controlPoint1.x = x1
        controlPoint1.y = y1
        controlPoint2.x = x2
        controlPoint2.y = y2
    }

    override fun getInterpolation(input: Float): Float {
        var start: Float = input
        var gradient: Double
        var bezierValue: Double
        // 从上次命中的采样点继续查找x方向上第一个不小于input的位置
        var i: Int = if (searchIndex > 0 && calculateBezier(1.0 * (searchIndex - 1) / sampleCount, 0.0, controlPoint1.x.toDouble(), controlPoint2.x.toDouble(), 1.0) >= input) 0 else searchIndex
        val len: Int = 4096
        while (i < len) {
            start = 1.0f * i / sampleCount
            bezierValue = calculateBezier(start.toDouble(), 0.0, controlPoint1.x.toDouble(), controlPoint2.x.toDouble(), 1.0)
            gradient = bezierValue
            if (gradient >= input) {
                searchIndex = i
                break
            }
            i++
        }
        // y is evaluated at the same t that matched on x. This turns the x-search into a lookup of
        // the curve's y for the given time.
        bezierValue = calculateBezier(start.toDouble(), 0.0, controlPoint1.y.toDouble(), controlPoint2.y.toDouble(), 1.0)
        gradient = bezierValue
        // Near the end of the run the result is snapped to exactly 1, and the cursor is reset so
        // that the next run of the animation scans from the first sample.
        if (gradient > 0.999 && input > 0.999) {
            gradient = 1.0
            searchIndex = 0
        }
        return gradient.toFloat()
    }

    /**
     * Evaluates one coordinate in Bernstein form: (1-t)³·a1 + 3(1-t)²t·a2 + 3(1-t)t²·a3 + t³·a4.
     * For example, t = 0.5 with the points 0, p, q and 1 gives 0.375p + 0.375q + 0.125.
     */
    fun calculateBezier(t: Double, a1: Double, a2: Double, a3: Double, a4: Double): Double {
        var value = 0.0
        val `val`: Double = 1 - t
        value += `val` * `val` * `val` * a1
        value += 3 * `val` * `val` * t * a2
        value += 3 * `val` * t * t * a3
        value += t * t * t * a4
        return value
    }
}
