/*
 * Turns an integer alpha, ignoring its sign, into a 0–1 float, and back into a clamped 0–255
 * integer.
 */
package com.belvitro.obridex.utils

import kotlin.math.abs

object AlphaUtils {

    fun toAlphaFloat(alpha: Int): Float {
        return (abs(alpha) * 1.0f / 255).coerceAtMost(1.0f).coerceAtLeast(0.0f)
    }

    fun toAlphaInt(alpha: Int): Int {
        return (toAlphaFloat(alpha) * 255).toInt().coerceAtLeast(0).coerceAtMost(255)
    }
}
