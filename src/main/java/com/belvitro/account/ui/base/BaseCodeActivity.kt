/*
 * Sends SMS verification codes, checks them, and runs a 60-second resend countdown on a TextView
 * that a subclass supplies. checkAccount posts a registration check, and SmsCheckCallback decides
 * from the business type and the returned flag whether getValidateCode may send a code. A
 * successful send goes to onSendSmsSuccess, which starts SendCodeTimer. verifySmsCode is a
 * separate request that reports only through onVerifyResult. Subclasses change the countdown
 * through the getCountdownView, shouldKeepTickText, shouldKeepButtonText and onCountdown hooks,
 * and mTimer is the one piece of shared state.
 */
package com.belvitro.account.ui.base

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.CountDownTimer
import android.widget.TextView
import api.request.CustomerRequestFactory
import app.http.client.HttpManager
import com.belvitro.account.bean.AccountCheckBean
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.BaseOssActivity
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener

//获取验证码相关
abstract class BaseCodeActivity : BaseOssActivity() {
    /**
     * Holds at most one running countdown; it is replaced on each successful send and cancelled in
     * releaseResources.
     */
    private var mTimer: SendCodeTimer? = null

    //发送短信成功,开始倒计时
    protected fun onSendSmsSuccess() {
        toast(getLanguageString(R.string.get_sms_success,"common\$register\$get_code_success"))
        // The old timer is cancelled first, otherwise two timers would tick on the same view and
        // the older onFinish would re-enable the button early.
        mTimer?.also {
            it.cancel()
            mTimer = null
        }
        // The countdown runs 60,000 ms in total with a tick every 1,000 ms.
        mTimer = SendCodeTimer(60 * 1000, 1000)
        mTimer?.start()
        onCountdownStarted()
    }
    //开始倒计时的回调方法,如果类似自定义页面在这里完成类似功能
    protected open fun onCountdownStarted() {}

    //结束倒计时的回调方法,如果类似自定义页面在这里完成类似功能
    protected open fun onCountdownFinished() {}

    //验证验证码的回调方法
    protected open fun onVerifyResult(success: Boolean) {}

    /**
     * Cancelling stops any further onTick or onFinish calls, so the timer no longer touches the
     * countdown view or calls onCountdownFinished after teardown.
     */
    override fun releaseResources() {
        mTimer?.also {
            it.cancel()
            mTimer = null
        }
    }

    //验证唯一手机号
    fun checkAccount(phone: String, businessType: String) {
        // This dialog stays open across the whole chain: SmsCheckCallback either dismisses it or
        // calls getValidateCode with showLoading = false, and that request's listener then
        // dismisses it.
        showProgressDialog()
        addHttpHandler(
            HttpManager.getInstance().post(
                CustomerRequestFactory.checkAccountRegisterRequest(
                    phone,
                    1
                ),SmsCheckCallback(businessType, this, phone)
            )
        )
    }

    /**
     * 验证验证码
     * @param code 验证码
     *   @param phone 电话
     *   @param businessType业务
     * */
    fun verifySmsCode(code: String, phone: String, businessType: String) {
        showProgressDialog()
        addHttpHandler(
            HttpManager.getInstance().post(
                CustomerRequestFactory.sendCheckCodeNoticeRequest(code, phone, businessType),
                object : ResultListener<ResponseHandler<*>> {
                    override fun onFailure(t: HttpException, strMsg: String?) {
                        dismissProgressDialog()
                        showNetFailure(t)
                        onVerifyResult(false)
                    }
                    override fun onSuccess(respInfo: ResponseInfo, responseHandler: ResponseHandler<*>) {
                        dismissProgressDialog()
                        // A true result is reported as a successful verification; a false result
                        // and a network failure are both reported as false.
                        if (responseHandler.handleServerError()) {
                            onVerifyResult(true)
                        } else {
                            onVerifyResult(false)
                        }
                    }
                }
            )
        )
    }

