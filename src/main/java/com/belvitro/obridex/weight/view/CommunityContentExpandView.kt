/*
 * A container that shows community text and, when the text is too wide, collapses it to a single
 * line with a tap-to-expand control. setContentText stores the width limits, sets plain or HTML
 * text, and then calls updateSingleLineState to choose between the collapsed and full states. In
 * HTML text, each link is rebound to a click span tied to the given fragment. Tapping the expand
 * control hides it, lets the text wrap again, and forwards the tap to the listener from
 * setContentExpandListener.
 */
package com.belvitro.obridex.weight.view

import android.annotation.SuppressLint
import android.content.Context
import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.span.LinkClickableSpan as UrlClickSpan
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil

class CommunityContentExpandView : ConstraintLayout {

    private var tvContent: TextView? = null
    private var expandLayout: ConstraintLayout? = null
    private var tvExpand: TextView? = null

    private var expanded: Boolean = false
    /**
     * Stored by setContentText and compared in updateSingleLineState; with the default 0, any
     * non-empty text of positive width collapses.
     */
    private var maxWidth: Int = 0
    private var extraWidth: Int = 0

    private var expandClickListener: View.OnClickListener? = null

    constructor(context: Context) : super(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs)

    /**
     * Wraps the lambda in an OnClickListener and replaces any earlier one; it runs after the view
     * has already expanded itself.
     */
    fun setContentExpandListener(listener: (View) -> Unit) {
        expandClickListener = View.OnClickListener { listener(it) }
    }

    @SuppressLint("SetTextI18n")
    private fun initView() {
        val root = LayoutInflater.from(context)
            .inflate(R.layout.layout_community_short_detail_content, this)

        tvContent = root.findViewById(R.id.tv_content)
        expandLayout = root.findViewById(R.id.cl_expand)
        tvExpand = root.findViewById(R.id.tv_expand)

        tvContent?.apply {
            isSingleLine = false
            isLongClickable = false
            // The handler returns true, so long presses on the text are consumed and do nothing
            // further.
            setOnLongClickListener { v -> onContentLongClick(v) }
        }

        // In the layout editor, the localized label lookup and the click wiring are skipped.
        if (!isInEditMode) {
            tvExpand?.text = LocalizedStrings.getString(R.string.expand, "evaluation_common_merchant_reply_expand")
            expandLayout?.setOnClickListener { v -> onExpandClick(v) }
        }
    }

    private fun onExpandClick(view: View) {
        if (ClickUtil.getInstance().isRepeatClick(view)) return
        expanded = true
        expandLayout?.visibility = View.GONE
        // Multi-line mode lets the full text wrap once the control is gone.
        tvContent?.isSingleLine = false
        expandClickListener?.onClick(view)
    }

    // Shows the expand button and collapses to one line when the text does not fit the given width
    private fun updateSingleLineState(textView: TextView, text: CharSequence?, showExpandForceGone: Boolean) {
        // Null or empty text always shows in full, with the control hidden.
        if (TextUtils.isEmpty(text)) {
            textView.isSingleLine = false
            expandLayout?.visibility = View.GONE
            return
        }

        if (showExpandForceGone) {
            textView.isSingleLine = false
            expandLayout?.visibility = View.GONE
            return
        }

        val paint = textView.paint
        // measureText gives the width of the whole text on one unbroken line, ignoring wrapping.
        // The non-null assertion holds because the empty check above returned for null.
        val textWidth = paint.measureText(text!!, 0, text.length)
        val occupied = textWidth + extraWidth

        // The test is strict: if the text is 300 wide, extraWidth is 40 and maxWidth is 340, the
        // text stays in full; with maxWidth 339 it collapses.
        if (occupied > maxWidth) {
            textView.isSingleLine = true
            expandLayout?.visibility = View.VISIBLE
        } else {
            textView.isSingleLine = false
            expandLayout?.visibility = View.GONE
        }
    }

    fun setContentText(
        fragment: BaseFragment,
        content: String?,
        isHtml: Boolean = false,
        showExpandForceGone: Boolean = false,
        maxWidth: Int = 0,
        extraWidth: Int = 0
    ) {
        this.maxWidth = maxWidth
        this.extraWidth = extraWidth

        // tvContent is set only by initView, which only the two-argument constructor calls;
        // otherwise nothing is shown.
        val textView = tvContent ?: return

        if (TextUtils.isEmpty(content)) {
            textView.text = ""
            updateSingleLineState(textView, null, showExpandForceGone)
            return
        }

        if (!isHtml) {
            textView.text = content
            updateSingleLineState(textView, content, showExpandForceGone)
            return
        }

        // Raw newlines become line breaks because HTML parsing would otherwise fold them into
        // spaces.
        var spanned = Html.fromHtml(content!!.replace("\n", "<br/>"))
        textView.text = spanned
        // LinkMovementMethod is what delivers taps to the clickable spans set below.
        textView.movementMethod = LinkMovementMethod.getInstance()

        // Replace the plain URL spans with the app's own click spans
        val spannable = textView.text
        if (spannable is Spannable) {
            val end = textView.text.length
            val urls = spannable.getSpans(0, end, URLSpan::class.java)
            var contentBuilder = SpannableStringBuilder(spannable)
            // The copy keeps the characters but drops every span, including HTML styling, so only
            // the rebuilt link spans remain.
            contentBuilder.clearSpans()

            urls?.forEach { urlSpan ->
                val link = urlSpan.url
                val clickSpan = UrlClickSpan(fragment, link)
                // Each link keeps the range of its URLSpan in the parsed text. EXCLUSIVE_EXCLUSIVE
                // keeps text typed at either edge out of the link.
                contentBuilder.setSpan(
                    clickSpan,
                    spannable.getSpanStart(urlSpan),
                    spannable.getSpanEnd(urlSpan),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            textView.text = contentBuilder
        }

        // The parsed text has the same characters as the rebuilt one, so it measures the same.
        updateSingleLineState(textView, spanned, showExpandForceGone)
    }

    private fun onContentLongClick(view: View): Boolean {
        return true
    }

    fun isExpandHidden(): Boolean {
        // Returns false when the layout was never inflated, since null does not equal GONE.
        return expandLayout?.visibility == View.GONE
    }
}
