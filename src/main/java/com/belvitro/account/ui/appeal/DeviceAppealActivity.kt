/*
 * Runs the first step of a device appeal, where the user enters a phone number and a verification
 * code and then submits them before face verification. The send view asks for a code through the
 * inherited getValidateCode. The next view posts the number and code through
 * CustomerRequestFactory.getVirtualCustomerRequest. A successful response with data opens
 * /common/face_guide, passing the returned id, token and face channel along with the entered
 * account and code, and then closes this screen. Two text watchers keep the next view's alpha in
 * step with both inputs, and widgetClick reads that alpha to decide whether a tap may submit.
 */
package com.belvitro.account.ui.appeal

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.belvitro.account.bean.DeviceAppealBean
import com.belvitro.account.ui.login.AccountLoginBaseActivity
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.ValidateUtils
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.utils.TextStyleHelper
import com.obridex.baselib.widget.CommonTitleBar
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import com.alibaba.android.arouter.launcher.ARouter
import app.http.client.HttpManager as HttpClient
import api.request.CustomerRequestFactory

/**
 * @des  设备申诉：输入手机号和验证码，进入人脸验证。
 */
class DeviceAppealActivity: AccountLoginBaseActivity() {
    /**
     * View references stay null until initViews looks them up, and every use goes through ?. so a
     * call made before that does nothing.
     */
    private var titleBar: CommonTitleBar? = null
    private var logoImage: ImageView? = null
    private var tipText: TextView? = null
    private var accountInput: EditText? = null
    private var codeInput: EditText? = null
    private var sendText: TextView? = null
    private var operateText: TextView? = null

    override fun getLayoutId(): Int = R.layout.activity_device_appeal

    override fun getPageReferrer(): String = "login_device_appeal"

    override fun initViews() {
        titleBar = findViewById(R.id.title_bar)
        logoImage = findViewById(R.id.iv_logo)
        tipText = findViewById(R.id.tv_tip)
        val areaCodeText = findViewById<TextView>(R.id.tv_area_code)
        accountInput = findViewById(R.id.et_account)
        codeInput = findViewById(R.id.et_code)
        sendText = findViewById(R.id.tv_send)
        operateText = findViewById(R.id.tv_operate)

        TextStyleHelper.setFakeBold(tipText, true)
        TextStyleHelper.setFakeBold(accountInput, true)
        TextStyleHelper.setFakeBold(codeInput, true)
        TextStyleHelper.setFakeBold(operateText, true)
    }

