/*
 * Shows the account's security rows (real name, phone, login and transaction passwords, email,
 * social accounts, login devices) and opens the matching screen when a row is tapped. On start it
 * fills the rows from the cached user message in SettingsStore, asks for two coin tasks, and then
 * reloads the user message and the social account list over HTTP, binding the rows again on each
 * successful reply. Coin task results arrive in onCoinsTaskResult and control the coin badges and
 * the choice between the blank and bound hint texts. The social list reply and showSocialIcons
 * also make that choice. Event bus messages then update single rows after other screens change
 * them.
 */
package com.belvitro.account.ui.security

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.belvitro.account.bean.SocialBean
import com.belvitro.account.bean.UserMessageBean
import com.belvitro.common.bean.CoinsTaskBean
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.api2.CustomerApi
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.SessionCacheHelper
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.utils.ValidateUtils
import com.belvitro.obridex.weight.CustomTagTextView
import com.belvitro.obridex.weight.view.CoinsTextView
import com.obridex.baselib.widget.CommonTitleBar
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import api.request.CustomerRequestFactory
import com.alibaba.android.arouter.launcher.ARouter as Router
import app.http.client.HttpManager

/**
 * Each row registers the activity itself as its click listener, and widgetClick picks the target
 * screen from the clicked view's id.
 */
class AccountSecurityActivity : BaseActivity(){
    override fun releaseResources() {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_account_security
    }

    /**
     * View references start as null and are filled by initViews, so every later use goes through a
     * safe call and does nothing if a view was not found.
     */
    private var titleBar: CommonTitleBar? = null
    private var realNameLayout: LinearLayout? = null
    private var realNameTitle: TextView? = null
    private var realNameValue: TextView? = null
    private var phoneLayout: LinearLayout? = null
    private var phoneTitle: TextView? = null
    private var phoneValue: TextView? = null
    private var phoneCoins: CoinsTextView? = null
    private var passwordLayout: LinearLayout? = null
    private var passwordTitle: TextView? = null
    private var passwordValue: TextView? = null
    private var transactionLayout: LinearLayout? = null
    private var transactionTitle: TextView? = null
    private var transactionValue: TextView? = null
    private var emailLayout: LinearLayout? = null
    private var emailTitle: TextView? = null
    /**
     * Unlike the other value views, this one can show an inflated tag view next to its text, which
     * updateEmailView uses for an unverified address.
     */
    private var emailValue: CustomTagTextView? = null
    private var emailCoins: CoinsTextView? = null
    private var accountLayout: LinearLayout? = null
    private var socialTitle: TextView? = null
    private var facebookIcon: ImageView? = null
    private var instagramIcon: ImageView? = null
    private var blankText: TextView? = null
    private var boundText: TextView? = null
    private var lineIcon: ImageView? = null
    private var deviceLayout: LinearLayout? = null
    private var deviceTitle: TextView? = null
    /**
     * Holds the latest INTE_BIND_SOCIAL task result and stays null until that result arrives.
     * loadSocialAccounts reads its reward to decide whether an empty social list shows the bound
     * hint.
     */
    private var coinsTask: CoinsTaskBean? = null

    override fun initViews() {
        titleBar = findViewById(R.id.title_bar)
        realNameLayout = findViewById(R.id.ll_real)
        realNameTitle = findViewById(R.id.tv_real_title)
        realNameValue = findViewById(R.id.tv_real)
        phoneLayout = findViewById(R.id.ll_phone)
        phoneTitle = findViewById(R.id.tv_phone_title)
        phoneValue = findViewById(R.id.tv_phone)
        phoneCoins = findViewById(R.id.ctv_phone)
        passwordLayout = findViewById(R.id.ll_password)
        passwordTitle = findViewById(R.id.tv_password_title)
        passwordValue = findViewById(R.id.tv_password)
        transactionLayout = findViewById(R.id.ll_transaction)
        transactionTitle = findViewById(R.id.tv_transaction_title)
        transactionValue = findViewById(R.id.tv_transaction)
        emailLayout = findViewById(R.id.ll_email)
        emailTitle = findViewById(R.id.tv_email_title)
        emailValue = findViewById(R.id.tv_email)
        emailCoins = findViewById(R.id.ctv_email)
        accountLayout = findViewById(R.id.ll_account)
        socialTitle = findViewById(R.id.tv_social)
        facebookIcon = findViewById(R.id.iv_facebook)
        instagramIcon = findViewById(R.id.iv_instagram)
        blankText = findViewById(R.id.tv_blank)
        boundText = findViewById(R.id.tv_bound)
        lineIcon = findViewById(R.id.iv_line)
        deviceLayout = findViewById(R.id.ll_device)
        deviceTitle = findViewById(R.id.tv_device_title)
    }

