/*
 * Lets a user who arrives from a third-party sign-in bind a phone number and finish signing up.
 * Tapping send checks and normalizes the number, then asks the server whether it is registered and
 * already linked to the current channel. If it is linked, a dialog offers to switch to the login
 * screen. Otherwise a verification code is requested. Tapping submit, which is only allowed while
 * onInputChanged has set the button's alpha to 1, posts the signup with the code, social id and
 * binding token from the Intent. On success it replaces the stored session, and receiveNewComer
 * then picks the toast and the next screen. One progress dialog spans each chain of requests, and
 * every branch ends by dismissing it.
 */
package com.belvitro.account.ui.login

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.belvitro.account.bean.AccountLoginBean
import com.belvitro.account.bean.CheckAccountPhoneBean
import com.belvitro.account.bean.NewComerBean
import com.belvitro.common.analysis.AnalysisLogFileUtils
import com.belvitro.common.bean.OtherAccountBean
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.listener.ViewActionListener
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.dialog.PointsDialog
import com.belvitro.common.utils.AppPrefs
import com.belvitro.obridex.services.UploadHeadImgService
import com.belvitro.obridex.utils.AnalyticsHelper
import com.belvitro.obridex.utils.AnalyticsTracker
import com.belvitro.obridex.utils.PageUtils
import com.belvitro.obridex.utils.SessionCacheHelper
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.utils.ValidateUtils
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.utils.TextStyleHelper
import com.obridex.baselib.widget.CommonTitleBar
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import api.request.CustomerRequestFactory
import app.http.client.HttpManager
import org.json.JSONObject
import com.belvitro.account.ui.base.cancelAllNotifications

/**
 * Holds the social-binding state read once in initData and reused by both requests; the views are
 * looked up in initViews.
 */
class AccountLoginBindActivity : AccountLoginBaseActivity() {
    private var titleBar: CommonTitleBar? = null
    private var logoView: ImageView? = null
    private var tipView: TextView? = null
    private var tipsView: TextView? = null
    private var accountInput: EditText? = null
    private var codeInput: EditText? = null
    private var sendView: TextView? = null
    private var operateView: TextView? = null

    /**
     * Parcelable taken from the extras; its type is sent with the signup and the whole bean goes
     * to UploadHeadImgService, so both receive null when the extra is absent.
     */
    private var otherAccountBean: OtherAccountBean? = null
    /**
     * Stays null unless inviteCodeMap holds a non-empty "invitation_code"; it is only forwarded to
     * the registration success page.
     */
    private var invitationCode: String? = null
    /**
     * Defaults to "" when the extra is missing; it is compared against the server's socialChannels
     * and substituted for {T} in the already-bound dialog text.
     */
    private var channel = ""

    // 第三方登录场景下的 socialUserId / bindingToken；来自 Intent extras，
    // 提交绑定时透传给 socialSignupRequest。
    private var socialUserId = ""
    private var bindingToken = ""

    override fun getPageName(): String = "login_reg_bind"

    override fun getCountdownView(): TextView? = sendView

    override fun getLayoutId(): Int = R.layout.activity_account_login_bind

    override fun initViews() {
        titleBar = findViewById(R.id.title_bar)
        logoView = findViewById(R.id.iv_logo)
        tipView = findViewById(R.id.tv_tip)
        tipsView = findViewById(R.id.tv_tips)
        findViewById<TextView>(R.id.tv_area_code)
        accountInput = findViewById(R.id.et_account)
        codeInput = findViewById(R.id.et_code)
        sendView = findViewById(R.id.tv_send)
        operateView = findViewById(R.id.tv_operate)

        // Fake bold is applied to the headline, both inputs and the submit button.
        val textStyle = TextStyleHelper
        textStyle.setFakeBold(tipView, true)
        textStyle.setFakeBold(accountInput, true)
        textStyle.setFakeBold(codeInput, true)
        textStyle.setFakeBold(operateView, true)
    }

