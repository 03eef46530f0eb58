/*
 * Shared base for login screens: it reads the target account, invite codes, third-party access
 * data and an auth-jump flag from the launching intent, then offers helpers that subclasses call
 * during the flow. Sending a verification code starts in getValidateAccountCode; when the server
 * replies "y" a captcha is shown, and on success requestLogin repeats the same request with the
 * captcha token, both paths ending in onSendSmsSuccess. The countdown overrides restyle the resend
 * button, dealJump diverts to the authorization page when the auth flag is set, and the other
 * helpers format the shown account, upload the stored push token and log a registration event.
 */
package com.belvitro.account.ui.login

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import api.request.CustomerRequestFactory
import app.util.DebugLog
import com.facebook.appevents.AppEventsLogger
import com.belvitro.account.model.ThirdAccessMsgBean
import com.belvitro.account.ui.base.BaseCodeActivity
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.utils.PageAuthUtils
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.utils.ValidateUtils
import com.belvitro.obridex.utils.WatchManUtils
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.http.client.HttpManager
import java.util.HashMap

/**
 * 登录界面基类
 */
abstract class AccountLoginBaseActivity : BaseCodeActivity() {

    /**
     * Account from the intent with its "66-" prefix stripped when the rest is a valid phone;
     * getAccount adds the prefix back on demand.
     */
    private var account: String? = null
    private var accountHasPrefix: Boolean = false
    var inviteCodeMap: HashMap<String, String>? = null
    var thirdAccessMsg: ThirdAccessMsgBean? = null
        private set
    /**
     * Read from the "auth_jump_flag" extra; when true, dealJump opens the authorization page
     * instead of running its action.
     */
    private var authJumpFlag = false

    /**
     * With the prefix flag set, a stored "812345678" returns "66-812345678", or just "812345678"
     * when withPrefix is false; otherwise the stored value comes back unchanged and may be null.
     */
    fun getAccount(withPrefix: Boolean = true) = if (isPrefixedAccount() && withPrefix) "66-$account" else account

    fun isPrefixedAccount(): Boolean = accountHasPrefix

    /**
     * Runs when the countdown ends, putting back the resend label and the accent color.
     */
    override fun shouldKeepButtonText(): Boolean {
        getCountdownView()?.apply {
            text = getLanguageString(R.string.btn_retrieve_smscode, "login\$common\$verification_code_button_normal")
        }
        getCountdownView()?.apply {
            setTextColor(getColorCompat(R.color._FFF34602))
        }
        return true
    }

    @SuppressLint("SetTextI18n")
    override fun shouldKeepTickText(millis: Long): Boolean {
        getCountdownView()?.apply {
            text = getLanguageString(R.string.time_delay, "login\$common\$verification_code_button_counting") + "(" + millis / 1000 + "s)"
        }
        getCountdownView()?.apply {
            setTextColor(getColorCompat(R.color._FF999999))
        }
        return true
    }

    /**
     * Closes the screen for two event codes and ignores every other one.
     */
    override fun onUnhandledEvent(eventMsg: EventMsg) {
        when (eventMsg.what) {
            1035 -> {
                finish()
            }
            1153 -> {
                finish()
            }
        }
    }

    /**
     * Also tears down any captcha built through WatchManUtils.buildCaptcha.
     */
    override fun releaseResources() {
        super.releaseResources()
        WatchManUtils.destroyCaptcha()
    }

