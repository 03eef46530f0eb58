package com.welrenor.x.spedit

import android.text.Editable
import android.text.Selection

/**
 * Puts [text] (spans included) in place of the current selection, or at the cursor, or at the end
 * when the text has no cursor, and leaves the cursor after it.
 */
fun Editable.insertSpannableString(text: CharSequence) {
    var start = Selection.getSelectionStart(this)
    var end = Selection.getSelectionEnd(this)
    if (start < 0 || end < 0) {
        start = length
        end = length
    }
    if (end < start) {
        val t = start
        start = end
        end = t
    }
    replace(start, end, text)
    Selection.setSelection(this, start + text.length)
}
