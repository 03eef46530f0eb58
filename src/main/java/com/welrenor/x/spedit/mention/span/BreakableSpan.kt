package com.welrenor.x.spedit.mention.span

import android.text.Spannable

/**
 * A span that stops applying once the text it covers is edited; SpXEditText removes it when
 * [isBreak] reports true.
 */
interface BreakableSpan {
    fun isBreak(spannable: Spannable): Boolean
}
