/*
 * Drives a combined sign-in and sign-up screen where a typed account is normalized, checked with
 * the server, and routed through ARouter to a password login, code login or registration page.
 * Every route forwards the invite-code map, newcomer flag, auth-jump flag and jumpUrl, which are
 * read from the launching intent in initData. Social buttons hand a channel number to startLogin;
 * onAccountInfoReady then sends the account through otherLogin. That login either finishes at once
 * or opens a verification or binding page, with completion arriving later as an event. That event
 * reads the userMessage and otherAccount fields set by otherLogin, so those fields tie the two
 * steps together.
 */
package com.belvitro.account.ui.login

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.belvitro.account.bean.AccountCheckBean
import com.belvitro.account.bean.AccountLoginBean
import com.belvitro.account.bean.UserMessageBean
import com.belvitro.account.ui.base.BaseAccountActivity
import com.belvitro.common.analysis.AnalysisLogFileUtils
import com.belvitro.common.bean.OtherAccountBean
import com.belvitro.common.config.NetConfig
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.dialog.TipsDialog
import com.belvitro.obridex.utils.PageAuthUtils
import com.belvitro.obridex.utils.SessionCacheHelper
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.utils.ValidateUtils
import com.belvitro.obridex.utils.WatchManUtils
import com.thaifintech.obridex.BuildConfig
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.utils.SpanTextFormatter
import com.obridex.baselib.utils.TextStyleHelper
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import api.request.CustomerRequestFactory
import app.http.client.HttpManager as HttpClient
import lib.statusbar.util.StatusBarUtils
import lib.view.tag.ChangeTagItem
import java.util.HashMap
import com.alibaba.android.arouter.launcher.ARouter
import com.belvitro.account.ui.base.cancelNotificationsIfChanged

/**
 * 联系方式登陆、注册
 */
class LoginRegActivity : BaseAccountActivity() {

    /**
     * Every view is looked up in initViews and is null before that. Each use goes through a safe
     * call, so a view missing from the layout leaves its control inert rather than crashing.
     */
    private var bgImage: ImageView? = null
    private var statusView: View? = null
    private var backView: ImageView? = null
    private var titleView: TextView? = null
    private var areaCodeView: TextView? = null
    private var accountInput: EditText? = null
    private var nextView: TextView? = null
    private var changeView: TextView? = null
    private var otherView: TextView? = null
    private var lineView: ImageView? = null
    private var fbView: ImageView? = null
    private var hwView: ImageView? = null
    private var googleView: ImageView? = null
    private var ruleView: TextView? = null

    /**
     * 邀请码列表
     */
    private var inviteCode: HashMap<String, String>? = null

    /**
     * 点击跳转，是否为需要跳转至认证中心
     */
    private var authJumpFlag: Boolean = false

    /**
     * 新用户标识
     */
    private var newcomerFlag = false

    /**
     * 需要跳转的页面
     */
    private var jumpUrl = ""

    /**
     * 用户信息
     */
    private var userMessage: UserMessageBean? = null
    /**
     * Holds the social account from a login that needs a second verification step, for use when
     * the completion event arrives in onUnhandledEvent. It is cleared at the start of each
     * otherLogin call and again on the direct-success branch.
     */
    private var otherAccount: OtherAccountBean? = null

    override fun getLayoutId(): Int = R.layout.activity_login_reg

    /**
     * This referrer is passed as the second argument to each social-button analytics log in
     * widgetClick.
     */
    override fun getPageReferrer(): String = "login_reg"

