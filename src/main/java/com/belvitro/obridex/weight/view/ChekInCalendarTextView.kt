/*
 * Draws one calendar day cell in this order: a background band shaped by the left, right and
 * center flags, then either the coupon image or today's inner pill, then the day text on top.
 * initPaints sets default colors and decodes the coupon bitmap once per instance. Callers set the
 * flags and colors that onDraw reads, and reset clears the flags so a cell can be reused.
 */
package com.belvitro.obridex.weight.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.TextView
import com.thaifintech.obridex.R

/**
 * Lint would otherwise flag extending the platform TextView instead of its AppCompat version.
 */
@SuppressLint("AppCompatCustomView")
class ChekInCalendarTextView : TextView {
    private var textColor = 0
    private var innerRoundColor = 0
    private var bgColor = 0

    private var couponBitmap: Bitmap? = null

    /**
     * 是否为今天
     */
    var today = false

    var coupon = false

    /**
     * 畫筆 小圓點
     */
    private val innerRoundPaint = Paint()

    /**
     * 控件內邊距
     */
    private val horizontalPadding = 10f
    /**
     * The same radius rounds both the background band and the inner pill. verticalPadding insets
     * the pill from the top and bottom.
     */
    private val cornerRadius = 40f
    private val verticalPadding = 10f

    /**
     * 画笔的
     */
    private val bgPaint = Paint()
    private val couponPaint = Paint()

    private var left = false
    private var right = false

    var center = false

    constructor(context: Context?) : super(context) {
        initPaints()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initPaints()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initPaints()
    }

    private fun initPaints() {
        innerRoundColor = Color.parseColor("#ffff5e2c")
        bgColor = Color.parseColor("#fffff0de")
        innerRoundPaint.style = Paint.Style.FILL_AND_STROKE
        innerRoundPaint.color = innerRoundColor
        bgPaint.style = Paint.Style.FILL_AND_STROKE
        bgPaint.color = bgColor
        textColor = -0x1
        couponBitmap = context?.let { BitmapFactory.decodeResource(it.resources, R.drawable.ic_check_in_calendar_coupon_bg) }
    }

    /**
     * 重置展示样式
     */
    fun reset() {
        today = false
        coupon = false
        left = false
        right = false
        center = false
        bgColor = 0
    }

    /**
     * Geometry for a 100x80 cell: the band is (10,0,90,80), each half rect is 50 wide, and the
     * pill is (30,10,70,70).
     */
    override fun onDraw(canvas: Canvas) {
        //左右两边的圆弧矩形
        val bgRectF = RectF(
            horizontalPadding, 0f,
            (width - horizontalPadding), height.toFloat()
        )
        //右边矩形
        val rightRectF =
            RectF((width / 2).toFloat(), 0F, (width).toFloat(), (height).toFloat())
        //左边矩形
        val leftRectF = RectF(0f, 0f, (width / 2).toFloat(), (height).toFloat())

        //矩形梯形内切
        val innerRectF =
            RectF(
                cornerRadius - verticalPadding,
                verticalPadding,
                width - cornerRadius + verticalPadding,
                height - verticalPadding
            )

        canvas.translate(0F, 0F)

        // Only one shape branch runs. left alone squares the right half so the band joins the next
        // cell, right alone squares the left half, and center fills the full width with no
        // rounding. With no flag set, no background is drawn.
        if (left && right) {
            //展示左右圆弧
            //绘制背景
            canvas.drawRoundRect(bgRectF, cornerRadius, cornerRadius, bgPaint)
            canvas.translate(0F, 0F)
        } else if (left) {
            //只有左圆弧
            canvas.drawRoundRect(bgRectF, cornerRadius, cornerRadius, bgPaint)
            canvas.translate(0F, 0F)
            canvas.drawRect(rightRectF, bgPaint)
            canvas.translate(0F, 0F)
        } else if (right) {
            //只有右圆弧
            canvas.drawRoundRect(bgRectF, cornerRadius, cornerRadius, bgPaint)
            canvas.translate(0F, 0F)
            canvas.drawRect(leftRectF, bgPaint)
            canvas.translate(0F, 0F)
        } else if (center) {
            canvas.drawRect(0F, 0F, width.toFloat(), height.toFloat(), bgPaint)
            canvas.translate(0F, 0F)
        }
        // The text color is chosen on every draw: today and coupon cells use textColor, all others
        // use the dark default.
        if (today || coupon) {
            setTextColor(textColor)
        } else {
            setTextColor(Color.parseColor("#FF333333"))
        }
        // The bitmap is centered. For example, a 100 px wide cell with a 60 px bitmap draws it at
        // x = 20.
        if (coupon && couponBitmap != null) {
            val left = (width - couponBitmap!!.width)/2f
            val top = (height - couponBitmap!!.height)/2f
            canvas.drawBitmap(couponBitmap!!, left, top, couponPaint)
        }

        // A coupon image takes precedence over today's pill.
        if (today && !coupon) {
            canvas.drawRoundRect(innerRectF, cornerRadius, cornerRadius, innerRoundPaint)
        }
        // The superclass draws last, so the day text sits above every shape.
        super.onDraw(canvas)
    }

    /**
     * The paint changes immediately, but nothing here triggers a redraw, so the new color appears
     * on the next draw.
     */
    fun setBgPaintColor(color: Int) {
        this.bgColor = color
        bgPaint.color = color
    }

    fun setInnerRoundPaintColor(color: Int) {
        innerRoundColor = color
        innerRoundPaint.color = color
    }

    /**
     * These setters only store the flags. onDraw reads them, and redrawing is left to the caller.
     */
    fun setLeft(left: Boolean) {
        this.left = left
    }

    fun setRight(right: Boolean) {
        this.right = right
    }
}
