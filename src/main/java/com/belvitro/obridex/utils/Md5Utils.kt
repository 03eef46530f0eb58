package com.belvitro.obridex.utils

import java.security.MessageDigest

object Md5Utils {

    /**
     * MD5 of the text's UTF-8 bytes, as 32 lower-case hex digits; null is hashed as "".
     */
    fun hashString(text: String?): String {
        val digest = MessageDigest.getInstance("MD5").digest((text ?: "").toByteArray(Charsets.UTF_8))
        val sb = StringBuilder(digest.size * 2)
        for (b in digest) {
            sb.append(String.format("%02x", b.toInt() and 0xff))
        }
        return sb.toString()
    }
}
