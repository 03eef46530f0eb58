/*
 * Hosts the appeal screen in the fl_content container, swapping between an AppealMessageFragment
 * for writing an appeal and an AppealResultFragment for an existing one. initData picks the first
 * screen from the appeal_apply_id extra: a non-empty id goes through loadAppeal, whose success
 * stores appealResult and shows the result fragment. Otherwise the message fragment is shown.
 * Uploads finished by the base class return through onUploadsFinished, which routes them by the
 * first bean's dataType to a request method or straight to the message fragment, and each failed
 * upload or recognition path ends in resetPostButton. resultShown and appealResult together decide
 * what the back button does.
 */
package com.belvitro.account.ui.appeal

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import api.request.CustomerRequestFactory
import app.auth.request.AuthRequests
import app.http.client.HttpManager as HttpClient
import com.belvitro.account.bean.AppealResultBean
import com.belvitro.account.ui.base.BaseCodeActivity
import com.belvitro.auth.bean.AuthOssOcrBean.DataBean as AuthOssBean
import com.belvitro.auth.bean.AuthOssOcrBean
import com.belvitro.auth.bean.AuthOssOcrOtherBean
import com.belvitro.common.bean.UploadImageBean
import com.belvitro.common.net.ResponseHandler
import com.thaifintech.obridex.R
import com.obridex.baselib.widget.CommonTitleBar
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener

class AppealActivity : BaseCodeActivity() {

    private var titleBar: CommonTitleBar? = null

    private var messageFragment: AppealMessageFragment? = null
    // Whether the result/progress fragment is currently shown (replaces container fragment)
    private var resultShown = false
    /**
     * Set only by a successful loadAppeal, so it stays null when the screen opened without an
     * appeal id, and back then always takes the default path.
     */
    private var appealResult: AppealResultBean? = null

    override fun getLayoutId(): Int = R.layout.activity_appeal

    override fun initViews() {
        titleBar = findViewById(R.id.title_bar)
    }

    override fun initParams() {
        titleBar?.centerTextView?.text = getLanguageString(R.string.account_appeal, "member\$account_appeal\$acount_appeal")
    }

    override fun initListeners() {
        titleBar?.setListener(object : CommonTitleBar.TitleBarListener {
            override fun onClicked(view: View, position: Int, leftText: String?) {
                when (position) {
                    CommonTitleBar.ACTION_LEFT_BUTTON -> onBackPressed()
                }
            }
        })
    }

    override fun widgetClick(v: View) {}

    override fun initData() {
        // A missing extras bundle and a missing key both become the empty string, so either case
        // opens the message fragment.
        val appealId = intent.extras?.getString("appeal_apply_id", "") ?: ""
        if (!TextUtils.isEmpty(appealId)) {
            loadAppeal(appealId)
        } else {
            showMessageFragment()
        }
    }

    override fun onBackPressed() {
        val result = appealResult
        // The loaded status is consulted only while the result fragment is not showing. For
        // example, status "4" brings the result fragment back, "1" falls through to the default
        // back handling, and a status such as "3" ignores the press.
        if (result != null && !resultShown) {
            when (result.applyStatus) {
                "1", "2" -> super.onBackPressed()
                "4", "8" -> showAppealResult(appealResult!!)
                // Any other status keeps the user on this screen
                else -> {}
            }
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Supplies the message fragment's send-OTP view, or null before showMessageFragment has run,
     * as when the activity opened on an existing appeal.
     */
    override fun getCountdownView(): TextView? = messageFragment?.getSendOtpView()

    override fun onSignRequestDone(success: Boolean) {
        // The post button is reset whether the sign request succeeded or not.
        messageFragment?.resetPostButton()
    }

    override fun onUploadsFinished(beanList: List<UploadImageBean>, success: Boolean) {
        if (success) {
            // The whole list is routed by the first bean's dataType alone. Any code other than the
            // three matched hands the list directly to postAppeal.
            when (beanList[0].dataType) {
                "SX00001A" -> recognizeIdCard(beanList)
                "SX00001B" -> uploadImages(beanList)
                "GV00003F" -> recognizeOtherDocument(beanList)
                else -> messageFragment?.postAppeal(beanList)
            }
        } else {
            messageFragment?.resetPostButton()
        }
    }

    private fun uploadImages(imageBeans: List<UploadImageBean>) {
        addHttpHandler(HttpClient.getInstance().post(AuthRequests.submitDataCollect(imageBeans), object : ResultListener<ResponseHandler<List<AuthOssBean>>> {
            override fun onFailure(exception: HttpException, message: String?) {
                showNetFailure(exception)
                messageFragment?.resetPostButton()
            }

            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<List<AuthOssBean>>) {
                // A false handleServerError yields a null list, so server errors and an empty
                // result list both reset the post button. Only a non-null first element sends the
                // first image's local and remote paths to setHoldImage.
                val list = if (resultData.handleServerError()) resultData.data else null
                if (list?.firstOrNull() != null) {
                    messageFragment?.setHoldImage(imageBeans[0].filePath, imageBeans[0].urlFilePath)
                } else {
                    messageFragment?.resetPostButton()
                }
            }
        }))
    }

    private fun recognizeIdCard(imageBeans: List<UploadImageBean>) {
        addHttpHandler(HttpClient.getInstance().post(AuthRequests.validateOcr(imageBeans), object : ResultListener<ResponseHandler<AuthOssOcrBean>> {
            override fun onFailure(exception: HttpException, message: String?) {
                showNetFailure(exception)
                messageFragment?.resetPostButton()
            }

            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<AuthOssOcrBean>) {
                // There are three outcomes. Success with a non-empty dataList passes the OCR
                // response along. Error code "85011" with a non-empty dataList keeps only the
                // image. Anything else, including an empty or null dataList under either code,
                // falls through to resetPostButton.
                if (resultData.status.isSuccess) {
                    val bean = resultData.data
                    if (bean?.dataList != null && !bean.dataList.isEmpty()) {
                        messageFragment?.setFrontImage(
                            imageBeans[0].filePath,
                            imageBeans[0].urlFilePath,
                            bean.ocrResponse
                        )
                        return
                    }
                } else if (resultData.status.errorCode == "85011") {
                    val bean = resultData.data
                    if (bean?.dataList != null && !bean.dataList.isEmpty()) {
                        // Image is kept, but no OCR result is passed on
                        messageFragment?.setFrontImage(
                            imageBeans[0].filePath,
                            imageBeans[0].urlFilePath
                        )
                        return
                    }
                } else {
                    // handleServerError is called only for error codes other than "85011"; the two
                    // handled branches report nothing themselves.
                    resultData.handleServerError()
                }
                // Reached by every path that did not return early after setting the image.
                messageFragment?.resetPostButton()
            }
        }))
    }

