/*
 * An edit text that can paint a rounded background and an outline behind its text, and can render
 * the same layers into a bitmap. onDraw paints the background, then a stroked copy of the text
 * through a separate TextPaint, and then lets the parent draw the normal text on top, so only the
 * stroke's edge shows as an outline. exportAsBase64 repeats these layers on its own canvas and
 * adds the fill pass itself. A text watcher registered at construction trims characters whenever
 * the text wraps past maxLines.
 */
package com.belvitro.obridex.weight.edittext

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.text.Editable
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import com.belvitro.obridex.format.DensityUtils
import com.obridex.baselib.utils.BitmapUtils

/**
 * 描边EditText
 */
class StrokeEditText : AppCompatEditText {

    private var strokeColor = Color.WHITE
    private var strokeEnabled = false
    private var backgroundEnabled = false
    private var fakeBoldEnabled = false
    private var backgroundColor = 0
    /**
     * The stroke and export passes share this paint, and each sets color, stroke width, style and
     * fake bold before drawing.
     */
    private var textPaint: TextPaint? = null

    constructor(context: Context) : super(context) {
        initPaint()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initPaint()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initPaint()
    }


    //-----------------------------------------------------------------


    private fun initPaint() {
        textPaint = TextPaint()

        // Text size is copied only here, so layouts built from this paint use the size in effect
        // at construction.
        textPaint?.textSize = this.textSize
        textPaint?.color = currentTextColor
        textPaint?.isAntiAlias = true


        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (maxLines > 0 && !TextUtils.isEmpty(text.toString())) {
                    val width = width - paddingLeft - paddingRight

                    // 宽度大于0才需要做处理，否则此时还未执行onMeasure，再怎么处理都是有问题的
                    if (width > 0) {
                        // The wrap check measures with textPaint at the content width, the same
                        // layout drawStrokeText builds, so the limit matches what the stroke pass
                        // draws.
                        val layout = StaticLayout(
                            text.toString(),
                            textPaint,
                            width,
                            Layout.Alignment.ALIGN_NORMAL,
                            1.0f,
                            0.0f,
                            includeFontPadding
                        )

                        //--- 自动换行了?
                        if (layout.lineCount > maxLines) {
                            // removeLastChar calls setText, which fires this watcher again, so
                            // characters are trimmed one at a time until the text fits in
                            // maxLines. The removed character is always the last one, wherever the
                            // cursor was.
                            removeLastChar()
                        }
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {}

        })
    }

    private fun removeLastChar() {
        val currentText = text.toString()
        val newText = currentText.substring(0, currentText.length - 1)

        setText(newText)
        setSelection(text!!.length)
    }


    //-----------------------------------------------------------------

    private fun setBoldText(bold: Boolean) {
        if (bold) {
            setTypeface(typeface, Typeface.BOLD)
        } else {
            // 先恢复非样式
            val resTypeface = if (typeface == null) {
                Typeface.defaultFromStyle(Typeface.NORMAL)
            } else {
                Typeface.create(typeface, Typeface.NORMAL)
            }

            setTypeface(resTypeface)

            // 目标样式（NORMAL）中字体未提供的样式位，由画笔模拟
            var need = resTypeface?.style ?: Typeface.NORMAL
            // Typeface.NORMAL is 0, so this mask always yields 0, and the two lines below clear
            // fake bold and skew on the view's paint.
            need = need.inv() and Typeface.NORMAL
            paint.isFakeBoldText = need and Typeface.BOLD != 0
            paint.textSkewX = if (need and Typeface.ITALIC != 0) -0.25f else 0f
        }
    }


    //-----------------------------------------------------------------


    private fun drawBackground(canvas: Canvas?) {
        if (canvas == null) {
            return
        }

        val p = Paint()
        p.color = backgroundColor
        p.isAntiAlias = true
        p.style = Paint.Style.FILL

        // The rectangle starts at the canvas origin and spans the text layout plus all padding,
        // the same size as the exported bitmap, with corners rounded by 8dp converted to pixels.
        val r =
            RectF(
                0f,
                0f,
                (layout.width + paddingLeft + paddingRight).toFloat(),
                (layout.height + paddingTop + paddingBottom).toFloat()
            )
        val rx = DensityUtils.dpToPx(context, 8f)
        canvas.drawRoundRect(r, rx.toFloat(), rx.toFloat(), p)
    }

    private fun drawStrokeText(canvas: Canvas?) {
        if (textPaint == null || canvas == null) {
            return
        }

        val textLayout = StaticLayout(
            text.toString(),
            textPaint,
            width - paddingLeft - paddingRight,
            Layout.Alignment.ALIGN_NORMAL,
            1.0f,
            0.0f,
            includeFontPadding
        )

        canvas.save()
        // Padding is applied by translating the canvas, and save/restore keep that offset out of
        // later drawing on the same canvas.
        canvas.translate(paddingLeft.toFloat(), paddingTop.toFloat())
        textLayout.draw(canvas)
        canvas.restore()
    }


    //-----------------------------------------------------------------


    /**
     * 导出生成
     */
    fun exportAsBase64(): String {
        var destination = Bitmap.createBitmap(
            layout.width + paddingLeft + paddingRight,
            layout.height + paddingTop + paddingBottom,
            Bitmap.Config.ARGB_8888
        )

        val canvas = Canvas(destination)
        if (backgroundEnabled) {
            drawBackground(canvas)
        }

        // 描边
        if (strokeEnabled) {
            textPaint?.color = strokeColor

            textPaint?.strokeWidth = 4f
            textPaint?.style = Paint.Style.FILL_AND_STROKE
            textPaint?.isFakeBoldText = true
            drawStrokeText(canvas)
        }

        // 正常
        textPaint?.color = currentTextColor

        textPaint?.strokeWidth = 0f
        textPaint?.style = Paint.Style.FILL
        textPaint?.isFakeBoldText = fakeBoldEnabled
        drawStrokeText(canvas)

        // Returns whatever BitmapUtils.saveToTempFile gives for the PNG, or an empty string when
        // that is null.
        return BitmapUtils.saveToTempFile(destination, Bitmap.CompressFormat.PNG) ?: ""
    }


    /**
     * The parent setBackgroundColor is not called, so the color only drives drawBackground.
     * Transparent switches that layer off and keeps the previously stored color.
     */
    override fun setBackgroundColor(color: Int) {
        if (color == Color.TRANSPARENT) {
            backgroundEnabled = false

        } else {
            backgroundColor = color
            backgroundEnabled = true
        }

        invalidate()
    }

    fun setStrokeColor(color: Int) {
        // Transparent likewise switches the stroke pass off instead of drawing an invisible
        // outline.
        if (color == Color.TRANSPARENT) {
            strokeEnabled = false

        } else {
            strokeColor = color
            strokeEnabled = true
        }

        invalidate()
    }

    fun setFakeBoldText(fakeBold: Boolean) {
        // The flag only affects the exported fill pass; on screen, bold comes from the typeface
        // that setBoldText applies.
        fakeBoldEnabled = fakeBold
        setBoldText(fakeBold)

        invalidate()
    }

    override fun onDraw(canvas: Canvas?) {
        if (backgroundEnabled) {
            drawBackground(canvas)
        }

        // 描边
        if (strokeEnabled) {
            textPaint?.color = strokeColor

            textPaint?.strokeWidth = 4f
            textPaint?.style = Paint.Style.FILL_AND_STROKE
            textPaint?.isFakeBoldText = true
            drawStrokeText(canvas)
        }

        super.onDraw(canvas)
    }
}