    /**
     * The title bar reacts only to its left button, which closes the screen. Every other tap is
     * routed through the row listeners to widgetClick.
     */
    @SuppressLint("InflateParams")
    override fun initListeners() {
        titleBar?.setListener(object : CommonTitleBar.TitleBarListener {
            override fun onClicked(v: View, action: Int, extra: String?) {
                if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                    finish()
                }
            }
        })
        realNameLayout?.setOnClickListener(this)
        phoneLayout?.setOnClickListener(this)
        passwordLayout?.setOnClickListener(this)
        transactionLayout?.setOnClickListener(this)
        emailLayout?.setOnClickListener(this)
        accountLayout?.setOnClickListener(this)
        deviceLayout?.setOnClickListener(this)
        transactionLayout?.setOnClickListener(this)
    }

    /**
     * Each label comes from getLanguageString with a resource id and a key. In the keys, \$ is a
     * Kotlin escape, so they contain literal dollar signs and no string templates.
     */
    override fun initParams() {
        titleBar?.getCenterTextView()?.setText(getLanguageString(R.string.my_profile,"member\$setting\$my_person"))
        realNameTitle?.setText(getLanguageString(R.string.real_name_message,"member_realName_info"))
        phoneTitle?.setText(getLanguageString(R.string.phone_number,"member\$setting\$phone_label"))
        passwordTitle?.setText(getLanguageString(R.string.login_password_title,"member\$setting\$login_password_label"))
        passwordValue?.setText(getLanguageString(R.string.edit,"common\$common\$modify_label"))
        transactionTitle?.setText(getLanguageString(R.string.transaction_password,"member_securityCenter_transactionPassword"))
        emailTitle?.setText(getLanguageString(R.string.email,"member\$setting\$email_label"))
        emailValue?.setText(getLanguageString(R.string.edit,"common\$common\$modify_label"))
        socialTitle?.setText(getLanguageString(R.string.social_account,"member\$setting\$social_account_label"))
        boundText?.setText(getLanguageString(R.string.social_get_coins,"member\$setting\$bound_to_earn_coins"))
        deviceTitle?.setText(getLanguageString(R.string.login_device,"member_setting_loginDevice"))
    }


    /**
     * Results are handled by task type. Types other than these two are ignored.
     */
    override fun onCoinsTaskResult(coinsTaskBean: CoinsTaskBean) {
        when (coinsTaskBean.integralTaskType) {
            "INTE_PERFECTING_PERSON" -> {
                // A reward that parses to 0 leaves the coin badges and their texts as they were.
                if (DecimalUtils.parseInt(coinsTaskBean.integralValue) == 0) {
                    return
                }
                phoneCoins?.setTextWithCoins(getLanguageString(R.string.go_to_set,"member\$setting\$go_set"), coinsTaskBean.integralValue)
                emailCoins?.setTextWithCoins(getLanguageString(R.string.go_to_set,"member\$setting\$go_set"), coinsTaskBean.integralValue)
                // Binding the cached user message again lets bindUserMessage hide each badge whose
                // phone or email is already set, so the reward text only appears where it still
                // applies.
                bindUserMessage(SettingsStore.getInstance().userMessage)
            }
            "INTE_BIND_SOCIAL" -> {
                // The result is stored before the zero check, so loadSocialAccounts still sees a
                // zero reward and keeps the bound hint hidden for an empty list.
                coinsTask = coinsTaskBean
                if (DecimalUtils.parseInt(coinsTaskBean.integralValue) == 0) {
                    return
                }
                // The "bind to earn coins" hint is shown only while no social account icon is visible
                if (facebookIcon?.isShown == true || instagramIcon?.isShown == true || lineIcon?.isShown == true) {
                    blankText?.visibility = View.VISIBLE
                    boundText?.visibility = View.GONE
                } else {
                    blankText?.visibility = View.GONE
                    boundText?.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * The cached bind runs first so the rows have content before any network reply. The later HTTP
     * replies overwrite those values through the same bindUserMessage.
     */
    override fun initData() {
        bindUserMessage(SettingsStore.getInstance().userMessage)
        requestCoinsTask("INTE_PERFECTING_PERSON")
        requestCoinsTask("INTE_BIND_SOCIAL")
        loadUserMessage()
        loadSocialAccounts()
    }

    /**
     * Only a reply for which handleServerError returns true is used. Null data is skipped, and a
     * network failure goes to showNetFailure and leaves the cached values on screen.
     */
    private fun loadUserMessage() {
        addHttpHandler(HttpManager.getInstance().post(CustomerApi.getUserBasicInfo(), object : ResultListener<ResponseHandler<UserMessageBean>> {
            override fun onFailure(e: HttpException, s: String?) {
                showNetFailure(e)
            }

            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<UserMessageBean>) {
                if (resultData.handleServerError()) {
                    val userMessageBean = resultData.data
                    if (userMessageBean != null) {
                        // The fresh bean is passed to SessionCacheHelper before binding.
                        // bindUserMessage then reads SessionCacheHelper.isAuthRejected to decide
                        // the real-name text.
                        SessionCacheHelper.handleWakeupMessage(userMessageBean)
                        bindUserMessage(userMessageBean)
                    }
                }
            }
        }))
    }

    /**
     * A non-empty list shows the blank text and hides the bound hint, and then showSocialIcons may
     * change that choice. An empty or null list shows the bound hint only when the stored social
     * task reward is not 0. Otherwise both texts keep their current visibility.
     */
    private fun loadSocialAccounts() {
        addHttpHandler(HttpManager.getInstance().post(CustomerRequestFactory.socialListRequest, object : ResultListener<ResponseHandler<List<SocialBean>>> {
            override fun onFailure(e: HttpException, s: String?) {
                showNetFailure(e)
            }

            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<List<SocialBean>>) {
                if (resultData.handleServerError()) {
                    val socialBeans = resultData.data
                    if (socialBeans != null && !socialBeans.isEmpty()) {
                        blankText?.visibility = View.VISIBLE
                        boundText?.visibility = View.GONE
                        showSocialIcons(socialBeans)
                    } else if (DecimalUtils.parseInt(coinsTask?.integralValue) != 0) {
                        blankText?.visibility = View.GONE
                        boundText?.visibility = View.VISIBLE
                    }
                }
            }
        }))
    }

    /**
     * Only the exact, case-sensitive channel names Facebook, Instagram and Line are matched. Other
     * names and null channels are skipped. Icons are only ever made visible here, never hidden, so
     * an icon shown earlier stays shown.
     */
    private fun showSocialIcons(beanList: List<SocialBean>) {
        // Collect the bound channels off the UI thread, then update the icons on it
        Thread {
            var facebookFlag = false
            var instagramFlag = false
            var lineFlag = false
            for (socialBean in beanList) {
                val socialChannel = socialBean.socialChannel
                if (socialChannel == null) {
                    continue
                }
                when (socialChannel) {
                    "Facebook" -> facebookFlag = true
                    "Instagram" -> instagramFlag = true
                    "Line" -> lineFlag = true
                }
            }
            // View changes have to run on the main thread, so the flags computed on the worker
            // thread are applied inside runOnUiThread.
            runOnUiThread {
                if (facebookFlag) {
                    facebookIcon?.visibility = View.VISIBLE
                }
                if (instagramFlag) {
                    instagramIcon?.visibility = View.VISIBLE
                }
                if (lineFlag) {
                    lineIcon?.visibility = View.VISIBLE
                }
                // If no entry matched, for example a list whose only channel is Twitter, the bound
                // hint is shown even though the list was not empty. Unlike in loadSocialAccounts,
                // the coin reward is not checked here.
                if (!facebookFlag && !instagramFlag && !lineFlag) {
                    blankText?.visibility = View.GONE
                    boundText?.visibility = View.VISIBLE
                } else {
                    blankText?.visibility = View.VISIBLE
                    boundText?.visibility = View.GONE
                }
            }
        }.start()
    }

    /**
     * A null bean changes nothing, so rows keep whatever they showed before.
     */
    @SuppressLint("SetTextI18n")
    private fun bindUserMessage(bean: UserMessageBean?) {
        if (bean == null) {
            return
        }
        // The real name is shown only when SessionCacheHelper.isAuthRejected returns true and the
        // name is non-empty. In every other case the text is cleared.
        if (SessionCacheHelper.isAuthRejected() && !TextUtils.isEmpty(bean.customerName)) {
            realNameValue?.text = bean.customerName
        } else {
            realNameValue?.text = ""
        }
        // With no phone number the coin badge is shown and the row offers the edit label.
        // Otherwise the badge is hidden and the number is shown through ValidateUtils.maskPhone.
        if (TextUtils.isEmpty(bean.phoneNumber)) {
            phoneCoins?.visibility = View.VISIBLE
            phoneValue?.text = getLanguageString(R.string.edit,"common\$common\$modify_label")
        } else {
            phoneCoins?.visibility = View.GONE
            phoneValue?.text = ValidateUtils.maskPhone(bean.phoneNumber)
        }
        // The flags are compared with the lower-case literal "y", so null or any other value
        // counts as not set.
        if ("y" == bean.signinPasswordFlag) {
            passwordValue?.text = getLanguageString(R.string.edit,"common\$common\$modify_label")
        } else {
            passwordValue?.text = getLanguageString(R.string.go_to_set,"member\$setting\$go_set")
        }
        // The locked flag is checked only when a transaction password exists. This gives three
        // outcomes: unlock, edit, or the not-set label.
        if ("y" == bean.txnPasswordFlag) {
            if ("y" == bean.txnPwdLockedFlag) {
                transactionValue?.text = getLanguageString(R.string.go_to_unlock,"as_txnPwd_goUnlock")
            } else {
                transactionValue?.text = getLanguageString(R.string.edit,"common\$common\$modify_label")
            }
        } else {
            transactionValue?.text = getLanguageString(R.string.go_to_set,"common\$common\$no_set_label")
        }
        // Email has three states. A verified email is shown as plain text. With no email and no
        // pending email, the text is cleared and the coin badge is shown. Otherwise
        // noActivatedEmail is shown with the waiting-for-verification tag.
        if ("y" == bean.emailAuthFlag) {
            emailCoins?.visibility = View.GONE
            updateEmailView(false, bean.email)
        } else if (TextUtils.isEmpty(bean.email) && TextUtils.isEmpty(bean.noActivatedEmail)) {
            emailCoins?.visibility = View.VISIBLE
            emailValue?.text = ""
        } else {
            emailCoins?.visibility = View.GONE
            updateEmailView(true, bean.noActivatedEmail)
        }
    }

    /**
     * Events are matched by their numeric what code. Any other code is ignored.
     */
    @SuppressLint("SetTextI18n")
    override fun onUnhandledEvent(eventMsg: EventMsg) {
        when (eventMsg.what) {
            // The payload must be a non-empty String. Any other type or an empty string leaves the
            // phone row unchanged.
            1030 -> if (eventMsg.any is String) {
                val phone = eventMsg.any as String
                if (!TextUtils.isEmpty(phone)) {
                    // Keep the last 10 digits and mask the middle part
                    var phoneNumber = phone
                    if (phoneNumber.length > 10) {
                        phoneNumber = phone.substring(phone.length - 10)
                    }
                    // For 66812345678 (11 characters), the last 10 characters are 6812345678. The
                    // first two, four stars, and everything from index 6 give 68****5678.
                    phoneValue?.text = "${phoneNumber.substring(0, 2)}****${phoneNumber.substring(6)}"
                }
            }
            // This only reveals the named icon. The blank and bound hint texts are not updated by
            // this event.
            1045 -> if (eventMsg.any is String) {
                when (eventMsg.any as String) {
                    "Facebook" -> facebookIcon?.visibility = View.VISIBLE
                    "Line" -> lineIcon?.visibility = View.VISIBLE
                    "Instagram" -> instagramIcon?.visibility = View.VISIBLE
                }
            }
            // After this event the transaction row offers the edit label, whatever bindUserMessage
            // showed before.
            1120 -> transactionValue?.text = getLanguageString(R.string.edit,"common\$common\$modify_label")
            // After this event the login password row offers the edit label.
            1154 ->  passwordValue?.setText(getLanguageString(R.string.edit,"common\$common\$modify_label"))
            1034 -> finish()
            // A String payload is shown as a pending address with the verification tag, and the
            // email coin badge is hidden.
            1031 -> if (eventMsg.any is String) {
                emailCoins?.visibility = View.GONE
                updateEmailView(true,  (eventMsg.any as String))
            }
        }
    }

    /**
     * When tag is true, the plain text is cleared, a tag view is inflated without a parent, its
     * label is set to the waiting-for-verification text, and CustomTagTextView shows it with temp.
     * When tag is false, temp is shown as plain text.
     */
    private fun updateEmailView(tag: Boolean, temp: String?) {
        if (tag) {
            emailValue?.text = ""
            val tagView = LayoutInflater.from(this).inflate(R.layout.layout_email_tag, null, false)
            val tagTextView = tagView.findViewById<TextView>(R.id.tv_tag)
            tagTextView?.text = getLanguageString(R.string.wait_verify,"member_SetEmail_WaitVerfy")
            tagTextView?.isSelected = true
            emailValue?.setTagAndContent(tagView, temp)
        } else {
            emailValue?.text = temp
        }
    }

    /**
     * Every target is an ARouter path. Three of the rows first read the cached user message from
     * SettingsStore, not the latest HTTP reply held by the views.
     */
    override fun widgetClick(v: View) {
        when (v.id) {
            R.id.ll_account -> Router.getInstance()
                    .build("/home/mine/settings/social").navigation()
            R.id.ll_device -> Router.getInstance()
                    .build("/home/main/security/login_device").navigation()
            R.id.ll_email -> {
                // Without a cached user message the tap does nothing. With neither an email nor a
                // pending email, the set-email screen opens with extra_key_flag false. Otherwise
                // the account email screen opens.
                val userMessageBean = SettingsStore.getInstance().userMessage ?: return
                if (TextUtils.isEmpty(userMessageBean.email) && TextUtils.isEmpty(userMessageBean.noActivatedEmail)) {
                    val request = Router.getInstance().build("/home/mine/set_email")
                    request.withBoolean("extra_key_flag", false)
                    request.navigation()
                } else {
                    Router.getInstance().build("/home/mine/account_email").navigation()
                }
            }
            R.id.ll_password -> {
                // If a login password exists, origin_pwd opens with view type 0. Otherwise the
                // login check screen opens with the normalized phone number as operate_account.
                val messageBean = SettingsStore.getInstance().userMessage ?: return
                if ("y" == messageBean.signinPasswordFlag) {
                    val request = Router.getInstance().build("/home/main/security/origin_pwd")
                    request.withInt("extra_key_view_type", 0)
                    request.navigation()
                } else {
                    val request = Router.getInstance().build("/home/mine/account_login/check")
                    request.withInt("extra_key_view_type", 0)
                    request.withString("operate_account", ValidateUtils.normalizePhone(messageBean.phoneNumber))
                    request.navigation()
                }
            }
            // This row always opens the change screen with change_type change_phone, whether or
            // not a phone number is set.
            R.id.ll_phone -> {
                val request = Router.getInstance().build("/home/mine/settings/mobile_or_email_change")
                request.withString("change_type", "change_phone")
                request.navigation()
            }
            // If a transaction password exists, its change screen opens. Otherwise the same
            // origin_pwd route used for the login password opens, with view type 5 in place of 0.
            R.id.ll_transaction -> {
                val messageBean = SettingsStore.getInstance().userMessage ?: return
                if ("y" == messageBean.txnPasswordFlag) {
                    Router.getInstance().build("/home/main/security/original_transaction_password").navigation()
                } else {
                    val request = Router.getInstance().build("/home/main/security/origin_pwd")
                    request.withInt("extra_key_view_type", 5)
                    request.navigation()
                }
            }
        }

    }
}
