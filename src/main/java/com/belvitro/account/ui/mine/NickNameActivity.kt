/*
 * Edits the user's nickname. initData fills the field from the cached UserMessageBean, and the
 * done button sends the trimmed text through updateIntegralInfoRequest with 1 as its first
 * argument. When the response passes handleServerError, a success toast is shown, the cached bean
 * gets the new nickname, event 1069 is posted, and the activity finishes. A failed request
 * dismisses the progress dialog and shows the network error, leaving the screen open for another
 * try.
 */
package com.belvitro.account.ui.mine

import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.belvitro.account.bean.UserMessageBean
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.SettingsStore
import com.obridex.baselib.widget.CommonTitleBar
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import com.thaifintech.obridex.R
import api.request.CustomerRequestFactory
import app.http.client.HttpManager

/**
 * 修改昵称
 */
class NickNameActivity : BaseActivity() {
    private var mToolBar: CommonTitleBar? = null
    private var mTvNickName: EditText? = null
    private var mTvSure: TextView? = null
    override fun releaseResources() {
    }

    override fun getLayoutId(): Int = R.layout.activity_nickname

    override fun initViews() {
        mToolBar = findViewById(R.id.title_bar)
        mTvNickName = findViewById(R.id.et_nickname)
        mTvSure = findViewById(R.id.tv_done)
    }

    override fun initListeners() {
        mToolBar?.setListener { v, action, extra ->
            if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                finish()
            }
        }
        // Only the done button is routed to widgetClick; the toolbar's left button finishes the
        // screen directly.
        mTvSure?.setOnClickListener(this)
    }

    override fun initParams() {
        mToolBar?.centerTextView?.text = getLanguageString(R.string.nickname,"member\$nickname\$nickname")
        mTvNickName?.hint = getLanguageString(R.string.input_nickname_hint,"member\$nickname\$nickname_placeholder")
        mTvSure?.text = getLanguageString(R.string.done,"member\$nickname\$submit")
    }

    override fun widgetClick(v: View) {
        if (v.id == R.id.tv_done) {
            // Trimming makes an input of only spaces count as empty. A null field yields null,
            // which isEmpty also rejects, so nickname!! is reached only with text.
            val nickname = mTvNickName?.text?.toString()?.trim()

            if (TextUtils.isEmpty(nickname)) {
                showToast(getLanguageString(R.string.input_nickname_hint,"member\$nickname\$nickname_placeholder"))
                return
            }

            submit(nickname!!)
        }
    }

    override fun initData() {
        val userBean: UserMessageBean? = SettingsStore.getInstance().userMessage
        // The field stays empty, showing its hint, when there is no cached user or the stored
        // nickname is blank.
        if (userBean != null && !TextUtils.isEmpty(userBean.customerNickname)) {
            mTvNickName?.setText(userBean.customerNickname)
        }
    }

    private fun submit(nickname: String) {
        val addListener: ResultListener<ResponseHandler<*>> = object :
            ResultListener<ResponseHandler<*>> {
            override fun onFailure(e: HttpException, error_msg: String?) {
                dismissProgressDialog()
                showNetFailure(e)
            }

            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<*>) {
                dismissProgressDialog()
                // The toast, cache update and finish happen only when handleServerError returns
                // true; otherwise the screen stays open.
                if (resultData.handleServerError()) {
                    showToast(getLanguageString(R.string.modify_nickname_success,"member\$nickname\$change_success"))
                    // saveNickname reads the field, so it is reset to the submitted value first.
                    mTvNickName?.setText(nickname)
                    saveNickname()
                }
            }
        }
        // The trimmed nickname is what gets sent, so leading and trailing spaces never reach the
        // request.
        val addRequest = CustomerRequestFactory.updateIntegralInfoRequest(1, nickname)
        addHttpHandler(HttpManager.getInstance().post(addRequest, addListener))
    }

    private fun saveNickname() {
        // Falls back to an empty string if the field is null, so neither the stored value nor the
        // event payload is ever null.
        val newNickName = mTvNickName?.text?.toString()?.trim() ?: ""
        val userBean: UserMessageBean? = SettingsStore.getInstance().userMessage
        // With no cached user, the event is still posted and the screen still closes.
        if (userBean != null) {
            userBean.customerNickname = newNickName
            SettingsStore.getInstance().setUserMessage(userBean)
        }
        EventPoster.postWhatWithObj(1069, newNickName)
        finish()
    }
}
