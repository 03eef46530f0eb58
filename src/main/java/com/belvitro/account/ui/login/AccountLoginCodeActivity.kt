/*
 * Runs the screen for signing in with a one-time verification code sent to the user's account. The
 * Android base class drives the calls to initViews, initListeners, initParams and initData. A text
 * watcher sets the sign-in button's alpha, and widgetClick reads that alpha as the button's
 * enabled state. A tap on an enabled button shows a progress dialog and calls login, sometimes
 * after fetching a WatchManUtils token first. A successful response is saved to SettingsStore.
 * About 100 ms later the code gathers data, uploads the token and posts an event through
 * judgeJumpOperate.
 */
package com.belvitro.account.ui.login

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import api.request.CustomerRequestFactory
import com.alibaba.android.arouter.launcher.ARouter
import com.belvitro.account.bean.LoginMessageBean
import com.belvitro.common.analysis.AnalysisLogFileUtils
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.utils.PageAccessUtils
import com.belvitro.obridex.utils.SessionCacheHelper
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.utils.WatchManUtils
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.utils.TextStyleHelper
import com.obridex.baselib.widget.CommonTitleBar
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.http.client.HttpManager
import com.belvitro.account.ui.base.cancelNotificationsIfChanged

/**
 * Shares account helpers, the progress dialog, thirdAccessMsg and inviteCodeMap with
 * AccountLoginBaseActivity.
 */
class AccountLoginCodeActivity : AccountLoginBaseActivity() {

    private var titleBar: CommonTitleBar? = null
    private var logoView: ImageView? = null
    private var tipView: TextView? = null
    private var tipsView: TextView? = null
    private var accountView: TextView? = null
    private var modifyView: TextView? = null
    private var codeEditText: EditText? = null
    private var sendView: TextView? = null
    private var operateView: TextView? = null
    private var pwdView: TextView? = null
    private var lineView: View? = null
    private var forgetView: TextView? = null

    /**
     * Read from the "modifyFlag" extra, default true; it shows or hides the modify link, the
     * divider and the forget-password link together.
     */
    private var modifyFlag = true
    /**
     * Sent out as arg1 of the post-login event: 1 when set, 0 otherwise.
     */
    private var newcomerFlag: Boolean = false
    /**
     * Empty means no target, and the post-login event then carries no any value.
     */
    private var jumpUrl = ""


    //判断跳转(验证码登录成功后)
    private fun judgeJumpOperate() {
        // The dialog is dismissed and the event posted only inside the dealJump callback, not
        // right away.
        dealJump {
            dismissProgressDialog()
            val msg = EventMsg()
            msg.what = 1035
            msg.arg1 = if (newcomerFlag) 1 else 0
            if (!TextUtils.isEmpty(jumpUrl)) {
                // Left unset for an empty jumpUrl, so receivers get whatever default EventMsg.any
                // holds.
                msg.any = jumpUrl
            }
            EventPoster.post(msg)
        }
    }

