/*
 * Email code entry screen: it shows the address from the "email" extra, a code field, three hint
 * steps for a code that hasn't arrived, and resend and done buttons. Views are looked up in
 * initViews, labels are filled in initParams, and clicks land in widgetClick, where done checks
 * that the trimmed code isn't empty and shows a toast if it is.
 */
package com.belvitro.account.ui.mine

import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.belvitro.obridex.ui.base.BaseActivity
import com.thaifintech.obridex.R
import com.obridex.baselib.widget.CommonTitleBar

class AccountEmailCodeActivity : BaseActivity() {

    private var titleBar: CommonTitleBar? = null
    private var codeTitleView: TextView? = null
    private var emailView: TextView? = null
    private var codeInput: EditText? = null

    private var notReceiveView: TextView? = null
    private var step1View: TextView? = null
    private var step2View: TextView? = null
    private var step3View: TextView? = null

    private var resendView: TextView? = null
    private var doneView: TextView? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_account_email_code
    }

    /**
     * A missing extras bundle leaves the email line as the layout set it; a bundle without the
     * "email" key yields null, which shows as empty text.
     */
    override fun initData() {
        val b = intent?.extras
        if (b != null){
            emailView?.text = b.getString("email")
        }
    }

    override fun initViews() {
        titleBar = findViewById(R.id.title_bar)
        codeTitleView = findViewById(R.id.tv_title_code)
        emailView = findViewById(R.id.tv_email)
        codeInput = findViewById(R.id.et_code)

        notReceiveView = findViewById(R.id.tv_not_receive)
        step1View = findViewById(R.id.tv_step_1)
        step2View = findViewById(R.id.tv_step_2)
        step3View = findViewById(R.id.tv_step_3)

        resendView = findViewById(R.id.tv_send_otp)
        doneView = findViewById(R.id.tv_done)
    }

    override fun initListeners() {
        // Only the left title button is handled, and it closes the screen directly with no
        // confirmation.
        titleBar?.setListener(object : CommonTitleBar.TitleBarListener{
            override fun onClicked(v: View, position: Int, type: String?) {
                if (position == CommonTitleBar.ACTION_LEFT_BUTTON){
                    finish()
                }
            }
        })
        resendView?.setOnClickListener(this)
        doneView?.setOnClickListener(this)
    }

    /**
     * Each label comes from getLanguageString with a resource id and a key; the code field's hint
     * and the empty-code toast use the same pair.
     */
    override fun initParams() {
        titleBar?.getCenterTextView()?.text = getLanguageString(R.string.account_check_email, "member\$set_email\$verify_email")
        codeTitleView?.text = getLanguageString(R.string.account_sms_code, "member\$set_email\$verification_code")
        codeInput?.hint = getLanguageString(R.string.account_email_code_input_hint, "member\$set_email\$email_placeholder")
        notReceiveView?.text = getLanguageString(R.string.account_email_code_not_recevice, "member\$set_email\$not_receive_code")
        step1View?.text = getLanguageString(R.string.account_email_code_step_1, "member\$set_email\$not_receive_code_tip1")
        step2View?.text = getLanguageString(R.string.account_email_code_step_2, "member\$set_email\$not_receive_code_tip2")
        step3View?.text = getLanguageString(R.string.account_email_code_step_3, "member\$set_email\$not_receive_code_tip3")
        resendView?.text = getLanguageString(R.string.account_email_code_resend, "member\$set_email\$resend_verification_code")
        doneView?.text = getLanguageString(R.string.done, "member\$set_email\$sure")
    }

    override fun widgetClick(v: View) {
        when(v.id){
            R.id.tv_done -> {
                // The code is trimmed, so input of only spaces counts as empty and brings up the
                // hint toast.
                val code = codeInput?.text?.toString()?.trim()
                if (TextUtils.isEmpty(code)){
                    toast(getLanguageString(R.string.account_email_code_input_hint, "member\$set_email\$email_placeholder"))
                    return
                }
            }
        }
    }

    override fun releaseResources() {
    }
}
