package com.obridex.baselib.utils

import android.media.ExifInterface
import java.io.InputStream

/**
 * Reads the rotation an image's EXIF orientation asks for.
 */
object ExifUtils {

    /**
     * 0, 90, 180 or 270; 0 when the stream is null, has no EXIF data or can't be read. The stream is
     * closed.
     */
    @JvmStatic
    fun getExifRotation(inputStream: InputStream?): Int {
        if (inputStream == null) return 0
        return try {
            inputStream.use {
                when (ExifInterface(it).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                    ExifInterface.ORIENTATION_ROTATE_90 -> 90
                    ExifInterface.ORIENTATION_ROTATE_180 -> 180
                    ExifInterface.ORIENTATION_ROTATE_270 -> 270
                    else -> 0
                }
            }
        } catch (e: Exception) {
            0
        }
    }
}
