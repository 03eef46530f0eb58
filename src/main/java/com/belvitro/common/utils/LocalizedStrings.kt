/*
 * Resolves display text, error messages and image URLs for one of three language codes, "th", "en"
 * and "cn". The current code is read from AppPrefs on first use and kept in cachedLanguage until
 * setLanguage replaces it; an empty cache makes the next read go to AppPrefs again. Text lookups
 * first try a value from LocalizedTextCache for the key and language, then fall back to Android
 * string resources built for the matching Locale, and "{N}" becomes a line break. Error codes and
 * image keys are looked up in ErrorCodeManager and ImgKeyCache for the current language.
 */
package com.belvitro.common.utils

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.text.TextUtils
import com.belvitro.common.ThisCommonApp
import com.belvitro.common.cache.ErrorCodeManager
import com.belvitro.common.cache.ImgKeyCache
import com.belvitro.common.cache.LocalizedTextCache
import com.belvitro.common.config.NetConfig
import com.obridex.baselib.utils.ImageLoader
import java.util.Locale

object LocalizedStrings {
    private var cachedLanguage: String? = null

    /** The current language code, as getLanguage() gives it (callers read it as a property). */
    val language: String
        @JvmName("currentLanguage") get() = getLanguage()
    /**
     * The last Resources built by getResources; private getString reuses it, so it keeps the
     * locale it was built with until getResources runs again, and setLanguage does not reset it.
     */
    private var resources: Resources? = null

    /**
     * Any code other than the three, for example "fr", maps to Thai, as in getLanguageTag.
     */
    fun getLocale(): Locale = when (getLanguage()) {
        "th" -> Locale("th")
        "en" -> Locale.ENGLISH
        "cn" -> Locale.CHINESE
        else -> Locale("th")
    }

    fun getLanguageTag(): String = when (getLanguage()) {
        "th" -> "th-TH"
        "en" -> "en-US"
        "cn" -> "zh-CN"
        else -> "th-TH"
    }

