/*
 * Builds a blue link label for rich text and reports when edits have broken it. buildLinkText must
 * run first, because it attaches both a color span and this object over the title. isBreak later
 * compares the text under this object with the title and drops the color once they differ.
 */
package com.belvitro.obridex.utils.span

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan

import com.welrenor.x.spedit.mention.span.BreakableSpan
import com.welrenor.x.spedit.mention.span.IntegratedBgSpan

class TextLinkSpan(val title: String = "", val link: String = "") :
    BreakableSpan, IntegratedBgSpan {
    override var isShow: Boolean = false


    private fun display_text(): CharSequence {
        return title
    }

    private var foregroundSpan: Any? = null
    fun buildLinkText(): Spannable {
        // Each call makes a new color span and overwrites the one isBreak would remove.
        foregroundSpan = ForegroundColorSpan(Color.parseColor("#3777DD"))
        val textSpanny = SpannableString(display_text()).apply {
            setSpan(foregroundSpan, 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(this@TextLinkSpan, 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        // The trailing space lies outside both exclusive spans.
        return SpannableStringBuilder().append(textSpanny).append(" ")
    }

    override var bgSpan: BackgroundColorSpan? = null

    override fun isBreak(spannable: Spannable): Boolean {
        val start = spannable.getSpanStart(this)
        val end = spannable.getSpanEnd(this)
        // Returns false when this span is not attached. If the title "Docs" is edited to "Doc", it
        // returns true and removes the color. Later calls still return true but have no color span
        // left to remove.
        if (start < 0 || end < 0) return false
        val backgroundSpanTextString = spannable.subSequence(start, end)
        return if (backgroundSpanTextString.toString() != display_text()) {
            foregroundSpan?.let {
                spannable.removeSpan(it)
                foregroundSpan = null
            }
            true
        } else {
            false
        }
    }
}
