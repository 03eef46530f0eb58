/*
 * Shows the account's current email with a verified or awaiting-verification tag and offers verify
 * and change actions. initViews reads the stored user: when emailAuthFlag is "y" it takes email
 * and marks it verified, otherwise it takes noActivatedEmail and marks it unverified. That flag
 * then drives the verify button's visibility, the tag text and selection, and the extra passed to
 * the change route. The verify action first asks the server about the address and sends the
 * activation request only when the returned flag isn't "y", then opens the send-success route and
 * closes; event 1031 also closes the screen.
 */
package com.belvitro.account.ui.mine

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.belvitro.account.bean.AccountCheckBean
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.weight.CustomTagTextView
import com.belvitro.obridex.utils.SettingsStore
import com.thaifintech.obridex.R
import com.obridex.baselib.widget.CommonTitleBar
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.http.client.HttpManager
import api.request.CustomerRequestFactory

/**
 * 邮箱首页管理
 */
class AccountEmailActivity : BaseActivity() {

    /**
     * 发送校验邮箱请求
     */
    private fun requestVerifyEmail(email: String) {
        // Reached from checkEmailBound while its progress dialog is still showing; both callbacks
        // here dismiss it.
        showProgressDialog()
        val request = CustomerRequestFactory.activateEmailRequest(email)
        addHttpHandler(HttpManager.getInstance().post(request, object : ResultListener<ResponseHandler<*>>{
            override fun onFailure(e: HttpException, msg: String?) {
                dismissProgressDialog()
                showNetFailure(e)
            }

            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<*>) {
                dismissProgressDialog()
                if (resultData.handleServerError()){
                    // The send-success route gets extra_key_flag false and the emailAddress field
                    // as verify_email, then this screen finishes so back does not return to it.
                    ARouter.getInstance().build("/home/mine/send_email_success")
                            .withBoolean("extra_key_flag", false)
                            .withString("verify_email", emailAddress)
                            .navigation()
                    finish()
                }
            }
        }))
    }

    private var titleBar: CommonTitleBar? = null

    private var currentEmailView: TextView? = null
    private var emailTagView: CustomTagTextView? = null
    private var verifyView: TextView? = null
    private var changeView: TextView? = null

    // 当前邮箱是否未校验
    private var emailNotVerified = false
    // 当前邮箱
    private var emailAddress: String? = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_account_email
    }

    override fun initData() {
        // The change button stays visible either way; only the verify button depends on
        // emailNotVerified.
        if (emailNotVerified){
            verifyView?.visibility = View.VISIBLE
            changeView?.visibility = View.VISIBLE
        }else {
            verifyView?.visibility = View.GONE
            changeView?.visibility = View.VISIBLE
        }
    }

    override fun initViews() {
        // 已校验返回email字段  未校验返回noActivatedEmail字段
        val user = SettingsStore.getInstance().userMessage
        if (user != null){
            // Only the exact string "y" counts as verified; any other value, including null,
            // selects noActivatedEmail.
            if (user.emailAuthFlag == "y"){
                emailAddress = user.email
                emailNotVerified = false
            }else {
                emailAddress = user.noActivatedEmail
                emailNotVerified = true
            }
        }
        titleBar = findViewById(R.id.title_bar)
        currentEmailView = findViewById(R.id.tv_current)
        emailTagView = findViewById(R.id.ctv_tag)
        verifyView = findViewById(R.id.tv_verify)
        changeView = findViewById(R.id.tv_change)
    }

    override fun initListeners() {
        titleBar?.setListener(object : CommonTitleBar.TitleBarListener{
            override fun onClicked(v: View, position: Int, type: String?) {
                if (position == CommonTitleBar.ACTION_LEFT_BUTTON){
                    finish()
                }
            }
        })

        verifyView?.setOnClickListener(this)
        changeView?.setOnClickListener(this)
    }

    @SuppressLint("SetTextI18n")
    override fun initParams() {
        titleBar?.getCenterTextView()?.text = getLanguageString(R.string.email, "member\$setting\$email_label")
        // The colon is appended in code, which is what the SetTextI18n suppression on this method
        // covers.
        currentEmailView?.text = getLanguageString(R.string.current_email, "member_SetEmail_CurrentEmail") + ":"
        refreshEmailTag()
        verifyView?.text = getLanguageString(R.string.to_verify, "member_SetEmail_ToVerify")
        changeView?.text = getLanguageString(R.string.change_email, "member\$change_email\$title_label")
    }

    /**
     * 刷新邮箱区域
     */
    private fun refreshEmailTag(){
        // The tag view is cleared first, then a new tag layout is inflated on each call and handed
        // with emailAddress to setTagAndContent.
        emailTagView?.setText("")
        val view = LayoutInflater.from(this).inflate(R.layout.layout_email_tag, null, false)
        val tagView = view.findViewById<TextView>(R.id.tv_tag)
        if (emailNotVerified){
            tagView?.text = getLanguageString(R.string.wait_verify, "member_SetEmail_WaitVerfy")
        }else {
            tagView?.text = getLanguageString(R.string.already_verify, "member_SetEmail_AlreadyVerify")
        }

        // The tag is selected only for an unverified address, matching the wait-verify text set
        // above.
        tagView?.isSelected = emailNotVerified
        emailTagView?.setTagAndContent(view, emailAddress)
    }

    override fun onUnhandledEvent(eventMsg: EventMsg) {
        super.onUnhandledEvent(eventMsg)
        when(eventMsg.what){
            // 1031 closes this screen; every other value is left to the base handler called above.
            1031 -> {
                finish()
            }
        }
    }

    override fun widgetClick(v: View) {
        when(v.id){
            R.id.tv_change -> {
                // Both branches open the same route; only extra_key_flag differs, false for an
                // unverified address and true for a verified one.
                if (emailNotVerified) {
                    ARouter.getInstance().build("/home/mine/set_email").withBoolean("extra_key_flag", false).navigation()
                }else {
                    ARouter.getInstance().build("/home/mine/set_email").withBoolean("extra_key_flag", true).navigation()
                }
            }
            R.id.tv_verify -> {
                // An empty or null address skips the check, so the button then gives no feedback.
                if (!TextUtils.isEmpty(emailAddress)) {
                    checkEmailBound(emailAddress!!)
                }
            }
        }
    }

    private fun checkEmailBound(email: String) {
        showProgressDialog()
        val request = CustomerRequestFactory.checkAccountRegisterRequest(email, 2)
        addHttpHandler(HttpManager.getInstance().post(request, object : ResultListener<ResponseHandler<AccountCheckBean>> {
            override fun onFailure(e: HttpException, msg: String?) {
                dismissProgressDialog()
                showNetFailure(e)
            }

            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<AccountCheckBean>) {
                // When the returned flag is "y" the user gets the already-bound toast and nothing
                // is sent; any other flag, including null data, goes on to requestVerifyEmail with
                // the progress dialog still up.
                if (resultData.handleServerError()) {
                    if (resultData.data?.flag == "y"){
                        dismissProgressDialog()
                        toast(getLanguageString(R.string.email_already_bind, "member_SetEmail_EmailAlreadyTips"))
                    }else {
                        // 重新发送邮箱校验请求
                        requestVerifyEmail(email)
                    }
                }else {
                    // A false handleServerError result still needs the progress dialog dismissed
                    // here.
                    dismissProgressDialog()
                }
            }
        }))
    }

    override fun releaseResources() {

    }
}
