/*
 * Drives a two-step entry screen for setting or changing a six-digit transaction password. The
 * first entry is checked locally with ValidateUtils.isValidPin. Unless psdType is 0, it is also
 * checked against the server through checkOldPassword before showAgainGroup switches the screen to
 * its repeat-entry state. The confirm button compares the repeat entry with the stored first
 * entry. It calls submitPassword on a match and resetToNormal on a mismatch. The step value,
 * confirmPassword and the visibility of the two view groups must change together, and
 * showAgainGroup and resetToNormal each change them in one place.
 */
package com.belvitro.account.ui.security

import android.annotation.SuppressLint
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.belvitro.account.widget.view.PasswordInputView
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.format.KeyboardUtils
import com.belvitro.obridex.format.SpannableUtils
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.utils.ValidateUtils
import com.thaifintech.obridex.R
import com.obridex.baselib.widget.CommonTitleBar
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import api.request.CustomerRequestFactory
import app.http.client.HttpManager

class TransactionPasswordActivity : BaseActivity(){

    private lateinit var mTitleBar: CommonTitleBar
    private lateinit var mTvRemind: TextView
    private lateinit var mTvTitle: TextView
    private lateinit var mTvTitleCenter: TextView
    private lateinit var mEtPsd: PasswordInputView
    private lateinit var mTvTips: TextView
    private lateinit var mTvConfirm: TextView
    private lateinit var mGroupNormal: Group
    private lateinit var mGroupAgain: Group

    /**
     * Receives the repeat entry while step is 1.
     */
    private var firstPassword: String? = null
    /**
     * Holds the first accepted entry. The confirm button compares the repeat entry against it, and
     * resetToNormal clears it.
     */
    private var confirmPassword: String = ""
    /**
     * Is 0 while the first entry is taken and 1 while the repeat entry is taken; the input
     * listener branches on it.
     */
    private var step = 0
    /**
     * Comes from the launching intent and is -1 if absent. A value of 0 skips the old-password
     * check, and submitPassword maps 0, 1 and 2 to request categories 1, 2 and 4.
     */
    private var psdType = -1
    /**
     * Is sent with the submit request; when it is empty, submitPassword sends nothing.
     */
    private var token: String = ""
    private var identityId: String = ""


    override fun getLayoutId(): Int {
        return R.layout.module_activity_transaction_password_layout
    }

    override fun initViews() {
        // A missing bundle leaves psdType at -1 and both strings empty, so a later submit is
        // skipped.
        intent?.extras?.apply {
            psdType = getInt("psdType", -1)
            token = getString("token", "")
            identityId = getString("identity_id", "")
        }

        mTitleBar = findViewById(R.id.title_bar)
        mTvRemind = findViewById(R.id.tv_remind)
        mTvTitle = findViewById(R.id.tv_title)
        mTvTitleCenter = findViewById(R.id.tv_title_center)
        mEtPsd = findViewById(R.id.et_psd)
        mTvTips = findViewById(R.id.tv_tips)
        mTvConfirm = findViewById(R.id.tv_confirm)
        mGroupNormal = findViewById(R.id.group_normal)
        mGroupAgain = findViewById(R.id.group_again)
    }

