/*
 * Logs in with an account and an SMS verification code. The account, the code-sending call, the
 * countdown and inviteCodeMap all come from AccountLoginBaseActivity. The login button is enabled
 * once the trimmed code has at least 4 characters. When WatchManUtils flag 1 is on, a captcha
 * token is fetched before signing in. A successful sign-in saves the user in SettingsStore and,
 * after a 100 ms delay, runs gatherMsg, uploadUserToken and then posts event 1035.
 */
package com.belvitro.account.ui.login

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.belvitro.account.bean.LoginMessageBean
import com.belvitro.common.analysis.AnalysisLogFileUtils
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.utils.SessionCacheHelper
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.utils.WatchManUtils
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.utils.TextStyleHelper
import com.obridex.baselib.widget.CommonTitleBar
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import api.request.CustomerRequestFactory
import app.http.client.HttpManager
import com.belvitro.account.ui.base.cancelNotificationsIfChanged

/**
 * 登录模块-登录
 */
class AccountLoginActivity : AccountLoginBaseActivity() {
    // titleBar
    private var titleBar: CommonTitleBar? = null

    private var logoView: ImageView? = null
    private var tipView: TextView? = null
    /**
     * Shows the "code sent to" caption above the account text.
     */
    private var tipsView: TextView? = null

    // 账号
    private var accountView: TextView? = null

    // 修改
    private var modifyView: TextView? = null

    // code
    private var codeInput: EditText? = null

    // 发送验证码
    private var sendView: TextView? = null

    // 提交
    private var operateView: TextView? = null

    /**
     * Read from the intent extras and sent as arg1 of the login event: 1 if true, 0 if false.
     */
    private var newcomerFlag = false
    /**
     * Attached to the login event only when it is non-empty.
     */
    private var jumpUrl = ""

    override fun getPageName() = "login_reg_login"
    override fun getLayoutId() = R.layout.activity_account_login
    /**
     * Gives the send button to the base class to use as its countdown view.
     */
    override fun getCountdownView(): TextView? = sendView

    override fun initViews() {
        titleBar = findViewById(R.id.title_bar)
        logoView = findViewById(R.id.iv_logo)
        tipView = findViewById(R.id.tv_tip)
        tipsView = findViewById(R.id.tv_tips)
        accountView = findViewById(R.id.tv_account)
        modifyView = findViewById(R.id.tv_modify)
        codeInput = findViewById(R.id.et_code)
        sendView = findViewById(R.id.tv_send)
        operateView = findViewById(R.id.tv_operate)
        // 字体加粗
        TextStyleHelper.setFakeBold(tipView, true)
        TextStyleHelper.setFakeBold(accountView, true)
        TextStyleHelper.setFakeBold(codeInput, true)
        TextStyleHelper.setFakeBold(operateView, true)
    }

