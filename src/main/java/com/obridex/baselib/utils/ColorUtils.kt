package com.obridex.baselib.utils

import android.graphics.Color
import android.text.TextUtils

/**
 * Colours from server text ("#RRGGBB", "#AARRGGBB", "red" ...) and alpha changes.
 */
object ColorUtils {

    /**
     * Empty or unparsable text gives [defaultColor], transparent unless given. A missing "#" is
     * added, so "FFEDA9" reads as "#FFEDA9".
     */
    @JvmStatic
    @JvmOverloads
    fun parseColorSafe(colorText: String?, defaultColor: Int = Color.TRANSPARENT): Int {
        if (TextUtils.isEmpty(colorText)) return defaultColor
        val text = colorText!!.trim()
        return try {
            Color.parseColor(text)
        } catch (e: Exception) {
            try {
                Color.parseColor("#$text")
            } catch (e2: Exception) {
                defaultColor
            }
        }
    }

    @JvmStatic
    @JvmOverloads
    fun parseColor(colorText: String?, defaultColor: Int = Color.TRANSPARENT): Int =
        parseColorSafe(colorText, defaultColor)

    /**
     * The colour with its alpha replaced by [alpha] (0 transparent ... 255 opaque, clamped).
     */
    @JvmStatic
    fun withAlpha(color: Int, alpha: Int): Int {
        val a = alpha.coerceIn(0, 255)
        return (color and 0x00FFFFFF) or (a shl 24)
    }
}