    /**  带图形验证 token 重新发送验证码请求 */
    private fun requestLogin(account: String?, businessType: String?, is_send: Int, captchaToken: String?, userId: String?) {
        showProgressDialog()
        val request = CustomerRequestFactory.validateAccountRequest(account, businessType, is_send, captchaToken, userId)
        addHttpHandler(HttpManager.getInstance().post(request, object : ResultListener<ResponseHandler<String>> {
            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<String>) {
                dismissProgressDialog()
                if (resultData.handleServerError()) {
                    onSendSmsSuccess()
                }
            }

            override fun onFailure(e: HttpException, message: String?) {
                dismissProgressDialog()
                showNetFailure(e)
            }
        }))
    }

    /**
     * First send request, made without a captcha token; userId defaults to null and is passed
     * through to the captcha retry unchanged.
     */
    fun getValidateAccountCode(
        account: String?, businessType: String,
        noticeType: Int = 1, isShowLoadingDialog: Boolean = true, userId: String? = null
    ) {
        if (isShowLoadingDialog) {
            showProgressDialog()
        }
        val request = CustomerRequestFactory.validateAccountRequest(account, businessType, noticeType, userId = userId)
        addHttpHandler(HttpManager.getInstance().post(request, object : ResultListener<ResponseHandler<String>> {
            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<String>) {
                if (resultData.handleServerError() != false) {
                    val data = resultData.data
                    // A "y" reply leads to a captcha before the code is sent; any other data,
                    // including null, is taken as sent at once.
                    if (data == "y") {

                        // 显示验证码
                        WatchManUtils.buildCaptcha(
                            this@AccountLoginBaseActivity,
                            {
                                dismissProgressDialog()

                            },
                            { isSuccess, token ->
                                if (isSuccess) {
                                    // Only a successful captcha resends; a failed check leaves the
                                    // request unsent.
                                    requestLogin(account, businessType, noticeType, token, userId)
                                }
                            }, {
                                // Third captcha callback reports a network failure with no
                                // exception.
                                showNetFailure(null)
                                dismissProgressDialog()
                            })
                    } else {
                        dismissProgressDialog()
                        onSendSmsSuccess()
                    }
                }
                else{

                    dismissProgressDialog()
                }
            }

            override fun onFailure(e: HttpException, message: String?) {
                dismissProgressDialog()
                showNetFailure(e)
            }
        }))
    }

    override fun beforeLayout() {
        super.beforeLayout()
        // With no extras, nothing is read, so account stays null and both flags stay false.
        intent?.extras?.let { bundle ->
            thirdAccessMsg = bundle.getParcelable<ThirdAccessMsgBean>("third_bean")
            authJumpFlag = bundle.getBoolean("auth_jump_flag", false)
            inviteCodeMap = (bundle.getSerializable("extra_key_invite_code") as? HashMap<String, String>)
            val originAccount = bundle.getString("operate_account", null)
            // Example: "66-812345678" becomes "812345678", passes the check and sets the prefix
            // flag; a value failing the check is kept exactly as given, "66-" included, and every
            // "66-" occurrence is removed, not just a leading one.
            val isPrefix = ValidateUtils.isValidPhone(originAccount?.replace("66-", ""))
            if (isPrefix) {
                accountHasPrefix = true
                account = originAccount?.replace("66-", "")
            } else {
                accountHasPrefix = false
                account = originAccount
            }
        }
    }

    /**
     * 处于授权跳转流程时跳转到授权页（携带邀请码），否则执行 action
     */
    protected fun dealJump(dealHomePager: Boolean = false, action: () -> Unit) {
        if (authJumpFlag) {
            // A missing or empty invitation code both reach toAuthByLogin as "".
            val authCode: String? = inviteCodeMap?.get("invitation_code")?.let { it.ifEmpty { null } }
            PageAuthUtils.toAuthByLogin(this, null, authCode ?: "", dealHomePager)
        } else {
            action.invoke()
        }
    }

    /**
     * Prefixed accounts show the area-code label, a space and the bare number, masked by
     * ValidateUtils.maskPhone when needSave is true; other accounts return getAccount() as stored.
     */
    fun getDisplayAccount(needSave: Boolean): String? {
        val account = if (accountHasPrefix) {
            if (needSave) {
                LocalizedStrings.getString2(R.string.area_code_plus) + " " + ValidateUtils.maskPhone(getAccount(false))
            } else {
                LocalizedStrings.getString2(R.string.area_code_plus) + " " + getAccount(false)
            }
        } else {
            getAccount()
        }

        return account
    }

    /**
     * Returns early when no token is stored; the request is not registered through addHttpHandler,
     * unlike the other requests here.
     */
    fun uploadUserToken() {
        val googleToken = SettingsStore.getInstance().getGoogleToken()
        if (TextUtils.isEmpty(googleToken)) {
            return
        }
        DebugLog.log(
            "AccountBaseActivity",
            "uploadUserToken: firebase token: $googleToken"
        )
        val pushRequest = CustomerRequestFactory.uploadFirebaseTokenRequest(
            token = googleToken
        )
        HttpManager.getInstance().post(pushRequest, UploadTokenCallback())
    }

    /**
     * Sends the Facebook complete-registration event with the given method as its parameter.
     */
    protected fun reportFacebookRegistration(registrationMethod: String) {
        val bundle = Bundle()
        bundle.putString("fb_registration_method", registrationMethod)
        AppEventsLogger.newLogger(this)
            .logEvent("fb_mobile_complete_registration", bundle)
    }

    /** 延迟执行 action，界面已关闭时不执行 */
    protected fun postDelayedIfAlive(delayMillis: Long, action: () -> Unit) {
        // The pending callback is not removed, so the isFinishing and isDestroyed check at run
        // time is what keeps action off a closed screen.
        Handler(Looper.getMainLooper()).postDelayed({
            if (!isFinishing && !isDestroyed) {
                action.invoke()
            }
        }, delayMillis)
    }
}
