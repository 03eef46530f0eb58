/*
 * Rewrites the watched EditText while a decimal number is typed: it cuts digits beyond
 * decimalPlaces after the point, turns a lone "." into "0.", and reduces a leading 0 followed by
 * any character other than a point to "0". Every rewrite goes through editText, so nothing changes
 * when it is null.
 */
package com.belvitro.obridex.interfaces

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

class DecimalTextWatcher(private val editText: EditText?) : TextWatcher {
    private var decimalPlaces = 2

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        if (s.toString().contains(".")) {
            // Counts characters after the first point; e.g. "12.345" has 3 > 2, so the text
            // becomes "12.34" with the cursor at the end.
            if (s.length - 1 - s.toString().indexOf(".") > decimalPlaces) {
                val editable = s.toString().subSequence(0, s.toString().indexOf(".") + decimalPlaces + 1)
                editText?.setText(editable)
                editText?.setSelection(editable.length)
            }
        }

        // 开头为小数点时补0
        val tempString = s.toString()
        // Only a text that is a single point after trimming matches; ".5" does not.
        val temp = tempString.trim().substring(0)
        if (temp == ".") {
            val returnString = "0" + tempString
            editText?.setText(returnString)
            editText?.setSelection(2)
        }
        // These checks still read s as it was before any setText above.
        if (s.toString().startsWith("0") && s
                .toString()
                .trim()
                .length > 1
        ) {
            // The second character decides the outcome: "07" becomes "0", while "0.5" is kept.
            val parts = s.toString().substring(1, 2)
            if (parts != ".") {
                editText?.setText(s.subSequence(0, 1))
                editText?.setSelection(1)
            }
        }
    }

    override fun afterTextChanged(s: Editable) {}
}
