/*
 * Asks the user to re-enter a current password before a security change, checking the login or the
 * payment password depending on the view type in the launching intent. The base activity drives
 * setup through initViews, initListeners, initParams and initData, and clicks reach widgetClick.
 * Confirm sends the typed password to the server: type 5 goes straight to submitPasswordCheck,
 * while type 0 first runs checkIsModify and passes its result to submitModifyCheck. A successful
 * check either closes this page after routing to an identity or password-setting screen, or opens
 * graph_pwd for result with request code 1, which onActivityResult reads to clear the input or
 * close.
 */
package com.belvitro.account.ui.security

import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.belvitro.account.bean.CheckIsModifyBean
import com.belvitro.account.bean.CheckPasswordBean
import com.belvitro.account.bean.OriginPwdBean
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.SessionCacheHelper
import com.belvitro.obridex.utils.SettingsStore
import com.thaifintech.obridex.R
import com.obridex.baselib.widget.CommonTitleBar
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.nav.security.SecurityCodeNavigator
import api.request.CustomerRequestFactory
import app.http.client.HttpManager

class OriginPwdActivity : BaseActivity() {
    private var titleBar: CommonTitleBar? = null
    private var payTipsView: TextView? = null
    private var tipsView: TextView? = null
    private var eyeIcon: ImageView? = null
    private var pwdInput: EditText? = null
    private var confirmButton: TextView? = null
    private var otherButton: TextView? = null
    // 0: checks the login password, 5: checks the payment password
    private var viewType: Int = 0
    override fun getLayoutId(): Int = R.layout.activity_origin_pwd

    override fun initViews() {
        titleBar = findViewById(R.id.title_bar)
        payTipsView = findViewById(R.id.tv_pay_tips)
        tipsView = findViewById(R.id.tv_tips)
        eyeIcon = findViewById(R.id.iv_eye)
        pwdInput = findViewById(R.id.et_pwd)
        confirmButton = findViewById(R.id.tv_confirm)
        otherButton = findViewById(R.id.tv_other)
        // Assigning replaces the paint's whole flag set with the underline flag, so the
        // switch-method link is drawn underlined.
        otherButton?.paint?.flags = Paint.UNDERLINE_TEXT_FLAG
    }

