package com.belvitro.obridex.utils

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import java.io.File

object FilePathUtils {
    /**
     * The file path behind a picked uri: a file uri's own path, or the media store's data column
     * of a content uri. When neither gives one and [copyToCache] is set, the content is copied
     * into the app's cache and that copy's path is returned.
     * @return null when no path can be had
     */
    fun getPath(context: Context, uri: Uri, copyToCache: Boolean): String? {
        if (ContentResolver.SCHEME_FILE == uri.scheme) return uri.path
        if (ContentResolver.SCHEME_CONTENT != uri.scheme) return null
        try {
            @Suppress("DEPRECATION")
            context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use { cursor ->
                if (cursor.moveToFirst()) {
                    val index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA)
                    if (index >= 0) {
                        val path = cursor.getString(index)
                        if (!path.isNullOrEmpty() && File(path).exists()) return path
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (!copyToCache) return null
        return try {
            val name = uri.lastPathSegment?.substringAfterLast('/') ?: System.currentTimeMillis().toString()
            val out = File(context.cacheDir, name)
            context.contentResolver.openInputStream(uri)?.use { input ->
                out.outputStream().use { input.copyTo(it) }
            } ?: return null
            out.absolutePath
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
