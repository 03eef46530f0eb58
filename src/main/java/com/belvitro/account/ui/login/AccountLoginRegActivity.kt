/*
 * Runs the final sign-up step: the user types the verification code sent to their account, can
 * carry an invite code from a deep link or a scan, and submits. The submit control's alpha doubles
 * as its enabled state: the code watcher sets it, and widgetClick reads it before registering.
 * registerAccount posts the sign-up request, stores the new session and user data on success, then
 * calls receiveNewComer. receiveNewComer asks for the newcomer award, shows a toast, and then
 * either opens the success page and finishes, or waits in dealJump, posts event 1035 and opens the
 * jump URL. The inherited inviteCodeMap holds the invite parameters with "invitation_code" taken
 * out, and it goes with the sign-up request.
 */
package com.belvitro.account.ui.login

import android.annotation.SuppressLint
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.alibaba.android.arouter.launcher.ARouter
import api.request.CustomerRequestFactory
import app.http.client.HttpManager as HttpClient
import com.belvitro.account.bean.AccountLoginBean
import com.belvitro.account.bean.NewComerBean
import com.belvitro.common.analysis.AnalysisLogFileUtils
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.utils.AnalyticsHelper
import com.belvitro.obridex.utils.AnalyticsTracker
import com.belvitro.obridex.utils.PageUtils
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
import com.belvitro.account.ui.base.cancelAllNotifications

class AccountLoginRegActivity : AccountLoginBaseActivity() {
    private var titleBar: CommonTitleBar? = null
    private var logoView: ImageView? = null
    private var tipView: TextView? = null
    private var tipsView: TextView? = null
    private var accountView: TextView? = null
    private var modifyView: TextView? = null
    private var codeEdit: EditText? = null
    private var sendView: TextView? = null
    private var inviteEdit: EditText? = null
    private var scanView: ImageView? = null
    private var inviteGroup: Group? = null
    /**
     * Its alpha is read back as state: only 1f lets a click go on to register, and 0.5f leaves the
     * click with no effect.
     */
    private var operateView: TextView? = null

    override fun initViews() {
        titleBar = findViewById(R.id.title_bar)
        logoView = findViewById(R.id.iv_logo)
        tipView = findViewById(R.id.tv_tip)
        tipsView = findViewById(R.id.tv_tips)
        accountView = findViewById(R.id.tv_account)
        modifyView = findViewById(R.id.tv_modify)
        codeEdit = findViewById(R.id.et_code)
        sendView = findViewById(R.id.tv_send)
        inviteEdit = findViewById(R.id.et_invite)
        scanView = findViewById(R.id.iv_scan)
        inviteGroup = findViewById(R.id.group_invite)
        operateView = findViewById(R.id.tv_operate)

        // The tip, account, code, invite and submit texts are drawn in fake bold, not set to a
        // bold typeface.
        TextStyleHelper.setFakeBold(tipView, true)
        TextStyleHelper.setFakeBold(accountView, true)
        TextStyleHelper.setFakeBold(codeEdit, true)
        TextStyleHelper.setFakeBold(inviteEdit, true)
        TextStyleHelper.setFakeBold(operateView, true)
        // the invite code field takes no keyboard input
        inviteEdit?.inputType = InputType.TYPE_NULL
    }

