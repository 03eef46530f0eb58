/*
 * Runs a password-reset flow keyed by phone number: the user enters a number, requests a
 * verification code, types the code, and is then sent to an identity check or a new-password page.
 * Requesting a code first asks the server whether the number is registered. Registered numbers go
 * on through checkIsModify and getValidateCode, while unregistered ones get a dialog offering
 * sign-up. Both input watchers recompute the Next button's alpha, and widgetClick reads that alpha
 * back as the button's enabled state. The custId learned while sending the code is reused on
 * submit, and the server token plus the auth_flag extra decide the next screen.
 */
package com.belvitro.account.ui.login

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.belvitro.account.bean.AccountCheckBean
import com.belvitro.common.listener.ViewActionListener
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.dialog.TitledPointsDialog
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

class AccountLoginForgetActivity : AccountLoginBaseActivity() {
    private var titleBar: CommonTitleBar? = null
    private var logoView: ImageView? = null
    private var tipView: TextView? = null
    private var tipsView: TextView? = null
    private var accountInput: EditText? = null
    private var codeInput: EditText? = null
    private var sendCodeButton: TextView? = null
    private var nextButton: TextView? = null
    /**
     * Read from the launching intent in initData; when true, a successful submit routes to the
     * identity page instead of the set-password page.
     */
    private var authFlag = false

    override fun initViews() {
        titleBar = findViewById(R.id.title_bar)
        logoView = findViewById(R.id.iv_logo)
        tipView = findViewById(R.id.tv_tip)
        tipsView = findViewById(R.id.tv_tips)
        findViewById<TextView>(R.id.tv_area_code)
        accountInput = findViewById(R.id.et_account)
        codeInput = findViewById(R.id.et_code)
        sendCodeButton = findViewById(R.id.tv_send)
        nextButton = findViewById(R.id.tv_operate)

        // 设置粗体
        val styleHelper = TextStyleHelper
        styleHelper.setFakeBold(tipView, true)
        styleHelper.setFakeBold(accountInput, true)
        styleHelper.setFakeBold(codeInput, true)
        styleHelper.setFakeBold(nextButton, true)
    }

