/*
 * Base for face-result fragments that need the status bean passed by FaceRecordResultActivity.
 * onAttach copies the bean from the "extra_key_bean" argument. The protected helpers then read it
 * to expose the remaining check count, the open flag and formatted error reasons, and to resubmit
 * the stored video. After a resubmission succeeds, the host activity is switched to its in-review
 * fragment.
 */
package com.belvitro.auth.ui.credit

import android.content.Context
import android.widget.TextView
import app.http.client.HttpManager
import app.auth.request.AuthRequests
import com.belvitro.auth.bean.AuthFaceStatusBean
import com.belvitro.auth.bean.FaceStatusBean
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.format.SpannableUtils
import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener

/**
 * 结果基类
 */
abstract class FaceResultBaseFragment : BaseFragment() {

    private var statusBean : FaceStatusBean? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.let {
            statusBean = it.getParcelable("extra_key_bean")
        }
    }

    protected fun getFaceCheckNum():Int{
        statusBean?.let {
            return it.faceCheckNm
        }
        // With no bean, the count falls back to 5.
        return 5
    }

    protected fun isFaceOpen():Boolean{
        statusBean?.let {
            // Only the exact string "y" counts as open; null or any other value gives false.
            return it.isFaceOpen == "y"
        }
        return false
    }

    /**
     * 重新提交视频
     */
    protected fun resubmitFace(){
        statusBean?.let {
            showProgressDialog()

            // Resends the video at the bean's filePath with the same type 1 used by
            // FaceRecordPostActivity. With no bean, nothing happens and no dialog shows.
            addHttpHandler(HttpManager.getInstance().post(AuthRequests.submitFaceVideo(1,it.filePath),object :
                ResultListener<ResponseHandler<AuthFaceStatusBean>> {
                override fun onFailure(e2: HttpException, op: String?) {
                    showNetFailure(e2)
                    dismissProgressDialog()
                }

                override fun onSuccess(
                    info: ResponseInfo,
                    resultData: ResponseHandler<AuthFaceStatusBean>
                ) {
                    dismissProgressDialog()
                    if(resultData.handleServerError()){
                        activity?.let {
                            // The switch happens only when the host is FaceRecordResultActivity;
                            // any other host just has the dialog dismissed.
                            if(it is FaceRecordResultActivity){
                                it.showIngFragment()
                            }
                        }
                    }

                }

            }))
        }
    }

    /**
     * 显示错误信息
     */
    protected fun showErrorDetails(view : TextView?){
        statusBean?.errorData?.errorDetails?.let {
            if(it.isEmpty()){
                view?.text = ""
            }else{
                view?.text = ""
                view?.append(SpannableUtils.boldText(getLanguageString(R.string.reason,"identity_face_RecordResultReason")))
                val builder = StringBuilder()
                view?.append(":")
                // Example: causes "A" and "B" give a bold localized label followed by ":1.A\n2.B".
                // The size check keeps a newline off the last entry.
                it.forEachIndexed { index, errorDetailsBean ->
                    builder.append("${index+1}." + errorDetailsBean.errorCause)
                    if(index + 1 < it.size){
                        builder.append("\n")
                    }
                }

                view?.append(builder.toString())
            }
        }?:run {
            view?.text = ""
        }

    }
}
