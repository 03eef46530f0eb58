/*
 * Lets the user enter a new login password and submits it through one of two requests, chosen by
 * the view-type extra: a reset request (user id, token, password, identity id) or a set-password
 * request (password, token). The base-class hooks bind the views, register the listeners, fill in
 * the localized texts and read the intent extras. A text watcher updates the strength view, and it
 * also sets the submit button's alpha, which serves as the enabled flag. `widgetClick` checks that
 * alpha before it sends anything. On success, the reset path shows a dialog whose dismissal posts
 * event 1153. The set path updates the stored user message, posts event 1154 and closes the
 * screen.
 */
package com.belvitro.account.ui.login

import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import api.request.CustomerRequestFactory
import com.belvitro.account.widget.view.PwdStrengthView
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.dialog.TipsDialog
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.utils.ValidateUtils
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.utils.TextStyleHelper
import com.obridex.baselib.widget.CommonTitleBar
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.http.client.HttpManager

class AccountLoginSetPwdActivity : AccountLoginBaseActivity() {

    private var titleBar: CommonTitleBar? = null
    private var logoView: ImageView? = null
    private var tipView: TextView? = null
    private var tipsView: TextView? = null
    private var pwdInput: EditText? = null
    private var eyeView: ImageView? = null
    private var errorView: TextView? = null
    private var strengthView: PwdStrengthView? = null
    private var operateView: TextView? = null

    /**
     * Defaults to the reset flow when the extra is absent. `widgetClick` sends a request only for
     * `FLAG_FORGET` or `FLAG_SET_PWD`, so any other value makes the submit button do nothing.
     */
    private var viewType: String = FLAG_FORGET
    /**
     * Holds the account extra with "66-" removed, and is the payload of the event posted after a
     * successful reset.
     */
    private var account2: String? = ""
    private var userId: String? = ""
    /**
     * Sent with both the reset request and the set-password request.
     */
    private var token: String? = ""
    private var identityId: String? = ""

    override fun getLayoutId(): Int = R.layout.activity_account_set_pwd

    override fun initViews() {
        titleBar = findViewById(R.id.title_bar)
        logoView = findViewById(R.id.iv_logo)
        tipView = findViewById(R.id.tv_tip)
        tipsView = findViewById(R.id.tv_tips)
        pwdInput = findViewById(R.id.et_pwd)
        eyeView = findViewById(R.id.iv_eye)
        errorView = findViewById(R.id.tv_error)
        strengthView = findViewById(R.id.psv_strength)
        operateView = findViewById(R.id.tv_operate)
        TextStyleHelper.apply {
            setFakeBold(tipView, true)
            setFakeBold(pwdInput, true)
            setFakeBold(operateView, true)
        }
    }