    /**
     * The fake-bold styling must run after the lookups because it acts on the fields they fill.
     */
    override fun initViews() {
        bgImage = findViewById(R.id.iv_bg)
        statusView = findViewById(R.id.v_status)
        backView = findViewById(R.id.iv_back)
        titleView = findViewById(R.id.tv_title)
        areaCodeView = findViewById(R.id.tv_area_code)
        accountInput = findViewById(R.id.et_account)
        nextView = findViewById(R.id.tv_next)
        changeView = findViewById(R.id.tv_change)
        otherView = findViewById(R.id.tv_other)
        lineView = findViewById(R.id.iv_line)
        hwView = findViewById(R.id.iv_hw)
        fbView = findViewById(R.id.iv_fb)
        googleView = findViewById(R.id.iv_google)
        ruleView = findViewById(R.id.tv_rule)

        TextStyleHelper.apply {
            setFakeBold(titleView, true)
            setFakeBold(areaCodeView, true)
            setFakeBold(accountInput, true)
            setFakeBold(nextView, true)
        }
    }

    override fun initListeners() {
        // The next button's alpha works as its enabled state. widgetClick proceeds only when alpha
        // is exactly 1f, so the watcher must set exactly 1f or 0.5f.
        accountInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // The text is trimmed before the check, so input of only spaces becomes empty and
                // keeps the button at 0.5f.
                val text = s?.toString()?.trim()
                if (TextUtils.isEmpty(text)) {
                    nextView?.alpha = 0.5f
                } else {
                    nextView?.alpha = 1f
                }
            }
        })

        // The activity itself listens on each clickable control, and widgetClick switches on these
        // same ids. otherView and ruleView get no listener here; the rule text's links come from
        // its spans instead.
        backView?.setOnClickListener(this)
        nextView?.setOnClickListener(this)
        changeView?.setOnClickListener(this)
        fbView?.setOnClickListener(this)
        googleView?.setOnClickListener(this)
        lineView?.setOnClickListener(this)
        hwView?.setOnClickListener(this)
    }

    @SuppressLint("SetTextI18n")
    override fun initParams() {
        // The title joins the sign-in and sign-up strings with a slash. This concatenation is what
        // the SetTextI18n suppression covers.
        titleView?.text =
            "${getLanguageString(R.string.btn_login, "login_common_SignIn")}/${
                getLanguageString(
                    R.string.register,
                    "login_common_signUp"
                )
            }"
        accountInput?.hint =
            getLanguageString(R.string.login_account_hint, "login_common_phonePlaceholder")
        nextView?.text = getLanguageString(R.string.next, "login_common_next")
        changeView?.text =
            getLanguageString(R.string.login_changePhone, "login_common_isChangePhone")
        otherView?.text =
            getLanguageString(R.string.other_method, "login\$login\$other_method")

        // The rule text holds {T1} and {T2} placeholders, and each ChangeTagItem replaces one with
        // styled, clickable text in the given colour. phoneStyle fills {T1} with the
        // user-agreement label.
        val phoneStyle = ChangeTagItem("{T1}", getLanguageString(R.string.register_protocol,
            "as_loginProtocol_userProtocol"), getColorCompat(R.color._FF3777DD))
        phoneStyle.listener = (object : ChangeTagItem.ClickListener {
            override fun onClick(view: View?) {
                // The agreement URL is the NetConfig.m1Url base plus a fixed path. It opens in the
                // shared web page route, with the label as its title.
                val h5Url: String = NetConfig.m1Url + "/app/sign/agreement.html"
                val userProtocol = getLanguageString(R.string.registration_protocol, "as_loginProtocol_userProtocol")
                ARouter.getInstance().build("/home/h5/default_web")
                    .withString("url", h5Url)
                        .withString("urlTitle", userProtocol)
                        .navigation()
            }
        })
        // emailStyle fills {T2} with the privacy label. Its click opens the page at the
        // NetConfig.pubUrl base plus a fixed path.
        val emailStyle = ChangeTagItem("{T2}", getLanguageString(R.string.privacy_protocol,
            "as_loginProtocol_privacyPolicy"), getColorCompat(R.color._FF3777DD))
        emailStyle.listener = (object : ChangeTagItem.ClickListener {
            override fun onClick(view: View?) {
                val h5Url: String = NetConfig.pubUrl + "/m/privacyProtocol"
                val privacyProtocol = getLanguageString(R.string.privacy_protocol, "as_loginProtocol_privacyPolicy")
                ARouter.getInstance().build("/home/h5/default_web")
                    .withString("url", h5Url)
                    .withString("urlTitle", privacyProtocol)
                    .navigation()
            }
        })
        // Both items go in with the template, and each item's placeholder decides where its span
        // lands.
        SpanTextFormatter.setTextWithConfigArray(ruleView, getLanguageString(R.string.login_account_rule,
            "as_loginProtocol_tip"), phoneStyle, emailStyle)


    }

    /**
     * The passed colours are ignored. The status bar is made translucent so the background image
     * shows behind it, and the placeholder view in initData makes up the height.
     */
    override fun setStatusBar(statusColor: Int, navColor: Int) {
        StatusBarUtils.setTranslucentForImageView(this, 0, null)
    }

    override fun initData() {
        // The placeholder view is sized to the status bar height so the content starts below the
        // translucent bar.
        statusView?.layoutParams = statusView?.layoutParams?.apply {
            height = StatusBarUtils.getStatusBarHeight(this@LoginRegActivity)
        }

        ImageLoader.loadResource(this, R.drawable.ic_login_reg_bg, bgImage)

        // With no extras, the defaults stay in place: inviteCode is null, both flags are false and
        // jumpUrl is empty.
        intent?.extras?.apply {
            // When toastFlag is set, the session state is reset and the two events are posted
            // before the expiry toast appears.
            if (getBoolean("toastFlag")) {
                SessionCacheHelper.resetLiveState()
                EventPoster.postWhat(1036)
                EventPoster.postWhatWithObj(1025, 0)

                toast(getLanguageString(R.string.session_timeout, "common_common_login_expired_error"))
            }

            val serializable = getSerializable("extra_key_invite_code")
            // This is an unchecked cast. Any extra that is not a HashMap gives null. The map is
            // forwarded as-is to every later page and request.
            inviteCode = if (serializable is HashMap<*, *>) serializable as HashMap<String, String> else null
            newcomerFlag = getBoolean("extra_key_newcomer_flag", false)
            authJumpFlag = getBoolean("auth_jump_flag", false)
            jumpUrl = getString("jumpUrl", "")
        }

        // The extra social button is shown only for the one build flavor named in this comparison.
        // It is GONE in every other flavor.
        if (BuildConfig.FLAVOR == "huawei") {
            hwView?.visibility = View.VISIBLE
        } else {
            hwView?.visibility = View.GONE
        }

    }

    /**
     * The account goes to the server with the literal prefix "66-" and a second argument of 1.
     * addHttpHandler hands the request to the base activity. The progress dialog shown here is
     * dismissed on every reply path, either directly or through dealResult.
     */
    private fun checkAccount(account: String) {
        showProgressDialog()
        addHttpHandler(
            HttpClient.getInstance().post(
                CustomerRequestFactory.checkAccountRegisterRequest(
                    "66-$account",
                    1
                ),
                object : ResultListener<ResponseHandler<AccountCheckBean>> {
                    override fun onFailure(exception: HttpException, message: String?) {
                        // The dialog is closed before the failure message so the two do not
                        // overlap.
                        dismissProgressDialog()
                        showNetFailure(exception)
                    }

                    override fun onSuccess(
                        responseInfo: ResponseInfo,
                        resultData: ResponseHandler<AccountCheckBean>
                    ) {
                        // When handleError(null) returns false, control goes to dealResult, which
                        // also dismisses the dialog.
                        if (resultData.handleError(null)) {
                            dismissProgressDialog()

                            val bean = resultData.data
                            // Only a flag of exactly "y" counts as a bound account. Null data or
                            // any other value routes to registration. Example: flag "y" with
                            // setLoginPwdFlag "n" opens the code login route.
                            if ((bean?.flag ?: "") == "y") {
                                //已绑定
                                if (bean?.setLoginPwdFlag == "y") {
                                    // The password route also carries auth_flag, which is true
                                    // only when flagAuth is "y". All three routes forward the same
                                    // account, flags, jumpUrl and invite map, so the next page can
                                    // finish the same flow.
                                    ARouter.getInstance().build("/home/mine/account_login/pwd_login")
                                        .withString("operate_account", account)
                                        .withBoolean("auth_flag", bean?.flagAuth == "y")
                                        .withBoolean("extra_key_newcomer_flag", newcomerFlag)
                                        .withBoolean("auth_jump_flag", authJumpFlag)
                                        .withString("jumpUrl", jumpUrl)
                                        .withSerializable(
                                            "extra_key_invite_code",
                                            inviteCode
                                        )
                                        .navigation()
                                } else {
                                    ARouter.getInstance().build("/home/mine/account_login/login")
                                        .withString("operate_account", account)
                                        .withBoolean("extra_key_newcomer_flag", newcomerFlag)
                                        .withBoolean("auth_jump_flag", authJumpFlag)
                                        .withString("jumpUrl", jumpUrl)
                                        .withSerializable(
                                            "extra_key_invite_code",
                                            inviteCode
                                        )
                                        .navigation()
                                }
                            } else {
                                ARouter.getInstance().build("/home/mine/account_login/reg")
                                        .withString("operate_account", account)
                                        .withBoolean("extra_key_newcomer_flag", newcomerFlag)
                                        .withBoolean("auth_jump_flag", authJumpFlag)
                                        .withString("jumpUrl", jumpUrl)
                                        .withSerializable(
                                            "extra_key_invite_code",
                                            inviteCode
                                        )
                                        .navigation()
                            }
                        } else {
                            dealResult(resultData)
                        }

                    }

                })
        )
    }

    override fun onUnhandledEvent(eventMsg: EventMsg) {
        when (eventMsg.what) {
            // 1035 is also the code that finishLoginFlow posts on its non-auth path.
            1035 -> {
                finish()
            }

            // This does work only when userMessage was set by the second-verification branch of
            // otherLogin. After a direct login or no social login, the field is null and the event
            // is ignored.
            1119 -> {
                userMessage?.apply {
                    val settingsStore = SettingsStore.getInstance()
                    // The stored userAccount is read before the store is updated below, so it
                    // still holds the previously saved account.
                    cancelNotificationsIfChanged(settingsStore.userAccount, this.customerId)
                    SettingsStore.getInstance().resetAuthApplyState(this.customerId)
                    SettingsStore.getInstance().setUserMessage(userMessage)
                    gatherMsg()
                    uploadFirebaseToken()

                    // The social account saved by otherLogin is passed on only if it is still set.
                    otherAccount?.let {
                        modifyUserMsg(null, null, it)
                    }
                    finishLoginFlow()
                }
            }

            1153 -> {
                // Only String payloads are accepted. setText fires the text watcher, which updates
                // the next button's alpha.
                if (eventMsg.any is String) {
                    accountInput?.setText((eventMsg.any as String))
                }
            }
        }
    }

    private fun finishLoginFlow() {
        // When authJumpFlag is set, the flow continues into authentication with the invite code.
        // Example: a map of {"invitation_code": ""} gives null here, and then "" is passed on.
        if (authJumpFlag) {
            val inviterCode = inviteCode?.get("invitation_code")
            val inviterCodeMsg =
                if (inviterCode == null || TextUtils.isEmpty(inviterCode)) null else inviterCode
            PageAuthUtils.toAuthByLogin(
                this,
                null,
                inviterCodeMsg ?: ""
            )
        } else {
            // Otherwise event 1035 is posted, with arg1 set to 1 for a newcomer and 0 otherwise.
            // The payload is jumpUrl only when it is non-empty, and is left unset otherwise.
            val pullMsg = EventMsg().apply {
                what = 1035
                arg1 = if (newcomerFlag) 1 else 0

                if (!TextUtils.isEmpty(jumpUrl)) {
                    any = jumpUrl
                }
            }
            EventPoster.post(pullMsg)
        }
    }

    /**
     * 三方登陆
     *
     */
    override fun onAccountInfoReady(accountBean: OtherAccountBean) {
        // The progress dialog shown here is dismissed in otherLogin's callbacks. When flag 1 is
        // enabled, a token is fetched with the argument 1000, and the callback passes its extra
        // value as the token, ignoring code. Otherwise the token is null.
        showProgressDialog()
        if (WatchManUtils.isFlagEnabled(1)) {
            WatchManUtils.getToken(1000) { code, extra ->
                otherLogin(accountBean, extra)
            }
        } else {
            otherLogin(accountBean)
        }
    }

    override fun widgetClick(v: View) {
        when (v.id) {
            R.id.iv_back -> {
                finish()
            }
            R.id.tv_next -> {
                // An alpha below 1f means the trimmed input was empty, so the tap does nothing.
                if (nextView?.alpha == 1f) {
                    var account = accountInput?.text?.toString()?.trim()
                    // When normalizePhone returns null or empty, the format toast appears.
                    // TextUtils.isEmpty treats null as empty, so the !! below only sees a
                    // non-empty value.
                    account = ValidateUtils.normalizePhone(account)

                    if (TextUtils.isEmpty(account)) {
                        toast(
                            getLanguageString(
                                R.string.phone_number_wrong,
                                "login\$register\$phone_format_error"
                            )
                        )
                    } else {
                        checkAccount(account!!)
                    }
                }
            }
            R.id.tv_change -> {
                ARouter.getInstance().build("/home/login/change_phone").navigation()
            }

            R.id.iv_fb -> {
                // Each social button logs the same "si" submit event, then a button-specific event
                // with this page's referrer. It then passes its own numeric channel to startLogin.
                AnalysisLogFileUtils.logSubmitBusinessDefault(
                    "si"
                )
                AnalysisLogFileUtils.logExBusiness(
                    "siwfacebook",
                    getPageReferrer()
                )
                startLogin(32)

            }
            R.id.iv_google -> {
                AnalysisLogFileUtils.logSubmitBusinessDefault(
                    "si"
                )
                AnalysisLogFileUtils.logExBusiness("siwgoogle", getPageReferrer())
                startLogin(512)
            }
            R.id.iv_line -> {
                AnalysisLogFileUtils.logSubmitBusinessDefault(
                    "si"
                )
                AnalysisLogFileUtils.logExBusiness("siwline", getPageReferrer())
                startLogin(64)
            }
            R.id.iv_hw -> {
                AnalysisLogFileUtils.logSubmitBusinessDefault(
                    "si"
                )
                AnalysisLogFileUtils.logExBusiness("siwhuawei", getPageReferrer())
                startLogin(128)
            }
        }
    }

    /**
     * When the page releases with no user token stored, an event with "1" is posted. When a login
     * has already stored a token, nothing is sent.
     */
    override fun releaseResources() {
        val hasToken = SettingsStore.getInstance().hasUserToken()
        if (!hasToken) {
            EventPoster.postWhatWithObj(1102, "1")
        }
    }

    private fun dealResult(resultData: ResponseHandler<*>) {
        // Reply code 21018 opens a dialog whose button leads to the device appeal page. Code 24015
        // leads to the appeal result page. Each branch dismisses the progress dialog first; any
        // other code falls back to handleServerError.
        when (resultData.status.replyCode) {
            //申诉
            "21018" -> {
                dismissProgressDialog()
                val devicesDialog = TipsDialog(
                    this,
                    getLanguageString(R.string.login_devices_black_tips, "login_deviceAppeal_tips"),
                    getLanguageString(R.string.login_devices_black_appeal, "login_deviceAppeal_btnTitle_toAppeal")
                )
                devicesDialog.setClickAction {
                    ARouter.getInstance().build("/home/mine/account_login/device_appeal").navigation()
                }
                devicesDialog.show()

            }
            // 申诉状态
            "24015" -> {
                dismissProgressDialog()
                val appealStatusDialog = TipsDialog(
                    this,
                    getLanguageString(R.string.login_devices_black_tips, "login_deviceAppeal_tips"),
                    getLanguageString(R.string.login_devices_black_look, "login_deviceAppeal_LookResult")
                )
                appealStatusDialog.setClickAction {
                    ARouter.getInstance().build("/home/mine/account_login/device_appeal_result").navigation()
                }
                appealStatusDialog.show()

            }
            else -> {
                dismissProgressDialog()
                resultData.handleServerError()
            }
        }
    }


    private fun otherLogin(accountBean: OtherAccountBean, token: String? = null) {
        // Both fields are cleared first so a completion event cannot act on data left over from an
        // earlier attempt.
        userMessage = null
        otherAccount = null
        // The request carries the social account, the optional token and the invite map. The reply
        // has four outcomes: null data only dismisses the dialog; an unbound phone opens binding;
        // a bound phone with isSecondValid "y" needs verification; any other bound result logs in
        // directly.
        addHttpHandler(
            HttpClient.getInstance().post(
                CustomerRequestFactory.accountLoginRequest(
                    accountBean,
                    token,
                    inviteCode
                ),
                object : ResultListener<ResponseHandler<AccountLoginBean?>> {
                    override fun onSuccess(
                        responseInfo: ResponseInfo,
                        resultData: ResponseHandler<AccountLoginBean?>
                    ) {
                        if (resultData.handleError(null)) {
                            val data = resultData.data
                            if (data != null) {
                                // socialBindingPhoneFlag "y" means the social account already has
                                // a phone bound. Any other value opens the binding page below.
                                if (data.socialBindingPhoneFlag == "y") { //绑定过手机号 登陆成功
                                    if (data.isSecondValid == "y") {
                                        // otherAccount is kept so the completion event can pass it
                                        // to modifyUserMsg after the verification page finishes.
                                        otherAccount = accountBean
                                        val userMessageBean = data.userMessageBean
                                        // Without a user message, the flow stops after closing the
                                        // dialog. otherAccount stays set but userMessage stays
                                        // null, so event 1119 is ignored.
                                        if (userMessageBean == null) {
                                            dismissProgressDialog()
                                            return
                                        }
                                        userMessageBean.apply {
                                            // checkIsModify runs with the "CHANGE_LOGIN_DEVICE"
                                            // key and this customer id. Its callback copies mail
                                            // and phone into the bean before userMessage is set.
                                            checkIsModify(
                                                "CHANGE_LOGIN_DEVICE",
                                                this.customerId
                                            ) {
                                                this.email = it.mail
                                                this.phoneNumber = it.phoneNumber
                                                userMessage = this

                                                // Email verification wins when the email flag is "y"
                                                // and an email exists. Next, a missing phone sends
                                                // the user to binding. Otherwise verification goes
                                                // to the phone with extra_virtual_flag. Example:
                                                // emailAuthFlag "n" with a phone present takes the
                                                // last branch.
                                                if (userMessage?.emailAuthFlag == "y" &&
                                                    !TextUtils.isEmpty(userMessage?.email)
                                                ) {
                                                    ARouter.getInstance().build("/home/mine/account_login/check")
                                                        .withInt("extra_key_view_type", 4)
                                                        .withString("extra_user_id", it.custId)
                                                        .withString("operate_account", it.mail)
                                                        .withBoolean(
                                                            "auth_jump_flag",
                                                            authJumpFlag
                                                        )
                                                        .withSerializable(
                                                            "extra_key_invite_code",
                                                            inviteCode
                                                        )
                                                        .navigation()
                                                } else if (TextUtils.isEmpty(
                                                        userMessage?.phoneNumber
                                                    )
                                                ) {
                                                    ARouter.getInstance().build("/home/mine/account_login/bind")
                                                        .withString("channel", accountBean.channel)
                                                        .withString(
                                                            "socialUserId",
                                                            data.socialUserid
                                                        )
                                                        .withString(
                                                            "bindingToken",
                                                            data.bindingToken
                                                        )
                                                        .withParcelable("accountBean", accountBean)
                                                        .withSerializable(
                                                            "extra_key_invite_code",
                                                            inviteCode
                                                        )
                                                        .withBoolean(
                                                            "auth_jump_flag",
                                                            authJumpFlag
                                                        )
                                                        .navigation()
                                                } else {
                                                    ARouter.getInstance().build("/home/mine/account_login/check")
                                                        .withInt("extra_key_view_type", 4)
                                                        .withBoolean("extra_virtual_flag", true)
                                                        .withString("extra_user_id", it.custId)
                                                        .withString("operate_account", it.phoneNumber)
                                                        .withBoolean(
                                                            "auth_jump_flag",
                                                            authJumpFlag
                                                        )
                                                        .withSerializable(
                                                            "extra_key_invite_code",
                                                            inviteCode
                                                        )
                                                        .navigation()
                                                }
                                            }
                                        }
                                    } else {
                                        // Clearing both fields makes any later completion event do
                                        // nothing. This branch finishes the login itself.
                                        userMessage = null
                                        otherAccount = null
                                        // Everything below runs only when the response carries a
                                        // user message.
                                        data.userMessageBean?.apply {
                                            //登陆成功
                                            val settingsStore = SettingsStore.getInstance()
                                            cancelNotificationsIfChanged(settingsStore.userAccount, this.customerId)
                                            // The id is recorded only when flgFirstSignIn is not
                                            // "y". It uses data.customerId from the response
                                            // rather than the bean's own id.
                                            if (data.flgFirstSignIn != "y") {
                                                SessionCacheHelper.addQuaternaryIdRecord(data.customerId)
                                            }
                                            SettingsStore.getInstance().resetAuthApplyState(this.customerId)
                                            // The token and message are stored before the delayed
                                            // steps. gatherMsg, the token upload and
                                            // finishLoginFlow then run against the new session.
                                            SettingsStore.getInstance().setUserToken(this.token)
                                            SettingsStore.getInstance().setUserMessage(this)
                                            dismissProgressDialog()
                                            // A 100 ms delay runs through delayAction, so these
                                            // steps are skipped if the page closes first.
                                            delayAction(100L) {
                                                gatherMsg()
                                                uploadFirebaseToken()

                                                modifyUserMsg(null, null, accountBean)
                                                finishLoginFlow()
                                            }
                                        }
                                    }
                                } else {//第一次登陆成功
                                    dismissProgressDialog()
                                    // The channel, social user id, binding token and the account
                                    // itself are passed so the bind page can complete the login.
                                    ARouter.getInstance().build("/home/mine/account_login/bind")
                                        .withString("channel", accountBean.channel)
                                        .withString(
                                            "socialUserId",
                                            data.socialUserid
                                        )
                                        .withString(
                                            "bindingToken",
                                            data.bindingToken
                                        )
                                        .withParcelable("accountBean", accountBean)
                                        .withBoolean("auth_jump_flag", authJumpFlag)
                                        .withSerializable("extra_key_invite_code", inviteCode)
                                        .navigation()
                                }
                            } else {
                                // A success reply with no data only closes the dialog. No route or
                                // event follows.
                                dismissProgressDialog()
                            }
                        } else {
                            dealResult(resultData)
                        }
                    }

                    override fun onFailure(exception: HttpException, message: String?) {
                        dismissProgressDialog()
                        showNetFailure(exception)
                    }

                })
        )
    }

    // Runs the action on the main thread after the delay, unless the page is already closing
    private fun delayAction(delay: Long, action: () -> Unit) {
        // A fresh main-looper Handler is made for each call. The closing check runs when the delay
        // ends, not when the action is posted.
        Handler(Looper.getMainLooper()).postDelayed({
            if (!isFinishing && !isDestroyed) {
                action()
            }
        }, delay)
    }
}
