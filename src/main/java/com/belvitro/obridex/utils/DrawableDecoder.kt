/*
 * Turns a Base64 string into a BitmapDrawable built with the application's resources, with its
 * bounds set to the bitmap's intrinsic size. Any exception, including null or malformed input,
 * gives null. The call is synchronized on this object.
 */
package com.belvitro.obridex.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.Base64
import com.belvitro.obridex.ObridexApp

object DrawableDecoder {
    @Synchronized
    fun decodeBase64Drawable(encoded: String?): Drawable? {
        return try {
            val buffer = Base64.decode(encoded?.toByteArray(), Base64.DEFAULT)
            val height: Int
            val width: Int
            val bitmap: Bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.size)
            val drawable: Drawable = BitmapDrawable(ObridexApp.app.resources, bitmap)
            width = drawable.intrinsicWidth
            height = drawable.intrinsicHeight
            drawable.setBounds(0, 0, width + 0, height + 0)
            drawable
        } catch (ignore: Exception) {
            null
        }
    }
}
