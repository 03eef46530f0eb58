package com.belvitro.common.ui

import android.app.Activity
import android.content.Intent
import androidx.annotation.StringRes
import com.belvitro.common.bean.UploadImageBean
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.model.AppInfo

/**
 * Base of the face screens (liveness by motion, by NetEase live detection, by Baidu, and the
 * recorded video). It reads what the opener passed ("business_type", "applyId", "cardNo",
 * "user_id", "user_token", "request_content", "analysis_flag", "isAutoFlag"), and ends the
 * screen with the result: an event [EVENT_FACE_RESULT] carrying an [AppInfo] whose name is the
 * business type, whose token is 0 (passed), 1 (not passed) or 2 (manual review) and whose url is
 * the apply id, which the opening screen (BaseActivity.onLiveDetectResult) acts on.
 *
 * Subclasses fill [initView], [initListener] and [initEvent], get the upload of the captured
 * images through BaseOssActivity and hand the uploaded images to [onImagesUploaded].
 */
abstract class BaseLiveDetectMotionActivity : BaseOssActivity() {

    var businessType: String? = null
    var applyId: String? = null
    var cardNo: String? = null
    var userId: String? = null
    var userToken: String? = null
    var requestContent: String? = null
    var isAnalysisFlag = false
    var isAutoFlag = false

    override fun beforeLayout() {
        super.beforeLayout()
        intent?.let {
            businessType = it.getStringExtra("business_type")
            applyId = it.getStringExtra("applyId")
            cardNo = it.getStringExtra("cardNo")
            userId = it.getStringExtra("user_id")
            userToken = it.getStringExtra("user_token")
            requestContent = it.getStringExtra("request_content")
            isAnalysisFlag = it.getBooleanExtra("analysis_flag", false)
            isAutoFlag = it.getBooleanExtra("isAutoFlag", false)
        }
        setupWindow()
    }

    /** Window settings of the capture screen, before the layout is set. */
    open fun setupWindow() {}

    override fun initViews() = initView()

    override fun initParams() {}

    override fun initListeners() = initListener()

    override fun initData() = initEvent()

    open fun initView() {}

    open fun initListener() {}

    open fun initEvent() {}

    override fun widgetClick(view: android.view.View) {}

    override fun releaseResources() {
        super.releaseResources()
        uploadAnalysisLog()
    }

    fun getLocalizedString(@StringRes resId: Int, key: String?): String = getLanguageString(resId, key)

    /** Name of the liveness kind in the analysis logs. */
    open fun getLivingType(): String = javaClass.simpleName

    /** Logs the time spent on the screen when the opener asked for analysis. */
    open fun uploadAnalysisLog() {}

    // -------------------- detection results --------------------

    /** The captured images are uploaded; key is the liveness result code of the SDK. */
    open fun onImagesUploaded(key: String?, uploadImageBeans: List<UploadImageBean>?) = submitFaceImages(key, uploadImageBeans)

    fun onImagesUploadedSelf(key: String?, uploadImageBeans: List<UploadImageBean>?) = onImagesUploaded(key, uploadImageBeans)

    /** Sends the uploaded images to the server for the business type. */
    open fun submitFaceImages(result: String?, imgList: List<UploadImageBean>?) {}

    /** The images could not be sent; hasImg tells whether any was captured. */
    open fun onUploadFailed(hasImg: Boolean) = onFailDetect()

    open fun onSubmitFailure(imgList: List<UploadImageBean>?) = onUploadFailed(!imgList.isNullOrEmpty())

    /** The SDK ended without images: its result code and the photo it kept. */
    open fun onDetectResult(result: String?, resultPhoto: String?) {}

    /** Starts the detection again after a failed upload. */
    open fun resetDetect() {}

    /** Shown before a failed detection closes the screen (the reason as a toast). */
    open fun onBeforeFailFinish() {}

    /** The face did not pass: the reason is shown when asked, and the opener told. */
    fun onFailDetect(showReason: Boolean = true) {
        if (showReason) onBeforeFailFinish()
        finishWithResult(RESULT_FAILED, null)
    }

    fun onSuccessDetect(applyId: String? = null) = finishWithResult(RESULT_PASSED, applyId ?: this.applyId)

    fun onAuthSuccess() = finishWithResult(RESULT_PASSED, applyId)

    /** 2: the identity check did not pass; 3: the face goes to a manual review. */
    fun showCheckResult(status: Int) = finishWithResult(if (status == 3) RESULT_REVIEW else RESULT_FAILED, applyId)

    fun showFailResult(status: Int) = showCheckResult(status)

    /**
     * The recorded-video result: 0 passed (with the apply id), 1 not passed, 2 the identity check
     * did not pass. The opener also gets it as the activity result ("result_code", "applyId").
     */
    fun setResultAndFinish(code: Int, applyId: String? = null) {
        setResult(Activity.RESULT_OK, Intent().putExtra("result_code", code).putExtra("applyId", applyId))
        finishWithResult(if (code == 0) RESULT_PASSED else RESULT_FAILED, applyId ?: this.applyId)
    }

    private fun finishWithResult(token: Int, applyId: String?) {
        val info = AppInfo()
        info.name = businessType
        info.token = token
        info.url = applyId
        EventPoster.postWhatWithObj(EVENT_FACE_RESULT, info)
        finish()
    }

    companion object {
        /** Event of a finished face check; its object is an [AppInfo]. */
        const val EVENT_FACE_RESULT = 1170

        const val RESULT_PASSED = 0
        const val RESULT_FAILED = 1
        const val RESULT_REVIEW = 2
    }
}
