package com.belvitro.auth.weight.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat

/**
 * A centre icon with rings that spread out from it while the ripple runs (the current step of the
 * motion check). The icon takes centerImageRatio of the smaller side; each frame the rings grow by
 * rippleSpeed pixels and fade as they reach the edge.
 */
class WaterRippleView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val ripplePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.parseColor("#F34602")
    }
    private var centerIcon: Drawable? = null
    private var centerImageRatio = 0.5f
    private var rippleSpeed = 10
    private var running = false

    /** Radii of the rings on screen, from the centre icon's edge outwards. */
    private val ripples = ArrayList<Float>()

    fun setCenterIconResource(resId: Int) {
        centerIcon = ContextCompat.getDrawable(context, resId)
        invalidate()
    }

    fun setCenterImageRatio(ratio: Float) {
        centerImageRatio = ratio.coerceIn(0f, 1f)
        invalidate()
    }

    fun setRippleSpeed(speed: Int) {
        rippleSpeed = speed.coerceAtLeast(1)
    }

    fun setRippleStrokeWidth(width: Int) {
        ripplePaint.strokeWidth = width.toFloat()
    }

    fun startRipple() {
        if (running) return
        running = true
        ripples.clear()
        postInvalidateOnAnimation()
    }

    fun stopRipple() {
        running = false
        ripples.clear()
        invalidate()
    }

    fun isRippling(): Boolean = running

    override fun onDetachedFromWindow() {
        running = false
        super.onDetachedFromWindow()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cx = width / 2f
        val cy = height / 2f
        val maxRadius = minOf(width, height) / 2f
        val iconRadius = maxRadius * centerImageRatio
        if (running && maxRadius > iconRadius) {
            // A new ring starts once the last one has moved a third of the way out.
            if (ripples.isEmpty() || ripples.last() - iconRadius > (maxRadius - iconRadius) / 3f) {
                ripples.add(iconRadius)
            }
            val iterator = ripples.listIterator()
            while (iterator.hasNext()) {
                val radius = iterator.next()
                if (radius >= maxRadius) {
                    iterator.remove()
                    continue
                }
                val fraction = (radius - iconRadius) / (maxRadius - iconRadius)
                ripplePaint.alpha = ((1f - fraction) * 255).toInt()
                canvas.drawCircle(cx, cy, radius, ripplePaint)
                iterator.set(radius + rippleSpeed)
            }
            postInvalidateOnAnimation()
        }
        centerIcon?.let {
            val r = iconRadius.toInt()
            it.setBounds((cx - r).toInt(), (cy - r).toInt(), (cx + r).toInt(), (cy + r).toInt())
            it.draw(canvas)
        }
    }
}
