/*
 * Lets the user replace the account email. The entered text is trimmed and checked for emptiness
 * and format, then posted through CustomerRequestFactory.updateEmailRequest while a progress
 * dialog shows. Once the response passes handleServerError, the cached UserMessageBean in
 * SettingsStore takes the new email, event 1031 is posted with it, and a SuccessPopup appears
 * whose detach callback finishes the activity. While that popup is showing, touches and the back
 * key are held back from the activity, and onDestroy dismisses it. View fields are filled in
 * initViews and are nullable, so every later access goes through safe calls.
 */
package com.belvitro.account.ui.mine

import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.belvitro.account.bean.UserMessageBean
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.ui.base.BaseActivity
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
 * 修改邮箱
 */
class NewEmailActivity : BaseActivity() {
    private var mToolBar: CommonTitleBar? = null
    private var mTvEmailTitle: TextView? = null
    private var mTvEmailTitle2: TextView? = null
    private var mEtEmailAddress: EditText? = null
    private var mTvSure: TextView? = null
    override fun releaseResources() {}
    override fun getLayoutId(): Int {
        return R.layout.module_activity_settings_new_email_layout
    }

    override fun initViews() {
        mToolBar = findViewById(R.id.title_bar)
        mTvEmailTitle = findViewById(R.id.tv_title_old_email)
        mTvEmailTitle2 = findViewById(R.id.tv_title_new_email)
        mEtEmailAddress = findViewById(R.id.et_new_email)
        mTvSure = findViewById(R.id.tv_done)
    }

    override fun initListeners() {
        mToolBar?.setListener { v, action, extra ->
            if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                finish()
            }
        }
        // Only the done button is routed to widgetClick, with this activity as its click listener;
        // the toolbar's left button finishes the screen directly.
        mTvSure?.setOnClickListener(this)
    }

    override fun initParams() {
        // Each label comes from getLanguageString, given a local string resource and a key. The
        // same new-email text serves as both the second title and the input hint.
        mToolBar?.centerTextView?.text = getLanguageString(R.string.change_email,"member\$change_email\$title_label")
        mTvEmailTitle?.text = getLanguageString(R.string.old_email_title,"member\$change_email\$old_email_label")
        mTvEmailTitle2?.text = getLanguageString(R.string.enter_new_email,"member\$change_email\$new_email_label")
        mEtEmailAddress?.hint = getLanguageString(R.string.enter_new_email,"member\$change_email\$new_email_label")
        mTvSure?.text = getLanguageString(R.string.done,"member\$change_email\$submit_button")
    }

    override fun widgetClick(v: View) {
        if (v.id == R.id.tv_done) {
            // Trimming makes an input of only spaces count as empty. A null field also yields null
            // here, which TextUtils.isEmpty treats as empty, so the email!! below is reached only
            // with a real string.
            val email = mEtEmailAddress?.text?.toString()?.trim()
            if (TextUtils.isEmpty(email)) {
                toast(getLanguageString(R.string.enter_new_email,"member\$change_email\$new_email_label"))
                return
            }
            if (!ValidateUtils.isValidEmail(email)) {
                toast(getLanguageString(R.string.email_wrong,"member\$change_email\$new_email_format_error"))
                return
            }
            modifyEmail(email!!)
        }
    }

    private fun modifyEmail(newEmail: String) {
        showProgressDialog()
        // Both callbacks dismiss the progress dialog first, so it closes whichever way the request
        // ends.
        val addListener: ResultListener<ResponseHandler<*>> = object :
            ResultListener<ResponseHandler<*>> {
            override fun onFailure(e: HttpException, error_msg: String?) {
                dismissProgressDialog()
                showNetFailure(e)
            }
            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<*>) {
                dismissProgressDialog()
                // The cache and the event are touched only when handleServerError returns true.
                // With no cached user, both are skipped but the success popup still appears.
                if (resultData.handleServerError()) {
                    val userBean: UserMessageBean? = SettingsStore.getInstance().userMessage
                    if (userBean != null) {
                        userBean.email = newEmail
                        SettingsStore.getInstance().setUserMessage(userBean)
                        EventPoster.postWhatWithObj(1031, newEmail)
                    }
                    onEmailChanged()
                }
            }
        }
        val addRequest = CustomerRequestFactory.updateEmailRequest(newEmail)
        // The handle returned by post is registered with the base activity through addHttpHandler.
        addHttpHandler(HttpManager.getInstance().post(addRequest, addListener))
    }

    private var popupWindow: SuccessPopup? = null
    private fun onEmailChanged() {
        popupWindow = SuccessPopup(this)
        popupWindow?.setImageResource(R.drawable.pic_amend_mailbox)
        popupWindow?.setTitle(getLanguageString(R.string.modify_email_success,"member\$change_email\$change_success_label"))
        popupWindow?.setButtonText(getLanguageString(R.string.ok_2,"common\$common\$sure"))
        popupWindow?.setButtonListener(object : AttachListener {
            override fun onAttached(v: View) {}
            override fun onDetached(v: View) {
                finish()
            }
        })
        // The popup is anchored on the window's decor view. Its onDetached callback, set above, is
        // what closes this screen after a change.
        popupWindow?.showCentered(window.decorView)
    }

    override fun initData() {
        val userBean: UserMessageBean? = SettingsStore.getInstance().userMessage
        // The old-email view keeps its label when there is no cached user or the stored email is
        // empty.
        if (userBean != null && !TextUtils.isEmpty(userBean.email)) {
            mTvEmailTitle?.text = userBean.email
        }
    }

    override fun onDestroy() {
        // Dismissing before super.onDestroy keeps the popup window from outliving the activity.
        popupWindow?.dismiss()
        popupWindow = null
        super.onDestroy()
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Returning false without calling super drops every touch while the popup shows, so the
        // form behind it can't be edited or resubmitted.
        return if (popupWindow != null && popupWindow!!.isShowing) {
            false
        } else super.dispatchTouchEvent(ev)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Only the back key is held back while the popup shows. Other keys, and back at any other
        // time, go to the default handling.
        return if (keyCode == KeyEvent.KEYCODE_BACK && popupWindow != null && popupWindow!!.isShowing) {
            false
        } else super.onKeyDown(keyCode, event)
    }
}
