package com.belvitro.obridex.format

import android.content.Context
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
        // Adding 0.5 before truncating rounds to nearest, e.g. 10dp at density 2.75 gives 28px.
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
        // scaledDensity follows the user's font size setting, so sp results change when that
        // setting changes.
        val scaledDensity: Float = context.getResources().getDisplayMetrics().scaledDensity
        return (spValue * scaledDensity + 0.5f).toInt()
    }
}
