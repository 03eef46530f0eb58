/*
 * Keeps one shared captcha instance and a lazily initialised WatchMan SDK. buildCaptcha configures
 * a captcha from string resources and the current app language, stores it and starts validation at
 * once, and destroyCaptcha releases it. isFlagEnabled reads per-flow switches from a JSON string
 * held in SettingsStore. getToken initialises WatchMan on first use, then requests a token
 * asynchronously and reports it through onTokenResult.
 */
package com.belvitro.obridex.utils

import android.content.Context
import android.text.TextUtils
import com.netease.mobsec.WatchMan
import com.netease.mobsec.WatchManConf
import com.netease.nis.captcha.Captcha
import com.netease.nis.captcha.CaptchaConfiguration
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.ObridexApp
import com.thaifintech.obridex.R
import app.util.DebugLog
import org.json.JSONObject
import java.net.HttpURLConnection

object WatchManUtils {

    private var captcha: Captcha? = null
    /**
     * Set after WatchMan.init runs and never reset here, so later getToken calls skip
     * initialisation.
     */
    private var watchManReady = false

    fun buildCaptcha(
        context: Context,
        onCaptchaReady: () -> Unit = {},
        onCaptchaValidate: (Boolean, String) -> Unit = { _, _ -> },
        onCaptchaException: () -> Unit = {},
        onCaptchaClose: () -> Unit = {}
    ) {
        val builder = CaptchaConfiguration.Builder()
            .captchaId(context.getString(R.string.captcha_id))
            .listener(CaptchaEventForwarder(onCaptchaReady, onCaptchaValidate, onCaptchaException, onCaptchaClose))

        builder.isShowLoading(false)                            //不显示默认加载框
        builder.touchOutsideDisappear(false)
        builder.mode(CaptchaConfiguration.ModeType.MODE_CAPTCHA)    //设置验证模式

        //设置语言：英文或泰文
        val localLanguage = LocalizedStrings.language
        // Only the exact string "en" selects English; any other value falls back to Thai.
        if (localLanguage.equals("en")) {
            builder.languageType(CaptchaConfiguration.LangType.LANG_EN)
        } else {
            builder.languageType(CaptchaConfiguration.LangType.LANG_TH)
        }
        val config = builder.build(context)
        // Building also shows the captcha straight away, and its events then arrive through
        // CaptchaEventForwarder.
        captcha = Captcha.getInstance().init(config)
        captcha?.validate()
    }

    // type: 1 loginInFlag, 2 loginUpFlag, 3 orderFlag, 4 payFlag
    fun isFlagEnabled(type: Int): Boolean {
        val netDunMsg = SettingsStore.getInstance().netDunMsg
        if (!TextUtils.isEmpty(netDunMsg)) {
            try {
                // With {"orderFlag":"y"}, type 3 returns true but type 1 returns false, because
                // optString yields an empty string for a missing key. Malformed JSON is caught and
                // also ends in false.
                val json = JSONObject(netDunMsg!!)
                return when (type) {
                    1 -> json.optString("loginInFlag") == "y"
                    2 -> json.optString("loginUpFlag") == "y"
                    3 -> json.optString("orderFlag") == "y"
                    4 -> json.optString("payFlag") == "y"
                    else -> false
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return false
    }

    fun destroyCaptcha() {
        captcha?.destroy()
        // Clearing the field makes a repeated destroy a no-op until the next build.
        captcha = null
    }

    /**
     *
     * @param scene             场景标识
     * @param tokenCallback     回调参数：
     *        第一个参数           code为200时为true，其它为false
     *        第二个参数           token
     */
    fun getToken(scene: Int, tokenCallback: (Boolean, String) -> Unit) {
        if (!watchManReady) {
            val conf = WatchManConf().apply {
                setCollectApk(true)
                setCollectSensor(true)
                setChannel("google")
            }
            WatchMan.init(
                ObridexApp.app,
                ObridexApp.app.getString(R.string.watch_man_id),
                conf,
                null
            )
            watchManReady = true
        }
        WatchMan.getTokenAsync(scene) { code, msg, token -> onTokenResult(tokenCallback, code, msg, token) }
    }

    private fun onTokenResult(tokenCallback: (Boolean, String) -> Unit, code: Int, msg: String, token: String) {
        DebugLog.log("WatchManUtils", "token:${token}, code:${code}, msg:${msg}")
        // Only code 200 counts as success, but the token is forwarded either way, so callers
        // should check the flag first.
        tokenCallback.invoke(code == HttpURLConnection.HTTP_OK, token)
    }
}
