/*
 * Toggles bold on a TextView either through the paint's fake-bold flag over the default typeface
 * or through a real bold typeface. Each method first clears the other method's effect, and a null
 * view is ignored.
 */
package com.obridex.baselib.utils

import android.graphics.Typeface
import android.text.TextPaint
import android.widget.TextView

/**
 * 字体相关代码的封装
 *
 */
object TextStyleHelper {

    /**
     * 通过画笔的fakeBold属性设置TextView是否加粗
     */
    fun setFakeBold(view: TextView?, enable: Boolean){
        view?.typeface = Typeface.DEFAULT
        view?.paint?.isFakeBoldText = enable
        view?.postInvalidate()
    }

    /**
     * 设置TextView是否为加粗
     */
    fun setBold(view: TextView?, bold: Boolean){
        view?.paint?.isFakeBoldText = false
        if (bold) {
            view?.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        } else {
            view?.typeface = Typeface.DEFAULT
        }
        view?.postInvalidate()
    }
}
