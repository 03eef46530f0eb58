package com.belvitro.obridex.utils.video

import java.io.File

object VideoPathUtils {
    /**
     * Whether [path] names the same file as one of [paths] (compared as absolute paths).
     */
    fun containsPath(paths: List<String>, path: String?): Boolean {
        if (path.isNullOrEmpty()) return false
        val target = File(path).absolutePath
        return paths.any { File(it).absolutePath == target }
    }
}
