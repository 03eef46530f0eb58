/*
 * Shows a screen that lets the user pick how to verify identity: an original-password row, an
 * email-code row and an SMS row. initParams reads the integer extra extra_key_view_type into
 * viewType and sets the row titles. initData then uses that viewType, the stored user token and
 * the stored user message to decide which rows are visible, so it relies on initParams having run
 * first. Clicks go through widgetClick: the original and email rows navigate onward and close this
 * page at once, while the SMS row opens the graph_pwd route for a result and waits.
 * onActivityResult picks up that result and either forwards to the phone-code screen or just
 * closes.
 */
package com.belvitro.account.ui.security

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.nav.security.SecurityCodeNavigator
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.SessionCacheHelper
import com.belvitro.obridex.utils.SettingsStore
import com.thaifintech.obridex.R
import com.obridex.baselib.widget.CommonTitleBar
import com.alibaba.android.arouter.launcher.ARouter

/**
 * 身份验证方式选择页面
 */
class IdentityWayActivity : BaseActivity() {
    private var titleBar: CommonTitleBar? = null
    private var tipsView: TextView? = null

    private var originLayout: LinearLayout? = null
    private var originTitleView: TextView? = null
    private var originLine: View? = null

    private var emailLayout: LinearLayout? = null
    private var emailTitleView: TextView? = null
    private var emailLine: View? = null

    private var smsLayout: LinearLayout? = null
    private var smsTitleView: TextView? = null

    /**
     * Holds the extra_key_view_type extra, staying 0 when the intent carries no extras; it selects
     * both the original-row title and the route opened from that row.
     */
    private var viewType = 0


    override fun getLayoutId(): Int = R.layout.activity_identity_way

    override fun initViews() {
        titleBar = findViewById(R.id.title_bar) as CommonTitleBar?
        tipsView = findViewById(R.id.tv_tips) as TextView?
        originLayout = findViewById(R.id.ll_origin) as LinearLayout?
        originTitleView = findViewById(R.id.tv_origin_title) as TextView?
        originLine = findViewById(R.id.v_origin_line)
        emailLayout = findViewById(R.id.ll_email) as LinearLayout?
        emailTitleView = findViewById(R.id.tv_email_title) as TextView?
        emailLine = findViewById(R.id.v_email_line)
        smsLayout = findViewById(R.id.ll_sms) as LinearLayout?
        smsTitleView = findViewById(R.id.tv_sms_title) as TextView?
    }