    override fun initListeners() {
        titleBar?.setListener(object : CommonTitleBar.TitleBarListener{
            override fun onClicked(v: View, id: Int, text: String?) {
                if (id == CommonTitleBar.ACTION_LEFT_BUTTON) {
                    finish()
                }
            }
        })
        modifyView?.setOnClickListener(this)
        codeEdit?.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // Only the trimmed length counts. For example, " 123 " trims to "123", which is 3
            // characters, so the alpha is 0.5f; "1234" gives 1f. Until the first edit, the alpha
            // is whatever the layout sets.
            override fun afterTextChanged(s: Editable?) {
                val code = s?.toString()?.trim()
                if (code.isNullOrEmpty() || code.length < 4) {
                    operateView?.alpha = 0.5f
                } else {
                    operateView?.alpha = 1f
                }
            }
        })
        // The send, scan, submit and modify views share the activity as listener; widgetClick
        // below branches on these same ids.
        sendView?.setOnClickListener(this)
        scanView?.setOnClickListener(this)
        operateView?.setOnClickListener(this)
    }

    override fun initParams() {
        // One localized string serves as both the tip text and the hint of the code field.
        val hintString = getLanguageString(R.string.account_email_code_input_hint,
            "as_graphicCode_enter")
        tipView?.text = hintString
        codeEdit?.hint = hintString
        tipsView?.text = getLanguageString(R.string.login_account_send_to, "as_smsCodeSendTo")
        // The account is shown in the form getDisplayAccount(false) returns. The sign-up request
        // itself uses getAccount().
        accountView?.text = getDisplayAccount(false)
        modifyView?.text = getLanguageString(R.string.modify, "ShoppingCart\$order_confirmation\$modify_Button")
        sendView?.text = getLanguageString(R.string.btn_retrieve_smscode, "login\$common\$verification_code_button_normal")
        inviteEdit?.hint = ""
        operateView?.text = getLanguageString(R.string.btn_login, "login_common_SignIn")
    }

    /**
     * Hands the send-code view to the base class, which drives the resend countdown on it.
     */
    override fun getCountdownView(): TextView? = sendView

    override fun initData() {
        ImageLoader.loadResource(this, R.drawable.ic_account_login_logo, logoView)
        // When inviteCodeMap is null, nothing here runs and the invite group keeps its layout
        // visibility.
        inviteCodeMap?.let {
            val inviteCode = it["invitation_code"]
            if (inviteCode.isNullOrEmpty()) {
                inviteGroup?.visibility = View.GONE
            } else {
                inviteEdit?.setText(inviteCode)
                inviteGroup?.visibility = View.VISIBLE
            }
            // "invitation_code" is read once and then taken out, so the map keeps only the other
            // parameters. The code itself travels through inviteEdit's text instead.
            it.remove("invitation_code")
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onUnhandledEvent(eventMsg: EventMsg) {
        super.onUnhandledEvent(eventMsg)
        // Event 1081 carries the invite parameters from elsewhere, such as the scan page. The cast
        // to HashMap<String, String> is unchecked, so only the key lookup is relied on.
        if (eventMsg.what == 1081 &&
            eventMsg.any is HashMap<*, *>) {
            (eventMsg.any as? HashMap<String, String>)?.let {
                val inviteCode = it["invitation_code"]
                if (!inviteCode.isNullOrEmpty()) {
                    // Copies the event's map before removing the key, so the map that came with
                    // the event is left unchanged. An empty or missing code leaves inviteCodeMap
                    // and the field untouched.
                    inviteCodeMap = HashMap(it).apply { remove("invitation_code") }
                    inviteEdit?.setText(inviteCode)
                }
            }
        }
    }

    override fun widgetClick(v: View) {
        when (v.id) {
            R.id.iv_scan -> {
                // The scan page opens only when checkPermission returns true. Otherwise this click
                // does nothing further here.
                if (checkPermission(5656)) {
                    ARouter.getInstance().build("/home/scan").apply {
                        withInt("type", 1)
                    }.navigation()
                }
            }
            R.id.tv_modify -> finish()
            R.id.tv_operate -> {
                // Same gate as the watcher: at least 4 trimmed code characters. The progress
                // dialog is shown before either path and is dismissed later by the request
                // callbacks.
                if (operateView?.alpha == 1f) {
                    showProgressDialog()
                    if (WatchManUtils.isFlagEnabled(2)) {
                        // When flag 2 is on, sign-up waits for the WatchManUtils token callback
                        // and sends that token. Otherwise the request goes out at once with a null
                        // token.
                        WatchManUtils.getToken(1000) { _, token ->
                            registerAccount(getAccount(), token)
                        }
                    } else {
                        registerAccount(getAccount(), null)
                    }
                }
            }
            R.id.tv_send -> {
                // A null account is sent as an empty string, so checkAccount always gets a
                // non-null value.
                checkAccount(getAccount() ?: "", "RT0001")
            }
        }
    }

    override fun getPageReferrer(): String? = "login_reg_reg"

    override fun getLayoutId(): Int = R.layout.activity_account_login_reg

    /**
     * Nothing is released here. The HTTP handlers are registered through addHttpHandler instead.
     */
    override fun releaseResources() {
    }

    private fun registerAccount(secretAccount: String?, wmToken: String?) {
        val smsCode = codeEdit?.text?.toString()?.trim()
        val inviteCode = inviteEdit?.text?.toString()?.trim()
        // The submit view stays disabled while the request is in flight, and both callbacks enable
        // it again, so a second tap cannot send a duplicate sign-up.
        operateView?.isEnabled = false
        addHttpHandler(HttpClient.getInstance().post(CustomerRequestFactory.getSignupStep2Request(
            secretAccount, smsCode, null, inviteCode, inviteCodeMap, wmToken, 2),
            object : ResultListener<ResponseHandler<AccountLoginBean>> {
                override fun onFailure(error: HttpException, content: String?) {
                    operateView?.isEnabled = true
                    dismissProgressDialog()
                    showNetFailure(error)
                }

                override fun onSuccess(arg0: ResponseInfo, handler: ResponseHandler<AccountLoginBean>) {
                    operateView?.isEnabled = true
                    // When handleServerError returns false, only the dialog is dismissed. The
                    // apply block returns its receiver, so the elvis branch runs only when data or
                    // userMessageBean is null.
                    if (handler.handleServerError()) {
                        handler.data?.userMessageBean?.apply {
                            val activity = this@AccountLoginRegActivity
                            // The old cached session and user info are cleared before the new
                            // token and user message are stored, so nothing from an earlier login
                            // is left behind.
                            SessionCacheHelper.saveHashMapWithTime(null)
                            SessionCacheHelper.clearUserInfo()
                            cancelAllNotifications()
                            AnalyticsHelper.logEvent2("registrationFunnel_registerSuccess")
                            AnalyticsTracker.setCustomerUserId2(customerId)
                            AnalyticsTracker.logDefaultEvent("registration_forAppsFlyer")
                            AnalysisLogFileUtils.logSubmitBusiness("rg")
                            SettingsStore.getInstance().resetAuthApplyState(customerId)
                            SettingsStore.getInstance().setUserToken(token)
                            // Overwrites the returned phoneNumber with the local account, taken in
                            // its getAccount(false) form, before the message is saved.
                            phoneNumber = activity.getAccount(false)
                            SettingsStore.getInstance().setUserMessage(this)
                            activity.gatherMsg()
                            activity.uploadUserToken()
                            activity.reportFacebookRegistration(customerId)
                            // The progress dialog stays open here. receiveNewComer dismisses it on
                            // every path.
                            activity.receiveNewComer(handler.data?.registerJumpUrl)
                        } ?: dismissProgressDialog()
                    } else {
                        dismissProgressDialog()
                    }
                }
        }))
    }

    /**
     * Runs only after sign-up has succeeded, so even a failed award request still ends with the
     * success toast and navigation.
     */
    private fun receiveNewComer(jumpUrl: String?) {
        addHttpHandler(HttpClient.getInstance().post(CustomerRequestFactory.getNewcomerAwardRequest("y"),
            object : ResultListener<ResponseHandler<NewComerBean>> {
                override fun onFailure(error: HttpException, content: String?) {
                    showToast(getLanguageString(R.string.set_phone_success, "member\$set_phone\$set_success_label"))
                    if (TextUtils.isEmpty(jumpUrl)) {
                        dismissProgressDialog()
                        ARouter.getInstance().build("/home/mine/account_login/reg_success").apply {
                            // On failure the flag is always true, the same value the success path
                            // passes when no newcomer award is shown.
                            withBoolean("extra_key_flag", true)
                            withString("extra_key_invite_code",
                                inviteEdit?.text?.toString()?.trim())
                        }.navigation()
                        finish()
                    } else {
                        // Only with a jump URL does the activity wait for runAfterVerify before it
                        // posts event 1035 and opens the URL. Event 1035's arg1 is 0 here, as on
                        // the success path when no newcomer award was shown.
                        dealJump {
                            dismissProgressDialog()
                            EventPoster.post(EventMsg().apply {
                                what = 1035
                                arg1 = 0
                            })
                            PageUtils.openActivityUrl(this@AccountLoginRegActivity, jumpUrl)
                        }
                    }
                }

                override fun onSuccess(response: ResponseInfo, responseHandler: ResponseHandler<NewComerBean>) {
                    var showNewComer = false
                    if (responseHandler.handleError(null)) {
                        responseHandler.data?.let {
                            // The award counts as shown only when marketStatus is "1" and
                            // isNewUser is "y". Any other value, missing data, or a handleError
                            // result of false leaves it false.
                            showNewComer = it.marketStatus == "1" && it.isNewUser == "y"
                        }
                    }

                    if (showNewComer) {
                        showToast(getLanguageString(R.string.newcomer_success, "common_common_newcomerSuccess"))
                    } else {
                        showToast(getLanguageString(R.string.set_phone_success, "member\$set_phone\$set_success_label"))
                    }
                    if (TextUtils.isEmpty(jumpUrl)) {
                        dismissProgressDialog()
                        ARouter.getInstance().build("/home/mine/account_login/reg_success").apply {
                            // The flag is the inverse of showNewComer. For example, an award shown
                            // gives false, and no award gives true. The trimmed invite code goes
                            // with it.
                            withBoolean("extra_key_flag", !showNewComer)
                            withString("extra_key_invite_code",
                                inviteEdit?.text?.toString()?.trim())
                        }.navigation()
                        finish()
                    } else {
                        dealJump {
                            dismissProgressDialog()
                            EventPoster.post(EventMsg().apply {
                                what = 1035
                                // arg1 is 1 only when the newcomer award was shown, and 0
                                // otherwise.
                                arg1 = if (showNewComer) 1 else 0
                            })
                            PageUtils.openActivityUrl(this@AccountLoginRegActivity, jumpUrl)
                        }
                    }
                }
            }))
    }
}
