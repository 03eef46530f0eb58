/*
 * Submits the result of a face liveness check to the server. After the captured image is uploaded,
 * onImagesUploaded chooses a request builder by businessType, posts the request, and sends the
 * AuthFaceStatusBean reply to showCheckResult, onSuccessDetect or onFailDetect. onDetectResult
 * posts a detection result and photo in a second request. Both methods show a progress dialog
 * before posting and dismiss it on most reply paths. When isAnalysisFlag is set, initData records
 * a start time in RecordCountUtils.duration, and releaseResources later logs that time with the
 * current one.
 */
package com.belvitro.common.ui

import app.auth.request.AuthRequests
import api.request.CustomerRequestFactory
import app.http.client.HttpManager
import com.belvitro.auth.bean.AuthFaceStatusBean
import com.belvitro.common.analysis.AnalysisLogFileUtils
import com.belvitro.common.bean.UploadImageBean
import com.belvitro.common.net.RequestFactory
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.utils.RecordCountUtils
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.RequestParams
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener

/**
 * 活体检测任务页面
 *
 */
class FaceLiveDetectActivity : LiveDetectActivity() {

    /**
     * Passed to logOperationTimeDefault in releaseResources to name this page in the analysis log.
     */
    override fun getPageName(): String {
        return "motion_living"
    }


    /**
     * 图片上传成功
     *
     * @param localImagePath 本地抓拍图片
     */
    override fun onImagesUploaded(
        localImagePath: String?,
        uploadImageBeans: List<UploadImageBean>?
    ) {
        // Shown before the request is built. Each callback below dismisses it, except the paths
        // that hand off to onSuccessDetect.
        showProgressDialog()
        var requestParams: RequestParams? = null
        // Every branch passes null for the image list, localImagePath as the captured image, and 8
        // as the channel. "1" and "2" differ only in scenes (1 or 2). "8" adds userId and
        // userToken. "4" sends no applyId. Any other type goes through RequestFactory with
        // requestContent.
        when (businessType) {
            "1" -> {
                requestParams = AuthRequests.submitFaceLiveness(
                    applyId, cardNo,
                    4, null,
                    motionPath = localImagePath,
                    faceChannel = 8,
                    scenes = 1
                )
            }

            "2" -> {
                requestParams = AuthRequests.submitFaceLiveness(
                    applyId, cardNo,
                    4,
                    null, motionPath = localImagePath,
                    faceChannel = 8,
                    scenes = 2
                )
            }

            "8" -> {
                requestParams = CustomerRequestFactory.faceLiveBodyRequest(
                    userId, userToken,
                    1,
                    null, localImagePath,
                    8
                )
            }

            "4" -> {
                requestParams = CustomerRequestFactory.getFaceCompletionRequest(
                    1,
                    null, localImagePath,
                    8
                )
            }

            else -> requestParams = RequestFactory.buildFaceLiveness(
                4,
                null, localImagePath, requestContent,
                8
            )
        }

        // The handler returned by post is registered through addHttpHandler.
        addHttpHandler(
            HttpManager.getInstance().post(
                requestParams,
                object :
                    ResultListener<ResponseHandler<AuthFaceStatusBean>> {
                    override fun onFailure(
                        e: HttpException,
                        msg: String?
                    ) {
                        // On a network failure the error is reported and the dialog closed.
                        // showPostFailedDialog then receives the same localImagePath so the post
                        // can be offered again.
                        showNetFailure(e)
                        dismissProgressDialog()
                        showPostFailedDialog(localImagePath)
                    }

                    override fun onSuccess(
                        responseInfo: ResponseInfo,
                        resultData: ResponseHandler<AuthFaceStatusBean>
                    ) {
                        // When handleServerError returns false, control goes to the final else,
                        // which closes the page for "4" and fails the detection for other types.
                        if (resultData.handleServerError()) {
                            val apply = resultData.data
                            if (apply != null) {
                                // For "4", faceCheckStatus "n" gives showCheckResult(2),
                                // authStatus "2" succeeds, and authStatus "8" gives
                                // showCheckResult(3). Any other authStatus fails without a retry
                                // flag.
                                when (businessType) {
                                    "4" -> {
                                        dismissProgressDialog()
                                        // faceCheckStatus is tested first, so "n" wins even when
                                        // authStatus is "2".
                                        if (apply.getFaceCheckStatus() == "n") {//n为身份检查未通过
                                            showCheckResult(2)
                                        } else if (apply.authStatus == "2") {
                                            //人脸比对已通过
                                            onSuccessDetect()
                                        } else if (apply.authStatus == "8") {//8表示人工复核
                                            showCheckResult(3)
                                        } else {//其他为客户人脸照对比不通过
                                            onFailDetect(false)
                                        }
                                    }

                                    "2", "1", "8"
                                    -> if (apply.getFaceCheckStatus() == "n") {//n为身份检查未通过
                                        dismissProgressDialog()
                                        showCheckResult(2)
                                    } else if (apply.getAuthStatus() == "2") {//人脸比对已通过
                                        onSuccessDetect(apply.getApplyId())
                                    } else {//其他为客户人脸照比对不通过
                                        dismissProgressDialog()
                                        onFailDetect(false)
                                    }

                                    else -> {
                                        // The default type ignores faceCheckStatus. Only
                                        // authStatus "2" counts, and it shows a toast before
                                        // onSuccessDetect.
                                        dismissProgressDialog()
                                        if (apply.getAuthStatus() == "2") {//人脸比对已通过
                                            showToast(
                                                getLanguageString(
                                                    R.string.auth_face_post_apply_success,
                                                    "identity_face_RecordResultSuccess"
                                                )
                                            )
                                            onSuccessDetect()
                                        }
                                        else
                                            onFailDetect(false)
                                    }
                                }

                            } else {
                                // A reply with no data is treated like a server error: type "4"
                                // closes the page, and every other type fails.
                                dismissProgressDialog()
                                if (businessType == "4")
                                    this@FaceLiveDetectActivity.finish()
                                else
                                    onFailDetect(false)
                            }

                        } else {
                            dismissProgressDialog()
                            if (businessType == "4")
                                this@FaceLiveDetectActivity.finish()
                            else
                                onFailDetect(false)
                        }
                    }
                }

            )
        )
    }


