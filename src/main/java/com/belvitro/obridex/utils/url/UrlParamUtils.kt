/*
 * Small helpers that add query parameters to url strings and read them back through
 * android.net.Uri. Every method catches exceptions from parsing and querying. Instead of throwing,
 * each falls back to the input url, an empty string or an empty map.
 */
package com.belvitro.obridex.utils.url

import android.net.Uri
import android.text.TextUtils

object UrlParamUtils {
    /**
     * Returns url unchanged when url or value is null or empty, or when building fails. The name
     * itself is not checked.
     */
    fun appendParam(url: String?, appendName: String, value: String?): String? {
        try {
            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(value)) {
                val uri = Uri.parse(url)
                val builder = uri.buildUpon()
                builder.appendQueryParameter(appendName, value)
                return builder.toString()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return url
    }

    /**
     * Unlike appendParam, this checks each pair on its own: blank keys and null or blank values
     * are skipped while the other pairs are still added.
     */
    fun appendParams(url: String?, vararg pairs: Pair<String, String?>): String? {
        try {
            val uri = Uri.parse(url)
            val builder = uri.buildUpon()

            for (pair in pairs) {
                val key = pair.first
                if (!key.isBlank()) {
                    val value = pair.second
                    if (!value.isNullOrBlank()) {
                        builder.appendQueryParameter(key, value)
                    }
                }
            }

            return builder.toString()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return url
    }

    fun getParam(uri: Uri?, key: String): String? {
        // A null uri gives an empty string and a missing key gives null. A query failure, such as
        // on an opaque uri, leaves the empty string.
        if (uri == null) return ""
        var result: String? = ""
        try {
            result = uri.getQueryParameter(key)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }

    fun getParamFromUrl(url: String?, key: String): String? {
        try {
            val uri = Uri.parse(url)
            return uri.getQueryParameter(key)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }


    /**
     * 获取url后面所有的参数
     * @param url 要处理的url地址
     */
    fun getParamsMap(url: String?): HashMap<String, String> {
        val result: HashMap<String, String> = HashMap()
        try {
            val uri = Uri.parse(url)
            uri?.queryParameterNames?.forEach {
                // getQueryParameter yields only the first value of a repeated name, so later
                // duplicates are lost. A missing value maps to an empty string.
                result[it] = getParam(uri, it) ?: ""
            }
        } catch (e: Exception) {
        }

        return result
    }

    fun getPathSegment(url: String?, index: Int): String {
        try {
            val uri = Uri.parse(url)
            // Returns the segment at index, or an empty string when index is negative or past the
            // end; for the path /a/b, index 1 gives b.
            uri.pathSegments.forEachIndexed { idx, item ->
                if (idx == index) {
                    return item
                }
            }
        } catch (ex: Exception) {
        }
        return ""
    }
}
