/*
 * Turns the captcha SDK's listener events into the four lambdas given at construction, logging
 * each event under the "Captcha" tag before forwarding it.
 */
package com.belvitro.obridex.utils

import android.text.TextUtils
import com.netease.nis.captcha.Captcha
import com.netease.nis.captcha.CaptchaListener
import app.util.DebugLog

internal class CaptchaEventForwarder(
    private val onCaptchaReady: () -> Unit,
    private val onCaptchaValidate: (Boolean, String) -> Unit,
    private val onCaptchaException: () -> Unit,
    private val onCaptchaClose: () -> Unit
) : CaptchaListener {

    override fun onClose(type: Captcha.CloseType?) {
        DebugLog.log("Captcha", "===onClose(closeType:${type?.name})===")
        onCaptchaClose()
    }

    override fun onError(code: Int, msg: String) {
        DebugLog.log("Captcha", "===onError(code:${code}, msg:${msg})===")
        // The error code and message only reach the log, because the exception lambda takes no
        // arguments.
        onCaptchaException()
    }

    override fun onReady() {
        DebugLog.log("Captcha", "===onReady===")
        onCaptchaReady()
    }

    override fun onValidate(result: String?, validate: String, msg: String?) {
        DebugLog.log("Captcha", "===onValidate(result:$result, validate:$validate, msg:$msg)===")
        // Success means only that the validate string is non-empty. For example, an empty validate
        // reports false with an empty string, and result and msg are not passed on.
        onCaptchaValidate(!TextUtils.isEmpty(validate), validate)
    }

}
