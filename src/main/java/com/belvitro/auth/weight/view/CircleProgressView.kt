/*
 * Draws a circular progress ring: a full grey track, a gradient arc starting at 12 o'clock and a
 * white dot at that start point. curValue holds the arc's sweep in degrees, not the raw progress.
 * setProgress converts value/max into degrees and animates curValue from 0 via the "curValue"
 * property. The animator calls setCurValue, which triggers a redraw. onLayout sizes the ring to
 * the shorter side and must run before onDraw can use arcRect.
 */
package com.belvitro.auth.weight.view

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import com.belvitro.obridex.format.DensityUtils

class CircleProgressView: View {
    private var dotX = 0f
    private var dotY = 0f
    private var arcRect: RectF? = null
    private var paint: Paint? = null
    private var gradientColors: IntArray? = null

    /**
     * dp values are converted to pixels once, at construction, using the view's context.
     */
    private val dotRadius = DensityUtils.dpToPx(context, 3f).toFloat()

    private var strokeWidth:Float =  DensityUtils.dpToPx(context, 13f).toFloat()

    /**
     * The shorter of width and height, so the ring fits as a square centred in the view.
     */
    private var diameter = 0

    /**
     * Full sweep in degrees, used both for the track and as the upper bound of curValue.
     */
    private var maxValue = 360f

    private var curValue: Float = 0f

    constructor(context: Context):this(context, null)

    constructor(context: Context, attrs: AttributeSet?):super(context, attrs) {
        initPaint(attrs)
    }

    /**
     * defStyleAttr is ignored; this delegates to the two-argument constructor.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int):this(context, attrs) {

    }

    private fun initPaint(attrs: AttributeSet?) {
        gradientColors = intArrayOf(Color.parseColor("#F34602"), Color.parseColor("#F65819"), Color.parseColor("#FE7541"))

        arcRect = RectF()
        paint = Paint().apply {
            isAntiAlias = true
            strokeCap = Paint.Cap.ROUND
        }
    }

    fun setHighlight(flag: Boolean) {
        if (flag) {
            gradientColors = intArrayOf(Color.parseColor("#F34602"), Color.parseColor("#F65819"), Color.parseColor("#FE7541"))
        } else {
            gradientColors = intArrayOf(Color.parseColor("#FF9870"), Color.parseColor("#FFAB8C"))
        }
        invalidate()
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Skips drawing if initPaint has not set up these objects.
        val rect = arcRect ?: return
        val pat = paint ?: return
        val colors = gradientColors ?: return

        pat.strokeWidth = strokeWidth
        pat.color = Color.parseColor("#F0F0F0")
        pat.style = Paint.Style.STROKE
        pat.shader = null
        pat.maskFilter = null
        // A start of -90 degrees is 12 o'clock, and sweeps run clockwise, so this draws the whole
        // grey track.
        canvas.drawArc(rect, -90f, maxValue, false, pat)

        var x0 = (diameter / 2).toFloat()
        var y0 = (diameter / 2).toFloat()
        // x0 equals y0, so the gradient runs vertically along the centre line from top to the
        // diameter. It is mirrored beyond that range and rebuilt on every draw to pick up
        // setHighlight colours.
        val shader = LinearGradient(x0, 0f, y0, diameter.toFloat(), colors, null, Shader.TileMode.MIRROR)
        pat.shader = shader
        pat.maskFilter = null
        canvas.drawArc(rect, -90f, curValue, false, pat)

        // The dot sits at the arc's fixed start point and is shown only once some progress exists.
        if (curValue > 0) {
            pat.color = Color.WHITE
            pat.shader = null
            pat.maskFilter = null
            pat.style = Paint.Style.FILL
            canvas.drawCircle(dotX, dotY, dotRadius, pat)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Example: width 200, height 150 and strokeWidth 10 give diameter 150 and rect (30, 5,
        // 170, 145). The inset of half the stroke keeps the stroke inside the view. The dot lands
        // at (100, 5), the top of the stroke's centre line. Halves use integer division before the
        // float stroke is added.
        diameter = if (width >= height) height else width
        arcRect!!.left = (width / 2 - diameter / 2 + strokeWidth / 2).toFloat()
        arcRect!!.top = (height / 2 - diameter / 2 + strokeWidth / 2).toFloat()
        arcRect!!.right = (width / 2 + diameter / 2 - strokeWidth / 2).toFloat()
        arcRect!!.bottom = (height / 2 + diameter / 2 - strokeWidth / 2).toFloat()
        dotX = (width / 2).toFloat()
        dotY = (height / 2 - diameter / 2 + strokeWidth / 2)
    }

    @SuppressLint("AnimatorKeep")
    fun setCurValue(value: Float) {
        curValue = value
        invalidate()
    }

    fun setProgress(value: Float, maxVal: Float) {
        // Negative values or a non-positive maximum are ignored, leaving the current arc as it is.
        if (value < 0 || maxVal <= 0) return
        // Example: value 30 of max 120 gives 90 degrees; any value at or above max gives 360.
        val curVal = if (value >= maxVal) {
            maxValue
        } else {
            value / maxVal * maxValue
        }

        // Sweeps below 0.05 degrees start no animation, so the previously drawn arc remains.
        if (curVal < 0.05f) {
            return;
        }

        // Each call restarts from 0 and runs linearly to the target sweep over 500 ms, played
        // once.
        val anim = ObjectAnimator.ofFloat(this, "curValue", 0f, curVal)
        anim.repeatCount = 0
        anim.duration = 500
        anim.interpolator = LinearInterpolator()
        anim.start()
    }
}
