package com.obridex.baselib.utils

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.text.TextUtils
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

/**
 * Files of the app: names for new images, GIFs and copies, sizes, deleting, reading content Uris,
 * and saving pictures to the device's gallery.
 */
object FileUtils {

    /**
     * [0] the file name, [1] the full path in the app's image folder.
     */
    @JvmStatic
    fun generateJpgNames(): Array<String> = generateNames(AppDirUtils.getImageDir(), ".jpg")

    @JvmStatic
    fun generatePngNames(): Array<String> = generateNames(AppDirUtils.getImageDir(), ".png")

    @JvmStatic
    fun generateMp4Names(): Array<String> = generateNames(AppDirUtils.getVideoDir(), ".mp4")

    @JvmStatic
    fun generateGifNames(): Array<String> = generateNames(AppDirUtils.getGifDir(), ".gif")

    private fun generateNames(dir: String, suffix: String): Array<String> {
        val name = SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(Date()) + "_" +
            UUID.randomUUID().toString().substring(0, 8) + suffix
        return arrayOf(name, dir + File.separator + name)
    }

    /**
     * The image folder's path, ending with a separator.
     */
    @JvmStatic
    fun getImageDirPath(): String = AppDirUtils.getImageDir() + File.separator

    /**
     * The folder of the web pages' local scripts and styles, ending with a separator.
     */
    @JvmStatic
    fun getWebDirPath(): String = AppDirUtils.getWebDir() + File.separator

    @JvmStatic
    fun fileExists(path: String?): Boolean = !TextUtils.isEmpty(path) && File(path!!).exists()

    /**
     * Deletes a file, or a folder with everything in it; with [deleteRoot] false a folder is only
     * emptied. False when the path is empty or something could not be deleted.
     */
    @JvmStatic
    @JvmOverloads
    fun deleteFile(path: String?, deleteRoot: Boolean = true): Boolean {
        if (TextUtils.isEmpty(path)) return false
        return deleteFile(File(path!!), deleteRoot)
    }

    private fun deleteFile(file: File, deleteRoot: Boolean): Boolean {
        if (!file.exists()) return false
        var ok = true
        if (file.isDirectory) {
            file.listFiles()?.forEach { ok = deleteFile(it, true) && ok }
        }
        if (deleteRoot) {
            ok = file.delete() && ok
        }
        return ok
    }

    /**
     * Bytes in a file, or in a folder and everything under it; 0 for what doesn't exist.
     */
    @JvmStatic
    fun getFileSize(file: File?): Long {
        if (file == null || !file.exists()) return 0
        if (!file.isDirectory) return file.length()
        var size = 0L
        file.listFiles()?.forEach { size += getFileSize(it) }
        return size
    }

    /**
     * 0 gives "0B"; otherwise B, KB, MB or GB with two decimals, e.g. 1536 gives "1.50KB".
     */
    @JvmStatic
    fun formatFileSize(size: Long): String {
        if (size <= 0) return "0B"
        val df = DecimalFormat("#0.00")
        return when {
            size < 1024 -> size.toString() + "B"
            size < 1024 * 1024 -> df.format(size / 1024.0) + "KB"
            size < 1024L * 1024 * 1024 -> df.format(size / (1024.0 * 1024)) + "MB"
            else -> df.format(size / (1024.0 * 1024 * 1024)) + "GB"
        }
    }

    /**
     * True when the Uri can be opened for reading.
     */
    @JvmStatic
    fun canOpenUri(context: Context?, uri: Uri?): Boolean {
        if (context == null || uri == null) return false
        return try {
            context.contentResolver.openInputStream(uri)?.use { true } ?: false
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Copies what the Uri holds into the app's cache folder, keeping its display name, and returns
     * the copy's path; null when it can't be read.
     */
    @JvmStatic
    fun copyUri(context: Context?, uri: Uri?): String? {
        if (context == null || uri == null) return null
        var name: String? = null
        try {
            context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { cursor ->
                if (cursor.moveToFirst()) {
                    name = cursor.getString(0)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (TextUtils.isEmpty(name)) {
            name = uri.lastPathSegment ?: UUID.randomUUID().toString()
        }
        val dir = File(context.cacheDir, "uri_copy")
        if (!dir.exists()) dir.mkdirs()
        val target = File(dir, System.currentTimeMillis().toString() + "_" + File(name!!).name)
        return try {
            val input = context.contentResolver.openInputStream(uri) ?: return null
            input.use { inStream ->
                FileOutputStream(target).use { out -> inStream.copyTo(out) }
            }
            target.absolutePath
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    @JvmStatic
    fun decodeUriBitmap(context: Context?, uri: Uri?): Bitmap? {
        if (context == null || uri == null) return null
        return try {
            context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Copies the image file into the gallery under Pictures/[albumName] and lets the media store
     * know. False when the file is missing or can't be written.
     */
    @JvmStatic
    fun saveImageToGallery(context: Context?, path: String?, albumName: String): Boolean {
        if (context == null || !fileExists(path)) return false
        val source = File(path!!)
        val mimeType = if (source.name.endsWith(".png", true)) "image/png" else "image/jpeg"
        return try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val values = ContentValues()
                values.put(MediaStore.Images.Media.DISPLAY_NAME, source.name)
                values.put(MediaStore.Images.Media.MIME_TYPE, mimeType)
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + albumName)
                val uri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return false
                context.contentResolver.openOutputStream(uri)?.use { out ->
                    FileInputStream(source).use { it.copyTo(out) }
                } ?: return false
            } else {
                @Suppress("DEPRECATION")
                val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), albumName)
                if (!dir.exists()) dir.mkdirs()
                val target = File(dir, source.name)
                FileInputStream(source).use { input -> FileOutputStream(target).use { input.copyTo(it) } }
                MediaScannerConnection.scanFile(context, arrayOf(target.absolutePath), arrayOf(mimeType), null)
            }
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
}
