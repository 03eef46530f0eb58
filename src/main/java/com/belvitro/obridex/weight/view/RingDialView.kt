/*
 * Draws a gauge: a 198° track and, over it, a progress arc drawn in another colour, with both arcs
 * starting at -189°. setProgress turns current/total into a sweep angle, and an ObjectAnimator
 * calls setCurValue by reflection. Each call stores the angle and invalidates the view, so onDraw
 * repaints. onLayout fits the arc bounds into a square based on the width, inset by the stroke
 * width.
 */
package com.belvitro.obridex.weight.view

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import com.belvitro.obridex.format.DensityUtils

/**
 * 圆形光环效果（仪表盘效果）
 */
class RingDialView : View {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initPaint(attrs)
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : this(context, attrs)

    private var arcBounds: RectF? = null
    private var arcPaint: Paint? = null
    private var strokeWidth = 0f
    private var totalSweep = 0f

    init {
        strokeWidth = DensityUtils.dpToPx(context, 6f).toFloat()
        // Angles grow clockwise from three o'clock, so starting at -189 the sweep ends at +9. The
        // arc runs over the top and dips 9° below the horizontal on each side.
        totalSweep = 198f
    }

    private fun initPaint(attrs: AttributeSet?) {
        arcBounds = RectF()
        arcPaint = Paint()
        arcPaint?.isAntiAlias = true
        arcPaint?.strokeCap = Paint.Cap.ROUND
        arcPaint?.style = Paint.Style.STROKE
        arcPaint?.color = Color.parseColor("#D83D00")
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val rect = arcBounds ?: return
        val paint = arcPaint ?: return
        paint.strokeWidth = strokeWidth
        paint.color = Color.parseColor("#D83D00")
        canvas.drawArc(rect, -189f, totalSweep, false, paint)
        // Angles below 0.05° would draw only the round caps, so the progress arc is skipped.
        if (curValue < 0.05f) {
            return
        }
        paint.color = Color.parseColor("#F8E71C")
        canvas.drawArc(rect, -189f, curValue, false, paint)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val rect = arcBounds ?: return
        // The inset equals the full stroke width, so the rounded stroke stays inside the view.
        rect.left = strokeWidth
        rect.top = strokeWidth
        rect.right = width - strokeWidth
        // Bottom is taken from the width, not the height, so the bounds are always square.
        rect.bottom = width - strokeWidth
    }

    /**
     * 设置进度
     * @param current Long  当前进度
     * @param total Long    当前进度总数
     */
    fun setProgress(current: Long, total: Long) {
        if (current < 0L || total <= 0L) {
            return
        }
        // Example: 50 of 100 gives 0.5 × 198 = 99°, and any current at or above total fills the
        // whole arc.
        val east = if (current >= total) totalSweep else current * 1f / total * totalSweep
        if (east < 0.05f) {
            return
        }
        // Each call animates from 0, not from the angle already shown.
        ObjectAnimator.ofFloat(this, "curValue", 0f, east).apply {
            repeatCount = 0
            duration = 500L
            interpolator = LinearInterpolator()
            start()
        }
    }

    private var curValue = 0f

    // 供属性动画 "curValue" 反射调用
    @SuppressLint("AnimatorKeep")
    fun setCurValue(value: Float) {
        curValue = value
        invalidate()
    }
}
