/*
 * Verifies the user's security ID number during the forgot-password flow and then opens the
 * set-password screen. The account, token and user id arrive as intent extras in initData. The ID
 * number is stored through the PasswordInputView input listener, while a separate text watcher
 * dims or brightens the next button. A click posts a security-card check and waits for its reply.
 * If the reply says "y", the three extras and the ID number are forwarded to the set-password
 * route and this screen closes.
 */
package com.belvitro.account.ui.login

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.belvitro.account.bean.CheckIdCountBean
import com.belvitro.account.widget.view.PasswordInputView
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.format.DensityUtils as DensityUtils2
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.weight.dialog.IdentityPointDialog
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.utils.SpanTextFormatter
import com.obridex.baselib.utils.TextStyleHelper
import com.obridex.baselib.widget.CommonTitleBar
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import api.request.CustomerRequestFactory
import app.http.client.HttpManager
import lib.view.tag.ChangeTagItem

/**
 * 登录注册模块-忘记密码-跳转核身-验证安全身份证
 */
class AccountIdentityIdActivity : BaseActivity() {
    // titleBar
    private var titleBar: CommonTitleBar? = null

    private var logoView: ImageView? = null
    private var tipView: TextView? = null
    private var passwordInput: PasswordInputView? = null

    // 下一步
    private var operateView: TextView? = null

    /**
     * Not sent in the check request; it is only passed on to the set-password screen.
     */
    private var account = ""
    /**
     * Set only by the input listener and null until that listener fires. The same value goes into
     * the check request and into the set-password extras.
     */
    private var identityId: String? = null
    /**
     * Stays empty when the extra is missing, and an empty value is still sent in the request.
     */
    private var token = ""
    private var userId = ""

    override fun getPageName() = "account_identity_id"
    override fun getLayoutId() = R.layout.activity_account_identity_id

    override fun initViews() {
        titleBar = findViewById(R.id.title_bar)
        logoView = findViewById(R.id.iv_logo)
        tipView = findViewById(R.id.tv_tip)
        passwordInput = findViewById(R.id.et_psd)
        operateView = findViewById(R.id.tv_operate)
        // 字体加粗
        TextStyleHelper.setFakeBold(tipView, true)
        TextStyleHelper.setFakeBold(operateView, true)
    }

    override fun initListeners() {
        titleBar?.setListener(object : CommonTitleBar.TitleBarListener {
            override fun onClicked(view: View, where: Int, title: String?) {
                if (where == CommonTitleBar.ACTION_LEFT_BUTTON) {
                    finish()
                }
            }
        })
        passwordInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                val p = s?.toString()?.trim()
                // The length is measured after trimming, so padding spaces do not count: "12345"
                // leaves the button at 0.5 alpha, and "123456" raises it to 1.
                if (TextUtils.isEmpty(p) || (p?.length ?: 0) < 6) {
                    operateView?.alpha = 0.5f
                } else {
                    operateView?.alpha = 1f
                }
            }
        })
        // Separate from the text watcher above, so the button state and identityId come from two
        // different callbacks.
        passwordInput?.setInputListener {
            identityId = it
        }
        operateView?.setOnClickListener(this@AccountIdentityIdActivity)
    }

    override fun initParams() {
        val tipContent = getLanguageString(
            R.string.security_identity_tips,
            "security_identity_tips"
        )
        val icon = getDrawableCompat(R.drawable.ic_question_mark)
        // If the question-mark drawable cannot be loaded, the tip is shown as plain text without
        // the "{T}" placeholder.
        if (icon == null) {
            tipView?.text = tipContent
        } else {
            // The "{T}" token appended to the tip is replaced by the icon at 15dp, and tapping the
            // icon runs the listener below.
            val iconChange = ChangeTagItem("{T}", icon, DensityUtils2.dp2px(15))
            iconChange.listener = object : ChangeTagItem.ClickListener {
                override fun onClick(view: View?) {
                    // A transparent highlight hides the background a tapped clickable span would
                    // otherwise show.
                    tipView?.highlightColor = getColorCompat(android.R.color.transparent)
                    IdentityPointDialog().showFromActivity(this@AccountIdentityIdActivity, "IdentityPoint")
                }
            }
            SpanTextFormatter.setTextWithConfigArray(
                tipView,
                "$tipContent {T}",
                iconChange
            )
        }

        operateView?.text = getLanguageString(R.string.ok_2, "common\$common\$sure")
    }

    override fun initData() {
        ImageLoader.loadCircle(
            this@AccountIdentityIdActivity,
            R.drawable.ic_account_login_identity,
            logoView
        )

        val extras = intent?.extras
        if (extras != null) {
            // Each missing key falls back to "", so absent extras leave the fields empty.
            account = extras.getString("account", "")
            token = extras.getString("token", "")
            userId = extras.getString("user_id", "")
        }
    }

    override fun widgetClick(v: View) {
        when (v.id) {
            R.id.tv_operate -> {
                // 下一步
                if (operateView?.alpha == 1f) {
                    verifyIdentity()
                }
            }
            else -> {
            }
        }
    }

    private fun verifyIdentity() {
        // Both callbacks dismiss this dialog before doing anything else.
        showProgressDialog()
        addHttpHandler(
            HttpManager.getInstance().post(
                CustomerRequestFactory.checkSecurityCardRequest(
                    "RESET_LOGIN_PWD",
                    userId,
                    this.token,
                    identityId
                ),
                object : ResultListener<ResponseHandler<CheckIdCountBean>> {
                    override fun onSuccess(
                        responseInfo: ResponseInfo,
                        result: ResponseHandler<CheckIdCountBean>
                    ) {
                        dismissProgressDialog()
                        // A true result means the data is read. A false result falls through to
                        // the reply-code check below.
                        if (result.handleServerError()) {
                            val bean = result.data
                            // A null body does nothing further, and the dialog is already gone.
                            if (null != bean) {
                                if ("y" == bean.checkResult) {
                                    // 跳转设置新密码
                                    navigateToSetPwd()
                                } else {
                                    showToastWithDuration(
                                        getLanguageString(
                                            R.string.identity_id_error,
                                            "security_identity_error_tip"
                                        ),
                                        R.drawable.ic_mark_white
                                    )
                                }
                            }
                        } else {
                            val replyCode = result.status.replyCode
                            // Only these two reply codes close the screen; any other error code
                            // leaves it open.
                            if ("20751" == replyCode || "21013" == replyCode) {
                                finish()
                            }
                        }
                    }

                    override fun onFailure(error: HttpException, content: String?) {
                        dismissProgressDialog()
                        showNetFailure(error)
                    }
                })
        )
    }

    // 跳转设置密码
    private fun navigateToSetPwd() {
        dismissProgressDialog()
        // The view type "extra_value_forget" tells the target which flow it belongs to. It also
        // receives the same account, user id and token read in initData, plus the ID number.
        ARouter.getInstance().build("/home/mine/account_login/set_pwd")
            .withString(
                "extra_key_view_type",
                "extra_value_forget"
            ).withString("account", account)
            .withString("user_id", userId)
            .withString("token", token)
            .withString("identity_id", identityId)
            .navigation()
        // Finishing means pressing Back on the set-password screen does not return to this screen.
        finish()
    }

    override fun releaseResources() {
    }
}
