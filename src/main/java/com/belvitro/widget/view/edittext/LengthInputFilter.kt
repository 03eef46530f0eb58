package com.belvitro.widget.view.edittext

import android.text.InputFilter
import android.text.Spanned

/**
 * Keeps the text at most [maxLength] characters. When input is cut to fit, the listener hears the
 * length the text would have had.
 */
class LengthInputFilter(private val maxLength: Int, private val listener: OnCountChangeListener?) : InputFilter {

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val keep = maxLength - (dest.length - (dend - dstart))
        val inserted = end - start
        if (keep >= inserted) {
            // Everything fits: accept the input as it is.
            return null
        }
        listener?.onCountChanged(dest.length - (dend - dstart) + inserted)
        if (keep <= 0) {
            return ""
        }
        var cut = start + keep
        // Do not split a surrogate pair.
        if (Character.isHighSurrogate(source[cut - 1])) {
            cut--
            if (cut == start) return ""
        }
        return source.subSequence(start, cut)
    }
}
