/*
 * Wraps the shared KeyValueStore with typed getters and setters, each bound to a fixed key and a
 * default, for first-open and referrer flags, language, token, user number, link source and user
 * type. The single instance is made on first getInstance call, and its constructor runs the
 * store's migrateFromSharedPreferences with the app context before any read. The language setters
 * also push the value into LocalizedStrings' cache. setToken and setUserNum touch other state when
 * given a non-empty value.
 */
package com.belvitro.common.utils

import android.text.TextUtils
import app.util.KeyValueStore
import com.belvitro.common.ThisCommonApp
import com.belvitro.common.cache.AuthFaceCountManager

/**
 * Reached only through getInstance, so the migration in init runs once per process.
 */
class AppPrefs private constructor() {

    init {
        KeyValueStore.getInstance().migrateFromSharedPreferences(ThisCommonApp.app)
    }

    fun isFirstOpenApp(): Boolean = KeyValueStore.getInstance().getBoolean("isAnaFirstOpenApp", true)

    fun setFirstOpenApp(flag: Boolean) = KeyValueStore.getInstance().put("isAnaFirstOpenApp", flag)

    /**
     * orEmpty turns a null read into "", so callers never get null.
     */
    fun getApiStaticData(): String = KeyValueStore.getInstance().getString("is_api_static_data", "").orEmpty()

    fun setApiStaticData(data: String?) = KeyValueStore.getInstance().put("is_api_static_data", data)

    fun isApiStaticDataFlag(): Boolean = KeyValueStore.getInstance().getBoolean("is_api_static_data_flag", true)

    /**
     * The elvis gives "en" when the store returns null as well as when the key is absent.
     */
    fun getDefaultLanguage(): String = KeyValueStore.getInstance().getString("default_language", "en") ?: "en"

    fun setDefaultLanguage(language: String?) {
        // Updates LocalizedStrings' cached language before storing; a null or "" argument empties
        // that cache, so the next LocalizedStrings.getLanguage reads from these prefs again.
        LocalizedStrings.setLanguage(language)
        KeyValueStore.getInstance().put("default_language", language.orEmpty())
    }

    fun getBuildType(): String = KeyValueStore.getInstance().getString("build_type", "sit") ?: "sit"

    fun isInstallReferrer(): Boolean = KeyValueStore.getInstance().getBoolean("install_referrer_flag", false)

    fun setInstallReferrerFlag(flag: Boolean) = KeyValueStore.getInstance().put("install_referrer_flag", flag)

    fun getInstallReferrerMsg(): String = KeyValueStore.getInstance().getString("install_referrer_msg", "").orEmpty()

    fun setInstallReferrerMsg(msg: String?) {
        KeyValueStore.getInstance().put("install_referrer_msg", msg.orEmpty())
    }

    fun getLanguage(): String = KeyValueStore.getInstance().getString("language", "").orEmpty()

    /**
     * Same cache update as setDefaultLanguage; null is stored as "", which makes LocalizedStrings
     * fall back to getDefaultLanguage, for example "en" when that key was never set.
     */
    fun setLanguage(language: String?) {
        LocalizedStrings.setLanguage(language)
        KeyValueStore.getInstance().put("language", language.orEmpty())
    }

    fun setLinkSource(source: String?) = KeyValueStore.getInstance().put("app_linkSource", source)

    fun getLinkSource(): String = KeyValueStore.getInstance().getString("app_linkSource", "").orEmpty()

    fun setLinkSourceTime(time: String?) = KeyValueStore.getInstance().put("app_linkSourceTime", time)

    fun getLinkSourceTime(): String = KeyValueStore.getInstance().getString("app_linkSourceTime", "").orEmpty()

    fun isLimitLink(): Boolean = KeyValueStore.getInstance().getBoolean("is_limit_link", true)

    fun getMarketingSignal(): String = KeyValueStore.getInstance().getString("marketing_signal", "").orEmpty()

    fun setMarketingSignal(signal: String) = KeyValueStore.getInstance().put("marketing_signal", signal)

    fun getMqttLimitNum(): Int = KeyValueStore.getInstance().getInt("mqtt_limit_num", 5)

    fun getToken(): String = KeyValueStore.getInstance().getString("token", "").orEmpty()

    fun setToken(token: String?) {
        // TextUtils.isEmpty is true for both null and "", and either way "" is stored, which
        // getToken returns as-is.
        if (TextUtils.isEmpty(token)) {
            KeyValueStore.getInstance().put("token", "")
        } else {
            KeyValueStore.getInstance().put("token", token)
            // Runs only when a non-empty token is stored.
            KeyValueStore.getInstance().put("appsFlyerShortLink", "")
        }
    }

    fun getUserNum(): String = KeyValueStore.getInstance().getString("user_num", "").orEmpty()

    fun setUserNum(userNum: String?) {
        if (TextUtils.isEmpty(userNum)) {
            KeyValueStore.getInstance().put("user_num", "")
        } else {
            // Called with the new number before it is written, so it runs even when the number
            // equals the stored one.
            AuthFaceCountManager.getInstance().deleteOtherUsers(userNum)
            KeyValueStore.getInstance().put("user_num", userNum)
        }
    }

    fun getUserAuthType(): String = KeyValueStore.getInstance().getString("user_this_auth_type", "unlogin") ?: "unlogin"

    fun setUserAuthType(authType: String) = KeyValueStore.getInstance().put("user_this_auth_type", authType)

    fun getUserOrderType(): String = KeyValueStore.getInstance().getString("user_this_order_type", "n") ?: "n"

    fun setUserOrderType(orderType: String) = KeyValueStore.getInstance().put("user_this_order_type", orderType)

    companion object {
        private var mInstance: AppPrefs? = null

        // Checks once without the lock and again inside it, so only the first caller that finds
        // mInstance null builds it; every later call returns that instance.
        fun getInstance(): AppPrefs {
            if (mInstance == null) {
                synchronized(AppPrefs::class.java) {
                    if (mInstance == null) {
                        mInstance = AppPrefs()
                    }
                }
            }
            return mInstance!!
        }
    }
}
