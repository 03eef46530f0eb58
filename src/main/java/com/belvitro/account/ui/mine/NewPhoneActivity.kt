/*
 * Changes the account phone number in two steps on one form. The send button calls checkAccount in
 * BaseCodeActivity with the number prefixed by "66-" and the code "PN0001". The done button
 * submits the entered code with the same prefixed number and the identity_id extra read in
 * initData. getCountdownView hands the send button to the base class. A response that passes
 * handleServerError updates the cached UserMessageBean with the unprefixed number, posts event
 * 1030, and shows a SuccessPopup that finishes the activity when its detach callback fires. While
 * the popup shows, touches and the back key don't reach the activity.
 */
package com.belvitro.account.ui.mine

import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.text.TextUtils
import com.belvitro.account.ui.base.BaseCodeActivity
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.utils.ValidateUtils
import com.belvitro.obridex.weight.popupwindow.SuccessPopup
import com.obridex.baselib.widget.CommonTitleBar
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import com.thaifintech.obridex.R
import api.request.CustomerRequestFactory
import app.http.client.HttpManager
import lib.view.callback.AttachListener

/**
 * 修改手机号
 */
class NewPhoneActivity : BaseCodeActivity() {

    private var mToolBar: CommonTitleBar? = null
    private var mTvMobileTitle2: TextView? = null
    private var mEtMobile: EditText? = null
    private var mTvVerificationCodeTitle: TextView? = null
    private var mEtVerificationCode: EditText? = null
    private var mTvSend: TextView? = null
    private var mTvSure: TextView? = null
    /**
     * Overwritten from the input on every click and read again in modifyPhone and its success
     * callback, so a later click changes the number those steps use.
     */
    private var mNewPhoneNumber: String? = null
    /**
     * Null when the launching intent has no identity_id extra; passed unchanged to the update
     * request.
     */
    private var mIdentityId: String? = null


    override fun releaseResources() {
    }

    override fun getLayoutId(): Int {
        return R.layout.module_activity_settings_new_phone_layout
    }

    /**
     * Returns the send button, which is still null if the base class asks before initViews has
     * run.
     */
    override fun getCountdownView(): TextView? {
        return mTvSend
    }

    override fun initViews() {
        mToolBar = findViewById(R.id.title_bar)
        mTvMobileTitle2 = findViewById(R.id.tv_title_new_phone)
        mEtMobile = findViewById(R.id.et_new_mobile)
        mTvVerificationCodeTitle = findViewById(R.id.tv_title_otp)
        mEtVerificationCode = findViewById(R.id.et_otp)
        mTvSend = findViewById(R.id.tv_send_otp)
        mTvSure = findViewById(R.id.tv_done)
    }

