/*
 * Collects an identity id from the user and, depending on the view type passed in the intent,
 * sends it to one of three server checks before closing or moving on to the next security screen.
 * widgetClick refuses empty input. View type 6 then runs checkIdCount, view type 8 runs
 * checkFaceStatus, and any other value runs verifyIdentity. The input listener keeps identityId
 * current. initData supplies token and userId from the intent; verifyIdentity sends them with its
 * request, and goNext passes them to the following screen. Each check shows the progress dialog
 * and dismisses it in both callbacks.
 */
package com.belvitro.account.ui.security

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import api.request.CustomerRequestFactory
import app.http.client.HttpManager
import lib.view.tag.ChangeTagItem
import com.alibaba.android.arouter.launcher.ARouter
import com.belvitro.account.bean.CheckIdCountBean
import com.belvitro.account.widget.view.PasswordInputView
import com.belvitro.auth.bean.AuthFaceStatusBean
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.format.DensityUtils as DensityUtils2
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.weight.dialog.IdentityPointDialog
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.SpanTextFormatter
import com.obridex.baselib.utils.TextStyleHelper
import com.obridex.baselib.widget.CommonTitleBar
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener

class IdentityIdActivity : BaseActivity() {

    private var titleBar: CommonTitleBar? = null
    private var tipsView: TextView? = null
    private var inputView: PasswordInputView? = null
    private var confirmView: TextView? = null

    /**
     * Chooses which check runs on confirm and, for verifyIdentity, the business type and target
     * screen; it stays 0 when the intent has no extras.
     */
    private var viewType = 0
    /**
     * Latest value reported by the password input view; null until the user types.
     */
    private var identityId: String? = null
    /**
     * token and userId default to empty strings and are forwarded unchanged to requests and
     * routes.
     */
    private var token = ""
    private var userId = ""