    override fun initListeners() {
        titleBar?.setListener(object : CommonTitleBar.TitleBarListener {
            override fun onClicked(v: View, action: Int, extra: String?) {
                // Only the left title-bar button is handled; every other action is ignored.
                if(action == CommonTitleBar.ACTION_LEFT_BUTTON){
                    finish()
                }
            }
        })

        // Both watchers call updateNextButton after every edit, so the button's alpha always
        // reflects the current contents of both fields.
        accountInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                updateNextButton()
            }
        })

        codeInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                updateNextButton()
            }
        })

        // Both buttons report to this activity, and widgetClick tells them apart by view id.
        sendCodeButton?.setOnClickListener(this)
        nextButton?.setOnClickListener(this)
    }

    override fun initParams() {
        tipView?.text = getLanguageString(R.string.login_account_reset_pwd, "as_loginType_ResetPwd")
        tipsView?.text = getLanguageString(R.string.login_account_check_phone, "as_loginType_CheckPhone")
        accountInput?.setText(getAccount(false))

        accountInput?.hint = getLanguageString(R.string.login_account_hint, "login_common_phonePlaceholder")
        codeInput?.hint = getLanguageString(R.string.account_email_code_input_hint, "as_graphicCode_enter")
        // The dollar signs are escaped so the key is literal text rather than a Kotlin string
        // template.
        sendCodeButton?.text = getLanguageString(R.string.btn_retrieve_smscode, "login\$common\$verification_code_button_normal")
        nextButton?.text = getLanguageString(R.string.next, "login_common_next")
    }

    override fun initData() {
        val bundle = intent
        if (null != bundle) {
            val extras = bundle.extras
            if (null != extras) {
                // Bundle.getBoolean falls back to false when the key is absent, so a missing extra
                // leaves authFlag false.
                authFlag = extras.getBoolean("auth_flag")
            }
        }
        ImageLoader.loadResource(this, R.drawable.ic_account_login_pwd, logoView)
    }

    /**
     * The send-code button is the view this activity hands out as its countdown view.
     */
    override fun getCountdownView(): TextView? = sendCodeButton

    override fun getPageReferrer(): String = "login_reg_forget"

    override fun releaseResources() {}

    override fun getLayoutId(): Int = R.layout.activity_account_forget

    /**
     * Set only inside the checkIsModify callback after a code request; until then it stays null
     * and submitResetPassword receives a null userId.
     */
    private var custId: String? = null

    override fun widgetClick(v: View) {
        when (v.id) {
            R.id.tv_send -> {
                // Trimmed, so a field holding only spaces counts as empty and is rejected.
                val phone = accountInput?.text?.toString()?.trim()
                if (TextUtils.isEmpty(phone)) {
                    toast(getLanguageString(R.string.login_account_hint, "login_common_phonePlaceholder"))
                    return
                }

                // 验证手机号格式
                val validatePhone = ValidateUtils.normalizePhone(phone)
                // An empty result from normalizePhone is treated as a bad format, and no request
                // is made.
                if (TextUtils.isEmpty(validatePhone)) {
                    toast(getLanguageString(R.string.phone_number_wrong, "login\$register\$phone_format_error"))
                    return
                }

                // 先检查账号是否注册，再发送验证码
                checkAccountPhone(validatePhone!!)
            }
            R.id.tv_operate -> {
                // Alpha acts as the enabled flag, because updateNextButton sets exactly 1.0f only
                // for valid input. For example, a three-character code leaves alpha at 0.5f, so
                // the tap does nothing.
                if (nextButton?.alpha == 1.0f) {
                    val phone = accountInput?.text?.toString()?.trim()
                    // The number is validated again at submit because the field may have been
                    // edited after the code was sent.
                    val validatePhone = ValidateUtils.normalizePhone(phone)
                    if (TextUtils.isEmpty(validatePhone)) {
                        toast(getLanguageString(R.string.phone_number_wrong, "login\$register\$phone_format_error"))
                        return
                    }

                    // The code is passed only trimmed, with no local check of its format; the
                    // server decides whether it matches.
                    val code = codeInput?.text?.toString()?.trim()
                    // 调用安全校验接口，验证成功后进入下一步
                    submitResetPassword("66-" + validatePhone, code, custId)
                }
            }
        }
    }

    /**
     * 检查手机号是否注册，已注册则发送验证码
     */
    private fun checkAccountPhone(phone: String) {
        // This dialog is dismissed here on failure, on a server error, or on the unregistered
        // branch. On the registered branch it is left to the chained calls, which get showing =
        // false and showLoading = false.
        showProgressDialog()
        // The number is sent with a "66-" prefix, the same form used for the code request and the
        // final submit.
        addHttpHandler(HttpManager.getInstance().post(
            CustomerRequestFactory.checkAccountRegisterRequest("66-" + phone, 1),
            object : ResultListener<ResponseHandler<AccountCheckBean>> {
                override fun onFailure(e: HttpException, msg: String?) {
                    dismissProgressDialog()
                    showNetFailure(e)
                }

                override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<AccountCheckBean>) {
                    // Only a true result from handleServerError lets the flag be read; on false
                    // this handler just closes the progress dialog.
                    if (resultData.handleServerError()) {
                        val data = resultData.data
                        // Only the exact value "y" counts as registered; any other value,
                        // including a null data object, leads to the not-registered dialog.
                        if ("y" == data?.flag) {
                            // 已注册，使用统一接口发送验证码
                            checkIsModify("RESET_LOGIN_PWD", "", "66-$phone", showing = false) {
                                // 设置 custId 值
                                custId = it.custId
                                // The code goes to the phone number returned by checkIsModify
                                // rather than the typed one, together with the custId just stored.
                                getValidateCode(it.phoneNumber, "LP0002", 1, custId, showLoading = false)
                            }
                        } else {
                            dismissProgressDialog()
                            // 未注册，显示弹窗
                            showNotRegistered(phone)
                        }
                    } else {
                        dismissProgressDialog()
                    }
                }
            }
        ))
    }

    /**
     * 更新下一步按钮状态
     */
    private fun updateNextButton() {
        val account = accountInput?.text?.toString()?.trim()
        val code = codeInput?.text?.toString()?.trim()
        // Example: account "0812" with code "12345" gives true, while an empty account or a
        // three-character code gives false. The !! only runs once the emptiness check has passed.
        val isEnabled = !TextUtils.isEmpty(account) && !TextUtils.isEmpty(code) && code!!.length >= 4
        nextButton?.alpha = if (isEnabled) 1.0f else 0.5f
    }

    /**
     * 调用密码重置校验接口，成功后跳转身份验证页或重置密码页
     */
    private fun submitResetPassword(account: String, vCode: String?, userId: String?) {
        showProgressDialog()
        // The account passed in already carries the "66-" prefix added in widgetClick.
        addHttpHandler(HttpManager.getInstance().post(
            CustomerRequestFactory.checkAccountAscriptionRequest(1, account, "RESET_LOGIN_PWD", vCode, userId),
            object : ResultListener<ResponseHandler<String>> {
                override fun onFailure(e: HttpException, msg: String?) {
                    dismissProgressDialog()
                    showNetFailure(e)
                }

                override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<String>) {
                    dismissProgressDialog()
                    if (resultData.handleServerError()) {
                        val token = resultData.data
                        // A null or empty token ends the flow quietly: the dialog is closed, but
                        // no navigation happens and the page stays open.
                        if (!TextUtils.isEmpty(token)) {
                            // authFlag, fixed in initData, picks the destination; both routes
                            // receive the prefixed account, the token and the user id.
                            if (authFlag) {
                                // 需要身份验证：跳转身份信息验证
                                ARouter.getInstance().build("/home/mine/account_login/identity_id")
                                    .withString("account", account)
                                    .withString("token", token)
                                    .withString("user_id", userId)
                                    .navigation()
                            } else {
                                // 否则跳转重置密码页
                                ARouter.getInstance().build("/home/mine/account_login/set_pwd")
                                    .withString("extra_key_view_type", "extra_value_forget")
                                    .withString("account", account)
                                    .withString("user_id", userId)
                                    .withString("token", token)
                                    .navigation()
                            }
                            // Finishing only after navigating takes this page off the back stack,
                            // so going back does not return to the filled-in form.
                            finish()
                        }
                    } else {
                        dismissProgressDialog()
                    }
                }
            }
        ))
    }

    /**
     * 显示手机号未注册弹窗
     */
    private fun showNotRegistered(phone: String) {
        // The title and the message share one resource id but use different keys; the message is
        // the raw number followed by the looked-up text.
        val dialog = TitledPointsDialog(
            this,
            getLanguageString(R.string.phone_not_reg, "login\$reset_password\$not_registered"),
            phone + getLanguageString(R.string.phone_not_reg, "login_common_notHasRegistered"),
            getLanguageString(R.string.cancel, "login_common_cancel"),
            getLanguageString(R.string.register, "login_common_signUp")
        )
        // A click dismisses the dialog, opens registration with the number passed as
        // operate_account, and closes this page; a long click only dismisses the dialog.
        dialog.setOperateListener(object : ViewActionListener {
            override fun onViewClick(v: View) {
                dialog.dismiss()
                // 去注册
                ARouter.getInstance().build("/home/mine/account_login/reg")
                    .withString("operate_account", phone)
                    .navigation()
                finish()
            }

            override fun onViewLongClick(v: View) {
                dialog.dismiss()
            }
        })
        dialog.show()
    }
}