    override fun initListeners() {
        titleBar?.setListener(object : CommonTitleBar.TitleBarListener {
            override fun onClicked(v: View, actionType: Int, value: String?) {
                if (actionType == CommonTitleBar.ACTION_LEFT_BUTTON) {
                    finish()
                }
            }
        })
        pwdInput?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The text is trimmed before validation, and submission trims it the same way, so
                // the checked length matches what is sent.
                val pwd = s?.toString()?.trim()
                strengthView?.setPwdStrength(pwd)
                if (ValidateUtils.isValidPasswordLength(pwd)) {
                    errorView?.visibility = View.GONE
                    // Alpha doubles as the enabled state. `widgetClick` submits only when alpha is
                    // exactly 1.0f, so these two values must stay in step with that check.
                    operateView?.alpha = 1.0f
                } else {
                    errorView?.visibility = View.VISIBLE
                    operateView?.alpha = 0.5f
                }
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int, count: Int, after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int, before: Int, count: Int
            ) {
            }
        })
        // The activity itself is the click listener for both views; `widgetClick` below tells them
        // apart by view id.
        eyeView?.setOnClickListener(this)
        operateView?.setOnClickListener(this)
    }

    override fun initParams() {
        tipView?.text = getLanguageString(R.string.login_account_set_pwd, "as_loginType_SetLoginPwd")
        // The tips line and the error line use the same key, but they get different resource ids.
        tipsView?.text = getLanguageString(R.string.set_password_tips, "login_common_passwordTip")
        pwdInput?.setHint(
            getLanguageString(
                R.string.login_password_hint,
                "login\$login\$password_placeholder"
            )
        )
        errorView?.text = getLanguageString(R.string.set_password_warn, "login_common_passwordTip")
        operateView?.text = getLanguageString(R.string.done, "login_common_complete")
    }

    override fun initData() {
        ImageLoader.loadResource(this, R.drawable.ic_account_login_pwd, logoView)
        val intent = intent
        if (null != intent) {
            val extras = intent.extras
            if (null != extras) {
                // Each lookup falls back to its default only when the key is missing from the
                // extras.
                viewType = extras.getString("extra_key_view_type", FLAG_FORGET)
                // Every occurrence of "66-" is removed, not just a leading one; for example,
                // "66-812345678" becomes "812345678".
                account2 = extras.getString("account", "").replace("66-", "")
                userId = extras.getString("user_id", "")
                token = extras.getString("token", "")
                identityId = extras.getString("identity_id", "")
            }
        }
    }

    override fun widgetClick(v: View) {
        when (v.id) {
            R.id.iv_eye -> {
                // isSelected means the password is currently masked; the transformation is switched
                // first and the flag is flipped afterwards, so the two stay in step.
                eyeView?.let { eye ->
                    if (eye.isSelected) {
                        pwdInput?.transformationMethod = HideReturnsTransformationMethod.getInstance()
                    } else {
                        pwdInput?.transformationMethod = PasswordTransformationMethod.getInstance()
                    }
                    // Changing the transformation method can move the cursor, so it is put back at
                    // the end of the current text.
                    pwdInput?.text?.toString()?.apply {
                        pwdInput?.setSelection(this.length)
                    }
                    eyeView?.isSelected = !eye.isSelected
                }
            }
            R.id.tv_operate -> {
                // An exact float comparison against the alpha written by the text watcher: 0.5f
                // blocks submission and 1.0f allows it.
                if (operateView?.alpha == 1.0f) {
                    when (viewType) {
                        FLAG_FORGET -> {
                            resetPassword(pwdInput?.text?.toString()?.trim())
                        }
                        FLAG_SET_PWD -> {
                            setPassword(pwdInput?.text?.toString()?.trim())
                        }
                    }
                }
            }
        }
    }

    /**
     * 忘记密码时重置密码
     */
    private fun resetPassword(password: String?) {
        // The progress dialog opens before the request and is dismissed in both the success and
        // failure callbacks.
        showProgressDialog()
        addHttpHandler(
            HttpManager.getInstance().post(
                CustomerRequestFactory.resetPasswordRequest(
                    userId,
                    token,
                    password,
                    identityId
                ),
                object : ResultListener<ResponseHandler<Any>> {
                    override fun onSuccess(info: ResponseInfo, httpResult: ResponseHandler<Any>) {
                        dismissProgressDialog()
                        // A true result from `handleServerError` is treated as success. On false,
                        // nothing is done here beyond dismissing the progress dialog.
                        if (httpResult.handleServerError()) {
                            TipsDialog(
                                this@AccountLoginSetPwdActivity,
                                getLanguageString(
                                    R.string.reset_password_success,
                                    "login\$reset_password\$reset_success_label"
                                ),
                                getLanguageString(
                                    R.string.options_login,
                                    "login\$common\$go_to_login"
                                )
                            ).also { dialog ->
                                dialog.setOnDismissListener {
                                    // Runs only when the dialog is dismissed, by any means, so the
                                    // event carries the account (or "" if null) after the user
                                    // leaves the dialog.
                                    EventPoster.postWhatWithObj(
                                        1153,
                                        account2 ?: ""
                                    )
                                    dialog.dismiss()
                                }
                                dialog.show()
                            }
                        }
                    }

                    override fun onFailure(error: HttpException, msg: String?) {
                        // Reports the network error before the progress dialog is removed.
                        showNetFailure(error)
                        dismissProgressDialog()
                    }
                })
        )
    }

    /**
     * Sends only the password and the token; the user id and identity id are not part of this
     * request.
     */
    private fun setPassword(password: String?) {
        showProgressDialog()
        addHttpHandler(
            HttpManager.getInstance().post(
                CustomerRequestFactory.setPasswordRequest(password, token),
                object : ResultListener<ResponseHandler<Any>> {
                    override fun onSuccess(info: ResponseInfo, httpResult: ResponseHandler<Any>) {
                        dismissProgressDialog()
                        if (httpResult.handleServerError()) {
                            toast(
                                getLanguageString(
                                    R.string.set_password_success,
                                    "member\$set_login_password\$set_success_label"
                                )
                            )
                            // Marks the stored user message as having a sign-in password. If no
                            // message is stored, the flag is skipped and null is written back.
                            val userMessage = SettingsStore.getInstance().userMessage
                            userMessage?.signinPasswordFlag = "y"
                            SettingsStore.getInstance().setUserMessage(userMessage)
                            // Posted after the store is updated, and the screen finishes right
                            // after.
                            EventPoster.postWhat(1154)
                            finish()
                        }
                    }

                    override fun onFailure(error: HttpException, msg: String?) {
                        showNetFailure(error)
                        dismissProgressDialog()
                    }
                })
        )
    }

    /**
     * Reads the view type straight from the intent instead of from `viewType`, so the result does
     * not depend on `initData` having run. Any value other than `FLAG_FORGET` yields the
     * set-password referrer.
     */
    override fun getPageReferrer(): String {
        return if (intent?.extras?.getString(
                "extra_key_view_type",
                FLAG_FORGET
            ) == FLAG_FORGET
        ) {
            "login_reg_reset_pwd"
        } else {
            "login_reg_set_pwd"
        }
    }

    override fun releaseResources() {

    }

    /**
     * These values must match the "extra_key_view_type" extra that the caller passes in.
     */
    companion object {
        private const val FLAG_SET_PWD = "extra_value_set_pwd"
        private const val FLAG_FORGET = "extra_value_forget"
    }

}