    override fun initListeners() {
        mTitleBar.getLeftImageButton()?.setOnClickListener { onBackPressed() }
        //step 为 1 时为再次输入，否则为首次输入并校验
        mEtPsd.setInputListener { password ->
            if (step == 1){
                firstPassword = password
                mTvConfirm.text = getLanguageString(
                    R.string.ok_2,
                    "common\$common\$sure"
                )
            } else {
                // An entry that fails isValidPin only shows the rule toast; step stays 0 and
                // nothing is stored.
                if (ValidateUtils.isValidPin(password)) {
                    confirmPassword = password
                    if (psdType == 0) {
                        showAgainGroup()
                    } else {
                        // The dialog shown here is dismissed in both callbacks of
                        // checkOldPassword.
                        showProgressDialog()
                        checkOldPassword(confirmPassword)
                    }
                } else {
                    toast(
                        getLanguageString(
                            R.string.security_psd_tips_1,
                            "as_txnPwd_pwdRuleTips"
                        )
                    )
                }
            }
        }

        mTvConfirm.setOnClickListener {
            // A null text becomes "", which falls into the empty branch below.
            val againPassword = mEtPsd.text?.toString()?.trim() ?: ""
            // An empty field does not submit; the button label switches to the repeat-entry prompt
            // instead.
            if (TextUtils.isEmpty(againPassword)){
                mTvConfirm.text = getLanguageString(
                    R.string.security_input_again,
                    "as_txnPwd_againInputTips"
                )
            } else {
                if (confirmPassword == againPassword) {
                    submitPassword(againPassword, token)
                } else {
                    // A mismatch also discards the first entry, so the user starts over from step
                    // 0.
                    resetToNormal()
                    toast(
                        getLanguageString(
                            R.string.security_two_input_tips,
                            "as_txnPwd_pwdTwoSame"
                        )
                    )
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initParams() {
        mTitleBar.getCenterTextView()?.text = getLanguageString(
            R.string.transaction_password,
            "member_securityCenter_transactionPassword"
        )
        mTvRemind.text = getLanguageString(
            R.string.security_set_psd_tips,
            "as_txnPwd_setTips"
        )
        mTvTitle.text = getLanguageString(
            R.string.srcurity_psd_six_input,
            "as_txnPwd_inputSixPwdTips"
        )
        mTvTitleCenter.text = getLanguageString(
            R.string.security_input_again,
            "as_txnPwd_againInputTips"
        )
        mTvConfirm.text = getLanguageString(
            R.string.ok_2,
            "common\$common\$sure"
        )
        // The text is cleared before appending, so the tips line is built from a red "* " prefix
        // followed by the localized warning.
        mTvTips.text = ""
        mTvTips.append(SpannableUtils.colorText(this, "* ", R.color._FFF34602))
        mTvTips.append(getLanguageString(R.string.security_old_psd_tips, "as_txnPwd_pwdAlarmTips"))
    }

    override fun initData() {
        // The keyboard request is deferred 200 ms through a Handler on the calling thread's
        // looper; showAgainGroup and resetToNormal use the same delay.
        Handler().postDelayed({ showKeyboardOnStart() }, 200)
    }

    override fun widgetClick(v: View) {

    }

    override fun releaseResources() {

    }

    /**
     * 提交事务密码
     */
    private fun submitPassword(psdStr: String, token: String) {
        val transactionCategory: Int
        // For example, psdType 2 gives category 4, and any value outside 0..2 gives -1.
        when (psdType) {
            1 -> transactionCategory = 2
            0 -> transactionCategory = 1
            2 -> transactionCategory = 4
            else -> transactionCategory = -1
        }
        // With an empty token or an unknown category the method returns silently, with no request
        // and no message.
        if (!TextUtils.isEmpty(token) && transactionCategory != -1) {
            addHttpHandler(
                HttpManager.getInstance().post(
                    CustomerRequestFactory.setTransactionPassword(transactionCategory, psdStr, token, identityId),
                    object : ResultListener<ResponseHandler<*>>{
                        override fun onFailure(e: HttpException, message: String?) {
                            showNetFailure(e)
                        }

                        override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<*>) {
                            // Only a true result from handleServerError counts as success here.
                            // The code then updates the cached user record, posts event 1120 and
                            // shows the success toast before closing.
                            if (resultData.handleServerError()) {

                                //设置事务密码成功，更新事务密码状态
                                val userMessageBean = SettingsStore.getInstance().userMessage
                                // If no user record is cached, the flag update is skipped, but the
                                // event, toast and finish still happen.
                                if (userMessageBean != null) {
                                    userMessageBean.txnPasswordFlag = "y"
                                    SettingsStore.getInstance().setUserMessage(userMessageBean)
                                }

                                //通知设置/修改成功
                                EventPoster.postWhat(1120)
                                //提示设置/修改事务密码成功
                                this@TransactionPasswordActivity.showToastWithDuration(
                                    getLanguageString(
                                        R.string.security_psd_success,
                                        "as_txnPwd_successTips"
                                    ), R.drawable.ic_success
                                )
                                finish()
                            } else if (resultData.status.replyCode == "20158") {
                                resetToNormal()
                            }
                        }
                    }))
        }
    }


    /**
     * Posts the entered password for a server check. On success the flow moves to the repeat
     * entry, and reply code "20158" resets it instead.
     */
    private fun checkOldPassword(oldPassword: String) {
        addHttpHandler(
            HttpManager.getInstance().post(CustomerRequestFactory.checkTransactionPassword(oldPassword),
            object : ResultListener<ResponseHandler<*>> {
                override fun onFailure(e: HttpException, message: String?) {
                    dismissProgressDialog()
                    showNetFailure(e)
                }

                override fun onSuccess(
                    responseInfo: ResponseInfo,
                    resultData: ResponseHandler<*>
                ) {
                    // The dialog is dismissed before the result is checked, so it closes on every
                    // server reply.
                    dismissProgressDialog()
                    if (resultData.handleServerError()) {
                        showAgainGroup()
                    } else if (resultData.status.replyCode == "20158") {
                        resetToNormal()
                    }
                }
            }))
    }

    /**
     * Clears the field so the repeat entry starts blank, then sets step to 1 so the next completed
     * input is treated as the repeat.
     */
    private fun showAgainGroup(){
        mGroupNormal.visibility = View.GONE
        mGroupAgain.visibility = View.VISIBLE
        mEtPsd.setText("")
        mTvConfirm.text = getLanguageString(R.string.ok_2, "common\$common\$sure")
        step = 1
        Handler().postDelayed({ showKeyboardAfterAgain() }, 200)
    }

    /**
     * Undoes showAgainGroup: it clears the stored first entry and the field, and returns step to 0
     * so the next input is validated again.
     */
    private fun resetToNormal(){
        confirmPassword = ""
        mGroupNormal.visibility = View.VISIBLE
        mGroupAgain.visibility = View.GONE
        mEtPsd.setText("")
        step = 0
        Handler().postDelayed({ showKeyboardAfterReset() }, 200)
    }

    /**
     * 首次进入展示键盘
     */
    private fun showKeyboardOnStart() {
        KeyboardUtils.showKeyboard(mEtPsd)
    }

    /**
     * 重置后展示键盘
     */
    private fun showKeyboardAfterReset() {
        KeyboardUtils.showKeyboard(mEtPsd)
    }

    /**
     * 再次确认后展示键盘
     */
    private fun showKeyboardAfterAgain() {
        KeyboardUtils.showKeyboard(mEtPsd)
    }
}
