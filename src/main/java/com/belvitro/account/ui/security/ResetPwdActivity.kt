/*
 * Lets the user choose a new login password and submits it to the server. initData reads user_id,
 * token and identity_id from the launching intent, and submitResetPassword sends them together
 * with the trimmed new password. A text watcher re-rates the password's strength on every edit,
 * and the two eye icons toggle masking for each field. The confirm button runs the checks in
 * widgetClick in a fixed order and stops at the first failure with a toast. The screen closes
 * after a successful reset or when the title bar's left button is pressed.
 */
package com.belvitro.account.ui.security

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.belvitro.account.widget.view.PwdStrengthView
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.ValidateUtils
import com.obridex.baselib.widget.CommonTitleBar
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.http.client.HttpManager
import api.request.CustomerRequestFactory

class ResetPwdActivity: BaseActivity() {

    /**
     * These are filled in initData and stay empty strings when the intent carries no extras.
     */
    private var userId = ""
    private var token = ""
    private var identityId = ""

    private var titleBar: CommonTitleBar? = null
    private var tvPwd: TextView? = null
    private var tvPwdTips: TextView? = null
    private var ivEye: ImageView? = null
    private var etPwd: EditText? = null
    private var psvStrength: PwdStrengthView? = null
    private var ivAgainEye: ImageView? = null
    private var etAgainPwd: EditText? = null
    private var tvConfirm: TextView? = null

    override fun getLayoutId() = R.layout.activity_reset_pwd

    override fun initViews() {

        titleBar = findViewById(R.id.title_bar)
        tvPwd = findViewById(R.id.tv_pwd)
        tvPwdTips = findViewById(R.id.tv_pwd_tips)
        ivEye = findViewById(R.id.iv_eye)
        etPwd = findViewById(R.id.et_pwd)
        psvStrength = findViewById(R.id.psv_strength)
        ivAgainEye = findViewById(R.id.iv_again_eye)
        etAgainPwd = findViewById(R.id.et_again_pwd)
        tvConfirm = findViewById(R.id.tv_confirm)
    }

    override fun initData() {
        // Without extras the let block is skipped and all three fields keep their empty defaults.
        intent?.extras?.let {
            userId = it.getString("user_id", "")
            token = it.getString("token", "")
            identityId = it.getString("identity_id", "")
        }
    }

