/*
 * Shows an image verification code for a password or account-security operation, checks what the
 * user types against it, and reports the outcome to the launching screen through the activity
 * result. initData maps the incoming view type to a business type string and requests the first
 * image. loadGraphCode decodes the returned Base64 image into the ImageView and keeps the returned
 * custId. The text watcher enables the next button only while at least four non-blank characters
 * are entered, and widgetClick sends them through verifyGraphCode. Both exits set RESULT_OK, so
 * callers tell success (back_code 200) from leaving (back_code 100) only by the extra.
 */
package com.belvitro.account.ui.security

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import api.request.CustomerRequestFactory
import app.http.client.HttpManager
import com.belvitro.account.bean.GraphPwdBean
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.DrawableDecoder
import com.belvitro.obridex.utils.SettingsStore
import com.thaifintech.obridex.R
import com.obridex.baselib.widget.CommonTitleBar
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener

class GraphPwdActivity : BaseActivity() {

    private var titleBar: CommonTitleBar? = null
    private var tipsView: TextView? = null
    private var codeInput: EditText? = null
    private var imageView: ImageView? = null
    private var changeView: TextView? = null
    private var nextView: TextView? = null

    /**
     * Business type sent with both the image and verify requests; it stays null when the view type
     * matches no branch in initData, and then no image is requested.
     */
    private var bizType: String? = null
    /**
     * Account id from the launching intent; when empty, requests fall back to the stored user
     * account from SettingsStore.
     */
    private var userId: String? = null
    /**
     * Set from each successful image response that carries an image, and used as the account id
     * only when verifying CHANGE_LOGIN_PHONE_APPLY; it is null until such a response arrives.
     */
    private var custId: String? = null

