/*
 * Lets a user set a new login password: two masked inputs with show/hide toggles, a strength meter
 * driven by the first input, and a confirm button. initData reads a token and identity id from the
 * launching intent, and submitPwdChange sends them with the trimmed new password. widgetClick runs
 * four local checks in a fixed order and stops at the first failure. A reported success opens a
 * dialog whose dismissal clears the session state and routes to the login page.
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
import app.http.client.HttpManager
import api.request.CustomerRequestFactory
import com.belvitro.account.widget.view.PwdStrengthView
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.dialog.TipsDialog
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.SessionCacheHelper
import com.belvitro.obridex.utils.ValidateUtils
import com.thaifintech.obridex.R
import com.obridex.baselib.widget.CommonTitleBar
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import com.alibaba.android.arouter.launcher.ARouter

/**
 * 修改登录密码
 */
class ModifyPwdActivity : BaseActivity() {

    /**
     * The view fields are nullable and stay null until initViews looks them up, which is why every
     * use goes through safe calls.
     */
    private var titleBar: CommonTitleBar? = null
    private var pwdLabel: TextView? = null
    private var pwdTipsLabel: TextView? = null
    private var eyeIcon: ImageView? = null
    private var pwdInput: EditText? = null
    private var strengthView: PwdStrengthView? = null
    private var againEyeIcon: ImageView? = null
    private var againPwdInput: EditText? = null
    private var confirmButton: TextView? = null

