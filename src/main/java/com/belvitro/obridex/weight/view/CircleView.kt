package com.belvitro.obridex.weight.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * 圆点：填充色的圆加 1dp 描边（如贴纸颜色选择）。未设置颜色时为透明填充、白色描边的圆环（选中框）。
 */
class CircleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    var strokeColor = Color.WHITE
        private set
    var fillColor = Color.TRANSPARENT
        private set

    private val strokeWidth = resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Sets the stroke and the fill colour (ARGB ints, 0 for none) and redraws.
     */
    fun setAllColor(strokeColor: Int, fillColor: Int) {
        this.strokeColor = strokeColor
        this.fillColor = fillColor
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val radius = minOf(width, height) / 2f
        val cx = width / 2f
        val cy = height / 2f
        paint.style = Paint.Style.FILL
        paint.color = fillColor
        canvas.drawCircle(cx, cy, radius - strokeWidth, paint)
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = strokeWidth
        paint.color = strokeColor
        canvas.drawCircle(cx, cy, radius - strokeWidth / 2f, paint)
    }
}
