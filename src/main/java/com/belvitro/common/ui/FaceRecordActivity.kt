/*
 * Handles a finished face recording upload by choosing which server submission to make from
 * businessType, isAutoFlag and whether cardNo and applyId are both non-empty. onImagesUploaded is
 * the entry point: it routes the first uploaded item to one of four submit methods, and each
 * submit method posts through HttpManager with a listener registered via addHttpHandler.
 * Submissions carrying an apply context end in setResultAndFinish with 0 plus the returned
 * applyId, 2 when the face check returns "n", or 1 otherwise, while checkFaceAuthStatus branches
 * on authStatus and may chain into fetchFaceStatus. On network failure the submit methods call
 * resetLoading instead of finishing, so the user stays on the screen. When isAnalysisFlag is set,
 * initData and releaseResources mark the start and end of a timed analysis session.
 */
package com.belvitro.common.ui

import com.alibaba.android.arouter.launcher.ARouter
import android.text.TextUtils
import com.belvitro.auth.bean.AuthFaceStatusBean
import com.belvitro.auth.bean.FaceStatusBean
import com.belvitro.common.analysis.AnalysisLogFileUtils
import com.belvitro.common.bean.UploadImageBean
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.api2.CmisRequests
import com.belvitro.obridex.utils.RecordCountUtils
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.auth.request.AuthRequests
import app.http.client.HttpManager

class FaceRecordActivity: RecordActivity() {

    override fun getPageName() = "face_record"

