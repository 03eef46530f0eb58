/*
 * Lets the user submit a recorded face video whose local path arrives in the recordPath extra.
 * Tapping the operate text posts the file through AuthRequests.submitFaceVideo with type 1 while a
 * progress dialog shows. On success the local file is deleted and the result route opens with
 * status "2", which FaceRecordResultActivity answers with its in-review fragment. Leaving through
 * the title-bar back button also deletes the recording, so the file is kept only after a failed
 * submit or some other exit.
 */
package com.belvitro.auth.ui.credit

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import app.http.client.HttpManager
import app.auth.request.AuthRequests
import com.belvitro.auth.bean.AuthFaceStatusBean
import com.belvitro.auth.bean.FaceStatusBean
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.ui.base.BaseActivity
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.FileUtils
import com.obridex.baselib.widget.CommonTitleBar
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener

/**
 * 人脸识别视频提交页
 */
class FaceRecordPostActivity : BaseActivity() {

    private var titleBar: CommonTitleBar? = null
    private var resultText: TextView? = null
    private var operateText: TextView? = null

    //录制视频路径
    private var recordPath = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_face_record_post
    }

    override fun initViews() {
        titleBar = findViewById(R.id.title_bar)
        resultText = findViewById(R.id.tv_result)
        operateText = findViewById(R.id.tv_operate)
    }

    override fun initListeners() {

        titleBar?.setListener(object : CommonTitleBar.TitleBarListener{
            override fun onClicked(view: View, clickType: Int, content: String?) {
                if (clickType == CommonTitleBar.ACTION_LEFT_BUTTON) {
                    // The recording is deleted before finishing, so going back this way means the
                    // video has to be recorded again.
                    showRecordPath()
                    finish()
                }
            }
        })

        operateText?.setOnClickListener(this)

    }

    override fun initData() {
        intent?.extras?.let {
            // An absent key leaves recordPath empty, which turns submitRecord into a no-op.
            recordPath = it.getString("recordPath", "")
        }
    }

    override fun initParams() {
        titleBar?.centerTextView?.text = getLanguageString(R.string.auth_face_post_msg,"identity_face_RecordPostMsg")
        resultText?.text = getLanguageString(R.string.auth_face_post_msg_tips,"identity_face_RecordPostMsgTips")
        operateText?.text = getLanguageString(R.string.auth_face_post_msg_submit,"identity_face_RecordPostMsgSubmit")
    }


    override fun releaseResources() {
    }

    /**
     * 删除地址
     */
    private fun showRecordPath(){
        // An empty path is skipped, so no file call is made when no recording was passed in.
        if (!TextUtils.isEmpty(recordPath)){
            FileUtils.deleteFile(recordPath)
        }
    }

    /**
     * 提交录制视频
     */
    private fun submitRecord(){
        if(TextUtils.isEmpty(recordPath)){
            return
        }

        showProgressDialog()
        // The handler is registered through addHttpHandler, and both callbacks dismiss the
        // progress dialog, so either reply closes it.
        addHttpHandler(HttpManager.getInstance().post(AuthRequests.submitFaceVideo(1,recordPath),object : ResultListener<ResponseHandler<AuthFaceStatusBean>>{
            override fun onFailure(e2: HttpException, op: String?) {
                // On a network failure the file is kept, so tapping submit again resends the same
                // video.
                showNetFailure(e2)
                dismissProgressDialog()
            }

            override fun onSuccess(info: ResponseInfo, resultData: ResponseHandler<AuthFaceStatusBean>) {
                dismissProgressDialog()
                // Only when handleServerError returns true is the local file removed and the flow
                // moved on. Otherwise the user stays on this page with the file still present.
                if(resultData.handleServerError()){
                    showRecordPath()
                    ARouter.getInstance().build("/home/auth/face/record_result").withParcelable("extra_key_bean", FaceStatusBean("2")).navigation()
                    finish()
                }
            }

        }))

    }

    override fun widgetClick(view: View) {
        when (view.id) {
            R.id.tv_operate -> {
                submitRecord()
            }
        }
    }
}
