/*
 * Collects an email address, checks its format locally, then asks the server whether the address
 * is already registered before requesting an activation email. On success it opens the
 * send-success page with the entered address and the change flag, then closes itself. The
 * extra_key_flag extra selects between the bind and change titles and is forwarded as change_flag.
 * Event 1031 received from the success page also closes this page.
 */
package com.belvitro.account.ui.mine

import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import api.request.CustomerRequestFactory
import app.http.client.HttpManager as HttpClient
import com.belvitro.account.bean.AccountCheckBean
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.ValidateUtils
import com.thaifintech.obridex.R
import com.obridex.baselib.widget.CommonTitleBar
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener

/**
 * 绑定邮箱/更换邮箱页面
 */
class SetEmailActivity: BaseActivity() {
    private var titleBar: CommonTitleBar?= null
    private var emailEditText: EditText?= null
    private var doneView: TextView ?= null
    
    /**
     * Read from extra_key_flag; false means the user is binding an email for the first time.
     */
    private var changeMode = false

    override fun initViews() {
        intent?.extras?.run {
            changeMode = getBoolean("extra_key_flag", false)
        }
        
        titleBar = findViewById(R.id.title_bar)
        emailEditText = findViewById(R.id.et_email)
        doneView = findViewById(R.id.tv_done)
    }

    override fun initListeners() {
        titleBar?.setListener(object : CommonTitleBar.TitleBarListener {
            override fun onClicked(v: View, what: Int, msg: String?) {
                when(what) {
                    CommonTitleBar.ACTION_LEFT_BUTTON -> {
                        finish()
                    }
                }
            }
        })
        
        doneView?.setOnClickListener(this)
    }

    override fun initParams() {
        if (changeMode) {
            titleBar?.centerTextView?.text = getLanguageString(R.string.change_email, "member${'$'}change_email${'$'}title_label")
        } else {
            titleBar?.centerTextView?.text = getLanguageString(R.string.bind_email, "member_SetEmail_BindEmail")
        }
        
        emailEditText?.hint = getLanguageString(R.string.write_email_hint, "member${'$'}set_email${'$'}email_address_placeholder")
        
        doneView?.text = getLanguageString(R.string.to_verify, "member_SetEmail_ToVerify")
    }

    override fun initData() {
    
    }

    override fun releaseResources() {

    }

    override fun widgetClick(v: View) {
        when(v.id) {
            R.id.tv_done -> {
                // Surrounding spaces are trimmed, so input made only of spaces counts as empty.
                val email = emailEditText?.text.toString().trim()
                if (TextUtils.isEmpty(email)) {
                    toast(getLanguageString(R.string.write_email_hint, "member${'$'}set_email${'$'}email_address_placeholder"))
                    return
                }
                // The format is checked only after emptiness, so each case gets its own message.
                if (!ValidateUtils.isValidEmail(email)) {
                    toast(getLanguageString(R.string.email_wrong, "member${'$'}set_email${'$'}email_format_error"))
                    return
                }
                // The server check runs only for input that passes both local checks.
                checkEmailBound(email)
            }
        }
    }
    
    override fun getLayoutId(): Int {
        return R.layout.activity_set_email
    }
    
    // 检查邮箱是否有被绑定
    private fun checkEmailBound(email: String) {
        showProgressDialog()
        // The argument 2 is passed with the address to the registration check request.
        addHttpHandler(HttpClient.getInstance().post(CustomerRequestFactory.checkAccountRegisterRequest(email, 2), object :
            ResultListener<ResponseHandler<AccountCheckBean>> {
            
            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<AccountCheckBean>) {
                resultData.run {
                    if (handleServerError()) {
                        // A flag of "y" stops with the already-bound message; any other flag, or
                        // null data, goes on to request the email, leaving the dialog shown for
                        // that request.
                        data?.run { 
                            if (flag == "y") {
                                dismissProgressDialog()
                                toast(getLanguageString(R.string.email_already_bind, "member_SetEmail_EmailAlreadyTips"))
                            } else {
                                requestVerifyEmail(email)
                            }
                        } ?: requestVerifyEmail(email)
                    } else {
                        // On a server error the dialog is closed and handleServerError is relied
                        // on for the message.
                        dismissProgressDialog()
                    }
                }
                

            }

            override fun onFailure(e: HttpException, s: String?) {
                dismissProgressDialog()
                showNetFailure(e)
            }

        }))
    }
    
    // 向邮箱发送邮件
    private fun requestVerifyEmail(email: String) {
        showProgressDialog()
        addHttpHandler(HttpClient.getInstance().post(CustomerRequestFactory.activateEmailRequest(email), object :
            ResultListener<ResponseHandler<*>> {
            
            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<*>) {
                dismissProgressDialog()
                resultData.run {
                    if (handleServerError()) {
                        // SendEmailSuccess
                        val router = ARouter.getInstance().build("/home/mine/send_email_success").apply {
                            // The change flag and address are forwarded so the success page can
                            // post the matching event.
                            withBoolean("change_flag", changeMode)
                            withString("verify_email", email)
                        }
                        router.navigation()
                        // This page closes once the success page is opened.
                        finish()
                    }
                }
            }

            override fun onFailure(e: HttpException, s: String?) {
                dismissProgressDialog()
                showNetFailure(e)
                
            }
        }))
    }

    override fun onUnhandledEvent(eventMsg: EventMsg) {
        super.onUnhandledEvent(eventMsg)
        // Event 1031 is posted by the send-success page, so this page closes whenever that flow
        // completes.
        if (1031 == eventMsg.what) {
            finish()
        }
    }
}
