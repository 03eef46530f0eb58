/*
 * Builds the Spannable that a TextView stores, attaching the given NoCopySpan objects before the
 * text so they cover it from the start.
 */
package com.welrenor.x.spedit.view

import android.text.NoCopySpan
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned

class SpXSpannableFactory : Spannable.Factory {

    private val mNoCopySpans: List<NoCopySpan>

    constructor(mNoCopySpans: List<NoCopySpan>) {
        this.mNoCopySpans = mNoCopySpans
    }


    override fun newSpannable(source: CharSequence): Spannable {

        val spannableStringBuilder = SpannableStringBuilder()

        for (noCopySpan in mNoCopySpans) {
            // Each span sits at 0..0 with SPAN_INCLUSIVE_INCLUSIVE, so appending source afterwards
            // stretches it over the whole text. SPAN_PRIORITY orders these spans ahead of normal
            // ones.
            spannableStringBuilder.setSpan(
                noCopySpan,
                0, 0, Spanned.SPAN_INCLUSIVE_INCLUSIVE or Spanned.SPAN_PRIORITY
            )
        }

        spannableStringBuilder.append(source)
        return spannableStringBuilder
    }
}
