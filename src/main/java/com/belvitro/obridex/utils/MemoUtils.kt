package com.belvitro.obridex.utils

import android.content.Context

/**
 * Cleans text the user types into names, addresses and order memos: characters outside the Basic
 * Multilingual Plane (emoji and the like) are not accepted by the server.
 */
object MemoUtils {
    private val UNSUPPORTED = Regex("[^\\u0000-\\uFFFF]")
    private val LINE_BREAKS = Regex("[\\r\\n]+")

    /**
     * The text, trimmed, when it holds no unsupported character; otherwise "" (so the caller's
     * empty check rejects it).
     */
    fun sanitize(context: Context?, text: String?): String {
        val value = text?.trim() ?: return ""
        return if (UNSUPPORTED.containsMatchIn(value)) "" else value
    }

    fun checkMemo(context: Context?, memo: String?): String = sanitize(context, memo)

    /**
     * The text with unsupported characters dropped and line breaks turned into spaces, trimmed.
     */
    fun normalize(text: String?): String? {
        if (text == null) return null
        return text.replace(UNSUPPORTED, "").replace(LINE_BREAKS, " ").trim()
    }

    fun formatMemo(memo: String?): String = normalize(memo) ?: ""
}
