/*
 * Fills a TextView with a bitmap snapshot of another view, shown as an inline image, plus optional
 * text before or after it. Each setter first clears the text and captures the view with
 * BitmapUtils.captureView. It then spans the image over the IMAGE_TAG placeholder, appends the
 * result and ORs CENTER_VERTICAL into the existing gravity, which keeps any horizontal gravity
 * bits already set.
 */
package com.belvitro.obridex.weight

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.belvitro.obridex.format.SpannableUtils
import com.obridex.baselib.utils.BitmapUtils
import com.obridex.baselib.utils.CenteredImageSpan

class CustomTagTextView : TextView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

    companion object {
        // Placeholder text that gets replaced by an image span
        private const val IMAGE_TAG = "[image_d]"
    }

    // Removes the image placeholder from the given text
    fun stripImageTag(text: String?): String {
        // Null and empty input both return an empty string, so the !! below only sees a non-empty
        // value.
        if (TextUtils.isEmpty(text)) return ""
        return text!!.replace(IMAGE_TAG, "")
    }

    /**
     * The image goes after the content. The content exists only inside the spanned string, so if
     * imageView is null or the capture returns null, the view is left empty.
     */
    fun setContentAndTag(content: CharSequence? = "", imageView: View?) {
        text = ""
        val contentStr = if (TextUtils.isEmpty(content)) IMAGE_TAG else "${content}${IMAGE_TAG}"
        imageView?.let {
            val bitmap: Bitmap? = BitmapUtils.captureView(imageView)
            bitmap?.let {
                val drawable = BitmapDrawable(context.resources, it)
                drawable.setBounds(0, 0, imageView.width, imageView.height)
                val span = CenteredImageSpan(drawable)
                val spannableString = SpannableString(contentStr)
                // The span covers the last 9 characters, which is the length of IMAGE_TAG. For
                // content "Hi" the string is "Hi[image_d]" (11 chars), so the span runs from 2 to
                // 11.
                spannableString.setSpan(
                    span,
                    contentStr.length - 9,
                    contentStr.length,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
                append(spannableString)
            }
        }
        gravity = gravity or Gravity.CENTER_VERTICAL
    }

    /**
     * This is the mirror of setContentAndTag, with the placeholder first and the span at 0 to 9.
     * The content is likewise shown only when a bitmap was captured.
     */
    fun setTagAndContent(imageView: View?, content: String? = "") {
        text = ""
        val contentStr = if (TextUtils.isEmpty(content)) IMAGE_TAG else IMAGE_TAG + content
        imageView?.let {
            val bitmap: Bitmap? = BitmapUtils.captureView(imageView)
            bitmap?.let {
                val drawable = BitmapDrawable(context.resources, it)
                drawable.setBounds(0, 0, imageView.width, imageView.height)
                val span = CenteredImageSpan(drawable)
                val spannableString = SpannableString(contentStr)
                spannableString.setSpan(
                    span,
                    0,
                    9,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
                append(spannableString)
            }
        }
        gravity = gravity or Gravity.CENTER_VERTICAL
    }


    /**
     * Here the content is appended separately after the image, so it still appears when the image
     * view is null or cannot be captured.
     */
    fun setTagAndContentVertical(imageView: View?, content: String? = "") {
        text = ""
        imageView?.let {
            val bitmap: Bitmap? = BitmapUtils.captureView(imageView)
            bitmap?.let {
                val drawable = BitmapDrawable(context.resources, it)
                drawable.setBounds(0, 0, imageView.width, imageView.height)
                val span = CenteredImageSpan(drawable)
                val spannableString = SpannableString(IMAGE_TAG)
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing over text appended right
                // after it.
                spannableString.setSpan(
                    span,
                    0,
                    IMAGE_TAG.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                append(spannableString)
            }
        }
        content?.let {
            if (!TextUtils.isEmpty(it)) append(it)
        }
        gravity = gravity or Gravity.CENTER_VERTICAL
    }

    /**
     * Appends one image per view in list order, each built by SpannableUtils.createImageSpan at
     * that view's current size. Views whose capture returns null are skipped, and the content
     * follows even if no image was added.
     */
    fun setTagAndContent(imageViews: List<View>? = null, content: String? = "") {
        text = ""
        imageViews?.let {
            it.forEach { imageView ->
                val bitmap: Bitmap? = BitmapUtils.captureView(imageView)
                bitmap?.let {
                    append(
                        SpannableUtils.createImageSpan(
                            context,
                            it,
                            imageView.width,
                            imageView.height
                        )
                    )
                }
            }
        }
        content?.let {
            if (!TextUtils.isEmpty(it)) append(it)
        }
        gravity = gravity or Gravity.CENTER_VERTICAL
    }
}