    private fun recognizeOtherDocument(imageBeans: List<UploadImageBean>) {
        // Same three-way handling as recognizeIdCard, but the request is validateBaiduOcr, the
        // image goes to setBehindImage, and the success branch carries the id number instead of an
        // OCR response.
        addHttpHandler(HttpClient.getInstance().post(AuthRequests.validateBaiduOcr(imageBeans), object : ResultListener<ResponseHandler<AuthOssOcrOtherBean>> {
            override fun onFailure(exception: HttpException, message: String?) {
                showNetFailure(exception)
                messageFragment?.resetPostButton()
            }

            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<AuthOssOcrOtherBean>) {
                if (resultData.status.isSuccess) {
                    val bean = resultData.data
                    if (bean?.dataList != null && !bean.dataList.isEmpty()) {
                        messageFragment?.setBehindImage(
                            imageBeans[0].filePath,
                            imageBeans[0].urlFilePath,
                            bean.idNumber
                        )
                        return
                    }
                } else if (resultData.status.errorCode == "85011") {
                    val bean = resultData.data
                    if (bean?.dataList != null && !bean.dataList.isEmpty()) {
                        // Image is kept, but no id number is passed on
                        messageFragment?.setBehindImage(
                            imageBeans[0].filePath,
                            imageBeans[0].urlFilePath
                        )
                        return
                    }
                } else {
                    resultData.handleServerError()
                }
                // Reached by every path that did not return early after setting the back image.
                messageFragment?.resetPostButton()
            }
        }))
    }

    fun loadAppeal(appealId: String) {
        // The dialog opened here is dismissed on both failure and success, so it cannot outlive
        // the request.
        showProgressDialog()
        addHttpHandler(HttpClient.getInstance().post(CustomerRequestFactory.getApplyDetailRequest(appealId), object : ResultListener<ResponseHandler<AppealResultBean>> {
            override fun onFailure(exception: HttpException, message: String?) {
                showNetFailure(exception)
                dismissProgressDialog()
            }

            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<AppealResultBean>) {
                dismissProgressDialog()
                // If handleServerError fails or data is null, nothing is stored and the container
                // stays as it was. appealResult therefore remains null, and back keeps its default
                // behaviour.
                if (resultData.handleServerError() && resultData.data != null) {
                    appealResult = resultData.data
                    showAppealResult(resultData.data!!)
                }
            }
        }))
    }

    private fun showAppealResult(bean: AppealResultBean) {
        // Set before the fragment swap so onBackPressed stops consulting the status as soon as the
        // result is on screen.
        resultShown = true
        titleBar?.centerTextView?.text = getLanguageString(R.string.appeal_apply_ing_title, "member\$account_appeal\$appeal_progress")
        supportFragmentManager.beginTransaction().apply {
            // Each call builds a fresh result fragment that receives the bean under the
            // appeal_result_bean key and replaces whatever currently sits in fl_content.
            replace(R.id.fl_content, AppealResultFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("appeal_result_bean", bean)
                }
            })
            // commitAllowingStateLoss lets the swap run even when the network callback arrives
            // after the activity state was saved. In that case the transaction may be lost if the
            // activity is later restored.
            commitAllowingStateLoss()
        }
    }

    fun showMessageFragment() {
        // Clearing the flag lets onBackPressed consult appealResult again while the message
        // fragment is showing.
        resultShown = false
        titleBar?.centerTextView?.text = getLanguageString(R.string.account_appeal, "member\$account_appeal\$acount_appeal")
        // A new instance replaces the field every time, so getCountdownView, resetPostButton and
        // the image setters all talk to the fragment most recently shown.
        messageFragment = AppealMessageFragment()
        supportFragmentManager.beginTransaction().apply {
            replace(R.id.fl_content, messageFragment!!)
            commitAllowingStateLoss()
        }
    }

    override fun releaseResources() {}
}