    /**
     * 上传检测结果
     *
     * @param result 检测结果
     */
    override fun onDetectResult(result: String?, resultPhoto: String?) {

        // This second request reports the outcome of the detection itself rather than the captured
        // image.
        showProgressDialog()
        var requestParams: RequestParams? = null
        // Types "8", "1", "2" and "4" all build a pushFaceCheckStatus request keyed by applyId.
        // Other types use buildPushedApply with requestContent and a null id.
        when (businessType) {
            "8" -> {
                requestParams = AuthRequests.pushFaceCheckStatus(
                    applyId, result,
                    null, resultPhoto
                )
            }

            "1", "2", "4" ->
                requestParams = AuthRequests.pushFaceCheckStatus(
                    applyId, result,
                    null, resultPhoto
                )

            else ->
                requestParams = RequestFactory.buildPushedApply(
                    null, result,
                    null, resultPhoto, requestContent
                )
        }

        addHttpHandler(
            HttpManager.getInstance().post(
                requestParams,
                object : ResultListener<ResponseHandler<Any>> {
                    override fun onFailure(e: HttpException, msg: String?) {
                        // 上传识别结果失败
                        dismissProgressDialog()
                        // onFailDetect is called here with no argument, unlike the false passed on
                        // the image-upload paths.
                        onFailDetect()
                    }

                    override fun onSuccess(
                        responseInfo: ResponseInfo, resultData: ResponseHandler<Any>
                    ) {
                        dismissProgressDialog()
                        // A successful reply still ends in failure for most types. For example,
                        // with type "1" and data "n" the identity-check result 2 is shown, but any
                        // other data calls onFailDetect(). Types "4" and "8" just close the page.
                        when (businessType) {
                            "4", "8" -> finish()
                            "1", "2" -> {
                                if (resultData.data == "n") {//n为身份检查未通过
                                    showCheckResult(2)
                                } else
                                    onFailDetect()
                            }

                            else -> onFailDetect()
                        }

                    }
                }

            )
        )

    }


    protected override fun releaseResources() {
        // Logs the interval from the duration stamp set in initData to the current time, under
        // this page's name and action.
        if (isAnalysisFlag) {//启用上报
            AnalysisLogFileUtils.logOperationTimeDefault(
                RecordCountUtils.sessionId, getPageName(), getAction(), null,
                RecordCountUtils.duration, RecordCountUtils.getCurrentTime()
            )
        }

    }

    override fun initData() {
        // The base initialisation runs before the analysis counters are touched.
        super.initData()
        if (isAnalysisFlag) {//统一上报
            // Counters are backed up before duration is overwritten with the start time that
            // releaseResources later logs.
            RecordCountUtils.backupAll()
            RecordCountUtils.duration = RecordCountUtils.getCurrentTime()
        }
    }

}
