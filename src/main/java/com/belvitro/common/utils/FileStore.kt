/*
 * Keeps small text caches as .txt files named by key under the app's filesDir/file/ directory.
 * getCacheFile turns each key into a file and creates the directory and an empty file when they
 * are missing, so reading an unknown key gives "" rather than failing. Writes replace the whole
 * file and run on AsyncExecutor. Reads of files and raw resources join non-blank lines without
 * separators. Errors are printed and swallowed.
 */
package com.belvitro.common.utils

import android.content.Context
import android.text.TextUtils
import com.belvitro.common.ThisCommonApp
import java.io.BufferedWriter
import java.io.File
import java.io.FileWriter
import java.io.IOException

object FileStore {

    /**
     * getCacheFile creates the file if it is missing, so exists() is true here unless creation
     * failed.
     */
    fun deleteFile(fileName: String) {
        try {
            val file = getCacheFile(fileName)
            if (file.exists()) {
                file.delete()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A null or empty name clears both the homepage and classify caches; otherwise only that key,
     * e.g. "news" removes news.txt.
     */
    fun clearCache(name: String? = null) {
        if (TextUtils.isEmpty(name)) {
            deleteFile("homepage")
            deleteFile("classify")
        } else {
            deleteFile(name!!)
        }
    }

    private fun getCacheFile(name: String): File {
        val dir = File(ThisCommonApp.app.filesDir.path + "/file/")
        if (!dir.exists()) {
            dir.mkdir()
        }
        val file = File(dir.path + "/" + name + ".txt")
        if (!file.exists()) {
            try {
                file.createNewFile()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return file
    }

    private fun writeFile(name: String, content: String) {
        try {
            // append=false truncates, so content replaces the previous text; use closes the
            // writer, which flushes it.
            BufferedWriter(FileWriter(getCacheFile(name), false)).use { writer ->
                writer.write(content)
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    fun readFile(fileName: String): String {
        return try {
            val f = getCacheFile(fileName)
            val sb = StringBuilder()
            // Line breaks are dropped and blank lines skipped, so "a\n\nb" reads back as "ab".
            f.inputStream().bufferedReader().use { reader ->
                reader.lineSequence().forEach { line ->
                    if (line.isNotBlank()) sb.append(line)
                }
            }
            sb.toString()
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    fun readRawResource(context: Context, resId: Int): String {
        return try {
            // An unknown resource id throws, which the catch turns into "".
            val inputStream = context.resources.openRawResource(resId)
            val sb = StringBuilder()
            inputStream.bufferedReader().use { reader ->
                reader.lineSequence().forEach { line ->
                    if (line.isNotBlank()) sb.append(line)
                }
            }
            sb.toString()
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    fun writeFileAsync(fileName: String, input: String) {
        // Returns at once and the write happens later, so a readFile right after this call may
        // still see the old content.
        AsyncExecutor.execute { writeFile(fileName, input) }
    }
}
