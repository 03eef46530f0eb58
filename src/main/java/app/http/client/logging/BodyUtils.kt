/*
 * Guesses whether a buffer holds readable text by decoding up to 16 UTF-8 code points from a copy
 * of its first 64 bytes, so the buffer itself is not consumed; a non-whitespace control character
 * or a truncated sequence means binary.
 */
package app.http.client.logging

import java.io.EOFException
import okio.Buffer

fun Buffer.isPlaintext(): Boolean {
    try {
        val prefix = Buffer()
        val byteCount = if (size < 64) size else 64L
        copyTo(prefix, 0, byteCount)
        for (i in 0 until 16) {
            if (prefix.exhausted()) {
                break
            }
            val codePoint = prefix.readUtf8CodePoint()
            if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                return false
            }
        }
        return true
    } catch (e: EOFException) {
        return false // Truncated UTF-8 sequence.
    }
}
