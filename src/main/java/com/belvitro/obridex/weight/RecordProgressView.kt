package com.belvitro.obridex.weight

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * 分段录制进度上的分段标记：每录完一段加一段的长度，在累计位置画一条白色分隔线；
 * 删除最后一段或清空时随之更新。[divideTotalValue] 是已录各段长度之和，与 [setMax] 同一单位。
 */
class RecordProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val segments = ArrayList<Int>()
    private var max = 100
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    private val dividerWidth = 2 * resources.displayMetrics.density

    val divideTotalValue: Int
        get() = segments.sum()

    val segmentCount: Int
        get() = segments.size

    fun setMax(max: Int) {
        this.max = if (max > 0) max else 1
        invalidate()
    }

    fun addSegment(length: Int) {
        if (length <= 0) return
        segments.add(length)
        invalidate()
    }

    fun removeLastSegment() {
        if (segments.isNotEmpty()) {
            segments.removeAt(segments.lastIndex)
            invalidate()
        }
    }

    fun clearSegments() {
        segments.clear()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        var total = 0
        for (length in segments) {
            total += length
            val x = width * (total.coerceAtMost(max) / max.toFloat())
            canvas.drawRect(x - dividerWidth, 0f, x, height.toFloat(), paint)
        }
    }
}
