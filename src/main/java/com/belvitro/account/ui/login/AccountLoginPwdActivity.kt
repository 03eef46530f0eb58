/*
 * Password sign-in screen that shows the account chosen earlier, takes a password and posts a
 * sign-in request. The login button only acts once the password length is valid. A successful
 * response either stores the session and runs the post-login steps at once, or, when the server
 * asks for device re-verification, keeps the user in pendingUser and routes to a check page; event
 * 1119 later resumes from pendingUser. Both successful routes end in judgeJumpOperate, which
 * dismisses the progress dialog and posts event 1035. The base class hooks bind the views, wire
 * the listeners, fill the labels and read the intent extras.
 */
package com.belvitro.account.ui.login

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import api.request.CustomerRequestFactory
import app.http.client.HttpManager
import com.belvitro.account.bean.CheckIsModifyBean
import com.belvitro.account.bean.LoginMessageBean
import com.belvitro.account.bean.UserMessageBean
import com.belvitro.common.analysis.AnalysisLogFileUtils
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.utils.PageAccessUtils
import com.belvitro.obridex.utils.SessionCacheHelper
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.utils.ValidateUtils
import com.belvitro.obridex.utils.WatchManUtils
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.utils.TextStyleHelper
import com.obridex.baselib.widget.CommonTitleBar
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import com.alibaba.android.arouter.launcher.ARouter
import com.belvitro.account.ui.base.cancelNotificationsIfChanged

class AccountLoginPwdActivity : AccountLoginBaseActivity(){
    // 新人标志
    private var newcomerFlag = false
    private var titleBar : CommonTitleBar? = null
    private var logoView : ImageView? = null
    private var tipView : TextView? = null
    private var tipsView : TextView? = null
    private var accountView : TextView? = null
    private var modifyView : TextView? = null
    private var pwdEdit : EditText? = null
    private var eyeView : ImageView? = null
    private var operateView : TextView? = null
    private var codeView : TextView? = null
    private var forgetView : TextView? = null
    private var lineView : View? = null
    // 是否有修改的入口
    private var modifyFlag = true
    /**
     * Target attached to event 1035 after login; it stays empty when no "jumpUrl" extra is given,
     * and then nothing is attached.
     */
    private var jumpUrl = ""

    override fun getPageName(): String {
        return "login_reg_pwd_login"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_account_login_pwd
    }

    override fun initViews() {
        titleBar = findViewById(R.id.title_bar)
        logoView = findViewById(R.id.iv_logo)
        tipView = findViewById(R.id.tv_tip)
        tipsView = findViewById(R.id.tv_tips)
        accountView = findViewById(R.id.tv_account)
        modifyView = findViewById(R.id.tv_modify)
        pwdEdit = findViewById(R.id.et_pwd)
        eyeView = findViewById(R.id.iv_eye)
        operateView = findViewById(R.id.tv_operate)
        codeView = findViewById(R.id.tv_code)
        lineView = findViewById(R.id.v_line)
        forgetView = findViewById(R.id.tv_forget)

        TextStyleHelper.setFakeBold(tipView, true)
        TextStyleHelper.setFakeBold(accountView, true)
        TextStyleHelper.setFakeBold(pwdEdit, true)
        TextStyleHelper.setFakeBold(operateView, true)
    }