    private fun login(accountName: String?, captchaToken: String?) {
        AnalysisLogFileUtils.logSubmitBusinessDefault("si")
        // The trimmed code goes into the password slot of signinRequest; accountName and
        // captchaToken come from widgetClick.
        val pwd = codeEditText?.text?.toString()?.trim()
        addHttpHandler(
            HttpManager.getInstance().post(CustomerRequestFactory.signinRequest(accountName, null, captchaToken, pwd, 2, thirdAccessMsg?.thirdPartyId, inviteCodeMap), object : ResultListener<ResponseHandler<LoginMessageBean>> {
                // A network failure dismisses the dialog shown in widgetClick before the error is
                // shown.
                override fun onFailure(e: HttpException, message: String?) {
                    dismissProgressDialog()
                    showNetFailure(e)
                }

                override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<LoginMessageBean>) {
                    // A true result from handleServerError is the success path; on false the
                    // dialog is dismissed at the else branch.
                    if (resultData.handleServerError()) {
                        val loginMsg = resultData.data
                        val userMsg = loginMsg?.data
                        if (loginMsg != null && userMsg != null) {
                            // Runs before the user token and message are written below, so it
                            // compares the stored account with the newly signed-in customerId.
                            cancelNotificationsIfChanged(SettingsStore.getInstance().userAccount, userMsg.customerId)
                            // The quaternary ID record is added only when flgFirstSignIn is not
                            // exactly "y"; null and "n" both add it.
                            if (loginMsg.flgFirstSignIn != "y") {
                                SessionCacheHelper.addQuaternaryIdRecord(userMsg.customerId)
                            }
                            SettingsStore.getInstance().resetAuthApplyState(userMsg.customerId)
                            SettingsStore.getInstance().setUserToken(userMsg.token)
                            // The phone number is overwritten with the account from
                            // getAccount(false) before the user message is saved.
                            userMsg.phoneNumber = getAccount(false)
                            SettingsStore.getInstance().setUserMessage(userMsg)
                            // The post-login steps are scheduled 100 ms later rather than run
                            // inline.
                            postDelayedIfAlive(100L) {
                                //第三方平台
                                if (!TextUtils.isEmpty(thirdAccessMsg?.thirdPartyToken)) {
                                    PageAccessUtils.createOrderByThird(this@AccountLoginCodeActivity, null, loginMsg.shopId, thirdAccessMsg?.thirdPartyToken) {
                                        gatherMsg()
                                        uploadUserToken()
                                        judgeJumpOperate()
                                    }
                                } else {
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
            }))
    }


    override fun initViews() {
        titleBar = findViewById(R.id.title_bar)
        logoView = findViewById(R.id.iv_logo)
        tipView = findViewById(R.id.tv_tip)
        tipsView = findViewById(R.id.tv_tips)
        accountView = findViewById(R.id.tv_account)
        modifyView = findViewById(R.id.tv_modify)
        codeEditText = findViewById(R.id.et_code)
        sendView = findViewById(R.id.tv_send)
        operateView = findViewById(R.id.tv_operate)
        pwdView = findViewById(R.id.tv_pwd)
        lineView = findViewById(R.id.v_line)
        forgetView = findViewById(R.id.tv_forget)
        TextStyleHelper.setFakeBold(tipView, true)
        TextStyleHelper.setFakeBold(accountView, true)
        TextStyleHelper.setFakeBold(codeEditText, true)
        TextStyleHelper.setFakeBold(operateView, true)
    }

    override fun initListeners() {
        titleBar?.setListener(object : CommonTitleBar.TitleBarListener {
            override fun onClicked(view: View, action: Int, content: String?) {
                if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                    finish()
                }
            }
        })
        modifyView?.setOnClickListener(this)
        codeEditText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Sets the button alpha from the trimmed length: "123" gives 0.5 and "1234" gives 1.
            // widgetClick only signs in when the alpha is exactly 1.
            override fun afterTextChanged(s: Editable?) {
                val pwd = s?.toString()?.trim()
                // TextUtils.isEmpty also covers a null pwd, so the length check only matters for
                // non-empty input.
                if (TextUtils.isEmpty(pwd) || pwd?.length?.let { it < 4 } == true) {
                    operateView?.alpha = 0.5f
                } else {
                    operateView?.alpha = 1f
                }
            }
        })
        sendView?.setOnClickListener(this)
        operateView?.setOnClickListener(this)
        pwdView?.setOnClickListener(this)
        forgetView?.setOnClickListener(this)
    }

    override fun initParams() {
        // One localized string serves as both the label and the input hint.
        val emailCodeText = getLanguageString(R.string.account_email_code_input_hint, "as_graphicCode_enter")
        tipView?.text = emailCodeText
        codeEditText?.hint = emailCodeText
        tipsView?.text = getLanguageString(R.string.login_account_send_to, "as_smsCodeSendTo")
        accountView?.text = getDisplayAccount(false)
        modifyView?.text = getLanguageString(R.string.modify, "ShoppingCart\$order_confirmation\$modify_Button")
        sendView?.text = getLanguageString(R.string.btn_retrieve_smscode, "login\$common\$verification_code_button_normal")
        operateView?.text = getLanguageString(R.string.btn_login, "login_common_SignIn")
        pwdView?.text = getLanguageString(R.string.login_account_pwd, "as_loginType_pwd")
        forgetView?.text = getLanguageString(R.string.login_forgetPwd, "login_common_isForgotPassword")
    }

    override fun initData() {
        ImageLoader.loadResource(this, R.drawable.ic_account_login_logo, logoView)
        // Missing extras keep the field defaults; getString with a default returns "" when the key
        // is absent.
        intent?.extras?.let {
            modifyFlag = it.getBoolean("modifyFlag", true)
            newcomerFlag = it.getBoolean("extra_key_newcomer_flag", false)
            jumpUrl = it.getString("jumpUrl", "")
        }
        if (modifyFlag) {
            modifyView?.visibility = View.VISIBLE
            lineView?.visibility = View.VISIBLE
            forgetView?.visibility = View.VISIBLE
        } else {
            modifyView?.visibility = View.GONE
            lineView?.visibility = View.GONE
            forgetView?.visibility = View.GONE
        }
    }

    override fun releaseResources() {

    }

    /**
     * The send button is the view returned as the countdown view.
     */
    override fun getCountdownView(): TextView? {
        return sendView
    }

    override fun widgetClick(v: View) {
        when (v.id) {
            R.id.tv_send -> {
                // Requests a code for the current account with the "YZM_DL_TH" type.
                getValidateAccountCode(getAccount(), "YZM_DL_TH")
            }
            R.id.tv_operate -> { //验证码登录
                // A null button reads as alpha 0, so the tap is ignored.
                val alpha = operateView?.alpha ?: 0f
                if (alpha == 1f) { //可以点击
                    showProgressDialog()
                    if (WatchManUtils.isFlagEnabled(1)) { //需要验证
                        // The error from getToken is not checked; the token is passed straight to
                        // login.
                        WatchManUtils.getToken(1000) { error, token ->
                            login(getAccount(), token)
                        }
                    } else {
                        login(getAccount(), null)
                    }
                }
            }
            R.id.tv_pwd -> { //密码登录
                // Forwards the same extras to the password login screen and closes this one, so
                // back does not return here.
                ARouter.getInstance().build("/home/mine/account_login/pwd_login").with(intent?.extras).navigation()
                finish()
            }
            R.id.tv_forget -> { //忘记密码
                // Unlike the password route, this keeps the current screen open beneath the
                // forget-password page.
                ARouter.getInstance().build("/home/mine/account_login/forget").with(intent?.extras).navigation()
            }
            R.id.tv_modify -> {
                // "Modify" just closes this screen, going back to wherever the account was
                // entered.
                finish()
            }
        }
    }

    override fun getPageReferrer(): String {
        // Fixed referrer name reported for this page.
        return "login_reg_code_login"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_account_login_code
    }

}