    /**
     * Copies the app configuration, so the app's own resources keep their locale.
     */
    private fun createLocalizedResources(context: Context, locale: Locale): Resources {
        val config: Configuration = Configuration(context.resources.configuration)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLocale(locale)
        } else {
            @Suppress("DEPRECATION")
            config.locale = locale
        }
        // The config is a copy of the app configuration, so the app resources keep their locale; the
        // returned Resources come from a context built on it.
        return context.createConfigurationContext(config).resources
    }

    /**
     * Any failure, such as an unknown resource id, is printed and turned into "".
     */
    private fun getString(resId: Int): String = try {
        (resources ?: getResources()).getString(resId)
    } catch (e: Exception) {
        e.printStackTrace()
        ""
    }

    fun getString2(resId: Int, key: String? = null): String {
        var result = ""
        if (TextUtils.isEmpty(key)) {
            result = getString(resId)
        } else {
            // key is non-null here, since isEmpty was false. Example: key "title" with an "en"
            // cache value "Hi{N}there" gives "Hi\nthere"; with no cache value, the resource string
            // is used.
            val server = lookupText(key!!, getLanguage()).orEmpty()
            result = if (TextUtils.isEmpty(server)) getString(resId) else server
        }
        result = result.replace("{N}", "\n")
        return result
    }

    /**
     * The same as [getString2], under the name and form most callers use
     * (LocalizedStrings.getString(id, key), LocalizedStrings.instance.getString2(id, key)).
     */
    fun getString(resId: Int, key: String?): String = getString2(resId, key)

    val instance: LocalizedStrings
        get() = this

    /**
     * null or "" gives ""; otherwise the result is null when the code has no entry or the language
     * is not one of the three.
     */
    fun getErrorMessage(resId: String?): String? = if (TextUtils.isEmpty(resId)) "" else lookupErrorCode(resId!!)

    fun getImageUrl(resId: String?, def: String?, resize: String, cutImage: Boolean): String {
        var result = ""
        if (TextUtils.isEmpty(resId)) {
            result = ImageLoader.resolveImageUrl(def, resize, cutImage)
        } else {
            val server = lookupImageKey(resId!!).orEmpty()
            result = if (TextUtils.isEmpty(server)) {
                ImageLoader.resolveImageUrl(def, resize, cutImage)
            } else {
                // A value from the image key cache is a path appended to NetConfig.pubUrl; without
                // one, def is resolved instead.
                ImageLoader.resolveImageUrl(NetConfig.pubUrl + server, resize, cutImage)
            }
        }
        return result
    }

    /**
     * Uses the language argument rather than the cached one, and builds new Resources on each
     * resource fallback; an unknown language gives "" instead of Thai, so "fr" with an empty key
     * returns "".
     */
    fun getStringForLanguage(resId: Int, key: String?, language: String?): String {
        return if (TextUtils.isEmpty(key)) {
            val localized = when (language) {
                "th" -> createLocalizedResources(ThisCommonApp.app, Locale("th"))
                "en" -> createLocalizedResources(ThisCommonApp.app, Locale.ENGLISH)
                "cn" -> createLocalizedResources(ThisCommonApp.app, Locale.CHINESE)
                else -> null
            }
            localized?.getString(resId)?.replace("{N}", "\n") ?: ""
        } else {
            val server = lookupText(key!!, language).orEmpty()
            if (!TextUtils.isEmpty(server)) {
                server.replace("{N}", "\n")
            } else {
                val localized = when (language) {
                    "th" -> createLocalizedResources(ThisCommonApp.app, Locale("th"))
                    "en" -> createLocalizedResources(ThisCommonApp.app, Locale.ENGLISH)
                    "cn" -> createLocalizedResources(ThisCommonApp.app, Locale.CHINESE)
                    else -> null
                }
                localized?.getString(resId)?.replace("{N}", "\n") ?: ""
            }
        }
    }

    /**
     * Example: stored language "" and default "en" give "en", which is then cached; both AppPrefs
     * getters return non-null, so the !! holds.
     */
    fun getLanguage(): String {
        if (TextUtils.isEmpty(cachedLanguage)) {
            cachedLanguage = if (TextUtils.isEmpty(AppPrefs.getInstance().getLanguage())) {
                AppPrefs.getInstance().getDefaultLanguage()
            } else {
                AppPrefs.getInstance().getLanguage()
            }
        }
        return cachedLanguage!!
    }

    fun setLanguage(language: String?) {
        cachedLanguage = language
    }

    /**
     * Takes the language as a parameter, so getStringForLanguage can read another language;
     * lookupErrorCode and lookupImageKey use the current one.
     */
    private fun lookupText(key: String, language: String?): String? = when (language) {
        "cn" -> LocalizedTextCache.getInstance().queryCnByKey(key)?.value
        "en" -> LocalizedTextCache.getInstance().queryEnByKey(key)?.value
        "th" -> LocalizedTextCache.getInstance().queryThByKey(key)?.value
        else -> null
    }

    private fun lookupErrorCode(key: String): String? = when (getLanguage()) {
        "cn" -> ErrorCodeManager.getInstance().queryCnErrorCode(key)?.value
        "en" -> ErrorCodeManager.getInstance().queryEnErrorCode(key)?.value
        "th" -> ErrorCodeManager.getInstance().queryThErrorCode(key)?.value
        else -> null
    }

    private fun lookupImageKey(key: String): String? = when (getLanguage()) {
        "cn" -> ImgKeyCache.getInstance().queryCnByKey(key)?.value
        "en" -> ImgKeyCache.getInstance().queryEnByKey(key)?.value
        "th" -> ImgKeyCache.getInstance().queryThByKey(key)?.value
        else -> null
    }

    /**
     * Builds new Resources on every call, for the current locale, and stores them for private
     * getString.
     */
    fun getResources(): Resources {
        resources = createLocalizedResources(ThisCommonApp.app, getLocale())
        return resources!!
    }
}
