/*
 * Draws a row of horizontal indicator bars, one wider bar for the selected position and narrower
 * bars for the rest, separated by fixed gaps. The constructor reads sizes, colours and the corner
 * style from XML attributes and clamps the count and index. `onMeasure` derives the width from
 * those sizes. `onDraw` walks a running x offset across the row. The setters clamp new values and
 * request a redraw, plus a new layout when the count changes.
 */
package com.belvitro.widget.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.thaifintech.obridex.R

/**
 * 指示器视图
 */
class IndicatorView : View {

    // 总数
    private var indicatorSize = 3
    // 当前位置的选中的宽度
    private var selWidth = 10F
    // 未选中的宽度
    private var unWidth = 6F
    // 间距
    private var divWidth = 3F
    // 颜色
    private var selColor = Color.parseColor("#FFE6E0")
    private var unColor = Color.parseColor("#F66A5C")
    // 圆角型
    private var corner = true
    // 位置
    private var index = 0
    // 画笔
    private lateinit var paint: Paint

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ){
        //  init attribute
        val array = context.obtainStyledAttributes(attrs, R.styleable.IndicatorView)
        // Fallback dimensions are used as pixels, unconverted from dp.
        val indicatorTotal = array.getInt(R.styleable.IndicatorView_indicatorTotalSize, 3)
        val indicatorIndex = array.getInt(R.styleable.IndicatorView_indicatorIndex, 0)
        selWidth = array.getDimension(R.styleable.IndicatorView_indicatorSelWidth, 10f)
        unWidth = array.getDimension(R.styleable.IndicatorView_indicatorUnWidth, 6f)
        divWidth = array.getDimension(R.styleable.IndicatorView_indicatorDivWidth, 3f)
        selColor = array.getColor(R.styleable.IndicatorView_indicatorSelColor, Color.parseColor("#FFE6E0"))
        unColor = array.getColor(R.styleable.IndicatorView_indicatorUnColor, Color.parseColor("#F66A5C"))
        corner = array.getBoolean(R.styleable.IndicatorView_indicatorCorner, true)
        array.recycle()

        // Counts below 0 fall back to 3 and counts above 30 are capped at 30, so at most 30 bars
        // are drawn.
        indicatorSize = when {
            (indicatorTotal < 0) -> 3
            (indicatorTotal > 30) -> 30
            else -> indicatorTotal
        }

        // The index is clamped into 0 until the count, e.g. index 5 with 3 bars becomes 2.
        index = when {
            (indicatorIndex < 0) -> 0
            (indicatorIndex >= indicatorSize) -> indicatorSize - 1
            else -> indicatorIndex
        }

        paint = Paint().apply {
            isAntiAlias = true
            style = Paint.Style.FILL
        }
    }


    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        canvas?.run {

            // Left edge of the next bar; each bar after the first first adds one gap.
            var tempWidth = 0F

            for (i in 0 until indicatorSize) {
                if (i == 0) tempWidth = 0F else tempWidth += divWidth

                if (i == index) {
                    paint.color = selColor
                    if (corner)
                        // A corner radius of half the height gives fully rounded ends.
                        drawRoundRect(RectF(tempWidth, 0F, tempWidth + selWidth, height.toFloat()), height.toFloat() / 2, height.toFloat() / 2, paint)
                    else
                        drawRect(tempWidth, 0F, tempWidth + selWidth, height.toFloat(), paint)
                    tempWidth += selWidth

                } else {
                    paint.color = unColor
                    if (corner)
                        drawRoundRect(RectF(tempWidth, 0F, tempWidth + unWidth, height.toFloat()), height.toFloat() / 2, height.toFloat() / 2,  paint)
                    else
                        drawRect(tempWidth, 0F, tempWidth + unWidth, height.toFloat(), paint)
                    tempWidth += unWidth
                }
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Width is one selected bar plus (count − 1) gaps and unselected bars; with defaults 10 +
        // 2 × 3 + 2 × 6 = 28 px, given as an upper bound.
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(
                (
                        selWidth +
                        (divWidth * (indicatorSize - 1)) +
                        (unWidth * (indicatorSize - 1))).toInt(),
                MeasureSpec.AT_MOST
            ),
            heightMeasureSpec
        )
    }

    fun setIndicatorSizeAndIndex(size: Int, index: Int){
        // Size is set first so the index is clamped against the new count.
        setIndicatorSize(size)
        setIndicatorIndex(index)
    }

    fun setIndicatorSize(size: Int) {
        // The early return compares the raw argument, before clamping.
        if (indicatorSize == size)
            return

        val changeSize = when {
            size < 0 -> 3
            size > 30 -> 30
            else -> size
        }

        indicatorSize = changeSize
        // Any count change moves the selection back to the first bar.
        index = 0
        // Layout is requested because the measured width depends on the count.
        requestLayout()
        invalidate()
    }

    fun setIndicatorColorCorner(indicatorSelColor: Int, indicatorUnColor: Int) {
        selColor = indicatorSelColor
        unColor = indicatorUnColor
        // Colours do not change the width, so only a redraw is needed.
        invalidate()
    }

    fun setIndicatorIndex(index: Int) {
        // A repeated index returns early; otherwise it is clamped against the current count, e.g.
        // −1 becomes 0.
        if (this.index == index)
            return

        val changeIndex = when {
            index < 0 -> 0
            (index >= indicatorSize) -> indicatorSize - 1
            else -> index
        }

        this.index = changeIndex
        invalidate()
    }
}
