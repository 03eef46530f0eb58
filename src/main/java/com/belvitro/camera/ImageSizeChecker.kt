/*
 * Reads image content through a ContentResolver. One helper compares the Exif width and height to
 * tell whether an image is wider than it is tall. The other copies the whole stream into memory.
 * Both catch every exception, print its stack trace and return a default (false or null), so
 * callers never see a thrown error.
 */
package com.belvitro.camera

import android.annotation.SuppressLint
import android.content.ContentResolver
import android.net.Uri

import androidx.camera.core.impl.utils.Exif

import java.io.ByteArrayOutputStream
import java.io.InputStream

object ImageSizeChecker {
    @SuppressLint("RestrictedApi")
    fun isLandscape(resolver: ContentResolver?, uri: Uri): Boolean {
        try {
            // This stream is closed once the Exif data has been read.
            val stream = resolver?.openInputStream(uri)
            if (stream != null) {
                val exifInterface = stream.use { Exif.createFromInputStream(it) }
                val width = exifInterface.width
                val height = exifInterface.height
                // The comparison is strict, so a square image such as 800x800 does not count as
                // landscape.
                return width > height
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Reached when the resolver or the stream is null, or when opening or parsing the stream
        // threw.
        return false
    }

    
    fun readBytes(resolver: ContentResolver?, imgUri: Uri): ByteArray? {
        var stream: InputStream? = null
        try {
            stream = resolver?.openInputStream(imgUri)
            if (stream != null) {
                val bos = ByteArrayOutputStream()
                // The stream is read in 1024-byte chunks until read returns -1, and the whole
                // content is kept in memory.
                val buffer = ByteArray(1024)
                var len = stream.read(buffer)
                while (len != -1) {
                    bos.write(buffer, 0, len)
                    len = stream.read(buffer)
                }
                return bos.toByteArray()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                // The stream is closed in finally on both the success and the failure path.
                stream?.close()
            } catch (e: Exception) {
                // closing errors are ignored
            }
        }
        return null
    }
}