    override fun initListeners() {
        titleBar?.setListener(object : CommonTitleBar.TitleBarListener {
            override fun onClicked(v: View, where: Int, content: String?) {
                // Only the left title-bar button reacts; it closes the screen, and every other
                // action is ignored.
                if (where == CommonTitleBar.ACTION_LEFT_BUTTON){
                    finish()
                }
            }

        })
        modifyView?.setOnClickListener(this)
        pwdEdit?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
            // Alpha doubles as the enabled state: widgetClick signs in only when alpha is exactly
            // 1.0f, so a trimmed password that fails the length check keeps the button at 0.5f and
            // taps do nothing.
            override fun afterTextChanged(s: Editable?) {
                val text = s?.toString()?.trim()
                if (ValidateUtils.isValidPasswordLength(text)) {
                    operateView?.alpha = 1.0f
                } else {
                    operateView?.alpha = 0.5f
                }
            }

        })
        eyeView?.setOnClickListener(this)
        operateView?.setOnClickListener(this)
        codeView?.setOnClickListener(this)
        forgetView?.setOnClickListener(this)
    }

    override fun initParams() {
        // The password label and the input hint share one text.
        val pwdText = getLanguageString(R.string.login_password_hint, "login\$login\$password_placeholder")
        tipView?.text = pwdText
        pwdEdit?.hint = pwdText
        tipsView?.text = getLanguageString(R.string.login_account_send_to, "as_smsCodeSendTo")
        modifyView?.text = getLanguageString(R.string.modify, "ShoppingCart\$order_confirmation\$modify_Button")

        accountView?.text = getDisplayAccount(false)
        operateView?.text = getLanguageString(R.string.btn_login, "login_common_SignIn")
        codeView?.text = getLanguageString(R.string.login_account_code, "as_loginType_smsCode")
        forgetView?.text = getLanguageString(R.string.login_forgetPwd, "login_common_isForgotPassword")
    }

    override fun initData() {
        ImageLoader.loadCircle(this, R.drawable.ic_account_login_pwd, logoView)
        // With no extras the field defaults stay: modify entry shown, not a newcomer, no jump URL.
        intent?.extras?.let {
            modifyFlag = it.getBoolean("modifyFlag", true)
            newcomerFlag = it.getBoolean("extra_key_newcomer_flag", false)
            jumpUrl = it.getString("jumpUrl", "")
        }

        // The modify link, its divider line and the forgot-password link are shown or hidden
        // together.
        if (modifyFlag){
            modifyView?.visibility = View.VISIBLE
            lineView?.visibility = View.VISIBLE
            forgetView?.visibility = View.VISIBLE
        }else {
            modifyView?.visibility = View.GONE
            lineView?.visibility = View.GONE
            forgetView?.visibility = View.GONE
        }
    }

    override fun releaseResources() {
    }

    override fun widgetClick(v: View) {
        when(v.id){
            R.id.tv_modify -> {
                finish()
            }
            R.id.iv_eye -> {
                // When the eye is selected the password is shown in plain text, otherwise it is
                // masked. The caret is then put back at the end of the text, and the selected
                // state flips so the next tap takes the other branch.
                eyeView?.let { eye ->
                    if (eye.isSelected){
                        pwdEdit?.transformationMethod = HideReturnsTransformationMethod.getInstance()
                    } else {
                        pwdEdit?.transformationMethod = PasswordTransformationMethod.getInstance()
                    }
                    pwdEdit?.text?.toString()?.let {
                        pwdEdit?.setSelection(it.length)
                    }
                    eye.isSelected = !eye.isSelected
                }
            }
            R.id.tv_operate -> {
                if (operateView?.alpha == 1.0f){
                    showProgressDialog()
                    // When flag 1 is enabled, login waits for WatchManUtils.getToken(1000) and
                    // sends the token it returns; otherwise the request goes out with a null
                    // token.
                    if (WatchManUtils.isFlagEnabled(1)) {
                        WatchManUtils.getToken(1000) { _, watchmanToken ->
                            doLogin(getAccount(), watchmanToken)
                        }
                    } else {
                        doLogin(getAccount(), null)
                    }
                }
            }
            R.id.tv_code -> {
                // The current extras are forwarded so the code-login page gets the same
                // parameters, and this page finishes; the forgot-password route below forwards
                // them too but leaves this page open.
                val postcard = ARouter.getInstance().build("/home/mine/account_login/code_login")
                postcard.with(intent?.extras)
                postcard.navigation()
                finish()
            }
            R.id.tv_forget -> {
                val postcard = ARouter.getInstance().build("/home/mine/account_login/forget")
                postcard.with(intent?.extras)
                postcard.navigation()
            }

        }
    }

    /**
     * Holds the user between a second-verification response and event 1119; a direct sign-in
     * resets it to null.
     */
    private var pendingUser: UserMessageBean? = null

    /**
     * Sends the trimmed password with the account, the optional token, the third-party access
     * token and the invite codes. The response decides between the second-verification branch and
     * the direct sign-in branch.
     */
    private fun doLogin(account :String?, watchmanToken: String?) {
        AnalysisLogFileUtils.logSubmitBusinessDefault("si")
        // Disabled while the request is in flight so repeated taps send no duplicates; both
        // callbacks enable it again.
        operateView?.isEnabled = false
        val password = pwdEdit?.text?.toString()?.trim()
        addHttpHandler(
            HttpManager.getInstance().post(
                CustomerRequestFactory.signinRequest(
                    account,
                    password,
                    watchmanToken,
                    null,
                    1,
                    thirdAccessMsg?.accessToken,
                    inviteCodeMap
                ),
                object : ResultListener<ResponseHandler<LoginMessageBean?>> {
                    override fun onFailure(error: HttpException, msg: String?) {
                        operateView?.isEnabled = true
                        dismissProgressDialog()
                        showNetFailure(error)
                    }

                    override fun onSuccess(
                        responseInfo: ResponseInfo,
                        resultData: ResponseHandler<LoginMessageBean?>
                    ) {
                        operateView?.isEnabled = true
                        // If handleServerError returns false, the only step left is to dismiss the
                        // dialog.
                        if (resultData.handleServerError()) {
                            val loginBean = resultData.data
                            // 需要二次验证登录设备
                            if (loginBean != null && loginBean.isSecondValid == "y") {
                                val userMessage = loginBean.data
                                // Without user data there is nothing to verify, so the flow stops
                                // here.
                                if (userMessage == null) {
                                    dismissProgressDialog()
                                    return
                                }
                                // The check result replaces the id, mail and phone number on the
                                // user, which is then kept in pendingUser. Event 1119 uses it once
                                // verification completes, and the shop id goes into the
                                // third-party data.
                                checkIsModify("CHANGE_LOGIN_DEVICE", userMessage.customerId, showing = false) { checkBean: CheckIsModifyBean ->
                                    userMessage.customerId = checkBean.custId
                                    userMessage.email = checkBean.mail
                                    userMessage.phoneNumber = checkBean.phoneNumber
                                    pendingUser = userMessage
                                    thirdAccessMsg?.shopId = loginBean.shopId
                                    // Email is the verification target only when emailAuthFlag is
                                    // "y" and the check returned a non-empty mail; otherwise the
                                    // phone number is used. Both routes pass view type 4, the
                                    // customer id, the third-party data and the invite codes.
                                    if (userMessage.emailAuthFlag == "y" && !TextUtils.isEmpty(checkBean.mail)) {
                                        val postcard = ARouter.getInstance().build("/home/mine/account_login/check")
                                        postcard.withInt("extra_key_view_type", 4)
                                        postcard.withString("extra_user_id", checkBean.custId)
                                        postcard.withString("operate_account", checkBean.mail)
                                        postcard.withParcelable("third_bean", thirdAccessMsg)
                                        postcard.withSerializable("extra_key_invite_code", inviteCodeMap)
                                        postcard.navigation()
                                    } else {
                                        val postcard = ARouter.getInstance().build("/home/mine/account_login/check")
                                        postcard.withInt("extra_key_view_type", 4)
                                        postcard.withString("extra_user_id", checkBean.custId)
                                        postcard.withString("operate_account", checkBean.phoneNumber)
                                        postcard.withParcelable("third_bean", thirdAccessMsg)
                                        postcard.withSerializable("extra_key_invite_code", inviteCodeMap)
                                        postcard.navigation()
                                    }
                                }
                            }
                            else {
                                // Cleared so that a later event 1119 has no older user to apply.
                                pendingUser = null
                                val userMessage = loginBean?.data
                                if (userMessage != null) {
                                    // Runs before setUserMessage below, so it still compares the
                                    // previously stored account with the new customer id.
                                    cancelNotificationsIfChanged(SettingsStore.getInstance().userAccount, userMessage.customerId)
                                    // The id is recorded only when the response does not mark this
                                    // as a first sign-in.
                                    if (loginBean.flgFirstSignIn != "y") {
                                        SessionCacheHelper.addQuaternaryIdRecord(userMessage.customerId)
                                    }
                                    SettingsStore.getInstance().resetAuthApplyState(userMessage.customerId)
                                    SettingsStore.getInstance().setUserToken(userMessage.token)
                                    // The stored phone number is replaced by getAccount(false),
                                    // the account used for this login.
                                    userMessage.phoneNumber = getAccount(false)
                                    SettingsStore.getInstance().setUserMessage(userMessage)
                                    // After a 100L delay, the three follow-up steps run directly
                                    // when there is no third-party SKU order. Otherwise an order
                                    // is created first, and the same steps run in its callback.
                                    postDelayedIfAlive(100L) {
                                        if (thirdAccessMsg?.skuThirdOrder.isNullOrEmpty()) {
                                            gatherMsg()
                                            uploadUserToken()
                                            judgeJumpOperate()
                                        } else {
                                            PageAccessUtils.createOrderByThird(this@AccountLoginPwdActivity, null, loginBean.shopId, thirdAccessMsg?.skuThirdOrder) {
                                                gatherMsg()
                                                uploadUserToken()
                                                judgeJumpOperate()
                                            }
                                        }
                                    }
                                } else {
                                    dismissProgressDialog()
                                }
                            }
                        } else {
                            dismissProgressDialog()
                        }
                    }
                }
            )
        )
    }

    override fun onUnhandledEvent(eventMsg: EventMsg) {
        super.onUnhandledEvent(eventMsg)
        when(eventMsg.what) {
            // Event 1119 finishes a sign-in that waited for device verification, using the user
            // stored in pendingUser; if pendingUser is null, nothing happens.
            1119 -> {
                pendingUser?.let {
                    cancelNotificationsIfChanged(SettingsStore.getInstance().userAccount, it.customerId)
                    SettingsStore.getInstance().resetAuthApplyState(it.customerId)
                    SettingsStore.getInstance().setUserMessage(pendingUser)
                    gatherMsg()
                    uploadUserToken()
                    judgeJumpOperate()
                }
            }
        }
    }

    /**
     * Once dealJump calls back, the progress dialog is dismissed and event 1035 is posted. Its
     * arg1 is 1 for a newcomer and 0 otherwise, and the jump URL is attached only when it is
     * non-empty.
     */
    private fun judgeJumpOperate() {
        dealJump {
            dismissProgressDialog()
            EventPoster.post(EventMsg().apply {
                what = 1035
                arg1 = if (newcomerFlag) 1 else 0
                if (jumpUrl.isNotEmpty()) {
                    any = jumpUrl
                }
            })
        }
    }
}