    override fun initListeners() {
        titleBar?.setListener(object : CommonTitleBar.TitleBarListener {
            override fun onClicked(view: View, action: Int, url: String?) {
                if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                    finish()
                }
            }
        })
        sendView?.setOnClickListener(this)
        operateView?.setOnClickListener(this)
        // Both watchers re-run onInputChanged after every edit, so the submit button's alpha
        // always reflects the current contents of both fields.
        accountInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                onInputChanged()
            }
        })
        codeInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                onInputChanged()
            }
        })
    }

    override fun releaseResources() {
    }

    override fun widgetClick(v: View) {
        when (v.id) {
            R.id.tv_send -> {
                // Two checks run before any request: an empty field shows the placeholder text as
                // a toast, and a number that normalizePhone reduces to empty shows the format
                // error. Only a non-empty normalized value reaches checkPhoneRegistered.
                val account = accountInput?.text?.toString()?.trim()
                if (TextUtils.isEmpty(account)) {
                    toast(getLanguageString(
                            R.string.login_account_hint,
                            "login_common_phonePlaceholder"))
                } else {
                    val normalized = ValidateUtils.normalizePhone(account)
                    if (TextUtils.isEmpty(normalized)) {
                        toast(getLanguageString(
                                R.string.phone_number_wrong,
                                "login\$register\$phone_format_error"))
                    } else {
                        checkPhoneRegistered(normalized)
                    }
                }
            }
            // The alpha doubles as the enable gate, so a tap while it is 0.5 does nothing. The
            // phone is normalized again because a non-empty field can still fail normalization.
            R.id.tv_operate -> if (operateView?.alpha == 1f) {
                val account = accountInput?.text?.toString()?.trim()
                val normalized = ValidateUtils.normalizePhone(account)
                if (TextUtils.isEmpty(normalized)) {
                    toast(getLanguageString(
                            R.string.phone_number_wrong,
                            "login\$register\$phone_format_error"))
                } else {
                    submitBind()
                }
            }
        }
    }

    /**
     * Each text takes a resource id plus a language key, which getLanguageString resolves
     * together.
     */
    override fun initParams() {
        tipView?.text = getLanguageString(R.string.login_account_first_login,
                "as_loginType_FirstLogin")
        tipsView?.text = getLanguageString(R.string.login_account_bind_phone,
                "as_loginType_BindPhone")
        codeInput?.hint = getLanguageString(
                R.string.account_email_code_input_hint,
                "as_graphicCode_enter")
        accountInput?.hint = getLanguageString(R.string.login_account_hint,
                "login_common_phonePlaceholder")
        sendView?.text = getLanguageString(R.string.btn_retrieve_smscode,
                "login\$common\$verification_code_button_normal")
        operateView?.text = getLanguageString(R.string.btn_login,
                "login_common_SignIn")
    }

    override fun initData() {
        ImageLoader.loadResource(this, R.drawable.ic_account_login_pwd, logoView)
        // Extras are read only when both the Intent and its bundle exist; missing string keys fall
        // back to "".
        val intent = intent
        if (intent != null) {
            val bundle = intent.extras
            if (bundle != null) {
                val inviteMap = inviteCodeMap
                if (inviteMap != null) {
                    val code = inviteMap["invitation_code"]
                    if (code != null && !TextUtils.isEmpty(code)) {
                        invitationCode = code
                    }
                }
                channel = bundle.getString("channel", "")
                socialUserId = bundle.getString("socialUserId", "")
                bindingToken = bundle.getString("bindingToken", "")
                otherAccountBean = bundle.getParcelable("accountBean")
            }
        }
        // Clipboard fallback, used only when no link source is stored yet. The first clip item is
        // parsed as JSON and its linkSource is saved. Text that is not JSON throws inside the try,
        // so it is only printed and initData simply ends.
        if (TextUtils.isEmpty(AppPrefs.getInstance().getLinkSource())) {
            try {
                val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip = clipboard.primaryClip
                if (clip != null && clip.itemCount > 0) {
                    val item = clip.getItemAt(0) ?: return
                    val string = item.text.toString().trim()
                    val json = JSONObject(string)
                    val linkSource = json.optString("linkSource")
                    if (!TextUtils.isEmpty(linkSource)) {
                        SessionCacheHelper.saveUserAccount(linkSource)
                        // The clipboard is cleared only after a linkSource has been found, so the
                        // same clip is not read again.
                        clipboard.setPrimaryClip(ClipData.newPlainText(null, null))
                    }
                }
            } catch (ignored: Exception) {
                ignored.printStackTrace()
            }
        }
    }

    /**
     * Disables submit while the lookup is in flight; each callback enables it again.
     */
    private fun checkPhoneRegistered(phone: String?) {
        showProgressDialog()
        operateView?.isEnabled = false
        addHttpHandler(
            HttpManager.getInstance()
                .post(
                    CustomerRequestFactory.checkPhoneSignupRequest("66-$phone"),
                    object : ResultListener<ResponseHandler<CheckAccountPhoneBean>> {
                        override fun onSuccess(responseInfo: ResponseInfo,
                                               handler: ResponseHandler<CheckAccountPhoneBean>) {
                            operateView?.isEnabled = true
                            // When handleServerError returns false, only the dialog is dismissed
                            // and no code is requested.
                            if (handler.handleServerError()) {
                                val bean = handler.data
                                if (bean == null) {
                                    dismissProgressDialog()
                                    return
                                }
                                // An enableFlag of "y" shows the disabled-account message and
                                // stops the flow.
                                if (bean.enableFlag == "y") {
                                    showToast(getLanguageString(R.string.account_not_use,
                                            "login_common_disabled"))
                                    dismissProgressDialog()
                                    return
                                }
                                // The channel list is consulted only for registered numbers.
                                // Example: flag "y", socialChannels ["abc","xyz"], channel "xyz"
                                // gives socialHits true and the dialog; flag "n" skips the loop.
                                val registered = bean.flag == "y"
                                // 该手机号已注册且已绑定当前第三方渠道
                                var socialHits = false
                                val socialChannels = bean.socialChannels
                                if (registered && socialChannels != null && !socialChannels.isEmpty()) {
                                    for (item in socialChannels) {
                                        if (item == channel) {
                                            socialHits = true
                                            break
                                        }
                                    }
                                }
                                if (socialHits) {
                                    dismissProgressDialog()
                                    showAlreadyAccountDialog()
                                } else {
                                    // For a number that is not already bound to this channel, a
                                    // code is requested with type PN0002 and showLoading false.
                                    // The progress dialog opened above is not dismissed here.
                                    // phone!! holds because widgetClick only passes a non-empty
                                    // normalized value.
                                    getValidateCode("66-${phone!!}", "PN0002", showLoading = false)
                                }
                            } else {
                                dismissProgressDialog()
                            }
                        }

                        // A failed request dismisses the dialog, reports the error and enables
                        // submit again.
                        override fun onFailure(httpException: HttpException, msg: String?) {
                            dismissProgressDialog()
                            showNetFailure(httpException)
                            operateView?.isEnabled = true
                        }
                    }))
    }

    /**
     * Sets alpha 1 only when the phone is non-empty and the trimmed code has at least 4
     * characters. Example: code "123" gives 0.5 and "1234" gives 1. Phone validity is checked
     * later, on tap.
     */
    private fun onInputChanged() {
        val phone = accountInput?.text?.toString()?.trim()
        val code = codeInput?.text?.toString()?.trim()
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code) || code!!.length < 4) {
            operateView?.alpha = 0.5f
        } else {
            operateView?.alpha = 1f
        }
    }

    /**
     * Runs after a successful signup. It claims the newcomer award with "y" and uses the reply to
     * choose the toast and the destination. This method is also where the progress dialog from the
     * signup is dismissed.
     */
    private fun receiveNewComer(url: String?) {
        addHttpHandler(
            HttpManager.getInstance()
                .post(
                    CustomerRequestFactory.getNewcomerAwardRequest("y"),
                    object : ResultListener<ResponseHandler<NewComerBean>> {
                        override fun onSuccess(responseInfo: ResponseInfo,
                                               t: ResponseHandler<NewComerBean>) {
                            // This becomes true only when handleError(null) passes, data is
                            // present, marketStatus is "1" and isNewUser is "y"; any other reply
                            // counts as a plain bind.
                            var firstLogin = false
                            if (t.handleError(null)) {
                                val bean = t.data
                                if (bean != null) {
                                    firstLogin = ("1" == bean.marketStatus
                                            && "y" == bean.isNewUser
                                            )
                                }
                            }
                            if (firstLogin) {
                                showToast(
                                    getLanguageString(
                                        R.string.newcomer_success,
                                        "common_common_newcomerSuccess"))
                            } else {
                                showToast(
                                    getLanguageString(
                                        R.string.set_phone_success,
                                        "member\$set_phone\$set_success_label"))
                            }

                            // With no jump URL the success page opens with extra_key_flag set to
                            // the inverse of firstLogin; a first login passes false. The screen
                            // then finishes.
                            if (TextUtils.isEmpty(url)) {
                                dismissProgressDialog()
                                // 跳转注册成功页面
                                val router = ARouter.getInstance()
                                    .build("/home/mine/account_login/reg_success")
                                router.withBoolean("extra_key_flag", !firstLogin)
                                router.withString("extra_key_invite_code", invitationCode)
                                router.navigation()
                                finish()
                                return
                            }
                            val finalFirstLogin = firstLogin

                            // With a URL, dealJump receives a block that dismisses the dialog,
                            // posts event 1035 with arg1 1 for a first login and 0 otherwise, and
                            // then opens the URL.
                            dealJump {
                                dismissProgressDialog()
                                val msg = EventMsg()
                                msg.what = 1035
                                msg.arg1 = (
                                    if (finalFirstLogin) 1
                                    else 0
                                )
                                EventPoster.post(msg)
                                // 跳转
                                PageUtils.openActivityUrl(this@AccountLoginBindActivity, url)
                            }
                        }

                        // A network failure is treated as a successful bind without the award. The
                        // flag is true and arg1 is 0, matching the non-first-login case on the
                        // success path, where the flag is !firstLogin.
                        override fun onFailure(httpException: HttpException, msg: String?) {
                            showToast(
                                getLanguageString(
                                    R.string.set_phone_success,
                                    "member\$set_phone\$set_success_label"))
                            if (TextUtils.isEmpty(url)) {
                                dismissProgressDialog()
                                // 跳转注册成功页面
                                val router = ARouter.getInstance()
                                    .build("/home/mine/account_login/reg_success")
                                router.withBoolean("extra_key_flag", true)
                                router.withString("extra_key_invite_code", invitationCode)
                                router.navigation()
                                finish()
                                return
                            }

                            dealJump {

                                dismissProgressDialog()

                                EventMsg().apply {
                                    what = 1035
                                    // On the success path arg1 is 1 only for a first login, so
                                    // here it is always 0.
                                    arg1 = 0
                                }.also {
                                    EventPoster.post(it)
                                }

                                // 跳转
                                PageUtils.openActivityUrl(this@AccountLoginBindActivity, url)
                            }
                        }
                    }))
    }

    /**
     * Posts the social signup with true, the prefixed normalized phone, the trimmed code, a null
     * string, the bean's type, socialUserId and bindingToken. Its callbacks dismiss the progress
     * dialog.
     */
    private fun submitBind() {
        val phone = accountInput?.text?.toString()?.trim()
        val code = codeInput?.text?.toString()?.trim()
        val normalized = ValidateUtils.normalizePhone(phone)
        addHttpHandler(
            HttpManager.getInstance()
                .post(
                    CustomerRequestFactory.socialSignupRequest(
                        true, "66-$normalized", code,
                        null as String?,
                        otherAccountBean?.type, socialUserId, bindingToken
                    ),
                    object : ResultListener<ResponseHandler<AccountLoginBean>> {
                        override fun onSuccess(responseInfo: ResponseInfo,
                                               t: ResponseHandler<AccountLoginBean>) {
                            operateView?.isEnabled = true
                            if (t.handleServerError()) {
                                val bean = t.data
                                val userMessageBean = bean?.userMessageBean
                                // The session is rebuilt only when userMessageBean is present. The
                                // let block ends with receiveNewComer, which returns Unit, so the
                                // elvis dismissal runs only when that bean is null.
                                userMessageBean?.let {
                                    // Order matters: old user info is cleared first, then the
                                    // token is set, and the user message is saved with phoneNumber
                                    // overwritten by the locally normalized number before
                                    // gatherMsg and uploadUserToken run.
                                    SessionCacheHelper.clearUserInfo()

                                    // 清空通知
                                    cancelAllNotifications()

                                    val analytics = AnalyticsHelper
                                    analytics.logEvent2("registrationFunnel_registerSuccess")

                                    // 手机号注册成功逻辑
                                    val analyticsTracker = AnalyticsTracker
                                    analyticsTracker.setCustomerUserId2(it.customerId)
                                    analyticsTracker.logDefaultEvent("registration_forAppsFlyer")
                                    AnalysisLogFileUtils.logSubmitBusinessDefault("rg")
                                    SettingsStore.getInstance()
                                        .resetAuthApplyState(it.customerId)
                                    SettingsStore.getInstance()
                                        .setUserToken(it.token)
                                    // 补充手机号码赋值
                                    it.phoneNumber = normalized
                                    // 保存个人用户信息
                                    SettingsStore.getInstance()
                                        .setUserMessage(it)

                                    gatherMsg()

                                    // 上传Token
                                    uploadUserToken()

                                    // 上传头像
                                    val uploadHeadImgService =
                                        Intent(this@AccountLoginBindActivity, UploadHeadImgService::class.java)
                                    // The service receives the new customer id and the third-party
                                    // bean, which may be null.
                                    uploadHeadImgService.putExtra("user_id", it.customerId)
                                    uploadHeadImgService.putExtra(
                                        "account_bean", otherAccountBean)
                                    startService(uploadHeadImgService)

                                    // 上报Facebook
                                    reportFacebookRegistration(it.customerId)
                                    // 跳转
                                    receiveNewComer(bean?.registerJumpUrl)
                                }
                                        ?: dismissProgressDialog()
                                // Returning here skips the error tail below, which would otherwise
                                // dismiss the dialog that receiveNewComer still needs.
                                return
                            }
                            dismissProgressDialog()
                            // Only the reply code "20404" closes the screen; any other server
                            // error leaves it open so the user can retry.
                            if ("20404" == t.status.replyCode) {
                                finish()
                            }
                        }

                        // Submit is enabled again and the error is shown before the dialog is
                        // dismissed.
                        override fun onFailure(httpException: HttpException, msg: String?) {
                            operateView?.isEnabled = true
                            showNetFailure(httpException)
                            dismissProgressDialog()
                        }
                    }))
    }

    /**
     * {T} in the localized text is replaced by channel. Example: channel "abc" puts "abc" in the
     * message, while an empty channel removes the placeholder entirely.
     */
    private fun showAlreadyAccountDialog() {
        val dialog = PointsDialog(this,
            getLanguageString(R.string.phone_bind_social,
                "login\$common\$already_account").replace("{T}", channel),
            getLanguageString(
                R.string.cancel,
                "login_common_cancel"),
            getLanguageString(
                R.string.btn_login,
                "login\$login\$login_button"))
        dialog.setOperateListener(LoginPromptListener(dialog, this))
        dialog.show()
    }

    /**
     * Tapping the dialog's action dismisses it, opens the login route and finishes this screen. A
     * long press only dismisses it, leaving the user on the binding form.
     */
    private class LoginPromptListener internal constructor(
        private val dialog: PointsDialog,
        private val activity: AccountLoginBindActivity,
    ) : ViewActionListener {
        override fun onViewClick(view: View) {
            dialog.dismiss()
            ARouter.getInstance()
                .build("/home/login/login")
                .navigation()
            activity.finish()
        }

        override fun onViewLongClick(view: View) {
            dialog.dismiss()
        }
    }
}
