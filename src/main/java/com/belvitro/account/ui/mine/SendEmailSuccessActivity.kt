/*
 * Confirms that a verification email was sent and returns control to the email setup flow. It
 * reads change_flag and verify_email from the intent, stores the address as the user's
 * non-activated email, and shows it in the result text. Both the title-bar back button and the
 * complete button post event 1031 and close the page; the email travels with the event only when
 * change_flag is false. SetEmailActivity finishes itself when it receives that event.
 */
package com.belvitro.account.ui.mine

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.SettingsStore
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.widget.CommonTitleBar

class SendEmailSuccessActivity: BaseActivity() {
    private var titleBar: CommonTitleBar?= null
    private var resultImage: ImageView?= null
    private var resultText: TextView?= null
    private var completeView: TextView?= null
    
    /**
     * True when the flow started as an email change rather than a first binding.
     */
    private var changeFlag = false
    private var verifyEmail = ""

    override fun initViews() {
        intent?.extras?.run {
            changeFlag = getBoolean("change_flag", false)
            // Defaults to an empty string, so initData skips storing anything.
            verifyEmail = getString("verify_email", "")
        }
        titleBar = findViewById(R.id.title_bar)
        resultImage = findViewById(R.id.iv_result)
        resultText = findViewById(R.id.tv_result)
        completeView = findViewById(R.id.tv_complete)
    }

    override fun initListeners() {
        titleBar?.setListener(object : CommonTitleBar.TitleBarListener {
            override fun onClicked(v: View, what: Int, msg: String?) {
                when(what) {
                    CommonTitleBar.ACTION_LEFT_BUTTON -> {
                        if (changeFlag) {
                            // In change mode the event carries no email; otherwise the address is
                            // attached.
                            EventPoster.postWhat(1031)
                        } else {
                            EventPoster.postWhatWithObj(1031, verifyEmail)
                        }
                        finish()
                    }
                }
            }
        })
        
        completeView?.setOnClickListener(this)
    }

    override fun initParams() {
        var centerTv = titleBar?.centerTextView
        centerTv?.text = getLanguageString(R.string.verify_email, "member_SetEmail_VerifyEmail")
    
        if (intent != null && intent.extras != null) {
            resultText?.text = getLanguageString(R.string.send_email_success, "member_SetEmail_SendEmailSuccess").replace("{T}", verifyEmail)
        }
        completeView?.text = getLanguageString(R.string.completed, "my_button_complete")
        
    }
    
    override fun releaseResources() {
        
    }

    /**
     * 单独存储用户未激活邮箱
     */
    override fun initData() {
        if (!TextUtils.isEmpty(verifyEmail)) {
            val userMessage = SettingsStore.getInstance().userMessage
            // With no stored user nothing is saved; otherwise the updated object is written back
            // to SettingsStore.
            userMessage?.run {
                noActivatedEmail = verifyEmail
                SettingsStore.getInstance().setUserMessage(this)
            }
        }
        resultImage?.run {
            ImageLoader.loadResource(this@SendEmailSuccessActivity, R.drawable.ic_send_email_success, this)
        }
        
    }

    override fun widgetClick(v: View) {
        when(v.id) {
            R.id.tv_complete -> {
                // Same event logic as the title-bar back button, so both exits notify listeners in
                // the same way.
                if (changeFlag) {
                    EventPoster.postWhat(1031)
                } else {
                    EventPoster.postWhatWithObj(1031, verifyEmail)
                }
                finish()
            }
        }
    }

    override fun getLayoutId() = R.layout.activity_send_email_success
}
