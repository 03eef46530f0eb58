/*
 * Marks every literal occurrence of a keyword in a text with bold or a foreground colour. The
 * keyword is escaped so regex metacharacters match literally, then compiled into a Pattern and run
 * over the unescaped text, and each match gets its own span. Both public methods follow this same
 * path and differ only in the span type.
 */
package com.belvitro.obridex.utils

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import java.util.regex.Pattern

object HighlightUtils {

    /**
     * Escapes regex metacharacters so the text is matched literally.
     */
    private fun escapeRegex(source: String?): String? {
        if (TextUtils.isEmpty(source)) return source
        val regexList = arrayOf(
            "\\",
            "$",
            "(",
            ")",
            "*",
            "+",
            ".",
            "[",
            "]",
            "?",
            "^",
            "{",
            "}",
            "|"
        )
        var sourceStr = source
        // Backslash is handled first so that the backslashes added for later characters are not
        // escaped again: "a.b" becomes a\.b rather than a\\.b.
        for (reg in regexList) {
            if (sourceStr?.contains(reg) == true) {
                // String.replace is literal, so every occurrence gets one backslash in front of
                // it.
                sourceStr = sourceStr.replace(reg, "\\$reg")
            }
        }
        return sourceStr
    }

    fun highlightBold(text: String?, keyword: String?): SpannableString {
        val spannableString = SpannableString(text.orEmpty())
        val curKeyword = escapeRegex(keyword)
        val curText = escapeRegex(text)
        // Text and keyword are escaped alike only for this contains test; the pattern then runs
        // over the original text. A null or empty keyword, or one absent from the text, returns
        // the text with no spans. Matching is case-sensitive.
        if (curText != null && curKeyword != null && curText.contains(curKeyword) && !TextUtils.isEmpty(curKeyword)) {
            try {
                val pattern = Pattern.compile(curKeyword)
                val matcher = pattern.matcher(spannableString)
                // find resumes after each match, so overlapping occurrences are not both marked:
                // "aa" in "aaa" spans only 0..2. The exclusive flags stop text inserted later at
                // an edge from growing a span.
                while (matcher.find()) {
                    val startPos = matcher.start()
                    val endPos = matcher.end()
                    spannableString.setSpan(
                        StyleSpan(Typeface.BOLD),
                        startPos,
                        endPos,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            } catch (e: java.lang.Exception) {
                // A failure is printed, and any spans set before it are kept.
                e.printStackTrace()
            }

        }
        return spannableString
    }

    /**
     * Follows the same flow as highlightBold, adding a ForegroundColorSpan of the ARGB color for
     * each match.
     */
    fun highlightColor(
        color: Int,
        text: String?,
        keyword: String?,
    ): SpannableString {
        val spannableString = SpannableString(text.orEmpty())
        val curKeyword = escapeRegex(keyword)
        val curText = escapeRegex(text)
        if (curText != null && curKeyword != null && curText.contains(curKeyword) && !TextUtils.isEmpty(curKeyword)) {
            try {
                val pattern: Pattern = Pattern.compile(curKeyword)
                val matcher = pattern.matcher(spannableString)
                while (matcher.find()) {
                    val startPos = matcher.start()
                    val endPos = matcher.end()
                    spannableString.setSpan(
                        ForegroundColorSpan(color),
                        startPos,
                        endPos,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }

        }
        return spannableString
    }
}
