/*
 * Drives a verification-code check screen: initData reads the view type, a flag and a user id from
 * the intent extras, the send button requests a code, and the next button submits the typed code.
 * Submission runs through submitLoginCheck, whose returned ticket either opens the set-password
 * route or, when viewType is 4, is exchanged for a token by getRealToken. A progress dialog opened
 * at submission stays up across both requests and is dismissed on each failure, empty-result and
 * completion path. viewType also picks the scene strings, type numbers and user id used by the
 * send and submit actions.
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
import app.http.client.HttpManager
import com.alibaba.android.arouter.launcher.ARouter
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.utils.PageAccessUtils
import com.belvitro.obridex.utils.SettingsStore
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.utils.TextStyleHelper
import com.obridex.baselib.widget.CommonTitleBar
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener

class AccountLoginCheckActivity : AccountLoginBaseActivity() {
    /**
     * View references bound in initViews; all are nullable, so later uses go through null checks
     * or safe calls.
     */
    private var titleBar: CommonTitleBar? = null
    private var logoView: ImageView? = null
    private var tipView: TextView? = null
    private var tipsView: TextView? = null
    private var accountView: TextView? = null
    private var codeInput: EditText? = null
    private var sendView: TextView? = null
    private var operateView: TextView? = null

    /**
     * Passed to getDisplayAccount in initData; the extra defaults to false, but when the intent
     * carries no extras at all this initial true stays.
     */
    private var virtualFlag = true

    /**
     * Read from the extras: 0 selects the first branch of both actions in widgetClick, 4 makes a
     * successful check continue into getRealToken, and any other value takes the set-password
     * route after the check.
     */
    private var viewType = 0

    /**
     * User id from the extras, used for sending and submitting when viewType is not 0; stays empty
     * if the extra is absent.
     */
    private var userId = ""

    override fun releaseResources() {}
    override fun getLayoutId(): Int = R.layout.activity_account_login_check

    override fun initViews() {
        titleBar = findViewById(R.id.title_bar)
        logoView = findViewById(R.id.iv_logo)
        tipView = findViewById(R.id.tv_tip)
        tipsView = findViewById(R.id.tv_tips)
        accountView = findViewById(R.id.tv_account)
        codeInput = findViewById(R.id.et_code)
        sendView = findViewById(R.id.tv_send)
        operateView = findViewById(R.id.tv_operate)
        TextStyleHelper.setFakeBold(tipView, true)
        TextStyleHelper.setFakeBold(accountView, true)
        TextStyleHelper.setFakeBold(codeInput, true)
        TextStyleHelper.setFakeBold(operateView, true)
    }

    override fun initListeners() {
        // Only the left title-bar button reacts, closing the screen; other positions are ignored.
        if (titleBar != null) {
            titleBar!!.setListener(object : CommonTitleBar.TitleBarListener {
                override fun onClicked(v: View, position: Int, text: String?) {
                    if (position == CommonTitleBar.ACTION_LEFT_BUTTON) {
                        finish()
                    }
                }
            })
        }
        if (codeInput != null) {
            codeInput!!.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                // The next button looks enabled only when the trimmed input has at least four
                // characters, which sets alpha to exactly 1F for the check in widgetClick; e.g. "
                // 12ab " trims to 4 characters and enables it, while "123" leaves it at 0.5F.
                override fun afterTextChanged(s: Editable?) {
                    val inputCode = s?.toString()?.trim()
                    if (!TextUtils.isEmpty(inputCode) && inputCode!!.length >= 4) {
                        operateView?.alpha = 1F
                    } else {
                        operateView?.alpha = 0.5F
                    }
                }
            })
        }
        sendView?.setOnClickListener(this@AccountLoginCheckActivity)
        operateView?.setOnClickListener(this@AccountLoginCheckActivity)
    }

    override fun initParams() {
        // Each label pairs a resource id with a key for getLanguageString; the same input hint
        // text fills both the tip label and the field's hint.
        val inputTip = getLanguageString(
                R.string.account_email_code_input_hint, "as_graphicCode_enter")
        tipView?.text = inputTip
        codeInput?.hint=inputTip
        tipsView?.text = getLanguageString(
                R.string.login_account_send_to, "as_smsCodeSendTo")
        sendView?.text = getLanguageString(
                R.string.btn_retrieve_smscode,
                "login\$common\$verification_code_button_normal")
        operateView?.text = getLanguageString(R.string.next, "login_common_next")
    }

    /**
     * Supplies the send button as the countdown view.
     */
    override fun getCountdownView(): TextView? {
        return sendView
    }

    override fun getPageReferrer(): String {
        return "login_reg_check"
    }

    /**
     * Extras override the field defaults only when a bundle is present; the account label is then
     * built from the resulting virtualFlag.
     */
    override fun initData() {
        val extras = intent?.extras
        if (extras != null) {
            viewType = extras.getInt("extra_key_view_type", 0)
            virtualFlag = extras.getBoolean("extra_virtual_flag", false)
            userId = extras.getString("extra_user_id", "")
        }
        accountView?.text = getDisplayAccount(virtualFlag)
        ImageLoader.loadResource(this, R.drawable.ic_account_login_logo, logoView)
    }

    /**
     * Shows the progress dialog and posts the check request, registering the call through
     * addHttpHandler. On success with a non-empty ticket, viewType 4 keeps the dialog open and
     * chains into getRealToken; other types dismiss it, open the set-password route carrying
     * account, user id, ticket and inviteCodeMap, then finish. A server error or an empty ticket
     * only dismisses the dialog.
     */
    private fun submitLoginCheck(type: Int, account: String?, scene: String, code: String?, userId: String?) {
        showProgressDialog()
        addHttpHandler(HttpManager.getInstance()
                .post(CustomerRequestFactory.checkAccountAscriptionRequest(type, account, scene, code, userId), object : ResultListener<ResponseHandler<String?>> {
                    override fun onFailure(e: HttpException, reason: String?) {
                        dismissProgressDialog()
                        showNetFailure(e)
                    }

                    override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<String?>) {
                        if (resultData.handleServerError()) {
                            val ticket = resultData.data
                            if (!TextUtils.isEmpty(ticket)) {
                                if (viewType == 4) {
                                    // The user id is passed as getRealToken's account argument, so
                                    // both the auth-apply reset and the sign-in request use it.
                                    getRealToken(userId, ticket)
                                } else {
                                    dismissProgressDialog()
                                    ARouter.getInstance().build("/home/mine/account_login/set_pwd")
                                            .withString("extra_key_view_type", "extra_value_set_pwd")
                                            .withString("account", account)
                                            .withString("user_id", userId)
                                            .withString("token", ticket)
                                            .withSerializable("extra_key_invite_code", inviteCodeMap)
                                            .navigation()
                                    finish()
                                }
                            } else {
                                dismissProgressDialog()
                            }
                        } else {
                            dismissProgressDialog()
                        }
                    }
                }))
    }

    /**
     * Second step of the viewType 4 path, trading the ticket for a user token; the dialog from
     * submitLoginCheck is still showing and is dismissed on every exit path here.
     */
    private fun getRealToken(account: String?, ticket: String?) {
        addHttpHandler(HttpManager.getInstance()
                .post(CustomerRequestFactory.authSigninRequest(account, ticket), object : ResultListener<ResponseHandler<String?>> {
                    override fun onFailure(e: HttpException, reason: String?) {
                        dismissProgressDialog()
                        showNetFailure(e)
                    }

                    override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<String?>) {
                        if (resultData.handleServerError()) {
                            // The auth-apply state is reset as soon as the server accepts the
                            // request, even when the returned token turns out empty.
                            if (!TextUtils.isEmpty(account)) {
                                SettingsStore.getInstance().resetAuthApplyState(account)
                            }
                            val token = resultData.data
                            if (!TextUtils.isEmpty(token)) {
                                SettingsStore.getInstance().setUserToken(token)
                                // After the token is stored, the rest runs through
                                // postDelayedIfAlive with 80L; when thirdAccessMsg has a target
                                // URL, dismissing the dialog, posting event 1119 and finishing
                                // happen only in createOrderByThird's callback, otherwise they
                                // happen straight away.
                                postDelayedIfAlive(80L) {
                                    if (!TextUtils.isEmpty(thirdAccessMsg?.targetUrl)) {
                                        PageAccessUtils.createOrderByThird(this@AccountLoginCheckActivity, null, thirdAccessMsg?.title, thirdAccessMsg?.targetUrl) {
                                            dismissProgressDialog()
                                            EventPoster.postWhat(1119)
                                            finish()
                                        }
                                    } else {
                                        dismissProgressDialog()
                                        EventPoster.postWhat(1119)
                                        finish()
                                    }
                                }
                            } else {
                                dismissProgressDialog()
                            }
                        } else {
                            dismissProgressDialog()
                        }
                    }
                }))
    }

    override fun widgetClick(v: View) {
        when (v.id) {
            // viewType 0 requests a code with type 1 and the stored user account as user id; other
            // view types use the intent's user id, with isPrefixedAccount choosing type 1 or type
            // 4 and its matching scene string.
            R.id.tv_send -> if (viewType == 0) {
                getValidateAccountCode(getAccount(), "LP0002", 1, userId = SettingsStore.getInstance().userAccount)
            } else {
                if (isPrefixedAccount()) {
                    getValidateCode(getAccount(), "YZM_QHSBDL_TH", 1, userId)
                } else {
                    getValidateCode(getAccount(), "YJ_QHSBDL_TH", 4, userId)
                }
            }
            // the button counts as active only at full opacity
            R.id.tv_operate -> if (operateView?.alpha == 1f) {
                // The trimmed field text is sent as the code argument; viewType 0 always submits
                // type 1 with the stored user account, other view types send type 1 or 2 by
                // isPrefixedAccount with the intent's user id.
                val inviteCode = codeInput?.text?.toString()?.trim()
                if (viewType == 0) {
                    submitLoginCheck(1, getAccount(), "UPDATE_LOGIN_PWD", inviteCode, SettingsStore.getInstance().userAccount)
                } else {
                    submitLoginCheck(if (isPrefixedAccount()) 1 else 2, getAccount(), "CHANGE_LOGIN_DEVICE", inviteCode, userId)
                }
            }
        }
    }
}
