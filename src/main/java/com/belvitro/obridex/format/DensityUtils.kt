/*
 * Converts dp and sp values to pixels. Overloads that take a Context use that context's display
 * metrics, and the rest use Resources.getSystem(), which ignores any per-context resource
 * configuration. Int results add 0.5 before truncating, so positive values round half up, while
 * the Float variants are left unrounded. The short-named functions and the extensions only
 * delegate to these conversions.
 */
package com.belvitro.obridex.format

import android.content.Context
import android.content.res.Resources
import android.util.DisplayMetrics

/**
 * dp、sp转px工具
 */
object DensityUtils {
    /**
     * dp转为px
     *
     * @param context 上下文
     * @param dipValue dp
     * @return px
     */
    fun dpToPx(context: Context, dipValue: Float): Int {
        val displayMetrics: DisplayMetrics = context.getResources().getDisplayMetrics()
        // Example: 10dp at density 2.75 gives 27.5, plus 0.5 is 28.0, which truncates to 28px.
        return (dipValue * displayMetrics.density + 0.5f).toInt()
    }

    /**
     * sp转为px
     *
     * @param context 上下文
     * @param spValue sp
     * @return px
     */
    fun spToPx(context: Context, spValue: Float): Int {
        val scaledDensity: Float = context.getResources().getDisplayMetrics().scaledDensity
        return (spValue * scaledDensity + 0.5f).toInt()
    }

    /**
     * dp转为px，按系统显示密度（无需上下文）
     */
    fun dpToPx(dipValue: Int): Int = dpToPx(dipValue.toFloat())

    /**
     * Both dpToPx(Int) and dp/dp2px(Int) end up here, so they share the same rounding.
     */
    fun dpToPx(dipValue: Float): Int = (dipValue * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

    fun dpToPxFloat(dipValue: Int): Float = dipValue * Resources.getSystem().displayMetrics.density

    fun dp(dipValue: Int): Int = dpToPx(dipValue)

    fun dp2px(dipValue: Int): Int = dpToPx(dipValue)

    fun dp2px(context: Context, dipValue: Float): Int = dpToPx(context, dipValue)

    /**
     * sp转为px，按系统字体缩放（无需上下文）
     */
    fun spToPx(spValue: Int): Int = (spValue * Resources.getSystem().displayMetrics.scaledDensity + 0.5f).toInt()

    fun sp2px(spValue: Int): Int = spToPx(spValue)

    /**
     * Unlike sp2px, this returns the unrounded Float, so 14 at scaledDensity 2.75 gives 38.5.
     */
    fun sp(spValue: Int): Float = spValue * Resources.getSystem().displayMetrics.scaledDensity
}

/** dp值转px（浮点），按系统显示密度 */
val Number.dp: Float
    get() = toFloat() * Resources.getSystem().displayMetrics.density

/**
 * Any Number is first converted to Float, so fractional dp values keep their fraction until the
 * final rounding.
 */
fun Number.dpToPx(): Int = DensityUtils.dpToPx(toFloat())

/**
 * Simply returns the unrounded dp extension value.
 */
fun Number.dpToPxFloat(): Float = dp
