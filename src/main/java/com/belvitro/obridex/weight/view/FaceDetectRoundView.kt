package com.belvitro.obridex.weight.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * 人脸检测取景框：白色遮罩中间挖出圆形取景区，圆上方显示主提示、圆下方显示次提示；
 * 动作活体模式下沿圆周画出已完成动作的进度（已完成数/总数）。
 */
class FaceDetectRoundView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val density = resources.displayMetrics.density
    private val maskPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    private val ringPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 4 * density
    }
    private val topTextPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0xFF333333.toInt()
        textSize = 20 * density
        textAlign = Paint.Align.CENTER
        isFakeBoldText = true
    }
    private val secondTextPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0xFF999999.toInt()
        textSize = 14 * density
        textAlign = Paint.Align.CENTER
    }
    private val maskPath = Path()
    private val arcRect = RectF()

    var tipTopText: String = ""
        private set
    var tipSecondText: String = ""
        private set
    var isActiveLive = false
        private set
    var process = 0
        private set
    var processTotal = 0
        private set

    fun setTipTopText(text: String?) {
        tipTopText = text.orEmpty()
        invalidate()
    }

    fun setTipSecondText(text: String?) {
        tipSecondText = text.orEmpty()
        invalidate()
    }

    fun setIsActiveLive(active: Boolean) {
        isActiveLive = active
        invalidate()
    }

    /**
     * Completed actions out of the total; the ring is filled by that share.
     */
    fun setProcessCount(process: Int, total: Int) {
        this.process = process.coerceAtLeast(0)
        this.processTotal = total.coerceAtLeast(0)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cx = width / 2f
        val cy = height * CENTER_Y_RATIO
        val radius = width / 2f * (1 - WIDTH_SPACE_RATIO)
        maskPath.reset()
        maskPath.fillType = Path.FillType.EVEN_ODD
        maskPath.addRect(0f, 0f, width.toFloat(), height.toFloat(), Path.Direction.CW)
        maskPath.addCircle(cx, cy, radius, Path.Direction.CW)
        canvas.drawPath(maskPath, maskPaint)

        val ringRadius = radius + ringPaint.strokeWidth
        arcRect.set(cx - ringRadius, cy - ringRadius, cx + ringRadius, cy + ringRadius)
        ringPaint.color = 0xFFE5E5E5.toInt()
        canvas.drawCircle(cx, cy, ringRadius, ringPaint)
        if (isActiveLive && processTotal > 0) {
            ringPaint.color = 0xFFF34602.toInt()
            canvas.drawArc(arcRect, -90f, 360f * process.coerceAtMost(processTotal) / processTotal, false, ringPaint)
        }

        canvas.drawText(tipTopText, cx, cy - ringRadius - 24 * density, topTextPaint)
        canvas.drawText(tipSecondText, cx, cy + ringRadius + 32 * density, secondTextPaint)
    }

    companion object {
        /** Share of the half width left free beside the circle. */
        const val WIDTH_SPACE_RATIO = 0.2f
        /** Height of the circle centre as a share of the view height. */
        const val CENTER_Y_RATIO = 0.4f

        /**
         * The area of a preview frame (previewWidth x previewHeight) that faces are looked for in,
         * for a screen [screenWidth] wide: the square around the on-screen circle, centred
         * horizontally and at [CENTER_Y_RATIO] of the height.
         */
        @JvmStatic
        fun getPreviewDetectRect(screenWidth: Int, previewWidth: Int, previewHeight: Int): Rect {
            val radius = minOf(screenWidth / 2f * (1 - WIDTH_SPACE_RATIO), previewWidth / 2f)
            val cx = previewWidth / 2f
            val cy = previewHeight * CENTER_Y_RATIO
            return Rect((cx - radius).toInt(), (cy - radius).toInt(), (cx + radius).toInt(), (cy + radius).toInt())
        }
    }
}