    override fun initListeners() {
        titleBar?.setListener(object : CommonTitleBar.TitleBarListener {
            override fun onClicked(v: View, action: Int, extra: String?) {
                if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                    finish()
                }
            }
        })
        // Both watchers run the same recomputation, so an edit to either field updates the next
        // view's state from the current text of both fields.
        accountInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun afterTextChanged(p0: Editable?) {
                updateOperateAlpha()
            }
        })
        codeInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun afterTextChanged(p0: Editable?) {
                updateOperateAlpha()
            }
        })
        // The activity itself is the click listener for both views, and widgetClick switches on
        // the view id to tell them apart.
        sendText?.setOnClickListener(this)
        operateText?.setOnClickListener(this)
    }

    override fun initParams() {
        titleBar?.centerTextView?.text = getLanguageString(R.string.login_devices_black_title, "login_deviceAppeal_title")
        tipText?.text = getLanguageString(R.string.login_devices_black_input, "login_deviceAppeal_InputTips")
        accountInput?.hint = getLanguageString(R.string.login_account_hint, "login_common_phonePlaceholder")
        codeInput?.hint = getLanguageString(R.string.account_email_code_input_hint, "as_graphicCode_enter")
        sendText?.text = getLanguageString(R.string.btn_retrieve_smscode, "login\$common\$verification_code_button_normal")
        operateText?.text = getLanguageString(R.string.next, "login_common_next")
    }

    /**
     * Returns the send-code view as the countdown view, so the countdown after a code request
     * shows on the view that was tapped.
     */
    override fun getCountdownView(): TextView? = sendText

    override fun initData() {
        ImageLoader.loadResource(this, R.drawable.ic_account_login_logo, logoImage)
    }

    override fun widgetClick(v: View) {
        when (v.id) {
            // Submission is gated on the alpha set by updateOperateAlpha, not on isEnabled. A
            // half-transparent view still receives taps, but this branch ignores them. For
            // example, a filled account with the code "123" leaves alpha at 0.5, so nothing is
            // sent.
            R.id.tv_operate -> if (operateText?.alpha == 1f) {
                // An empty result from normalizePhone counts as a malformed number and produces
                // the format-error toast instead of a request.
                val phone = ValidateUtils.normalizePhone(accountInput?.text?.toString()?.trim())
                if (TextUtils.isEmpty(phone)) {
                    toast(getLanguageString(R.string.phone_number_wrong, "login\$register\$phone_format_error"))
                } else {
                    val code = codeInput?.text?.toString()?.trim()
                    // The normalized number is sent with a "66-" prefix. That prefixed string is
                    // also what submitAppeal forwards as user_account. The code is passed as is
                    // and is null only if codeInput was never found.
                    submitAppeal("66-" + phone, code)
                }
            }
            R.id.tv_send -> {
                val account = accountInput?.text?.toString()?.trim() ?: ""
                // Blank input gets the placeholder text as its prompt, which keeps it apart from a
                // non-blank but malformed number, which gets the format error.
                if (account.isEmpty()) {
                    toast(getLanguageString(R.string.login_account_hint, "login_common_phonePlaceholder"))
                } else {
                    val phone = ValidateUtils.normalizePhone(account)
                    if (TextUtils.isEmpty(phone)) {
                        toast(getLanguageString(R.string.phone_number_wrong, "login\$register\$phone_format_error"))
                    } else {
                        // Unlike submission, the code request uses the normalized number without
                        // the "66-" prefix.
                        getValidateCode(phone, "YZM_SBSS_TH", 1)
                    }
                }
            }
            else -> {}
        }
    }

    /**
     * Shows a progress dialog and posts the appeal request. Every outcome, success or failure,
     * dismisses the dialog before doing anything else.
     */
    private fun submitAppeal(account: String, code: String?) {
        showProgressDialog()
        addHttpHandler(HttpClient.getInstance().post(
            CustomerRequestFactory.getVirtualCustomerRequest(account, code),
            object : ResultListener<ResponseHandler<DeviceAppealBean>> {
                override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<DeviceAppealBean>) {
                    dismissProgressDialog()
                    // The flow continues only when handleServerError returns true. If the payload
                    // is null, the user stays on this screen and nothing more happens.
                    if (resultData.handleServerError()) {
                        resultData.data?.let {
                            // The face channel is parsed to an int here. The face guide reads it
                            // with a default of 0, and its router maps that value to a liveness
                            // screen.
                            ARouter.getInstance().build("/common/face_guide")
                                .withString("user_id", it.customerId)
                                .withString("user_token", it.token)
                                .withString("user_account", account)
                                .withString("user_code", code)
                                .withInt("face_channel", DecimalUtils.parseInt(it.faceChannel))
                                .withString("business_type", "8")
                                .navigation()
                            // Finishing after navigation means that backing out of the face guide
                            // does not return to this form.
                            finish()
                        }
                    }
                }

                override fun onFailure(error: HttpException, url: String?) {
                    dismissProgressDialog()
                    showNetFailure(error)
                }
            }
        ))
    }

    /**
     * The next view becomes fully opaque only when the account is non-blank and the trimmed code
     * has at least 4 characters. For example, the code "12" gives 0.5, and "1234" with any
     * non-blank account gives 1.
     */
    private fun updateOperateAlpha() {
        val account = accountInput?.text?.toString()?.trim() ?: ""
        val code = codeInput?.text?.toString()?.trim() ?: ""
        val enable = !TextUtils.isEmpty(account) && !TextUtils.isEmpty(code) && code.length >= 4
        operateText?.alpha = if (enable) 1f else 0.5f
    }

    override fun releaseResources() {}
}