    /**
     * Sends the identity id for a face status check. After a server-accepted response the page
     * finishes, showing a toast first only when authStatus is "2". When handleServerError rejects
     * the response the page also finishes, so only a network failure keeps it open.
     */
    private fun checkFaceStatus() {
        showProgressDialog()
        addHttpHandler(HttpManager.getInstance().post(
            CustomerRequestFactory.checkFaceStatusRequest(2, identityId = identityId),
            object : ResultListener<ResponseHandler<AuthFaceStatusBean?>> {
                override fun onFailure(e: HttpException, errMsg: String?) {
                    dismissProgressDialog()
                    showNetFailure(e)
                }

                override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<AuthFaceStatusBean?>) {
                    dismissProgressDialog()
                    if (resultData.handleServerError()) {

                        val data = resultData.data
                        if (null != data) {
                            if (data.authStatus == "2") {
                                showToast(getLanguageString(R.string.face_activate_result, "payment_result_FaceActivateResult"))
                            }
                        }
                        finish()

                    } else {
                        finish()
                    }
                }

            }))
    }

    /**
     * Checks the identity id. A "y" result opens the new mobile screen with the identity id and
     * closes this one; any other result shows an error toast and stays. Among server errors, only
     * reply codes 20751 and 21013 close the page.
     */
    private fun checkIdCount() {
        showProgressDialog()
        addHttpHandler(HttpManager.getInstance().post(CustomerRequestFactory.checkCardRequest(identityId), object : ResultListener<ResponseHandler<CheckIdCountBean?>> {
            override fun onFailure(e: HttpException, errMsg: String?) {
                dismissProgressDialog()
                showNetFailure(e)
            }

            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<CheckIdCountBean?>) {
                dismissProgressDialog()
                if (resultData.handleServerError()) {
                    val data = resultData.data
                    if (null != data) {
                        if (data.checkResult == "y") {
                            val postcard = ARouter.getInstance().build("/home/mine/settings/new_mobile")
                            postcard.withString("identity_id", identityId)
                            postcard.navigation()
                            finish()
                        } else {
                            showToastWithDuration(
                                getLanguageString(R.string.identity_id_error, "security_identity_error_tip"),
                                R.drawable.ic_mark_white
                            )
                        }
                    }
                } else {
                    if (resultData.status.replyCode == "20751" || resultData.status.replyCode == "21013") {
                        finish()
                    }
                }
            }

        }))
    }

    /**
     * Maps the view type to a business type; for example, 3 gives RESET_PAY_PWD. For any value
     * outside 0, 1, 2, 3 and 5 the type stays an empty string. A "y" result moves on through
     * goNext, and errors are handled as in checkIdCount.
     */
    private fun verifyIdentity() {
        showProgressDialog()
        var bizType: String? = ""
        when (viewType) {
            0 -> {
                bizType = "UPDATE_LOGIN_PWD"
            }
            5 -> {
                bizType = "ADD_PAY_PWD"
            }
            1 -> {
                bizType = "UPDATE_PAY_PWD"
            }
            2 -> {
                bizType = "RESET_LOGIN_PWD"
            }
            3 -> {
                bizType = "RESET_PAY_PWD"
            }
        }
        addHttpHandler(HttpManager.getInstance().post(CustomerRequestFactory.checkSecurityCardRequest(bizType, userId, token, identityId), object : ResultListener<ResponseHandler<CheckIdCountBean?>> {
            override fun onFailure(e: HttpException, errMsg: String?) {
                dismissProgressDialog()
                showNetFailure(e)
            }

            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<CheckIdCountBean?>) {
                dismissProgressDialog()
                if (resultData.handleServerError()) {
                    val data = resultData.data
                    if (null != data) {
                        if (data.checkResult == "y") {
                            goNext()
                        } else {
                            showToastWithDuration(
                                getLanguageString(R.string.identity_id_error, "security_identity_error_tip"),
                                R.drawable.ic_mark_white
                            )
                        }
                    }
                } else {
                    if (resultData.status.replyCode == "20751" || resultData.status.replyCode == "21013") {
                        finish()
                    }
                }
            }

        }))
    }

    /**
     * Routes to the next screen for the view type and closes this one, passing the token and
     * identity id on each route. The three transaction password routes differ only in psdType:
     * view type 5 sends 0, 1 sends 1 and 3 sends 2. View types without a branch match nothing
     * here, so the page stays open.
     */
    private fun goNext() {
        when (viewType) {
            3 -> {
                dismissProgressDialog()
                val postcard = ARouter.getInstance().build("/home/main/security/transaction_password")
                postcard.withString("token", token)
                postcard.withString("identity_id", identityId)
                postcard.withInt("psdType", 2)
                postcard.navigation()
                finish()
            }
            5 -> {
                dismissProgressDialog()
                val postcard = ARouter.getInstance().build("/home/main/security/transaction_password")
                postcard.withString("token", token)
                postcard.withString("identity_id", identityId)
                postcard.withInt("psdType", 0)
                postcard.navigation()
                finish()
            }
            1 -> {
                dismissProgressDialog()
                val postcard = ARouter.getInstance().build("/home/main/security/transaction_password")
                postcard.withString("token", token)
                postcard.withString("identity_id", identityId)
                postcard.withInt("psdType", 1)
                postcard.navigation()
                finish()
            }
            0 -> {
                dismissProgressDialog()
                val postcard = ARouter.getInstance().build("/home/main/security/modify_pwd")
                postcard.withString("token", token)
                postcard.withString("identity_id", identityId)
                postcard.navigation()
                finish()
            }
            // Only the reset login password route also receives the user id.
            2 -> {
                dismissProgressDialog()

                val postcard = ARouter.getInstance().build("/home/main/security/reset_pwd")
                postcard.withString("token", token)
                postcard.withString("identity_id", identityId)
                postcard.withString("user_id", userId)
                postcard.navigation()
                finish()
            }
        }
    }

    override fun initViews() {
        titleBar = findViewById(R.id.title_bar)
        tipsView = findViewById(R.id.tv_tips)
        inputView = findViewById(R.id.et_psd)
        confirmView = findViewById(R.id.tv_confirm)

        TextStyleHelper.setFakeBold(tipsView, true)
        TextStyleHelper.setFakeBold(confirmView, true)
    }

    override fun initListeners() {
        titleBar?.setListener(object : CommonTitleBar.TitleBarListener {
            override fun onClicked(v: View, position: Int, text: String?) {
                if (position == CommonTitleBar.ACTION_LEFT_BUTTON) {
                    // Closes without setting any activity result.
                    finish()
                }
            }
        })

        // Each report from the input view overwrites identityId, so confirm sends the latest value
        // the view reported.
        inputView?.setInputListener { input -> identityId = input }

        confirmView?.setOnClickListener(this)
    }

    override fun initParams() {
        titleBar?.getCenterTextView()?.text = getLanguageString(R.string.security_identity_title, "security_identity_title")
        val idCardTips = getLanguageString(R.string.security_identity_tips, "security_identity_tips")
        val drawable = getDrawableCompat(R.drawable.ic_question_mark)
        // Without the question mark drawable the tip is plain text. Otherwise the {T} token
        // appended to the tip is drawn as a 15 dp icon that opens the identity hint dialog when
        // tapped.
        if (null == drawable) {
            tipsView?.text = idCardTips
        } else {
            val changeTagItem = ChangeTagItem("{T}", drawable, DensityUtils2.dp2px(15))
            changeTagItem.listener = (object : ChangeTagItem.ClickListener {
                override fun onClick(view: View?) {
                    // A transparent highlight keeps the tapped icon span from showing a colored
                    // highlight.
                    tipsView?.highlightColor = getColorCompat(android.R.color.transparent)
                    IdentityPointDialog().showFromActivity(this@IdentityIdActivity, "IdentityPoint")
                }
            })
            SpanTextFormatter.setTextWithConfigArray(tipsView, "$idCardTips {T}", changeTagItem)
        }
        confirmView?.text = getLanguageString(R.string.ok_2, "common\$common\$sure")
    }

    /**
     * Missing extras keep viewType 0, which leads to UPDATE_LOGIN_PWD and the modify password
     * route, and leave token and userId empty.
     */
    override fun initData() {
        val bundle = intent?.extras
        if (null != bundle) {
            viewType = bundle.getInt("extra_key_view_type", 0)
            token = bundle.getString("token", "")
            userId = bundle.getString("user_id", "")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_identity_id
    }

    override fun getPageName() : String {
        return "security_identity"
    }

    override fun releaseResources() {}

    override fun widgetClick(view: View) {
        when (view.id) {
            R.id.tv_confirm -> {
                // TextUtils.isEmpty treats null as empty, so confirming before any input only
                // repeats the tip as a toast.
                if (TextUtils.isEmpty(identityId)) {
                    showToast(getLanguageString(R.string.security_identity_tips, "security_identity_tips"))
                } else {
                    if (viewType == 6) {
                        checkIdCount()
                    } else if (viewType == 8) {
                        checkFaceStatus()
                    } else {
                        verifyIdentity()
                    }
                }
            }
        }
    }

}