    /**
     * Both values are copied from intent extras in initData and passed unchanged to the
     * change-password request; they keep their initial values when the intent has no extras.
     */
    private var token: String = ""
    private var identityId: String = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_modify_pwd
    }

    /**
     * Each lookup must match the view id in activity_modify_pwd; a missing id leaves its field
     * null, and the safe calls elsewhere then skip that view silently.
     */
    override fun initViews() {

        titleBar = findViewById(R.id.title_bar)
        pwdLabel = findViewById(R.id.tv_pwd)
        pwdTipsLabel = findViewById(R.id.tv_pwd_tips)
        eyeIcon = findViewById(R.id.iv_eye)
        pwdInput = findViewById(R.id.et_pwd)
        strengthView = findViewById(R.id.psv_strength)
        againEyeIcon = findViewById(R.id.iv_again_eye)
        againPwdInput = findViewById(R.id.et_again_pwd)
        confirmButton = findViewById(R.id.tv_confirm)


    }

    /**
     * The back button on the title bar only finishes this screen; no request is cancelled or state
     * cleared here.
     */
    override fun initListeners() {

        titleBar?.setListener(object : CommonTitleBar.TitleBarListener {
            override fun onClicked(view: View, action: Int, extra: String?) {
                if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                    finish()
                }
            }
        })

        // The strength view is recalculated after every edit from the full current text, not the
        // changed range, so pasting or deleting gives the same result as typing.
        pwdInput?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                strengthView?.setPwdStrength(
                    pwdInput?.text?.toString()
                )
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        // The ids handled in widgetClick are exactly these three views, so registering another
        // view here also needs a branch there.
        eyeIcon?.setOnClickListener(this)
        againEyeIcon?.setOnClickListener(this)
        confirmButton?.setOnClickListener(this)


    }

    /**
     * Each label and hint is set by getLanguageString from a resource id plus a string key; both
     * inputs get hints, but only the new-password field has a visible label.
     */
    override fun initParams() {

        titleBar?.centerTextView?.text =
            getLanguageString(
                R.string.security_login_pwd_setting,
                "as_loginPwd_settting"
            )
        pwdLabel?.text =
            getLanguageString(
                R.string.security_new_pwd,
                "as_newLoginPwd"
            )
        pwdTipsLabel?.text =
            getLanguageString(
                R.string.security_pwd_tips,
                "as_loginPwdStrengthTip"
            )
        pwdInput?.hint =
            getLanguageString(
                R.string.security_new_pwd_hint,
                "as_originalPwd_enter"
            )
        againPwdInput?.hint =
            getLanguageString(
                R.string.security_again_pwd_hint,
                "as_loginPwd_enterAgain"
            )
        confirmButton?.text =
            getLanguageString(
                R.string.confirm,
                "as_originalPwd_confirm"
            )


    }

    override fun initData() {
        // A missing key falls back to the given default, so a partial extras bundle still leaves
        // both fields non-null.
        intent?.extras?.let {
            token = it.getString("token", "")
            identityId = it.getString("identity_id", "")
        }

    }

    /**
     * The two eye branches mirror each other: a selected icon reveals the text and clears the
     * selection, and an unselected icon masks the text and becomes selected.
     */
    override fun widgetClick(v: View) {

        when (v.id) {
            R.id.iv_eye -> {
                if (eyeIcon != null && pwdInput != null) {
                    if (eyeIcon!!.isSelected) {
                        pwdInput?.transformationMethod =
                            HideReturnsTransformationMethod.getInstance()
                    } else {
                        pwdInput?.transformationMethod = PasswordTransformationMethod.getInstance()
                    }
                    // Swapping the transformation method can move the cursor, so it is put back at
                    // the end of the current text.
                    pwdInput?.setSelection(pwdInput!!.text.toString().length)
                    eyeIcon?.isSelected = !eyeIcon!!.isSelected
                }
            }
            R.id.iv_again_eye -> {
                if (againEyeIcon != null && againPwdInput != null) {
                    if (againEyeIcon!!.isSelected) {
                        againPwdInput?.transformationMethod =
                            HideReturnsTransformationMethod.getInstance()
                    } else {
                        againPwdInput?.transformationMethod =
                            PasswordTransformationMethod.getInstance()
                    }
                    againPwdInput?.setSelection(againPwdInput!!.text.toString().length)
                    againEyeIcon?.isSelected = !againEyeIcon!!.isSelected
                }
            }
            // Checks run in this order and each shows one toast and returns: new password empty,
            // new password length rejected by ValidateUtils, confirmation empty, then the two
            // differing. For example, "abc123 " and "abc123" count as equal, because both sides
            // are trimmed before comparing.
            R.id.tv_confirm -> {
                if (TextUtils.isEmpty(pwdInput?.text?.toString()?.trim())) {
                    showToast(
                        getLanguageString(
                            R.string.security_new_pwd_hint,
                            "as_changeLoginPwd_newPwdEmpty"
                        )
                    )
                    return
                }
                if (!ValidateUtils.isValidPasswordLength(
                        pwdInput?.text.toString().trim()
                    )
                ) {
                    showToast(
                        getLanguageString(
                            R.string.password_wrong,
                            "member\$change_login_password\$new_password_format_error"
                        )
                    )
                    return
                }
                if (TextUtils.isEmpty(againPwdInput?.text?.toString()?.trim())) {
                    showToast(
                        getLanguageString(
                            R.string.security_input_again,
                            "as_changeLoginPwd_pwdAgainEmpty"
                        )
                    )
                    return
                }
                if (pwdInput?.text.toString().trim() != againPwdInput?.text.toString().trim()) {
                    showToast(
                        getLanguageString(
                            R.string.security_two_input_tips,
                            "as_changeLoginPwd_twoPwdMustEqual"
                        )
                    )
                    return
                }


                // Only reached after all four checks pass; the request reads the new password
                // again from the input rather than reusing a checked value.
                submitPwdChange()
            }
        }

    }

    override fun releaseResources() {
    }

    private fun submitPwdChange() {
        // The progress dialog is dismissed in both callbacks, so it never outlives the request
        // whether it succeeds or fails.
        showProgressDialog()
        addHttpHandler(
            HttpManager.getInstance().post(
                CustomerRequestFactory.changeLoginPasswordRequest(
                    pwdInput?.text.toString().trim(), token, identityId = identityId
                ),
                object : ResultListener<ResponseHandler<Any>> {
                    override fun onSuccess(
                        responseInfo: ResponseInfo,
                        resultData: ResponseHandler<Any>
                    ) {
                        dismissProgressDialog()
                        // A transport success can still carry a server error, so the success
                        // dialog appears only when handleServerError returns true; otherwise the
                        // user stays on this screen and can retry.
                        if (resultData.handleServerError()) {
                            showSuccessDialog()
                        }
                    }

                    // Network errors are reported before the progress dialog is closed; the inputs
                    // keep their text for another attempt.
                    override fun onFailure(exception: HttpException, strMsg: String?) {
                        showNetFailure(exception)
                        dismissProgressDialog()
                    }
                })
        )


    }

    private fun showSuccessDialog() {
        val dialog = TipsDialog(
            this,
            getLanguageString(
                R.string.modify_pwd_success,
                "member\$change_login_password\$change_success_label"
            ),
            getLanguageString(
                R.string.ok_2,
                    "common\$common\$sure"
            )
        )
        // the password changed, so the session is dropped and the login page is opened
        dialog.setOnDismissListener {
            // The session state is reset before the screen finishes and before the event and
            // navigation, so anything reacting to them sees the reset state.
            SessionCacheHelper.resetLiveState()
            finish()
            EventPoster.postWhat(1034)
            ARouter.getInstance().build("/home/login/login").navigation()
        }
        // Back presses cannot cancel the dialog, so the user has to dismiss it, and that runs the
        // logout-and-redirect listener above.
        dialog.setCancelable(false)
        dialog.show()
    }

}
