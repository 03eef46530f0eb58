/*
 * Screen where the user enters a phone number and a one-time code to bind that number to the
 * account. initViews looks up the widgets, initParams fills their text through getLanguageString,
 * and widgetClick routes the two buttons: send validates the number and hands it to checkAccount,
 * while done validates both fields and posts the bind request. On a successful response the stored
 * user record gets the new number, an event is posted and the screen closes, opening the auth home
 * route first unless beeboxFlag is set. beeboxFlag, read from the launch extras, also decides
 * whether back leaves at once or asks through a dialog.
 */
package com.belvitro.account.ui.mine

import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.belvitro.account.ui.base.BaseCodeActivity
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.listener.ViewActionListener
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.dialog.PointsDialog
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.utils.ValidateUtils
import com.thaifintech.obridex.R
import com.obridex.baselib.widget.CommonTitleBar
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.http.client.HttpManager
import api.request.CustomerRequestFactory

/**
 * 验证手机号码页面
 */
class AccountBindActivity : BaseCodeActivity() {

    private var titleBar: CommonTitleBar? = null
    private var tipsView: TextView? = null

    private var newPhoneTitleView: TextView? = null
    private var newMobileInput: EditText? = null

    private var otpTitleView: TextView? = null
    private var otpInput: EditText? = null
    private var sendOtpView: TextView? = null
    private var doneView: TextView? = null

    // 为 true 时返回键直接退出，绑定成功后不进入认证首页
    private var beeboxFlag = false

    /**
     * Listener for the exit dialog: onViewClick closes both the dialog and this activity, while
     * onViewLongClick only closes the dialog so the user stays on the screen.
     */
    class ExitDialogListener(private val dialog: PointsDialog, private val activity: AccountBindActivity) : ViewActionListener {
        override fun onViewClick(v: View) {
            dialog.dismiss()
            activity.finish()
        }

        override fun onViewLongClick(v: View) {
            dialog.dismiss()
        }
    }

    /**
     * 获取倒计时TextView
     */
    override fun getCountdownView(): TextView? {
        // The send-code view doubles as the countdown view that BaseCodeActivity asks for, so this
        // returns null until initViews has assigned it.
        return sendOtpView
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_account_bind
    }

    override fun initData() {
        // Missing extras or a missing key both leave beeboxFlag false, so back shows the exit
        // dialog and a successful bind goes on to the auth home route.
        val b = intent?.extras
        if (b != null){
            beeboxFlag = b.getBoolean ("beeboxFlag", false)
        }
    }

    override fun initViews() {
        titleBar = findViewById(R.id.title_bar)
        tipsView = findViewById(R.id.tv_tips)
        newPhoneTitleView = findViewById(R.id.tv_title_new_phone)
        newMobileInput = findViewById(R.id.et_new_mobile)
        otpTitleView = findViewById(R.id.tv_title_otp)
        otpInput = findViewById(R.id.et_otp)
        sendOtpView = findViewById(R.id.tv_send_otp)
        doneView = findViewById(R.id.tv_done)
    }

    override fun initListeners() {
        titleBar?.setListener(object : CommonTitleBar.TitleBarListener{
            override fun onClicked(v: View, position: Int, type: String?) {
                // Only the left title button is handled; it goes through onBackPressed so the
                // beeboxFlag check and the exit dialog apply to it as well.
                if (position == CommonTitleBar.ACTION_LEFT_BUTTON){
                    onBackPressed()
                }
            }
        })
        sendOtpView?.setOnClickListener(this)
        doneView?.setOnClickListener(this)
    }

    override fun initParams() {
        val titleView = titleBar?.getCenterTextView()
        // Every label and hint is set by getLanguageString from a resource id paired with a key
        // string.
        titleView?.text = getLanguageString(R.string.account_bind_title, "identity\$common\$verify_phone")
        tipsView?.text = getLanguageString(R.string.account_bind_tips, "identity\$common\$verify_phone_tip")
        newPhoneTitleView?.text = getLanguageString(R.string.login_phone_number, "member\$set_phone\$phone")
        newMobileInput?.hint = getLanguageString(R.string.commit_phone_number,"member\$set_phone\$phone_placeholder")
        otpTitleView?.text = getLanguageString(R.string.account_sms_code, "member\$set_phone\$verification_code")
        otpInput?.hint = getLanguageString(R.string.login_sms_hint,"member\$set_phone\$verification_code_placeholder")
        sendOtpView?.text = getLanguageString(R.string.btn_retrieve_smscode, "member\$set_phone\$fetch_verification_code")
        doneView?.text = getLanguageString(R.string.bind, "identity\$common\$bind")
    }

