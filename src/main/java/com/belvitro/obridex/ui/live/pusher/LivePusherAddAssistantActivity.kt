/*
 * Collects a phone number to add as a live-room assistant. Tapping tv_complete normalizes the
 * number through ValidateUtils and rejects the signed-in user's own number. It then asks the
 * server whether the "66-"-prefixed account is registered. A "y" flag routes to the assistant
 * message screen with the bare phone number and closes this screen; every other outcome shows a
 * localized toast. Each label and message is looked up through getLanguageString with a resource
 * id and a key.
 */
package com.belvitro.obridex.ui.live.pusher

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.ui.live.LiveBaseActivity
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.utils.ValidateUtils
import com.belvitro.widget.view.edittext.ClearEditText
import com.belvitro.account.bean.AccountCheckBean
import com.thaifintech.obridex.R
import com.obridex.baselib.widget.CommonTitleBar
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import api.request.CustomerRequestFactory
import app.http.client.HttpManager
import com.alibaba.android.arouter.launcher.ARouter

class LivePusherAddAssistantActivity : LiveBaseActivity() {
    private var titleBar: CommonTitleBar? = null
    private var phoneEditText: ClearEditText? = null
    private var completeView: TextView? = null
    override fun getLayoutId(): Int = R.layout.activity_live_pusher_add_assistant

    override fun initViews() {
        titleBar = findViewById<CommonTitleBar>(R.id.title_bar)
        phoneEditText = findViewById<ClearEditText>(R.id.et_phone)
        completeView = findViewById<TextView>(R.id.tv_complete)
    }

    override fun initListeners() {
        titleBar?.setListener(object : CommonTitleBar.TitleBarListener {
            override fun onClicked(v: View, flag: Int, data: String?) {
                if (flag == CommonTitleBar.ACTION_LEFT_BUTTON) {
                    finish()
                }
            }
        })

        // Registers this activity as the click listener for the complete button; widgetClick then
        // matches the view by tv_complete's id.
        completeView?.setOnClickListener(this)
    }

    override fun releaseResources() {
    }

    override fun initParams() {
        titleBar?.centerTextView?.text =
            getLanguageString(R.string.live_assistant_add, "liveBroadcast_assistant_add")
        phoneEditText?.hint =
            getLanguageString(R.string.assistant_add_hint, "liveBroadcast_assistant_addHint")
        completeView?.text =
            getLanguageString(
                R.string.next,
                "identity\$common\$next_button"
            )
    }

    override fun initData() {
    }

    override fun widgetClick(v: View) {
        if (v.id == R.id.tv_complete) {
            // Input is trimmed, so whitespace-only text counts as empty and shows the hint text as
            // a toast.
            val account = phoneEditText?.text?.toString()?.trim()
            if (!TextUtils.isEmpty(account)) {
                val phone = ValidateUtils.normalizePhone(account)
                // An empty or null result from normalizePhone means the input was not accepted as
                // a phone number.
                if (TextUtils.isEmpty(phone)) {
                    showToast(
                        getLanguageString(
                            R.string.assistant_add_warn,
                            "liveBroadcast_assistant_addWarn"
                        )
                    )
                } else {
                    // The stored number is stripped of "66-" to compare it with the normalized
                    // input. Without a stored user message this value is null, the comparison
                    // fails, and the check request goes ahead.
                    val phoneAccount = SettingsStore.getInstance().userMessage?.phoneNumber?.replace("66-","")
                    if (phone == phoneAccount) {
                        showToast(
                            getLanguageString(
                                R.string.assistant_add_error,
                                "liveBroadcast_assistant_addError"
                            )
                        )
                        return
                    }
                    // phone is non-empty here; orEmpty only turns the nullable type into String.
                    requestAddAssistant(phone.orEmpty())
                }
            } else {
                showToast(getLanguageString(R.string.assistant_add_hint, "liveBroadcast_assistant_addHint"))
            }
        }
    }

    /**
     * 检测手机号
     */
    private fun requestAddAssistant(phone: String) {
        // The progress dialog is dismissed in both callbacks.
        showProgressDialog()
        addHttpHandler(
            HttpManager.getInstance().post(
                CustomerRequestFactory.checkAccountRegisterRequest("66-" + phone,
                    1),
                object : ResultListener<ResponseHandler<AccountCheckBean?>> {
                    override fun onSuccess(
                        responseInfo: ResponseInfo,
                        resultData: ResponseHandler<AccountCheckBean?>
                    ) {
                        dismissProgressDialog()
                        // When handleServerError() returns false, nothing further happens here.
                        if (resultData.handleServerError()) {
                            // Null data or a null flag compares unequal to "y", so it leads to the
                            // failure toast.
                            if (resultData.data?.flag.equals("y")) {
                                val postcard = ARouter.getInstance().build("/home/live/live/pusher_assistant_msg")
                                // The next screen gets the normalized number without the prefix.
                                postcard.withString("extra_key_phone", phone)
                                postcard.navigation()
                                finish()
                            } else {
                                dismissProgressDialog()
                                showToast(
                                    getLanguageString(
                                        R.string.assistant_add_failed,
                                        "liveBroadcast_assistant_addFailed"
                                    )
                                )
                            }
                        }
                    }

                    override fun onFailure(e: HttpException, s: String?) {
                        dismissProgressDialog()
                        showNetFailure(e)
                    }
                })
        )
    }
}