    override fun initListeners() {

        titleBar?.setListener(object : CommonTitleBar.TitleBarListener {
            override fun onClicked(v: View, type: Int, nameLabel: String?) {
                if (type == CommonTitleBar.ACTION_LEFT_BUTTON) {
                    finish()
                }
            }

        })
        etPwd?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Rates the whole current text after each change, so deletions and pastes also update
            // the strength view.
            override fun afterTextChanged(s: Editable?) {
                // 检测密码强度
                psvStrength?.setPwdStrength(etPwd?.text?.toString())
            }

        })
        // The activity itself is the click listener; its clicks reach widgetClick, which
        // dispatches on the view id.
        ivEye?.setOnClickListener(this)
        ivAgainEye?.setOnClickListener(this)
        tvConfirm?.setOnClickListener(this)
    }

    override fun initParams() {
        titleBar?.centerTextView?.text =
            getLanguageString(R.string.security_login_pwd_setting, "as_loginPwd_settting")
        tvPwd?.text = getLanguageString(R.string.security_new_pwd, "as_newLoginPwd")
        tvPwdTips?.text =
            getLanguageString(R.string.security_pwd_tips, "as_loginPwdStrengthTip")
        etPwd?.hint =
            getLanguageString(R.string.security_new_pwd_hint, "as_changeLoginPwd_newPwdEmpty")
        etAgainPwd?.hint = getLanguageString(
            R.string.security_again_pwd_hint,
            "as_changeLoginPwd_pwdAgainEmpty"
        )
        tvConfirm?.text = getLanguageString(R.string.confirm, "as_originalPwd_confirm")

    }

    override fun widgetClick(v: View) {
        when (v.id) {
            R.id.iv_eye -> { //切换密码可见
                // The masking applied depends on the selected state before it is flipped below. An
                // unselected icon applies PasswordTransformationMethod and becomes selected; a
                // selected icon applies HideReturnsTransformationMethod and becomes unselected.
                if (ivEye != null && etPwd != null) {
                    if (ivEye!!.isSelected) { //可见
                        etPwd?.transformationMethod = HideReturnsTransformationMethod.getInstance()
                    } else { //不可见
                        etPwd?.transformationMethod = PasswordTransformationMethod.getInstance()
                    }
                    // Places the cursor back at the end of the text after the transformation
                    // method changes.
                    etPwd?.setSelection(etPwd!!.text.toString().length)
                    ivEye?.isSelected = !ivEye!!.isSelected
                }
            }
            // Same toggle as above, applied to the confirmation field with its own icon.
            R.id.iv_again_eye -> {  //确认密码可见状态
                if (ivAgainEye != null && etAgainPwd != null) {
                    if (ivAgainEye!!.isSelected) {  //可见
                        etAgainPwd?.transformationMethod =
                            HideReturnsTransformationMethod.getInstance()
                    } else { //不可见
                        etAgainPwd?.transformationMethod = PasswordTransformationMethod.getInstance()
                    }
                    etAgainPwd?.setSelection(etAgainPwd!!.text.toString().length)
                    ivAgainEye?.isSelected = !ivAgainEye!!.isSelected
                }
            }
            R.id.tv_confirm -> {  //重新设置密码
                // Checks run in order: the new password is not blank, its length is valid, the
                // confirmation is not blank, and the two match. Each failure shows one toast and
                // returns. Comparisons use trimmed text, so "abc " and "abc" count as equal.
                if (etPwd?.text == null || TextUtils.isEmpty(etPwd?.text.toString().trim())) {
                    showToast(
                        getLanguageString(
                            R.string.security_new_pwd_hint,
                            "as_changeLoginPwd_newPwdEmpty"
                        )
                    )
                    return
                }
                //新密码格式错误
                val strPwd = etPwd?.text.toString().trim()
                // Only ValidateUtils.isValidPasswordLength is applied, to the trimmed value.
                if (!ValidateUtils.isValidPasswordLength(strPwd)) {
                    showToast(
                        getLanguageString(
                            R.string.password_wrong,
                            "member\$change_login_password\$new_password_format_error"
                        )
                    )
                    return
                }
                if (etAgainPwd?.text == null || TextUtils.isEmpty(etAgainPwd?.text.toString().trim())) {
                    showToast(
                        getLanguageString(
                            R.string.security_input_again,
                            "as_changeLoginPwd_pwdAgainEmpty"
                        )
                    )
                    return
                }
                if (strPwd != etAgainPwd?.text.toString().trim()) {
                    showToast(
                        getLanguageString(
                            R.string.security_two_input_tips,
                            "as_changeLoginPwd_twoPwdMustEqual"
                        )
                    )
                    return
                }
                // 提交修改
                submitResetPassword()
            }
        }
    }

    override fun releaseResources() {
    }

    /**
     * 提交修改密码
     */
    private fun submitResetPassword() {
        // Dismissed in both callbacks below.
        showProgressDialog()
        // The new password is sent trimmed, so any leading or trailing spaces the user typed are
        // not part of it.
        val request =
            CustomerRequestFactory.resetPasswordRequest(
                userId, token, etPwd?.text.toString().trim(), identityId)
        val httpHandler =  HttpManager.getInstance().post(
            request,
            object : ResultListener<ResponseHandler<Any>> {
                override fun onSuccess(
                    responseInfo: ResponseInfo,
                    resultData: ResponseHandler<Any>
                ) {
                    dismissProgressDialog()
                    // Shows the success toast and closes only when handleServerError returns true.
                    // Otherwise the dialog is gone and the form stays open with its inputs intact.
                    if (resultData.handleServerError()) {
                        showToast(getLanguageString(R.string.reset_password_success, "login\$reset_password\$reset_success_label"))
                        finish()
                    }
                }

                // A network failure leaves both entered passwords in place so the user can retry.
                override fun onFailure(e: HttpException, s: String?) {
                    showNetFailure(e)
                    dismissProgressDialog()
                }
            })
        addHttpHandler(httpHandler)
    }
}