    /**
     * Second status query, reached from checkFaceAuthStatus when authStatus is "4" or "16". It
     * opens the result page only for "2", "4" or "16", and finishes the activity on every path,
     * including network failure.
     */
    private fun fetchFaceStatus() {
        val params = CmisRequests.queryFaceStatus()
        addHttpHandler(HttpManager.getInstance().post(
                params, object : ResultListener<ResponseHandler<FaceStatusBean>> {
            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<FaceStatusBean>) {
                dismissProgressDialog()
                // A true result from handleServerError is treated as a usable response. A false
                // result finishes without navigating.
                if (resultData.handleServerError()) {
                    val bean = resultData.data
                    if (bean != null) {
                        //明确跳转状态，做对应跳转
                        when (bean.authStatus) {
                            //e-KYC结果页
                            "2", "4", "16" -> {
                                val postcard = ARouter.getInstance().build("/home/auth/face/record_result")
                                // The queried bean is forwarded as-is, so the result page shows
                                // the status from this second query.
                                postcard.withParcelable("extra_key_bean", bean)
                                postcard.navigation()
                            }
                        }
                        finish()
                    } else {
                        finish()
                    }
                } else {
                    finish()
                }
            }

            override fun onFailure(error: HttpException, msg: String?) {
                finish()
            }
        }))
    }

    /**
     * Auto flow with both cardNo and applyId present: submits business type 4 with the uploaded
     * path. deleteRecordFile runs on any server response before the result is read. On network
     * failure the file is kept and resetLoading lets the user retry.
     */
    private fun uploadFaceWithApply(bean: UploadImageBean) {
        addHttpHandler(HttpManager.getInstance().post(AuthRequests.submitFaceApplyV2(
                applyId, cardNo, 4, bean.urlFilePath), object : ResultListener<ResponseHandler<AuthFaceStatusBean>> {
            override fun onSuccess(responseInfo: ResponseInfo,
                                   resultData: ResponseHandler<AuthFaceStatusBean>) {
                deleteRecordFile()
                if (resultData.handleServerError()) {
                    val bean = resultData.data
                    if (null != bean) {
                        //校验结果不通过
                        if (bean.faceCheckStatus == "n") {
                            // Result code 2 means the server checked the face and rejected it.
                            setResultAndFinish(2)
                        } else {
                            setResultAndFinish(0, bean.applyId)
                        }
                        return
                    }
                }

                // Reached when handleServerError is false or data is null, giving result code 1
                // with no applyId.
                setResultAndFinish(1)
            }

            override fun onFailure(error: HttpException, msg: String?) {
                resetLoading()
            }
        }))
    }

    /**
     * Manual flow with both cardNo and applyId present: submits business type 1 and sends the raw
     * path string exactly as received. Result handling matches uploadFaceWithApply.
     */
    private fun uploadFaceByUrls(urlList: String?) {
        val imgUrlList = ArrayList<String>()
        val imgUrls = urlList?.split(",")
        if (null != imgUrls) {
            imgUrlList.addAll(imgUrls)
        }
        addHttpHandler(HttpManager.getInstance().post(AuthRequests.submitFaceApplyV2(
                applyId, cardNo, 1, urlList), object : ResultListener<ResponseHandler<AuthFaceStatusBean>> {
            override fun onSuccess(responseInfo: ResponseInfo,
                                   resultData: ResponseHandler<AuthFaceStatusBean>) {
                deleteRecordFile()
                if (resultData.handleServerError()) {
                    val bean = resultData.data
                    if (null != bean) {
                        //校验结果不通过
                        if (bean.faceCheckStatus == "n") {
                            setResultAndFinish(2)
                        } else {
                            setResultAndFinish(0, bean.applyId)
                        }
                        return
                    }
                }

                setResultAndFinish(1)
            }

            override fun onFailure(error: HttpException, msg: String?) {
                resetLoading()
            }
        }))
    }

    //上传人脸
    private fun uploadFaceRecord(bean: UploadImageBean) {
        // This local Int shadows the String businessType property. It is 4 in auto mode and 1
        // otherwise, and this request adds a trailing argument of 2 that the other apply
        // submissions omit.
        val businessType = if (isAutoFlag) 4 else 1
        addHttpHandler(HttpManager.getInstance().post(AuthRequests.submitFaceApplyV2(
                applyId, cardNo, businessType, bean.urlFilePath, 2), object : ResultListener<ResponseHandler<AuthFaceStatusBean>> {
            override fun onSuccess(responseInfo: ResponseInfo,
                                   resultData: ResponseHandler<AuthFaceStatusBean>) {
                deleteRecordFile()
                if (resultData.handleServerError()) {
                    val bean = resultData.data
                    if (null != bean) {
                        //校验结果不通过
                        if (bean.faceCheckStatus == "n") {
                            setResultAndFinish(2)
                        } else {
                            setResultAndFinish(0, bean.applyId)
                        }
                        return
                    }
                }

                setResultAndFinish(1)
            }

            override fun onFailure(error: HttpException, msg: String?) {
                resetLoading()
            }
        }))
    }


    //提交人脸视频，并按返回的认证状态处理
    private fun checkFaceAuthStatus(bean: UploadImageBean) {
        // Auto flow without a full apply context: submits the video with type 2 and branches on
        // the returned authStatus instead of returning a result code.
        addHttpHandler(HttpManager.getInstance().post(AuthRequests.submitFaceVideo(2, bean.urlFilePath), object : ResultListener<ResponseHandler<AuthFaceStatusBean>> {
            override fun onSuccess(responseInfo: ResponseInfo,
                                   resultData: ResponseHandler<AuthFaceStatusBean>) {
                deleteRecordFile()
                if (resultData.handleServerError()) {
                    val bean = resultData.data
                    // Branching on authStatus: "4" and "16" trigger another status query, and that
                    // query decides the navigation. "2" opens the result page. "8" shows a success
                    // toast, posts an event and finishes. Any other value just finishes.
                    if (bean != null) {
                        //明确跳转状态，做对应跳转
                        when (bean.authStatus) {
                            "16",
                            //重新获取认证状态
                            "4" -> fetchFaceStatus()
                            //跳转结果页
                            "2" -> {
                                val postcard = ARouter.getInstance().build("/home/auth/face/record_result")
                                // A fresh FaceStatusBean built from "2" is sent instead of the
                                // response bean, so the result page receives only that status.
                                postcard.withParcelable("extra_key_bean", FaceStatusBean("2"))
                                postcard.navigation()
                                finish()
                            }
                            "8" -> {
                                showToast(getLanguageString(R.string.auth_face_apply_success,
                                        "identity_face_RecordApplySuccess"))

                                // Event code 1084 is posted through EventPoster before finish, so
                                // subscribers elsewhere can respond to the successful application.
                                EventPoster.postWhat(1084)
                                finish()
                            }
                        //其他状态
                            else -> {
                                finish()
                            }
                        }
                    } else {
                        finish()
                    }
                } else {
                    finish()
                }
            }

            override fun onFailure(error: HttpException, msg: String?) {
                resetLoading()
            }
        }))
    }

    /**
     * Only the first uploaded item is used. A null or empty list does nothing, and the page stays
     * open. When businessType is "1", the chosen path depends on isAutoFlag and on both ids being
     * non-empty. When businessType is "2", uploadFaceRecord is called. Any other value is ignored.
     */
    override fun onImagesUploaded(key: String?, result: List<UploadImageBean>?) {
        if (!result.isNullOrEmpty()) {
            val bean = result[0]
            if (businessType == "1") {
                if (isAutoFlag) {
                    if (!TextUtils.isEmpty(cardNo) && !TextUtils.isEmpty(applyId)) {
                        uploadFaceWithApply(bean)
                    } else {
                        checkFaceAuthStatus(bean)
                    }
                } else {
                    if (!TextUtils.isEmpty(cardNo) && !TextUtils.isEmpty(applyId)) {
                        uploadFaceByUrls(bean.urlFilePath)
                    } else {
                        // In manual mode without both ids, control passes to the record_post page.
                        // That page receives cardNo, applyId (either may be empty) and the
                        // uploaded path, and then this activity finishes.
                        val postcard = ARouter.getInstance().build("/home/auth/face/record_post")
                        postcard.withString("cardNo", cardNo)
                        postcard.withString("applyId", applyId)
                        postcard.withString("recordPath", bean.urlFilePath)
                        postcard.navigation()
                        finish()
                    }
                }
            } else if (businessType == "2") {
                uploadFaceRecord(bean)
            }
        }
    }

    /**
     * With analysis on, the counters are backed up and the start time is stored in
     * RecordCountUtils.duration. releaseResources later reads that value as the session start.
     */
    override fun initData() {
        super.initData()
        if (isAnalysisFlag) {
            RecordCountUtils.backupAll()
            RecordCountUtils.duration = RecordCountUtils.getCurrentTime()
        }
    }

    override fun releaseResources() {
        super.releaseResources()
        if (isAnalysisFlag &&
                !TextUtils.isEmpty(cardNo) && !TextUtils.isEmpty(applyId)) {
            // The entry is logged only when both ids are present. The stored duration serves as
            // the start time and the current time as the end.
            AnalysisLogFileUtils.logOperationTime(RecordCountUtils.sessionId, getPageName(), getAction(), null, RecordCountUtils.duration, RecordCountUtils.getCurrentTime())
        }
    }

}
