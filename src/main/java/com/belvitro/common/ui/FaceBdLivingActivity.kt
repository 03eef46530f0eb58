/*
 * Submits the uploaded face images of a motion liveness check and acts on the server verdict.
 * submitFaceImages collects the upload paths, builds one of five requests depending on
 * businessType and posts it. Each response branch ends in onAuthSuccess, onSuccessDetect,
 * showFailResult or onFailDetect. When analysis is on, initData resets the RecordCountUtils timer
 * that uploadAnalysisLog later reports.
 */
package com.belvitro.common.ui

import com.belvitro.auth.bean.AuthFaceStatusBean
import com.belvitro.common.analysis.AnalysisLogFileUtils
import com.belvitro.common.bean.UploadImageBean
import com.belvitro.common.net.RequestFactory
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.utils.RecordCountUtils
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.http.client.HttpManager
import app.auth.request.AuthRequests
import api.request.CustomerRequestFactory

/**
 * 描述: 人脸动态活体检测，返回applyId
 */
class FaceBdLivingActivity : BdLivingActivity() {

    override fun submitFaceImages(result: String?, imgList: List<UploadImageBean>?) {
        val picFileList = ArrayList<String>()
        // Only the OSS object paths are sent, in list order; a null list sends an empty one.
        imgList?.forEach { picFileList.add(it.urlFilePath) }
        // 按业务类型构建人脸提交请求
        val params = when (businessType) {
            "1" -> {
                // Types "1" and "2" build the same request and differ only in the scenes argument.
                AuthRequests.submitFaceLiveness(applyId, cardNo, 4, picFileList, faceChannel = 16, scenes = 1)
            }
            "2" -> {
                AuthRequests.submitFaceLiveness(applyId, cardNo, 4, picFileList, faceChannel = 16, scenes = 2)
            }
            "4" -> {
                CustomerRequestFactory.getFaceCompletionRequest(1, picFileList, null, 16)
            }
            "8" -> {
                CustomerRequestFactory.faceLiveBodyRequest(userId, userToken, 1, picFileList, null, 16)
            }
            else -> {
                // Any businessType outside the four listed falls back to buildFaceLiveness with
                // requestContent.
                RequestFactory.buildFaceLiveness(4, picFileList, null, requestContent, 16)
            }
        }
        addHttpHandler(HttpManager.getInstance().post(params, object : ResultListener<ResponseHandler<AuthFaceStatusBean>> {
            override fun onFailure(exception: HttpException, errorMsg: String?) {
                showNetFailure(exception)
                dismissProgressDialog()
                onSubmitFailure(imgList)
            }

            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<AuthFaceStatusBean>) {
                if (resultData.handleServerError()) {
                    val faceInfoBean = resultData.data
                    if (faceInfoBean != null) {
                        // For type "4", a failed face check maps to showFailResult(2), authStatus
                        // "2" to onAuthSuccess, "8" to showFailResult(3), and anything else to
                        // onFailDetect(false).
                        if (businessType == "4") {
                            dismissProgressDialog()
                            if (faceInfoBean.faceCheckStatus == "n") {
                                // 人脸认证失败
                                showFailResult(2)
                            } else if (faceInfoBean.authStatus == "2") {
                                onAuthSuccess()
                            } else if (faceInfoBean.authStatus == "8") {
                                showFailResult(3)
                            } else {
                                onFailDetect(false)
                            }
                        } else if (businessType == "1" || businessType == "2" || businessType == "8") {
                            // For types "1", "2" and "8", the dialog is not dismissed here when
                            // authStatus is "2", and onSuccessDetect receives the returned
                            // applyId; every other branch dismisses it first.
                            if (faceInfoBean.faceCheckStatus == "n") {
                                // 脸部校验不通过
                                dismissProgressDialog()
                                showFailResult(2)
                            } else {
                                if (faceInfoBean.authStatus == "2") {
                                    onSuccessDetect(faceInfoBean.applyId)
                                } else {
                                    dismissProgressDialog()
                                    // 校验不通过
                                    onFailDetect(false)
                                }
                            }
                        } else {
                            // The remaining types show a success toast before onAuthSuccess.
                            dismissProgressDialog()
                            if (faceInfoBean.authStatus == "2") {
                                //提交申请成功回调
                                showToast(getLanguageString(R.string.auth_face_post_apply_success, "identity_face_RecordResultSuccess"))
                                onAuthSuccess()
                            } else {
                                onFailDetect(false)
                            }
                        }
                        return
                    }
                }
                // An error reply or missing data finishes the activity for type "4", while other
                // types go to onFailDetect(false).
                dismissProgressDialog()
                if (businessType == "4") {
                    finish()
                } else {
                    onFailDetect(false)
                }
            }
        }))
    }

    override fun getLivingType(): String {
        // Identifies this check in the analysis log written by uploadAnalysisLog.
        return "motion_living"
    }

    override fun getUploadDirectory(): String {
        return "cif/motion/"
    }

    override fun initData() {
        super.initData()
        // 在initData里进行初始化，调用super.initData()之后
        if (isAnalysisFlag) {
            // Backs up the counters and stores the start time that uploadAnalysisLog later passes
            // alongside the current time.
            RecordCountUtils.backupAll()
            RecordCountUtils.duration = RecordCountUtils.getCurrentTime()
        }
    }

    override fun uploadAnalysisLog() {
        if (isAnalysisFlag) {
            // Logs the session, living type, action and the span from the time stored in initData
            // to now; nothing is written when analysis is off.
            AnalysisLogFileUtils.logOperationTimeDefault(RecordCountUtils.sessionId, getLivingType(), getAction(), null, RecordCountUtils.duration, RecordCountUtils.getCurrentTime())
        }
    }
}
