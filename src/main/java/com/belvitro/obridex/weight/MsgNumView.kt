/*
 * Draws a circular message badge: a background circle fills the view, and over it either the count
 * or, above maxNum, three dots. Colors, sizes, count and limit come from styled attributes read by
 * index in the constructor; setMsgColor() and setMsgNum() change them later and redraw.
 */
package com.belvitro.obridex.weight

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.Layout
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View

import com.thaifintech.obridex.R.styleable as StyleableAttrs

class MsgNumView : View {
    private var msgBgColor = Color.parseColor("#FFE6E0")
    private var msgCircleColor = Color.parseColor("#F66A5C")
    private var msgTextColor = Color.parseColor("#787878")
    private var maxNum = 99
    private var circleRadius = 0F
    private var circleSpacing = 0F

    private var msgNum = 0

    private lateinit var circlePaint: Paint
    private lateinit var textPaint: TextPaint
    private var textBaselineOffset = 0F

    constructor(context: Context) : this(context, null) {}
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {}
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        var typeArray = context.obtainStyledAttributes(attrs, StyleableAttrs.MsgNumView)
        msgBgColor = typeArray.getColor(0,Color.parseColor("#FFE6E0"))
        msgCircleColor = typeArray.getColor(1,Color.parseColor("#F66A5C"))
        circleRadius = typeArray.getDimension(2, 0F)
        circleSpacing = typeArray.getDimension(3, 0F)
        msgNum = typeArray.getInt(4,0)
        // With no attribute the limit is 0, so any positive count draws dots until setMsgNum()
        // supplies a limit.
        maxNum = typeArray.getInt(5,0)
        val textSize = typeArray.getDimension(7, 36F)
        msgTextColor = typeArray.getColor(6,Color.parseColor("#787878"))
        typeArray.recycle()

        circlePaint = Paint()
        circlePaint.isAntiAlias = true
        circlePaint.style = Paint.Style.FILL

        textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
        textPaint.textSize = textSize
        textPaint.isFakeBoldText = true
        val fmi = textPaint.fontMetricsInt
        // Font top is negative and bottom is positive. With top = -40 and bottom = 10 the offset
        // is 30, and draw() puts the baseline at centre + 15, so the glyph box runs from centre -
        // 25 to centre + 25, vertically centred.
        textBaselineOffset = -(fmi.bottom + fmi.top).toFloat()
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)

        circlePaint.color = msgBgColor
        // The radius is half the smaller side, so the background always fits inside a non-square
        // view.
        canvas.drawCircle((width/2).toFloat(),(height/2).toFloat(),if (width >= height) (height/2).toFloat() else (width/2).toFloat(),circlePaint)

        circlePaint.color = msgCircleColor
        if (msgNum > maxNum) {
            // Dot centres are 2·circleRadius + circleSpacing apart. With r = 4 and a spacing of 3,
            // they sit at −11, 0 and +11 from the centre.
            canvas.drawCircle((width/2).toFloat()-2*circleRadius-circleSpacing,(height/2).toFloat(),circleRadius,circlePaint)
            canvas.drawCircle((width/2).toFloat(),(height/2).toFloat(),circleRadius,circlePaint)
            canvas.drawCircle((width/2).toFloat()+2*circleRadius+circleSpacing,(height/2).toFloat(),circleRadius,circlePaint)
        }else {
            // Shifting x left by half the measured width centres the number horizontally.
            val numTextLen = Layout.getDesiredWidth(msgNum.toString(),textPaint)
            textPaint.color = msgTextColor
            canvas.drawText(msgNum.toString(),(width/2).toFloat() - numTextLen/2, (height/2).toFloat() + textBaselineOffset/2, textPaint)
        }
    }

    fun setMsgColor(bgColor:Int, circleColor:Int, textColor:Int) {
        msgBgColor = bgColor
        msgCircleColor = circleColor
        msgTextColor = textColor
        invalidate()
    }

    /**
     * The limit defaults to 99 here, and passing null keeps the current maxNum.
     */
    fun setMsgNum(num:Int, maxNumParam:Int? = 99) {
        msgNum = num
        maxNumParam?.let {
            maxNum = it
        }
        invalidate()
    }
}
