/*
 * Wraps text in a coloured font tag, optionally inside strong; both values are inserted without
 * escaping.
 */
package com.belvitro.obridex.utils

object HtmlColorUtils {
    fun wrapStrongColor(text: String, color: String): String {
        return "<strong><font color=$color>$text</font></strong>"
    }

    fun wrapColor(text: String, color: String): String {
        return "<font color=$color>$text</font>"
    }
}