    /**
     * Gates the sending of a code on whether the phone is already registered, where flag "y" means
     * registered. PN0001, PN0002 and RT0001 send only to unregistered numbers, and LP0002 sends
     * only to registered ones. An unknown type or a failed check just closes the dialog.
     */
    private inner class SmsCheckCallback(
        private val businessType: String,
        private val activity: BaseCodeActivity,
        private val phone: String) : ResultListener<ResponseHandler<AccountCheckBean>> {
        override fun onFailure(t: HttpException, strMsg: String?) {
            activity.dismissProgressDialog()
            activity.showNetFailure(t)
        }

        override fun onSuccess(respInfo: ResponseInfo, responseHandler: ResponseHandler<AccountCheckBean>) {
            if (responseHandler.handleServerError()) {
                // Example: "LP0002" with flag "y" sends the code, while "LP0002" with any other
                // flag shows the not-registered toast instead.
                when (businessType) {
                    "PN0002" -> {
                        //  设置手机：验证码业务类型 (PN0001：注册手机短信,PN0002：设置手机短信,RT0001:更改手机短信,LP0002：忘记密码)
                        val accountCheckBean = responseHandler.data
                        // If the data or its flag is null, the comparison is false, so the number
                        // counts as unregistered and the code is sent.
                        if (accountCheckBean?.flag == "y") {
                            activity.toast(activity.getLanguageString(R.string.phone_already_reg,"member\$set_phone\$phone_did_registered"))
                            activity.dismissProgressDialog()//已注册抛出信息
                        } else {
                            // showLoading is false because the dialog opened in checkAccount is
                            // still showing.
                            getValidateCode(phone, businessType,showLoading = false)
                        }
                    }
                    "PN0001" -> {
                        val accountCheckBean = responseHandler.data
                        if (accountCheckBean?.flag == "y") {
                            activity.toast(activity.getLanguageString(R.string.phone_already_reg,"login\$register\$have_registered"))
                            activity.dismissProgressDialog()//已注册抛出信息
                        } else {
                            getValidateCode(phone, businessType,showLoading = false)
                        }
                    }
                    "LP0002" -> {
                        val accountCheckBean = responseHandler.data
                        if (accountCheckBean?.flag == "y") {
                            getValidateCode(phone, businessType,showLoading = false)
                        } else {
                            activity.toast(activity.getLanguageString(R.string.phone_not_reg,"login\$reset_password\$not_registered"))
                            activity.dismissProgressDialog()
                        }
                    }
                    "RT0001" -> {
                        val accountCheckBean = responseHandler.data
                        if (accountCheckBean?.flag == "y") {
                            activity.toast(activity.getLanguageString(R.string.phone_already_reg,"login\$register\$have_registered"))
                            activity.dismissProgressDialog()
                        } else {
                            getValidateCode(phone, businessType,showLoading = false)
                        }
                    }
                    else -> activity.dismissProgressDialog()
                }
            } else {
                activity.dismissProgressDialog()
            }
        }
    }
    /**
     * Changes the countdown view on each tick and restores it when the countdown ends; the
     * subclass hooks decide how much of that styling is applied.
     */
    private inner class SendCodeTimer(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {

        @SuppressLint("SetTextI18n")
        override fun onTick(millisUntilFinished: Long) {
            // With the default null view, the timer still runs and onCountdownFinished is still
            // called, but nothing on screen changes.
            getCountdownView()?.also {
                // The view stays disabled for the whole countdown even when shouldKeepTickText
                // returns true; that hook only skips the text and style changes.
                it.isEnabled = false
                if (!shouldKeepTickText(millisUntilFinished)) {
                    it.setBackgroundResource(R.drawable.shape_stroke_d0d0d1_0_5dp_corners_24dp)
                    // The seconds use integer division, so 59,400 ms left shows as "(59s)".
                    it.text = getLanguageString(R.string.time_delay,"login\$common\$verification_code_button_counting")+"(${(millisUntilFinished / 1000)}s)"
                    it.setTextColor(Color.argb(255, 208, 208, 208))
                }
            }
        }

        override fun onFinish() {
            getCountdownView()?.also {
                // The view is re-enabled whatever shouldKeepButtonText returns; that hook only
                // skips restoring the text, background and color.
                it.isEnabled = true
                if (!shouldKeepButtonText()) {
                    it.text = getLanguageString(R.string.btn_retrieve_smscode,"login\$common\$verification_code_button_normal")
                    it.setBackgroundResource(R.drawable.shape_stroke_f34602_0_5dp_corners_24dp)
                    it.setTextColor(getColorCompat(R.color._FFF34602))
                }
            }
            onCountdownFinished()
        }
    }
    //可根据实际情况返回显示倒计时的控件
    open fun getCountdownView(): TextView? = null

    //可选择倒计时期间是否需要执行父类tick
    open fun shouldKeepTickText(millisUntilFinished: Long): Boolean = false

    //可选择强制保留倒计时前的button text
    open fun shouldKeepButtonText(): Boolean = false

    /**
     *
     * @param phone 手机号
     * @param businessType 短信类型
     * */
    fun getValidateCode(
        phone: String?,
        businessType: String,
        type :Int = 1,
        countryCode :String? = "",
        showLoading :Boolean = true){
        // Pass showLoading = false when a dialog is already open, so the same dialog carries on;
        // this listener dismisses it either way.
        if (showLoading) {
            showProgressDialog()
        }
        addHttpHandler(
            HttpManager.getInstance().post(
                CustomerRequestFactory.sendCosCodeNoticeRequest(phone, businessType,(type),countryCode),
                object : ResultListener<ResponseHandler<*>> {
                    override fun onFailure(t: HttpException, strMsg: String?) {
                        dismissProgressDialog()
                        showNetFailure(t)
                    }

                    override fun onSuccess(respInfo: ResponseInfo, responseHandler: ResponseHandler<*>) {
                        dismissProgressDialog()
                        if (responseHandler.handleServerError()) {
                            // The countdown starts only when handleServerError returns true;
                            // otherwise the dialog closes and the button stays usable.
                            onSendSmsSuccess()
                        }
                    }
                }
            )
        )
    }
}