    override fun initListeners() {
        titleBar?.setListener(object : CommonTitleBar.TitleBarListener {
            override fun onClicked(view: View, action: Int, extra: String?) {
                // Only the left title button is handled; every other title bar action is ignored.
                if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                    finish()
                }
            }
        })
        // The activity is the click listener for these three views, and their ids are handled in
        // widgetClick.
        eyeIcon?.setOnClickListener(this)
        confirmButton?.setOnClickListener(this)
        otherButton?.setOnClickListener(this)
    }

    override fun initParams() {
        titleBar?.centerTextView?.text = getLanguageString(R.string.security_origin_verify,"as_originalPwd_verify")
        payTipsView?.text = getLanguageString(R.string.security_origin_pay_pwd_tips,"as_originalPwd_PayPwdTips")
        tipsView?.text = getLanguageString(R.string.security_origin_pwd,"as_originalPwd_title")
        pwdInput?.hint = getLanguageString(R.string.security_origin_pwd_hint,"as_originalPwd_enter")
        confirmButton?.text = getLanguageString(R.string.confirm,"as_originalPwd_confirm")
        otherButton?.text = getLanguageString(R.string.security_other_verify,"as_verify_changeOtherMethod")
    }

    override fun initData() {
        // A missing extras bundle or missing key leaves viewType at 0.
        intent?.extras?.let { extras ->
            viewType = extras.getInt("extra_key_view_type", 0)
        }
        if (viewType == 5) {
            payTipsView?.visibility = View.VISIBLE
        } else {
            payTipsView?.visibility = View.GONE
        }
        // With no cached user message the link keeps its layout visibility; otherwise it is shown
        // when email auth is "y" or a phone number exists, e.g. flag "n" with phone "" hides it.
        SettingsStore.getInstance().userMessage?.let { userMessage ->
            otherButton?.visibility = if (userMessage.emailAuthFlag == "y" || !TextUtils.isEmpty(userMessage.phoneNumber)) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK replies to request code 1 are acted on; that code matches the
        // navigation(this, 1) calls that open graph_pwd in both submit methods.
        if(resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                1 -> {
                    // back code 200 lets the user enter the password again, anything else closes the page
                    val backCode = data?.extras?.getInt("back_code") == 200
                    if (backCode) {
                        pwdInput?.setText("")
                    } else {
                        finish()
                    }
                }
            }
        }
    }

    override fun widgetClick(v: View) {
        when (v.id) {
            R.id.iv_eye -> {
                   val input : EditText? = pwdInput
                   val eye : ImageView? = eyeIcon
                if (eye != null && input != null) {
                    // The selected state is read before it flips: a selected eye switches the
                    // field to plain text, an unselected one masks it, then the flag is inverted
                    // for the next click.
                    if (eye.isSelected) {
                        input.transformationMethod = HideReturnsTransformationMethod.getInstance()
                    } else {
                        input.transformationMethod = PasswordTransformationMethod.getInstance()
                    }
                    // Swapping the transformation method moves the cursor, so it is put back at
                    // the end of the text.
                    input.setSelection(input.text.toString().length)
                    eye.isSelected = !eye.isSelected
                }
            }
            R.id.tv_confirm -> {
                // Trimming makes input of only spaces count as empty.
                val originPwd = pwdInput?.text?.toString()?.trim()
                if (TextUtils.isEmpty(originPwd)) {
                    toast(getLanguageString(R.string.security_origin_pwd_hint,"as_originalPwd_enter"))
                    return
                }
                when(viewType){
                    5->{
                         submitPasswordCheck()
                    }
                    0->{
                        // The lambda forwards the CheckIsModifyBean to submitModifyCheck, whose
                        // flagAuth later chooses between the identity and modify-password screens.
                        checkIsModify("UPDATE_LOGIN_PWD", SettingsStore.getInstance().userAccount, showing = false){ submitModifyCheck(it) }
                    }
                }
            }
            R.id.tv_other -> {
                val userMessage = SettingsStore.getInstance().userMessage
                // A null user message passes null ids; this page closes so back navigation does
                // not return to it.
                SecurityCodeNavigator.navigateToIdentityWay(viewType, userMessage?.customerId, userMessage?.phoneNumber, userMessage?.email)
                finish()
            }
        }
    }

    private fun submitPasswordCheck() {
        // A null pwdInput gives a null originPwd and returns here, so the !! below is only reached
        // with the view present.
        val originPwd = pwdInput?.text?.toString()?.trim()
        if (TextUtils.isEmpty(originPwd)) {
            toast(getLanguageString(R.string.security_origin_pwd_hint,"as_originalPwd_enterWarn"))
            return
        }
        // Both callbacks dismiss this dialog, on network failure and on any server reply.
        showProgressDialog()
        addHttpHandler(
            HttpManager.getInstance().post(
                CustomerRequestFactory.applyTransactionPasswordRequest(1,pwdInput!!.text.toString().trim()),
                object : ResultListener<ResponseHandler<CheckPasswordBean>> {

                    override fun onFailure(exception: HttpException, errorMsg: String?) {
                        showNetFailure(exception)
                        dismissProgressDialog()
                    }

                    override fun onSuccess(
                        responseInfo: ResponseInfo,
                        resultData: ResponseHandler<CheckPasswordBean>
                    ) {
                        dismissProgressDialog()
                        if (resultData.status.isSuccess) {
                            // On "y" graph_pwd opens for result and this page stays open, so
                            // onActivityResult later clears the field or closes.
                            if (resultData.data?.verificationFlag == "y") {
                                ARouter.getInstance().build("/home/main/security/graph_pwd")
                                    .withInt("extra_key_view_type", 5)
                                    .navigation(this@OriginPwdActivity, 1)
                            } else {
                                // Otherwise the token from the response is handed on, to
                                // identity_id when isAuthRejected is true and to
                                // transaction_password with psdType 0 when it is false.
                                val authorization = SessionCacheHelper.isAuthRejected()
                                if (authorization){
                                    ARouter.getInstance().build("/home/main/security/identity_id")
                                        .withInt("extra_key_view_type", 5)
                                        .withString("token", resultData.data?.token)
                                        .navigation()
                                }else{
                                    ARouter.getInstance().build("/home/main/security/transaction_password")
                                        .withString("token", resultData.data?.token)
                                        .withInt("psdType", 0)
                                        .navigation()
                                }
                                // This page closes only on this branch; the graph_pwd branch keeps
                                // it waiting for a result.
                                finish()
                            }
                        }else{
                            // Reply code 20169 is handled here by showing the incorrect-password
                            // text and clearing the field for a retry; any other code goes to
                            // handleServerError.
                            if(resultData.status.replyCode == "20169")
                            {
                                showToast(getLanguageString(R.string.security_origin_pwd_error,"as_originalPwd_incorrect"))
                                pwdInput?.setText("")
                            }
                            else
                            {
                                resultData.handleServerError()
                            }
                        }
                    }
                })
        )
    }

    /**
     * Sends the login password for checking and routes on the reply; loginPwdBean is the result
     * checkIsModify passed through the lambda in widgetClick.
     */
    private fun submitModifyCheck(loginPwdBean: CheckIsModifyBean) {
        val originPwd = pwdInput?.text?.toString()?.trim()
        if (TextUtils.isEmpty(originPwd)) {
            toast(getLanguageString(R.string.security_origin_pwd_hint,"as_originalPwd_enter"))
            return
        }
        addHttpHandler(
            HttpManager.getInstance().post(
                CustomerRequestFactory.changeSigninPasswordRequest(pwdInput!!.text.toString().trim() ),
                object : ResultListener<ResponseHandler<OriginPwdBean>> {
                    override fun onFailure(exception: HttpException, errorMsg: String?) {
                        showNetFailure(exception)
                        dismissProgressDialog()
                    }

                    override fun onSuccess(
                        responseInfo: ResponseInfo,
                        resultData: ResponseHandler<OriginPwdBean>
                    ) {
                        dismissProgressDialog()
                        if (resultData.status.isSuccess) {
                            // A successful status with null data routes nowhere and leaves the
                            // page open.
                            resultData.data?.let { data ->
                                if (data.isSecondValid == "y") {
                                    // On "y" graph_pwd opens for result with view type 0, and
                                    // onActivityResult handles the reply under request code 1.
                                    ARouter.getInstance().build("/home/main/security/graph_pwd")
                                        .withInt("extra_key_view_type", 0)
                                        .navigation(this@OriginPwdActivity, 1)
                                } else {
                                    // The page routes and closes only for view type 0.
                                    if (viewType == 0) {
                                        // flagAuth from the earlier check picks the screen: "y"
                                        // goes to identity_id, anything else to modify_pwd, each
                                        // receiving authKey as the token.
                                        if (loginPwdBean.flagAuth == "y") {
                                            ARouter.getInstance().build("/home/main/security/identity_id")
                                                .withInt("extra_key_view_type", viewType)
                                                .withString("token", data.authKey)
                                                .navigation()
                                        } else {
                                            ARouter.getInstance().build("/home/main/security/modify_pwd")
                                                .withString("token", data.authKey)
                                                .navigation()
                                        }
                                        finish()
                                    }
                                }
                            }

                        }else{
                            // Same reply-code handling as submitPasswordCheck: 20169 shows the
                            // incorrect-password text and clears the field, other codes go to
                            // handleServerError.
                            if(resultData.status.replyCode == "20169")
                            {
                                showToast(getLanguageString(R.string.security_origin_pwd_error,"as_originalPwd_incorrect"))
                                pwdInput?.setText("")
                            }
                            else
                            {
                                resultData.handleServerError()
                            }
                        }
                    }
                })
        )
    }

    override fun releaseResources() {
    }
}