    override fun onBackPressed() {
        // With beeboxFlag set, back uses the default handling; otherwise the user must confirm in
        // showExitDialog before the screen closes.
        if (beeboxFlag){
            super.onBackPressed()
        }else{
            showExitDialog()
        }
    }

    private fun  showExitDialog(){
        // The dialog gets its message and two button captions, cancel then ok, and
        // ExitDialogListener is attached before show so its callbacks are in place when it
        // appears.
        val dialog = PointsDialog(this, getLanguageString(R.string.exit_auth_tips, "identity\$common\$give_up_verify_label"),
                getLanguageString(R.string.cancel, "common\$common\$cancel"),
                getLanguageString(R.string.ok, "common\$common\$sure"))
        dialog.setOperateListener(ExitDialogListener(dialog, this))
        dialog.show()
    }

    override fun widgetClick(v: View) {
        when(v.id){
            R.id.tv_send_otp -> {
                // The number is trimmed before any check, so input such as "  812345678 " becomes
                // "812345678".
                val phone = newMobileInput?.text?.toString()?.trim()
                if (TextUtils.isEmpty(phone)){
                    toast(getLanguageString(R.string.commit_phone_number, "member\$set_phone\$phone_placeholder"))
                    return
                }
                // Empty input was rejected just above, so this toast only covers a non-empty
                // number that ValidateUtils.isValidPhone refuses.
                if (!ValidateUtils.isValidPhone(phone)){
                    toast(getLanguageString(R.string.phone_number_correct, "member\$set_phone\$phone_format_error"))
                    return
                }
                // The trimmed number gets the "66-" prefix here, the same form submitBind sends,
                // and goes to checkAccount together with "PN0002".
                checkAccount("66-$phone", "PN0002")
            }
            R.id.tv_done ->{
                // Validation runs first; submitBind then rereads both fields itself rather than
                // taking them as arguments.
                if (validateBindInput()){
                    submitBind()
                }
            }
        }
    }

    /**
     * Checks run in order and stop at the first failure with one toast: empty phone, invalid
     * phone, then empty code. The code is only checked for emptiness, not for length or digits.
     */
    private fun validateBindInput(): Boolean{
        val phone = newMobileInput?.text?.toString()?.trim()
        if (TextUtils.isEmpty(phone)){
            toast(getLanguageString(R.string.commit_phone_number, "member\$set_phone\$phone_placeholder"))
            return false
        }

        if (!ValidateUtils.isValidPhone(phone)){
            toast(getLanguageString(R.string.phone_number_correct, "member\$set_phone\$phone_format_error"))
            return false
        }

        val code = otpInput?.text?.toString()?.trim()
        if (TextUtils.isEmpty(code)){
            toast(getLanguageString(R.string.login_sms_hint, "member\$set_phone\$verification_code_placeholder"))
            return false
        }

        return true
    }

    private fun submitBind(){
        val phone = newMobileInput?.text?.toString()?.trim()
        val code = otpInput?.text?.toString()?.trim()

        // TextUtils.isEmpty is true for null, so passing this guard means both values are non-null
        // and the code!! below cannot throw.
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)){
            return
        }

        // The progress dialog is dismissed in both the failure and the success callback.
        showProgressDialog()
        // Example: phone "812345678" and code "1234" build the request with "1234" and
        // "66-812345678".
        val request = CustomerRequestFactory.submitAuthApplicationRequest(code!!, "66-$phone")
        addHttpHandler(HttpManager.getInstance().post(request, object : ResultListener<ResponseHandler<*>>{
            override fun onFailure(e: HttpException, msg: String?) {
                showNetFailure(e)
                dismissProgressDialog()
            }

            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<*>) {
                dismissProgressDialog()
                // Local state changes only when handleServerError returns true; otherwise the
                // screen stays open.
                if (resultData.handleServerError()){
                    // 更新用户信息
                    val user = SettingsStore.getInstance().userMessage
                    // With no stored user the record update and event are skipped, yet the screen
                    // still closes below; phone!! holds because the empty check earlier returned
                    // on null.
                    if (user != null){
                        user.phoneNumber = phone
                        SettingsStore.getInstance().setUserMessage(user)
                        // 发送手机号码更改通知
                        EventPoster.postWhatWithObj(1030, phone!!)
                    }
                    // With beeboxFlag the screen just closes; otherwise the auth home route opens
                    // first and this screen finishes after it, so back from there does not return
                    // here.
                    if (beeboxFlag) {
                        finish()
                    }else {
                        ARouter.getInstance().build("/home/auth/main").navigation()
                        finish()
                    }
                }
            }
        }))
    }
}
