/*
 * A View that draws one string centred horizontally and vertically in bold, sized and coloured
 * from styled attributes. The paint and the single-line text height are set in initAttrs();
 * onDraw() lays the text out for the padded width, and setTextSize() recomputes the height used
 * for vertical centring.
 */
package com.belvitro.obridex.weight

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View

import com.thaifintech.obridex.R.styleable as StyleableAttrs

class MyTextView : View {
    private var textPaint: TextPaint? = null
    var text: String? = null
        set(msg) {
            // Null and empty input are both stored as "", which the StaticLayout in onDraw()
            // receives instead of null.
            field = if (TextUtils.isEmpty(msg)) "" else msg
            invalidate()
        }
    // 文字高度
    private var textHeight = 0

    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initAttrs(attrs)
    }

    /**
     * This constructor reads the attributes and creates textPaint like the two-argument one.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyle:Int) : super(context, attrs, defStyle) {
        initAttrs(attrs)
    }

    private fun initAttrs(attrs: AttributeSet?) {
        val typedArray = getContext().obtainStyledAttributes(attrs, StyleableAttrs.MyTextView)
        // Assigned before textPaint exists; the setter only invalidates, so nothing is drawn yet.
        text = typedArray.getString(1)
        val textColor = typedArray.getColor(0, Color.parseColor("#222222"))
        val textSize = typedArray.getDimension(2, 20F)
        typedArray.recycle()
        textPaint = TextPaint().apply {
            this.textSize = textSize
            color = textColor
            isFakeBoldText = true
            style = Paint.Style.FILL
            isAntiAlias = true

            val fm = this.fontMetricsInt
            // Height of one line from ascent to descent; onDraw() centres on this, so only a
            // single line is centred.
            textHeight = fm.descent - fm.ascent
        }
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        textPaint?.let { paint ->
            canvas?.let {
                // Built on every draw for the width inside the padding; ALIGN_CENTER handles
                // horizontal centring within that width.
                val layout =
                    StaticLayout(text, paint, width - paddingLeft - paddingRight, Layout.Alignment.ALIGN_CENTER, 1f,0f, false)
                it.save()
                // Top offset = paddingTop + (content height − line height) / 2. For example,
                // height 100, no padding and textHeight 30 give 35.
                it.translate(paddingLeft.toFloat(), paddingTop.toFloat() + (height - paddingTop - paddingBottom - textHeight)/2)
                layout.draw(it)
                it.restore()
            }
        }
    }

    fun setTextColor(color: Int) {
        textPaint?.color = color
        invalidate()
    }

    /**
     * textHeight has to follow the new size, or vertical centring would still use the old line
     * height.
     */
    fun setTextSize(size: Float) {
        textPaint?.textSize = size

        textPaint?.let {
            val fm = it.fontMetricsInt
            textHeight = fm.descent - fm.ascent
        }
        invalidate()
    }
}