    override fun initListeners() {
        titleBar?.setListener(object : CommonTitleBar.TitleBarListener {
            override fun onClicked(view: View, where: Int, title: String?) {
                if (where == CommonTitleBar.ACTION_LEFT_BUTTON) {
                    finish()
                }
            }
        })
        modifyView?.setOnClickListener(this@AccountLoginActivity)
        codeInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                val p = s?.toString()?.trim()
                // "123" keeps the button at 0.5 alpha and "1234" raises it to 1. widgetClick then
                // checks alpha == 1f before logging in.
                if (TextUtils.isEmpty(p) || (p?.length ?: 0) < 4) {
                    operateView?.alpha = 0.5f
                } else {
                    operateView?.alpha = 1f
                }
            }
        })

        sendView?.setOnClickListener(this@AccountLoginActivity)
        operateView?.setOnClickListener(this@AccountLoginActivity)
    }

    override fun initParams() {
        val tipContent = getLanguageString(
            R.string.account_email_code_input_hint,
            "as_graphicCode_enter"
        )
        tipView?.text = tipContent
        codeInput?.hint = tipContent

        tipsView?.text = getLanguageString(
            R.string.login_account_send_to,
            "as_smsCodeSendTo"
        )

        // The account text comes from the base class, called with false.
        accountView?.text = getDisplayAccount(false)

        modifyView?.text = getLanguageString(
            R.string.modify,
            "ShoppingCart\$order_confirmation\$modify_Button"
        )

        sendView?.text = getLanguageString(
            R.string.btn_retrieve_smscode,
            "login\$common\$verification_code_button_normal"
        )
        operateView?.text = getLanguageString(R.string.btn_login, "login_common_SignIn")
    }

    override fun initData() {
        ImageLoader.loadCircle(
            this@AccountLoginActivity,
            R.drawable.ic_account_login_logo,
            logoView
        )

        val extras = intent?.extras
        if (extras != null) {
            newcomerFlag = extras.getBoolean("extra_key_newcomer_flag", false)
            jumpUrl = extras.getString("jumpUrl", "")
        }
    }

    override fun widgetClick(v: View) {
        when (v.id) {
            R.id.tv_modify -> {
                // Closes this screen and keeps no state.
                finish()
            }
            R.id.tv_send -> {
                // Asks the base class to send a code to the current account, using scene
                // "YZM_DL_TH".
                getValidateAccountCode(getAccount(), "YZM_DL_TH")
            }
            R.id.tv_operate -> {
                // 登录
                if (operateView?.alpha == 1f) {
                    // The dialog is shown before the optional token fetch, so it covers both the
                    // wait and the request. It is dismissed in the login callbacks.
                    showProgressDialog()
                    if (WatchManUtils.isFlagEnabled(1)) {
                        // The first callback argument is ignored, and the token is passed to login
                        // as captchaToken.
                        WatchManUtils.getToken(1000) { _, token ->
                            login(getAccount(), token)
                        }
                    } else {
                        // Without the flag, captchaToken keeps its default of null.
                        login(getAccount())
                    }
                }
            }
            else -> {
            }
        }
    }

    private fun login(account: String?, captchaToken: String? = null) {
        // Logs the submit event before the request is sent.
        AnalysisLogFileUtils.logSubmitBusinessDefault("si")
        addHttpHandler(
            HttpManager.getInstance().post(
                CustomerRequestFactory.signinRequest(
                    account,
                    null,
                    captchaToken,
                    codeInput?.text?.toString()?.trim(),
                    2,
                    inviteCodeMap = inviteCodeMap
                ),
                object : ResultListener<ResponseHandler<LoginMessageBean?>> {
                    override fun onSuccess(
                        responseInfo: ResponseInfo,
                        result: ResponseHandler<LoginMessageBean?>
                    ) {
                        dismissProgressDialog()
                        // Only status.isSuccess is checked here. A non-success reply just
                        // dismisses the dialog.
                        if (result.status.isSuccess) {
                            val bean = result.data
                            val userBean = bean?.data
                            // If no user data comes back, nothing is stored and no event is
                            // posted.
                            if (null != userBean) {
                                SettingsStore.getInstance().let {
                                    // This reads it.userAccount before setUserMessage below stores
                                    // the new user, so it compares the stored account with the
                                    // incoming customerId.
                                    cancelNotificationsIfChanged(
                                        it.userAccount,
                                        userBean.customerId
                                    )
                                    // Any value other than "y", including null, records the
                                    // customerId as a user who has signed in before.
                                    if ("y" != bean?.flgFirstSignIn) {
                                        // 曾登录过
                                        SessionCacheHelper.addQuaternaryIdRecord(userBean.customerId)
                                    }
                                    it.resetAuthApplyState(userBean.customerId)
                                    it.setUserToken(userBean.token)
                                    // The stored phone number is replaced with the account from
                                    // this screen, read by calling getAccount with false.
                                    userBean.phoneNumber = getAccount(false)
                                    it.setUserMessage(userBean)
                                }

                                // Deferred by 100 ms. The three steps run in order, with the login
                                // event posted last.
                                postDelayedIfAlive(100L) {
                                    gatherMsg()
                                    uploadUserToken()

                                    postLoginEvent()
                                }
                            }
                        }
                    }

                    override fun onFailure(error: HttpException, content: String?) {
                        dismissProgressDialog()
                        showNetFailure(error)
                    }
                })
        )
    }

    private fun postLoginEvent() {
        val event = EventMsg()
        event.what = 1035
        // The newcomer flag travels as 1 or 0, and any stays unset when jumpUrl is empty.
        event.arg1 = if (newcomerFlag) 1 else 0
        if (!TextUtils.isEmpty(jumpUrl)) {
            event.any = jumpUrl
        }
        EventPoster.post(event)
    }

    override fun releaseResources() {
    }
}
