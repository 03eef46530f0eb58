/*
 * Builds GradientDrawable backgrounds from color strings and sizes given in dp. The
 * rectangle-with-corners, rounded-rectangle and oval factories all end in buildDrawable, which
 * converts each size to pixels, applies the stroke and fill colors, and sets per-corner radii only
 * for rectangle-like shapes.
 */
package com.belvitro.obridex.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import com.obridex.baselib.utils.ColorUtils

object DrawableUtils {

    /**
     * Corner radii are in dp and given clockwise from the top left; a null or zero radius leaves
     * that corner square.
     */
    fun createRectWithCorners(
        context: Context,
        fillColor: String? = "",
        strokeColor: String?="",
        strokeWidth: Float? = 0f,
        topLeft: Float? = 0f,
        topRight: Float? = 0f,
        bottomRight: Float? = 0f,
        bottomLeft: Float? = 0f
    ): Drawable {
        return buildDrawable(context, GradientDrawable.RECTANGLE, fillColor, strokeColor, strokeWidth,
            topLeft, topRight, bottomRight, bottomLeft)
    }

    fun createOval(
        context: Context,
        fillColor: String?,
        strokeColor: String?,
        strokeWidth: Float?
    ): Drawable {
        return buildDrawable(context, GradientDrawable.OVAL, fillColor, strokeColor, strokeWidth,
            0f, 0f, 0f, 0f)
    }

    fun createRoundedRect(
        context: Context,
        fillColor: String? = "",
        strokeColor: String?="",
        strokeWidth: Float? = 0f,
        radius: Float? = 0f
    ): Drawable {
        // The one radius is used for all four corners, so a radius of 8 rounds every corner by 8
        // dp.
        return createRectWithCorners(context, fillColor, strokeColor, strokeWidth,
            radius, radius, radius, radius)
    }
    private fun buildDrawable(
        context: Context,
        shape: Int,
        fillColor: String?,
        strokeColor: String?,
        strokeWidth: Float?,
        topLeft: Float?,
        topRight: Float?,
        bottomRight: Float?,
        bottomLeft: Float?
    ): Drawable {
        // Null and zero both mean no size and skip the conversion; any other value, negative
        // included, is scaled by the screen density.
        val borderWidth = if (strokeWidth != null && strokeWidth != 0F) dpToPx(context, strokeWidth) else 0F
        val leftTop = if (topLeft != null && topLeft != 0F) dpToPx(context, topLeft) else 0F
        val rightTop = if (topRight != null && topRight != 0F) dpToPx(context, topRight) else 0F
        val rightBottom = if (bottomRight != null && bottomRight != 0F) dpToPx(context, bottomRight) else 0F
        val leftBottom = if (bottomLeft != null && bottomLeft != 0F) dpToPx(context, bottomLeft) else 0F

        val drawable = GradientDrawable()
        drawable.shape = shape
        drawable.gradientType = GradientDrawable.LINEAR_GRADIENT
        // The stroke width is truncated to whole pixels, so 1 dp at density 1.5 (1.5 px) becomes a
        // 1 px border.
        drawable.setStroke(borderWidth.toInt(), ColorUtils.parseColorSafe(strokeColor))
        if (shape != GradientDrawable.LINE) {
            drawable.setColor(ColorUtils.parseColorSafe(fillColor))
        }

        if (shape == GradientDrawable.RECTANGLE || shape == GradientDrawable.RING) {
            // GradientDrawable expects eight values, an x and a y radius per corner in the order
            // top-left, top-right, bottom-right, bottom-left, so each corner here is a circular
            // arc.
            drawable.cornerRadii = floatArrayOf(leftTop, leftTop, rightTop, rightTop, rightBottom, rightBottom, leftBottom, leftBottom)
        }

        return drawable
    }

    private fun dpToPx(context: Context, dp: Float): Float {
        // applyDimension with the DIP unit multiplies by the display density, so 4 dp on a density
        // 2.75 screen gives 11 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)
    }
}
