/*
 * Asks the user for their current transaction password and sends them on to the next security step
 * once the server accepts it. The views are lateinit and assigned in initViews, so the listeners
 * and texts set later need that to have run first. Completing the password input shows a progress
 * dialog and calls verifyPassword. On success, verifyPassword either opens graph_pwd for a result
 * handled in onActivityResult, or opens identity or transaction-password setup and closes this
 * screen. The underlined link leaves for another verification method instead.
 */
package com.belvitro.account.ui.security

import com.alibaba.android.arouter.launcher.ARouter
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.os.Handler
import android.view.View
import android.widget.TextView
import com.belvitro.account.bean.CheckPasswordBean
import com.belvitro.account.widget.view.PasswordInputView
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.format.KeyboardUtils
import com.belvitro.obridex.format.SpannableUtils
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.SessionCacheHelper
import com.belvitro.obridex.utils.SettingsStore
import com.obridex.baselib.widget.CommonTitleBar
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.http.client.HttpManager
import api.request.CustomerRequestFactory
import app.nav.security.SecurityCodeNavigator

class OriginalTransactionPasswordActivity : BaseActivity() {

    private lateinit var mTitleBar: CommonTitleBar
    private lateinit var mTvTitle: TextView
    private lateinit var mEtPsd: PasswordInputView
    private lateinit var mTvTips: TextView
    private lateinit var mTvOther: TextView

    override fun getLayoutId() = R.layout.module_activity_original_transaction_password_layout

    override fun initViews() {
        mTitleBar = findViewById(R.id.title_bar)
        mTvTitle = findViewById(R.id.tv_title)
        mEtPsd = findViewById(R.id.et_psd)
        mTvTips = findViewById(R.id.tv_tips)
        mTvOther = findViewById(R.id.tv_other)

        // Assigning flags replaces every paint flag, anti-aliasing included, which is why the next
        // line turns anti-aliasing back on.
        mTvOther.paint?.flags = Paint.UNDERLINE_TEXT_FLAG // 下划线
        mTvOther.paint?.isAntiAlias = true // 抗锯齿
    }

    override fun initData() {
    }

    override fun initListeners() {
        mTitleBar.leftImageButton?.setOnClickListener {
            finish()
        }
        mTvOther.setOnClickListener {
            // If userMessage is null, the safe calls pass null for the id, phone and email instead
            // of throwing.
            val userMessage = SettingsStore.getInstance().userMessage
            SecurityCodeNavigator.navigateToIdentityWay(
                1,
                userMessage?.customerId,
                userMessage?.phoneNumber,
                userMessage?.email
            )
            // Closes this screen after starting the other verification method, so going back does
            // not return here.
            finish()
        }
        // Fires when input is complete; both callbacks in verifyPassword dismiss the dialog shown
        // here.
        mEtPsd.setInputListener { psd ->
            // 点击完成
            showProgressDialog()
            verifyPassword(psd)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initParams() {
        mTitleBar.centerTextView?.text =
            getLanguageString(R.string.security_old_psd_check, "as_txnPwd_oldPwdCerif")
        mTvTitle.text =
            getLanguageString(R.string.srcurity_old_psd_input, "as_txnPwd_inputOldPwdTips")
        mTvOther.text =
            getLanguageString(R.string.security_change_other_method, "as_verify_changeOtherMethod")
        // Cleared first so the tip is rebuilt from scratch as a red "* " marker followed by the
        // localized warning.
        mTvTips.text = ""
        mTvTips.append(SpannableUtils.colorText(this, "* ", R.color._FFF34602))
        mTvTips.append(getLanguageString(R.string.security_old_psd_tips, "as_txnPwd_pwdAlarmTips"))

    }

    override fun widgetClick(v: View) {
    }

    override fun releaseResources() {
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK is acted on; any other result code leaves the screen and its input
        // unchanged.
        when (resultCode) {
            Activity.RESULT_OK -> {
                when (requestCode) {
                    100 -> {
                        mEtPsd.setText("")
                    }
                    101 -> {
                        // Request 101 matches the graph_pwd route started in verifyPassword. A
                        // back_code of 200 clears the input and keeps this screen open. Any other
                        // value closes it, including the -1 default when the extra or the extras
                        // are absent.
                        if (data?.extras?.getInt("back_code", -1) == 200) {
                            (mEtPsd.setText(""))
                        } else {
                            finish()
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the request from the literal 2 and the entered password, and registers the returned
     * handle through addHttpHandler.
     */
    private fun verifyPassword(password: String) {
        // 校验密码
        addHttpHandler(
            HttpManager.getInstance().post(
                CustomerRequestFactory.applyTransactionPasswordRequest(
                        2,
                        password
                    ),
                object :
                    ResultListener<ResponseHandler<CheckPasswordBean>> {
                    override fun onFailure(e: HttpException, s: String?) {
                        showNetFailure(e)
                        dismissProgressDialog()
                    }

                    override fun onSuccess(
                        responseInfo: ResponseInfo,
                        resultData: ResponseHandler<CheckPasswordBean>
                    ) {
                        dismissProgressDialog()
                        // A failed status hands the error to handleServerError and clears the
                        // input so the password can be typed again.
                        val isSuccess = resultData.status.isSuccess()
                        if (isSuccess) {
                            // 判断操作的类型
                            if (resultData.data?.verificationFlag == "y") {
                                // A verificationFlag of "y" opens graph_pwd with request code 101
                                // and leaves this screen open, so onActivityResult decides whether
                                // to clear the input or finish.
                                ARouter.getInstance()
                                    .build("/home/main/security/graph_pwd")
                                    .withInt("extra_key_view_type", 1)
                                    .navigation(
                                        this@OriginalTransactionPasswordActivity, 101
                                    )
                            } else {
                                // Any other flag takes this branch, including a null data body. If
                                // SessionCacheHelper reports auth as rejected, the response token,
                                // possibly null, goes to identity verification; otherwise it goes
                                // to transaction-password setup with psdType 1.
                                if(SessionCacheHelper.isAuthRejected()) {
                                    // 去身份验证
                                    ARouter.getInstance()
                                        .build("/home/main/security/identity_id")
                                        .withInt("extra_key_view_type", 1)
                                        .withString("token", resultData.data?.token)
                                        .navigation()
                                } else {
                                    ARouter.getInstance()
                                        .build("/home/main/security/transaction_password")
                                        .withString("token", resultData.data?.token)
                                        .withInt("psdType", 1)
                                        .navigation()
                                }
                                finish()
                            }
                        } else {
                            resultData.handleServerError()
                            mEtPsd.setText("")
                        }
                    }

                })
        )

    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume. The keyboard request is posted 200 ms later on the current
        // thread's looper rather than made immediately.
        Handler().postDelayed({

            KeyboardUtils.showKeyboard(mEtPsd)
        }, 200)
    }
}
