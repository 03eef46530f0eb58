/*
 * Lets a signed-in user prove control of the currently bound phone with a one-time code before
 * going on to set a password, change the phone or change the email. The change_type extra drives
 * both the title and the business code that sendOtp and submitChange pass to the base class, so
 * sending and verifying always use the same code for a given type. initData loads the stored
 * number without its "66-" prefix for display, and the prefix is added back for every request. A
 * passing verification routes to the next step and closes this page, while the appeal link queries
 * the server and opens the appeal page.
 */
package com.belvitro.account.ui.mine

import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import api.request.CustomerRequestFactory
import app.http.client.HttpManager as HttpClient
import com.belvitro.account.ui.base.BaseCodeActivity
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.bean.AppealStatusBean
import com.belvitro.obridex.utils.SessionCacheHelper
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.utils.ValidateUtils
import com.thaifintech.obridex.R
import com.obridex.baselib.widget.CommonTitleBar
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener

/**
 * 绑定新的手机或新的邮箱的验证旧的手机或邮箱页面
 */
class PhoneAndEmailChangeActivity : BaseCodeActivity() {
    
    
    /**
     * Also handed to the base class through getCountdownView, so the send-code button is the view
     * used for the countdown.
     */
    private var sendOtpView: TextView?= null
    private var numberView: TextView?= null
    private var nextView: TextView?= null
    
    private var appealView: TextView?= null
    
    // set_password change_phone change_email
    private var changeType: String?= null
    /**
     * Bound number without the "66-" prefix; it stays null when there is no stored user or phone,
     * and then sendOtp and submitChange return without doing anything.
     */
    private var phoneNumber: String?= null
    
    private var titleBar: CommonTitleBar?= null
    private var phoneHasTiedView: TextView?= null
    
    private var otpTitleView: TextView?= null
    private var otpEditText: EditText?= null

    override fun initViews() {
        // Intent或Bundle携带变量类型：set_password change_phone change_email
        intent?.extras?.run {
            // With the extra missing, changeType stays null, so no title is set and none of the
            // when branches below send or verify anything.
            changeType = getString("change_type", null)
        }
        
        titleBar = findViewById(R.id.title_bar)
        
        phoneHasTiedView = findViewById(R.id.tv_phone_has_tied)
        
        otpTitleView = findViewById(R.id.tv_title_otp)
        otpEditText = findViewById(R.id.et_otp)
        sendOtpView = findViewById(R.id.tv_send_otp)
        
        numberView = findViewById(R.id.tv_number)
        nextView = findViewById(R.id.tv_next)
        
        appealView = findViewById(R.id.tv_appeal)
        
        
    }

    override fun initListeners() {
        titleBar?.setListener(object : CommonTitleBar.TitleBarListener {
            override fun onClicked(v: View, what: Int, msg: String?) {
                finish()
            }
        })
        
        
        sendOtpView?.setOnClickListener(this)
        nextView?.setOnClickListener(this)
        appealView?.setOnClickListener(this)
    }

    override fun initParams() {
        when(changeType) {
            "set_password" -> {
                titleBar?.centerTextView?.text = getLanguageString(R.string.set_password_title, "member${'$'}set_login_password${'$'}title_label")
            }
            "change_phone" -> {
                titleBar?.centerTextView?.text = getLanguageString(R.string.change_mobile, "member${'$'}change_phone${'$'}title_label")
            }
            "change_email" -> {
                titleBar?.centerTextView?.text = getLanguageString(R.string.change_email, "member${'$'}change_email${'$'}title_label")
            }
        }
        
        // This label uses the change_phone key for every change type.
        phoneHasTiedView?.text = getLanguageString(R.string.mobile_yes, "member${'$'}change_phone${'$'}phone_label")
        
        otpTitleView?.text = getLanguageString(R.string.login_sms, "login${'$'}common${'$'}verification_code_label")
        otpEditText?.hint = getLanguageString(R.string.login_sms_hint, "login${'$'}common${'$'}verification_code_placeholder")
        sendOtpView?.text = getLanguageString(R.string.btn_retrieve_smscode, "login${'$'}common${'$'}verification_code_button_normal")
        
        appealView?.text = getLanguageString(R.string.phone_no_use, "member${'$'}account_appeal${'$'}phone_no_longer_use")
        nextView?.text = getLanguageString(R.string.btn_next_step, "member${'$'}change_phone${'$'}next_button")
    }

    override fun initData() {
        val user = SettingsStore.getInstance().userMessage
        // 确定电话号码
        if (user != null && !TextUtils.isEmpty(user.phoneNumber)) {
            // 去除前缀 66-
            val formatPhone = user.phoneNumber.replace("66-", "")
            phoneNumber = formatPhone
            
            // Only the masked form is shown; the unmasked value is kept in phoneNumber for
            // requests.
            numberView?.text = ValidateUtils.maskPhone(formatPhone)
            
        }
    }
    
