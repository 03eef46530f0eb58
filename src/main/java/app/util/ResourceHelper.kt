/*
 * Resolves colour and drawable resource ids through ContextCompat. A null context or any lookup
 * exception becomes a fallback: 0 for colours, null for drawables.
 */
package app.util

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat

object ResourceHelper {
    fun getColor(context: Context?, id: Int): Int {
        // 0 is also the value of a fully transparent colour, so callers cannot tell a failed
        // lookup from that colour.
        if (context == null) return 0
        return try {
            ContextCompat.getColor(context, id)
        } catch (e: Exception) {
            e.printStackTrace()
            0
        }
    }

    fun getDrawable(context: Context?, id: Int): Drawable? {
        if (context == null) return null
        return try {
            ContextCompat.getDrawable(context, id)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
