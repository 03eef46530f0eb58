package com.obridex.baselib.utils

import com.taltetec.eframe.app.BaseApplication
import java.io.File

/**
 * The app's working folders for images, videos and GIFs made on the device, under its external
 * files directory (the internal one when no external storage is mounted). Each getter creates its
 * folder and returns its path.
 */
object AppDirUtils {

    private fun dir(name: String): String {
        val app = BaseApplication.baseApp
        val root = app.getExternalFilesDir(null) ?: app.filesDir
        val dir = File(root, name)
        if (!dir.exists()) dir.mkdirs()
        return dir.absolutePath
    }

    @JvmStatic
    fun getImageDir(): String = dir("image")

    @JvmStatic
    fun getVideoDir(): String = dir("video")

    @JvmStatic
    fun getGifDir(): String = dir("gif")

    @JvmStatic
    fun getWebDir(): String = dir("web")
}
