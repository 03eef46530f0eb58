/*
 * Submits the result of a motion liveness check to the server. onImagesUploaded collects the
 * server file paths of the uploaded images and builds a request by businessType from those paths,
 * the local auto-captured image and channel 4. The AuthFaceStatusBean reply then leads to
 * showCheckResult, onSuccessDetect, onFailDetect or closing the page. onDetectResult posts the
 * detection outcome; on failure, and on success for every type except "1" and "2" with data "n",
 * and "4" and "8", it calls restartDetection. Loading is hidden with hideLoading, and temporary
 * images are deleted once an upload reply arrives. As on the face liveness page, initData stamps a
 * start time when isAnalysisFlag is set, and releaseResources logs it.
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
 * 动作活体详情Activity
 *
 */
class FaceMotionActivity : MotionActivity() {

    /**
     * 上传图片路径前缀
     */
    override fun getUploadPathPrefix(): String = "cif/motion/"

    /**
     * Same page name as FaceLiveDetectActivity, so both pages log their analysis timing under one
     * name.
     */
    override fun getPageName(): String {
        return "motion_living"
    }


    /**
     * 图片上传成功
     *
     * @param localAutoImagePath 本地自动抓拍图片
     */
    override fun onImagesUploaded(
        localAutoImagePath: String?,
        uploadImageBeans: List<UploadImageBean>?
    ) {
        // 解析云端返回的图片路径
        val imagesName: MutableList<String> = ArrayList<String>()
        // A null list leaves imagesName empty rather than null. Two beans give two paths, in the
        // beans' order.
        if (uploadImageBeans != null) {
            for (i in uploadImageBeans.indices) {
                imagesName.add(uploadImageBeans.get(i).urlFilePath)
            }
        }

        // Each builder receives imagesName and localAutoImagePath with channel 4. Scenes and
        // credentials are split by businessType as on the face liveness page.
        var requestParams: RequestParams? = null

        when (businessType) {
            "1" -> {
                requestParams = AuthRequests.submitFaceLiveness(
                    applyId, cardNo, 4,
                    imagesName, motionPath = localAutoImagePath,
                    faceChannel = 4, scenes = 1)
            }

            "2" -> {
                requestParams =
                    AuthRequests.submitFaceLiveness(
                        applyId, cardNo, 4, imagesName,
                        motionPath = localAutoImagePath, faceChannel = 4,
                        scenes = 2
                    )
            }

            "8" -> {
                requestParams = CustomerRequestFactory.faceLiveBodyRequest(
                    userId, userToken,
                    1, imagesName, localAutoImagePath, 4
                )
            }

            "4" -> {
                requestParams = CustomerRequestFactory.getFaceCompletionRequest(
                    1, imagesName,
                    localAutoImagePath, 4
                )
            }

            else -> requestParams = RequestFactory.buildFaceLiveness(
                4, imagesName,
                localAutoImagePath, requestContent, 4
            )
        }

        addHttpHandler(
            HttpManager.getInstance().post(
                requestParams,
                object :
                    ResultListener<ResponseHandler<AuthFaceStatusBean>> {
                    override fun onFailure(
                        e: HttpException, msg: String?
                    ) {
                        // A network failure reports the error and calls handleUploadError.
                        // Temporary images are not deleted on this path.
                        showNetFailure(e)
                        handleUploadError()
                    }

                    override fun onSuccess(
                        responseInfo: ResponseInfo,
                        resultData: ResponseHandler<AuthFaceStatusBean>
                    ) {
                        // 删除临时图片
                        when (businessType) {
                            "1", "2",
                            "4", "8" -> {
                                // Temporary images are removed first on every successful reply.
                                // Only the default type also hides loading at this point.
                                deleteTempImages()
                            }

                            else -> {
                                deleteTempImages()
                                hideLoading()
                            }
                        }

                        // If handleServerError fails, or the data is null, control falls through
                        // to the final when.
                        if (resultData.handleServerError()) {
                            val apply = resultData.data
                            if (apply != null) {
                                // For "4", faceCheckStatus "n" gives showCheckResult(2),
                                // authStatus "2" succeeds, and authStatus "8" gives
                                // showCheckResult(3). Any other value fails.
                                when (businessType) {
                                    "4" -> {
                                        dismissProgressDialog()
                                        if (apply.getFaceCheckStatus() == "n") {//n为身份检查未通过
                                            showCheckResult(2)
                                        } else if (apply.authStatus == "2") {
                                            //人脸比对已通过
                                            onSuccessDetect()
                                        } else if (apply.authStatus == "8") {//8表示人工复核
                                            showCheckResult(3)
                                        } else {//其他为客户人脸照比对不通过
                                            onFailDetect(false)
                                        }
                                    }

                                    "2", "1", "8"
                                    -> if (apply.getFaceCheckStatus() == "n") {//n为身份检查未通过
                                        // The identity check is tested before authStatus, so "n"
                                        // wins even when authStatus is "2".
                                        hideLoading()
                                        showCheckResult(2)
                                    } else if (apply.getAuthStatus() == "2") {//人脸比对已通过
                                        // Success passes the reply's applyId on and does not hide
                                        // loading here.
                                        onSuccessDetect(apply.getApplyId())
                                    } else {//其他为客户人脸照比对不通过
                                        hideLoading()
                                        onFailDetect(false)
                                    }

                                    else -> {
                                        // The default type looks only at authStatus "2", showing a
                                        // toast before onSuccessDetect.
                                        hideLoading()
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
                                // The return keeps a handled reply from also reaching the failure
                                // block below.
                                return
                            }
                        }

                        // This block is reached on a server error or a null data field. For
                        // example, type "8" hides loading and closes the page, while type "1"
                        // hides loading and fails.
                        when (businessType) {
                            "4", "8" -> {
                                hideLoading()
                                this@FaceMotionActivity.finish()
                            }

                            "1", "2" -> {
                                hideLoading()
                                onFailDetect(false)
                            }

                            else -> onFailDetect(false)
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
        // Unlike onImagesUploaded, no loading indicator is shown here before posting.
        var requestParams: RequestParams? = null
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
                requestParams = RequestFactory.buildPushedApply(null, result, null, resultPhoto, requestContent)
        }

        addHttpHandler(HttpManager.getInstance().post(requestParams, object : ResultListener<ResponseHandler<Any?>> {

            // On a network failure detection is restarted.
            override fun onFailure(e: HttpException, msg: String?) {
                // 上传识别结果失败
                restartDetection()
            }

            override fun onSuccess(
                responseInfo: ResponseInfo, resultData: ResponseHandler<Any?>
            ) {
                // For example, type "2" with data "n" hides loading and shows result 2, while any
                // other data restarts detection. Types "4" and "8" close the page.
                when (businessType) {
                    "1", "2" ->
                        if (resultData.data == "n") {//n为身份检查未通过
                            hideLoading()
                            showCheckResult(2)
                        } else
                            restartDetection()

                    "4", "8" -> {
                        hideLoading()
                        this@FaceMotionActivity.finish()
                    }

                    else -> restartDetection()
                }
            }
        }
        )
        )
    }


    protected override fun releaseResources() {
        // Logs the interval from the duration stamp set in initData to now.
        if (isAnalysisFlag) {//启用上报
            AnalysisLogFileUtils.logOperationTimeDefault(
                RecordCountUtils.sessionId, getPageName(), getAction(), null,
                RecordCountUtils.duration, RecordCountUtils.getCurrentTime()
            )
        }

    }

    override fun initData() {
        super.initData()
        if (isAnalysisFlag) {//统一上报
            // Counters are backed up before duration is overwritten with this page's start time.
            RecordCountUtils.backupAll()
            RecordCountUtils.duration = RecordCountUtils.getCurrentTime()
        }
    }

}