    /**
     * Posts the trimmed typed code with the business type and the given account id. Only a parsed
     * body whose checkResult is exactly "y" closes the page with back_code 200; any other body
     * keeps the page open with an error toast. The progress dialog is dismissed on both the
     * success and failure paths.
     */
    private fun verifyGraphCode(accountId: String?) {
        showProgressDialog()
        addHttpHandler(HttpManager.getInstance().post(CustomerRequestFactory.checkCodeRequest(2, bizType, code = codeInput?.text.toString().trim(), accountId = accountId), object :
            ResultListener<ResponseHandler<GraphPwdBean?>> {
            override fun onFailure(e: HttpException, errMsg: String?) {
                showNetFailure(e)
                dismissProgressDialog()
            }

            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<GraphPwdBean?>) {
                dismissProgressDialog()
                if (resultData.handleServerError()) {
                    val data = resultData.data
                    if (null != data && data.checkResult == "y") {
                        val intent = Intent()
                        intent.putExtra("back_code", 200)
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    } else {
                        toast(getLanguageString(R.string.sms_code_error, "as_graphicCode_incorrect"))
                    }
                }
            }

        }))
    }

    /**
     * Requests a fresh image without a progress dialog. The image and custId are replaced only
     * when the response carries a non-empty image string, so a failed or empty reply leaves the
     * previous image on screen.
     */
    private fun loadGraphCode(accountId: String?) {
        addHttpHandler(HttpManager.getInstance().post(CustomerRequestFactory.checkCodeRequest(1, bizType, 40, accountId = accountId), object : ResultListener<ResponseHandler<GraphPwdBean?>> {
            override fun onFailure(e: HttpException, errMsg: String?) {
                showNetFailure(e)
            }

            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<GraphPwdBean?>) {
                if (resultData.handleServerError()) {
                    val data = resultData.data
                    if (null != data && !TextUtils.isEmpty(data.imageByteArray)) {
                        custId = data.custId
                        val drawable = DrawableDecoder.decodeBase64Drawable(data.imageByteArray)
                        imageView?.setImageDrawable(drawable)
                    }
                }
            }

        }))
    }

    override fun initViews() {
        titleBar = findViewById(R.id.title_bar)
        tipsView = findViewById(R.id.tv_tips)
        codeInput = findViewById(R.id.et_code)
        imageView = findViewById(R.id.iv_image)
        changeView = findViewById(R.id.tv_change)
        nextView = findViewById(R.id.tv_next)
    }

    override fun initListeners() {
        titleBar?.setListener(object : CommonTitleBar.TitleBarListener{
            override fun onClicked(v: View, position: Int, text: String?) {
                if (position == CommonTitleBar.ACTION_LEFT_BUTTON) {
                    onBackPressed()
                }
            }
        })
        codeInput?.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(editable: Editable?) {
                // Example: "ab1 " trims to three characters and disables next, while "ab12"
                // enables it; whitespace-only input counts as empty.
                if (null == codeInput?.text || TextUtils.isEmpty(codeInput?.text.toString().trim()) || codeInput!!.text.toString().trim().length < 4) {
                    nextView?.isSelected = false
                    nextView?.isEnabled = false
                } else {
                    nextView?.isSelected = true
                    nextView?.isEnabled = true
                }
            }

            override fun beforeTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {}

        })
        changeView?.setOnClickListener(this)
        nextView?.setOnClickListener(this)
    }

    override fun initParams() {
        titleBar?.getCenterTextView()?.text = getLanguageString(R.string.security_graph_verify, "as_graphic_verify")
        tipsView?.text = getLanguageString(R.string.security_graph_verify_tips, "as_graphicCode_title")
        codeInput?.hint = getLanguageString(R.string.account_email_code_input_hint, "as_graphicCode_enter")
        changeView?.text = getLanguageString(R.string.security_graph_verify_change, "as_graphic_refreshTip")
        nextView?.text = getLanguageString(R.string.next, "as_graphicCode_next")
    }

    override fun initData() {
        // 页面类型值
        var viewType = 0
        var bundle = intent?.extras
        // Example: viewType 7 gives CHANGE_LOGIN_PHONE_APPLY, while viewType 6 or missing extras
        // leave bizType null.
        if (null != bundle) {
            userId = bundle.getString("extra_user_id", "")
            viewType = bundle.getInt("extra_key_view_type", 0)
            // 验证码业务类型
            if (viewType == 2) {
                bizType = "RESET_LOGIN_PWD"
            } else if (viewType == 3) {
                bizType = "RESET_PAY_PWD"
            } else if (viewType == 5) {
                bizType = "ADD_PAY_PWD"
            } else if (viewType == 0) {
                bizType = "UPDATE_LOGIN_PWD"
            } else if (viewType == 1) {
                bizType = "UPDATE_PAY_PWD"
            } else if (viewType == 4) {
                bizType = "CHANGE_LOGIN_DEVICE"
            } else if (viewType == 7) {
                bizType = "CHANGE_LOGIN_PHONE_APPLY"
            }
        }

        if (!TextUtils.isEmpty(bizType)) {
            // The account id falls back to the stored account when the intent gave none.
            loadGraphCode(if (TextUtils.isEmpty(userId)) SettingsStore.getInstance().userAccount else userId)
        }
        // Next starts disabled because the text watcher only runs after the first edit.
        nextView?.isSelected = false
        nextView?.isEnabled = false
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_graph_pwd
    }

    override fun getPageName(): String {
        return "graph_pwd"
    }

    override fun releaseResources() {}

    override fun widgetClick(view: View) {
        when (view.id) {
            R.id.tv_next -> {
                // 校验验证码
                if (bizType == "CHANGE_LOGIN_PHONE_APPLY") {
                    verifyGraphCode(custId)
                } else {
                    verifyGraphCode(if (TextUtils.isEmpty(userId)) SettingsStore.getInstance().userAccount else userId)
                }
            }
            // Refresh uses the same account-id fallback as initData and does nothing while bizType
            // is null.
            R.id.tv_change -> {
                // 切换下一张验证码图片
                if (!TextUtils.isEmpty(bizType)) {
                    loadGraphCode(if (TextUtils.isEmpty(userId)) SettingsStore.getInstance().userAccount else userId)
                }
            }
        }
    }

    /**
     * Also reached from the title bar's left button, so both ways out report back_code 100 with
     * RESULT_OK.
     */
    override fun onBackPressed() {
        val intent = Intent()
        intent.putExtra("back_code", 100)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }
}