    /**
     * Gives the base class the send-code button as its countdown view.
     */
    override fun getCountdownView(): TextView? {
        return sendOtpView
    }

    override fun widgetClick(v: View) {
        when(v.id) {
            R.id.tv_next -> {
                // 提交数据
                val otpText = otpEditText?.text?.toString()?.trim()
                // Empty input gets a hint toast here, whereas submitChange only returns silently
                // on the same condition.
                if (TextUtils.isEmpty(otpText)) {
                    toast(getLanguageString(R.string.login_sms_hint, "login${'$'}common${'$'}verification_code_placeholder"))
                    return
                }
                // 提交数据
                submitChange()
            }
            R.id.tv_send_otp -> {
                // 发送验证码
                sendOtp()
            }
            R.id.tv_appeal -> {
                // 调接口校验是否强制转至申诉页面
                startAppeal()
            }
        }
    }
    
    /**
     * 是否开启强制申诉
     */
    private fun startAppeal() {
        // Disabled until the request ends, so repeated taps cannot start parallel appeal queries;
        // both callbacks enable it again.
        appealView?.setEnabled(false)
        showProgressDialog()
        addHttpHandler(HttpClient.getInstance().post(CustomerRequestFactory.getApplyListRequest(), object :
            ResultListener<ResponseHandler<List<AppealStatusBean>>> {
            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<List<AppealStatusBean>>) {
                appealView?.setEnabled(true)
                dismissProgressDialog()
                resultData.run {
                    // If handleServerError returns false, nothing navigates; the dialog is already
                    // dismissed and the button re-enabled.
                    if (handleServerError()) {
                        // Stays true for null data, an empty list, or a first record whose status
                        // is "16"; in those cases the appeal page opens without an apply id.
                        var needJump = true
                        data?.run {
                            if (isNotEmpty()) {
                                // Only the first record of the list is consulted.
                                val statusBean = this[0]
                                // For example, a first record with status "3" opens the appeal
                                // page carrying its applyId, while status "16" falls through to
                                // the plain navigation below.
                                if (statusBean.applyStatus != "16") {
                                    val router = ARouter.getInstance().build("/home/appeal/appeal").apply {
                                        this.withString("appeal_apply_id", statusBean.applyId)
                                    }
                                    router.navigation()
                                    needJump = false
                                }
                            }
                        }
                        
                        if (needJump) {
                            ARouter.getInstance().build("/home/appeal/appeal").navigation()
                        }
                        
                    }
                }
            }

            override fun onFailure(e: HttpException, s: String?) {
                showNetFailure(e)
                appealView?.setEnabled(true)
                dismissProgressDialog()
            }
    
        }))
    }
    
    override fun onVerifyResult(pass: Boolean) {
        // A failed result leaves the page open so the user can enter another code.
        if (pass) {
            if (changeType == "change_phone") {
                // 去验证身份证
                if (SessionCacheHelper.isAuthRejected()) {
                    ARouter.getInstance().build("/home/main/security/identity_id").apply {
                        this.withInt("extra_key_view_type", 6)
                    }.navigation()
                } else {
                    ARouter.getInstance().build("/home/mine/settings/new_mobile").navigation()
                }
            } else if (changeType == "change_email") {
                // 去绑定新的邮箱
                ARouter.getInstance().build("/home/mine/settings/new_email").navigation()
            }
            // Runs for every passing result, including set_password, which navigates nowhere in
            // this method.
            finish()
        }
    }

    /**
     * 向当前绑定的手机发送验证码
     */
    private fun sendOtp() {
        if (TextUtils.isEmpty(phoneNumber)) return
        // The prefix is restored for the request, e.g. "812345678" is sent as "66-812345678".
        when(changeType) {
            "set_password" -> getValidateCode("66-${phoneNumber!!}", "LP0002")
            "change_phone" -> getValidateCode("66-${phoneNumber!!}",  "PN0001")
            "change_email" -> getValidateCode("66-${phoneNumber!!}", "CM0001")
        }
    }

    /**
     * 提交VerifyOTP
     * 更换邮箱：和更换手机的逻辑一样
     */
    private fun submitChange() {
        val otpText = otpEditText?.text?.toString()?.trim()
        // Repeats the checks from widgetClick because this method reads the field and phone number
        // on its own.
        if (TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(otpText)) return
        // Each change type verifies with the same business code that was used when sending.
        when(changeType) {
            "set_password" -> {
                verifySmsCode(otpText!!, "66-${phoneNumber!!}", "LP0002")
            }
            "change_phone" -> {
                verifySmsCode(otpText!!, "66-${phoneNumber!!}", "PN0001")
            }
            "change_email" -> {
                verifySmsCode(otpText!!, "66-${phoneNumber!!}", "CM0001")
            }
        }
    }



    override fun getLayoutId() = R.layout.module_activity_settings_phone_and_email_change_layout
}
