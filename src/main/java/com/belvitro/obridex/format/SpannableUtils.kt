/*
 * Builds SpannableStrings with one span over the whole text: an image in place of placeholder
 * characters, bold, click handling, color, size or underline. Each effect has a pair of methods.
 * The String variant creates a new SpannableString. The SpannableString variant adds its span to
 * the passed instance and returns that same object, except bold, which copies it first. Effects
 * can be stacked by passing one result into the next SpannableString variant. Span flags only
 * matter for edits at span edges, and SpannableString text cannot be edited.
 */
package com.belvitro.obridex.format

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.DynamicDrawableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.View
import androidx.core.content.ContextCompat

object SpannableUtils {

    /**
     * 创建图标
     */
    fun createImageSpan(context: Context, bitmap: Bitmap, ivWidth: Int, ivHeight: Int): SpannableString {
        // The bounds are set explicitly because ImageSpan draws a drawable at its bounds. The span
        // covers all nine characters of "[image_d]", so the image shows in their place.
        val bitmapDrawable = BitmapDrawable(context.resources, bitmap)
        bitmapDrawable.setBounds(0, 0, ivWidth, ivHeight)
        val imageSpan = ImageSpan(bitmapDrawable, DynamicDrawableSpan.ALIGN_BOTTOM)
        val content = "[image_d]"
        val spannableString = SpannableString(content)
        spannableString.setSpan(imageSpan, 0, content.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannableString
    }

    /**
     * 创建图标
     */
    fun createImageSpanFromResource(context: Context, idRes: Int, ivWidth: Int): SpannableString {
        // A missing drawable returns an empty SpannableString. The bounds are square, with ivWidth
        // used for both sides.
        val drawable = ContextCompat.getDrawable(context, idRes) ?: return SpannableString("")
        drawable.setBounds(0, 0, ivWidth, ivWidth)
        val imageSpan = ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BOTTOM)
        val content = "[image_d]"
        val spannableString = SpannableString(content)
        spannableString.setSpan(imageSpan, 0, content.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannableString
    }

    /**
     * 图标后面带文字
     */
    fun createImageSpanWithText(context: Context, idRes: Int, text: String): SpannableString {
        // The leading "A" at index 0 is the slot the image replaces, and the space separates it
        // from text. If the drawable is null, the plain "A " prefix stays visible.
        val spannableString = SpannableString("A $text")
        val drawable = ContextCompat.getDrawable(context, idRes)
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            val imageSpan = ImageSpan(drawable)
            spannableString.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        }
        return spannableString
    }

    /**
     * SpannableString 加粗
     */
    fun bold(ss: SpannableString): SpannableString {
        // The copy keeps the existing spans, and the bold span goes on the copy, so ss itself is
        // not changed.
        val spannableString = SpannableString(ss)
        spannableString.setSpan(
            StyleSpan(Typeface.BOLD),
            0,
            ss.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        return spannableString
    }

    /**
     * 文字加粗
     */
    fun boldText(content: String): SpannableString {
        val spannableString = SpannableString(content)
        spannableString.setSpan(
            StyleSpan(Typeface.BOLD),
            0,
            content.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        return spannableString
    }

    /**
     * Implemented by callers. CallbackSpan and CallbackSpanInPlace call onSpanClick with the
     * clicked view.
     */
    interface ClickCallback {
        fun onSpanClick(widget: View)
    }

    /**
     * SpannableString 添加点击
     */
    fun makeClickable(content: SpannableString, callback: ClickCallback?): SpannableString {
        // This adds the span to content itself. A ClickableSpan only gets clicks when its TextView
        // has a movement method such as LinkMovementMethod.
        val span = CallbackSpanInPlace(callback)
        val spannableString = content
        spannableString.setSpan(span, 0, content.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        return spannableString
    }

    /**
     * 添加文字点击
     */
    fun makeClickableText(content: String, callback: ClickCallback?): SpannableString {
        val span = CallbackSpan(callback)
        val spannableString = SpannableString(content)
        spannableString.setSpan(span, 0, content.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        return spannableString
    }

    /**
     * SpannableString 颜色
     */
    fun setColor(context: Context, content: SpannableString, colorRes: Int): SpannableString {
        // colorRes must be a color resource id; otherwise Resources.NotFoundException is thrown.
        val color = context.resources.getColor(colorRes)
        val foregroundColorSpan = ForegroundColorSpan(color)
        val spannableString = content
        spannableString.setSpan(foregroundColorSpan, 0, content.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        return spannableString
    }

    /**
     * 文字颜色
     */
    fun colorText(context: Context, content: String, colorRes: Int): SpannableString {
        val color = context.resources.getColor(colorRes)
        val foregroundColorSpan = ForegroundColorSpan(color)
        val spannableString = SpannableString(content)
        spannableString.setSpan(foregroundColorSpan, 0, content.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        return spannableString
    }

    /**
     * SpannableString 大小，sp
     */
    fun setSize(context: Context, content: SpannableString, sp: Int): SpannableString {
        // Passing false makes AbsoluteSizeSpan treat the value as pixels, so sp is converted
        // first. For example, 14sp at scaledDensity 3 becomes 42px.
        val span = AbsoluteSizeSpan(DensityUtils.spToPx(context, sp.toFloat()), false)
        val spannableString = content
        spannableString.setSpan(span, 0, content.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        return spannableString
    }

    /**
     * 文字大小，sp
     */
    fun sizeText(context: Context, content: String, sp: Int): SpannableString {
        val span = AbsoluteSizeSpan(DensityUtils.spToPx(context, sp.toFloat()), false)
        val spannableString = SpannableString(content)
        spannableString.setSpan(span, 0, content.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        return spannableString
    }

    /**
     * SpannableString 加下划线
     */
    fun underline(ss: SpannableString): SpannableString {
        // The underline is added to ss itself, which is then returned.
        val span = UnderlineSpan()
        val spannableString = ss
        spannableString.setSpan(span, 0, ss.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        return spannableString
    }

    /**
     * 文字加下划线
     */
    fun underlineText(content: String): SpannableString {
        val span = UnderlineSpan()
        val spannableString = SpannableString(content)
        spannableString.setSpan(span, 0, content.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        return spannableString
    }
}
