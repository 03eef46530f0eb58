package com.obridex.baselib.utils

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan

/**
 * An ImageSpan drawn centred on the line's text instead of sitting on the baseline, so icons and tags
 * line up with the text beside them; the line grows when the image is taller than the text.
 */
class CenteredImageSpan(drawable: Drawable) : ImageSpan(drawable) {

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        val rect = drawable.bounds
        if (fm != null) {
            val fontFm = paint.fontMetricsInt
            val fontHeight = fontFm.descent - fontFm.ascent
            val imageHeight = rect.height()
            val center = fontFm.ascent + fontHeight / 2
            fm.ascent = minOf(fontFm.ascent, center - imageHeight / 2)
            fm.descent = maxOf(fontFm.descent, center + imageHeight - imageHeight / 2)
            fm.top = fm.ascent
            fm.bottom = fm.descent
        }
        return rect.right
    }

    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float,
                      top: Int, y: Int, bottom: Int, paint: Paint) {
        val drawable = drawable
        val fontFm = paint.fontMetricsInt
        // Centre of the text on this line, measured from the baseline y.
        val transY = y + (fontFm.descent + fontFm.ascent) / 2 - drawable.bounds.height() / 2
        canvas.save()
        canvas.translate(x, transY.toFloat())
        drawable.draw(canvas)
        canvas.restore()
    }
}