    override fun initListeners() {
        mToolBar?.setListener { v, action, extra ->
            if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                finish()
            }
        }
        // Send and done both land in widgetClick, which tells them apart by view id.
        mTvSend?.setOnClickListener(this)
        mTvSure?.setOnClickListener(this)
    }

    override fun initParams() {
        mToolBar?.centerTextView?.text = getLanguageString(R.string.change_mobile,"member\$change_phone\$title_label")
        mTvMobileTitle2?.text = getLanguageString(R.string.new_phone,"member\$change_phone\$new_phone_placeholder")
        mEtMobile?.hint = getLanguageString(R.string.new_phone,"member\$change_phone\$new_phone_placeholder")
        mTvVerificationCodeTitle?.text = getLanguageString(R.string.login_sms,"login\$common\$verification_code_label")
        mEtVerificationCode?.hint = getLanguageString(R.string.login_sms_hint,"login\$common\$verification_code_placeholder")
        mTvSend?.text = getLanguageString(R.string.btn_retrieve_smscode,"login\$common\$verification_code_button_normal")
        mTvSure?.text = getLanguageString(R.string.done,"member\$change_phone\$submit_button")
    }

    override fun widgetClick(v: View) {
        // The phone check runs before the id switch, so both send and done need a non-empty, valid
        // number. The !! below is reached only after isEmpty has ruled out null.
        mNewPhoneNumber = mEtMobile?.text?.toString()?.trim()
        if (TextUtils.isEmpty(mNewPhoneNumber)) {
            toast(getLanguageString(R.string.new_phone,"member\$change_phone\$new_phone_placeholder"))
            return
        }
        if (!ValidateUtils.isValidPhone(mNewPhoneNumber!!)) {
            toast(getLanguageString(R.string.phone_number_wrong,"member\$change_phone\$new_phone_format_error"))
            return
        }
        when (v.id) {
            // The "66-" prefix is added only for the request; the field keeps the bare number.
            R.id.tv_send_otp -> checkAccount("66-" + mNewPhoneNumber!!, "PN0001")
            R.id.tv_done -> {
                // On the done path an empty code stops with a hint toast before any request is
                // sent.
                val code = mEtVerificationCode?.text.toString().trim()
                if (TextUtils.isEmpty(code)) {
                    toast(getLanguageString(R.string.login_sms_hint,"login\$common\$verification_code_placeholder"))
                    return
                }
                modifyPhone(code)
            }
        }
    }

    override fun initData() {
        val bundle = intent?.extras
        // The extra is read with a null default, so a missing bundle or key leaves mIdentityId
        // null.
        mIdentityId = bundle?.getString("identity_id", null)
    }

    private fun modifyPhone(code: String) {
        showProgressDialog()
        val addListener: ResultListener<ResponseHandler<*>> = object : ResultListener<ResponseHandler<*>> {
            override fun onFailure(e: HttpException, error_msg: String?) {
                dismissProgressDialog()
                showNetFailure(e)
            }

            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<*>) {
                dismissProgressDialog()
                // Runs only when handleServerError returns true. With no cached user, the cache
                // and the event are skipped but the success popup still appears.
                if (resultData.handleServerError()) {
                    val userBean = SettingsStore.getInstance().userMessage
                    if (userBean != null) {
                        // The cache stores the number without the prefix, and the same bare number
                        // goes out with event 1030.
                        userBean.phoneNumber = mNewPhoneNumber!!
                        SettingsStore.getInstance().setUserMessage(userBean)
                        EventPoster.postWhatWithObj(1030, mNewPhoneNumber!!)
                    }
                    onPhoneChanged()
                }
            }
        }
        // Uses the same prefixed form as the send step, so the code and the new number are
        // submitted together.
        val addRequest = CustomerRequestFactory.updateNewPhoneRequest(code, "66-" + mNewPhoneNumber!!, identityId = mIdentityId)
        addHttpHandler(HttpManager.getInstance().post(addRequest, addListener))
    }

    private var popupWindow: SuccessPopup? = null
    private fun onPhoneChanged() {
        popupWindow = SuccessPopup(this)
        popupWindow?.setImageResource(R.drawable.pic_change_number_success)
        popupWindow?.setTitle(getLanguageString(R.string.change_phone_success,"member\$change_phone\$change_phone_success"))
        popupWindow?.setButtonText(getLanguageString(R.string.ok_2,"common\$common\$sure"))
        popupWindow?.setButtonListener(object : AttachListener {
            override fun onAttached(v: View) {}
            override fun onDetached(v: View) {
                finish()
            }
        })
        // Anchored on the decor view; the popup's onDetached callback is what finishes this
        // screen.
        popupWindow?.showCentered(window.decorView)
    }

    override fun onDestroy() {
        // Dismissing before super.onDestroy keeps the popup window from outliving the activity.
        popupWindow?.dismiss()
        popupWindow = null
        super.onDestroy()
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // While the popup shows, every touch is dropped without reaching the form.
        return if (popupWindow != null && popupWindow!!.isShowing) {
            false
        } else super.dispatchTouchEvent(ev)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Only the back key is held back while the popup shows; everything else falls through to
        // the default handling.
        return if (keyCode == KeyEvent.KEYCODE_BACK && popupWindow != null && popupWindow!!.isShowing) {
            false
        } else super.onKeyDown(keyCode, event)
    }
}