    override fun initListeners() {
        if (titleBar != null) {
            titleBar!!.setListener(object : CommonTitleBar.TitleBarListener {
                override fun onClicked(view: View, action: Int, extra: String?) {
                    if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                        finish()
                    }
                }
            })
        }
        // The three row ids registered here are the ones widgetClick matches.
        originLayout?.setOnClickListener(this)
        emailLayout?.setOnClickListener(this)
        smsLayout?.setOnClickListener(this)
    }

    @SuppressLint("SetTextI18n")
    override fun initParams() {
        titleBar?.centerTextView?.text =
            getLanguageString(R.string.security_identity_way, "as_verify_methods")
        tipsView?.text =
            getLanguageString(R.string.security_identity_way_tips, "as_verifyMethods_chooseTip")

        // When SessionCacheHelper reports the auth as rejected, a " + " and the ID label are
        // appended to every row title, so the SMS title becomes the SMS text, then " + ", then the
        // ID text; otherwise nothing is appended.
        val idAuthTips = if (SessionCacheHelper.isAuthRejected()) {
            " + ${getLanguageString(R.string.security_identity_id, "security_identity_id")}"
        } else {
            ""
        }
        val intent = intent
        if (intent != null) {
            val bundle = intent.extras
            if (bundle != null) {
                viewType = bundle.getInt("extra_key_view_type", 0)
                // Only 1, 0 and 5 set the original-row title; for 4 or any other value that row
                // keeps its layout text, and initData hides the row in those cases anyway.
                when (viewType) {
                    1 -> {
                        originTitleView?.text =
                            getLanguageString(
                                R.string.security_identity_way_transcation,
                                "as_txnPwd_oldPwdCerif"
                            ) + idAuthTips
                    }

                    0, 5 -> originTitleView?.text =
                        getLanguageString(
                            R.string.security_identity_way_login,
                            "as_verifyMethod_originalLoginPwd"
                        ) + idAuthTips
                }
            }
        }
        emailTitleView?.text =
            getLanguageString(
                R.string.security_identity_way_email_code,
                "as_verifyMethod_email"
            ) + idAuthTips
        smsTitleView?.text =
            getLanguageString(R.string.security_identity_way_sms, "as_verifyMethod_sms") + idAuthTips
    }


    override fun initData() {
        // With viewType 4, or with no stored user token, the original row is hidden and both email
        // and SMS rows are forced visible without looking at the user message, then the method
        // returns; for example viewType 0 without a token still shows only email and SMS.
        if (viewType == 4 || !SettingsStore.getInstance().hasUserToken()) {
            originLayout?.visibility = View.GONE
            originLine?.visibility = View.GONE
            emailLayout?.visibility = View.VISIBLE
            emailLine?.visibility = View.VISIBLE
            smsLayout?.visibility = View.VISIBLE
            return
        }
        originLayout?.visibility =
            if (viewType == 0 || viewType == 1 || viewType == 5) View.VISIBLE else View.GONE
        originLine?.visibility =
            if (viewType == 0 || viewType == 1 || viewType == 5) View.VISIBLE else View.GONE

        //设置验证邮箱和手机
        val message = SettingsStore.getInstance().userMessage ?: return

        // Reached only when the user message is non-null; if it is null the email and SMS rows
        // keep the visibility the layout gave them. The email row shows only for an emailAuthFlag
        // of exactly lowercase "y".
        emailLayout?.visibility =
            if ("y" == message.emailAuthFlag) View.VISIBLE else View.GONE
        emailLine?.visibility = if ("y" == message.emailAuthFlag) View.VISIBLE else View.GONE

        // The SMS row depends only on whether a phone number is stored, with null and empty both
        // hiding it.
        if (TextUtils.isEmpty(message.phoneNumber)) {
            smsLayout?.visibility = View.GONE
        } else {
            smsLayout?.visibility = View.VISIBLE
        }

    }

    override fun releaseResources() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1 is the one used when the SMS row opens graph_pwd. Missing data, extras or
        // back_code make the comparison false, so only a back_code of 200 forwards this page's own
        // extras to the phone-code screen; the page finishes in both cases. Results that are not
        // RESULT_OK are ignored and the page stays open.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                1 -> {
                    val success = data?.extras?.getInt("back_code") == 200
                    if (success) {
                        SecurityCodeNavigator.navigateToPhoneCodeWithBundle(intent.extras)
                    }
                    finish()
                }
            }
        }
    }


    override fun widgetClick(v: View) {
        when (v.id) {
            R.id.ll_origin -> {
                // viewType 0 and 5 both open the origin_pwd route and 1 opens the
                // transaction-password route, each carrying all of this page's extras; any other
                // value opens nothing, yet the page still finishes below.
                when (viewType) {
                    0 -> {
                        val request = ARouter.getInstance().build("/home/main/security/origin_pwd")
                        request.with(intent.extras)
                        request.navigation()
                    }

                    1 -> {
                        val request =
                            ARouter.getInstance().build("/home/main/security/original_transaction_password")
                        request.with(intent.extras)
                        request.navigation()
                    }

                    5 -> {
                        val request = ARouter.getInstance().build("/home/main/security/origin_pwd")
                        request.with(intent.extras)
                        request.navigation()
                    }
                }
                finish()
            }

            R.id.ll_email -> {
                // The email row opens the email-code navigator with the same extras, and this page
                // closes right away.
                SecurityCodeNavigator.navigateToEmailCodeWithBundle(intent.extras)
                finish()
            }

            R.id.ll_sms -> {
                // Unlike the other rows this one does not finish: it starts graph_pwd with request
                // code 1 and passes viewType explicitly on top of the incoming extras, leaving
                // onActivityResult to decide what follows.
                val request = ARouter.getInstance().build("/home/main/security/graph_pwd")
                request.withInt("extra_key_view_type", viewType)
                request.with(intent.extras)
                request.navigation(this, 1)
            }
        }
    }
}
