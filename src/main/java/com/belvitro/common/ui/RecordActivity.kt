/*
 * Records a short face video after a nod countdown, uploads it, and shows a retry dialog when the
 * upload or signing fails. initData binds the camera and posts a countdown runnable on a
 * main-looper Handler. At zero that runnable plays nod audio, starts a 5000 ms recording and posts
 * a second countdown, which stops the recording when it reaches zero. The saved-video callback
 * stores the file and starts the upload, and the upload result either goes to onImagesUploadedSelf
 * or opens the failure dialog. releaseResources removes pending runnables and stops sound and
 * recording.
 */
package com.belvitro.common.ui

import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.belvitro.camera.CameraOutput
import com.belvitro.camera.CameraXResultListener
import com.belvitro.camera.CameraXView
import com.belvitro.common.bean.UploadImageBean
import com.belvitro.common.config.NetConfig
import com.belvitro.common.listener.ViewActionListener
import com.belvitro.common.ui.dialog.TitledPointsDialog
import com.belvitro.common.utils.CrashReportHelper
import com.belvitro.obridex.utils.RecordCountUtils
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.utils.SoundPlayer
import com.belvitro.obridex.utils.ViewAnimator
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.FileUtils
import com.obridex.baselib.widget.CommonTitleBar
import lib.statusbar.util.StatusBarUtils
import java.io.File

/** 录制视频app检测活体
 */
abstract class RecordActivity : BaseLiveDetectMotionActivity() {

    private var cameraView: CameraXView? = null
    private var statusTopView: View? = null
    private var titleBar: CommonTitleBar? = null
    private var titleText: TextView? = null
    private var timeText: TextView? = null
    private var animView: LottieAnimationView? = null
    private var recordTimeText: TextView? = null
    private var loadingLayout: LinearLayout? = null
    private var loadingIcon: ImageView? = null
    private var loadingText: TextView? = null

    private var recordFile: File? = null
    private var handler2: Handler? = null
    private var nodTask: NodCountdownTask? = null
    private var recordTask: RecordCountdownTask? = null
    // 用于点头开始录制的倒计时
    private var nodCountdown = 4
    // 点头后开始录像的时长
    private var recordCountdown = 6

    override fun initViews() {
        cameraView = findViewById(R.id.cxv_camera)
        statusTopView = findViewById(R.id.v_status_top)
        titleBar = findViewById(R.id.title_bar)
        titleText = findViewById(R.id.tv_title)
        timeText = findViewById(R.id.tv_time)
        animView = findViewById(R.id.lav_anim)
        recordTimeText = findViewById(R.id.tv_record_time)
        loadingLayout = findViewById(R.id.ll_loading)
        loadingIcon = findViewById(R.id.iv_loading)
        loadingText = findViewById(R.id.tv_loading)
    }

    override fun initListeners() {
        titleBar?.listener = object : CommonTitleBar.TitleBarListener {
            override fun onClicked(v: View, action: Int, extra: String?) {
                // Leaving by the back button deletes any saved recording before finishing.
                if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                    deleteRecordFile()
                    finish()
                }
            }
        }
        cameraView?.setOnCameraXResultListener(object : CameraXResultListener {
            override fun onVideoSaved(path: File, cameraOutput: CameraOutput) {
                SoundPlayer.getInstance().stop()
                // Sound is stopped even when finishing, but a finishing activity neither keeps the
                // file nor uploads it.
                if (isFinishing) return
                recordFile = path
                uploadRecord()
            }

            override fun onError(throwable: Exception) {
                CrashReportHelper.reportException(throwable)
            }
        })
    }

    override fun initParams() {
        titleText?.text = getLanguageString(R.string.auth_face_record_title, "identity_face_RecordTitle")
        loadingText?.text = getLanguageString(R.string.auth_face_apply_post, "identity_face_RecordPost")
    }

    override fun initData() {
        statusTopView?.apply {
            val lp = layoutParams
            // The spacer takes the status bar height because setStatusBar makes the bar
            // translucent.
            lp?.height = StatusBarUtils.getStatusBarHeight(this@RecordActivity)
            layoutParams = lp
        }
        cameraView?.bindToLifecycle(this)
        cameraView?.toggleTorch(false)
        handler2 = Handler(Looper.getMainLooper())
        nodTask = NodCountdownTask()
        handler2?.post(nodTask!!)
        val rc = RecordCountUtils
        rc.backupCountRecords()
        rc.backupJsonRecords()
        rc.duration = rc.getCurrentTime()
    }

    inner class NodCountdownTask : Runnable {
        override fun run() {
            if (isFinishing) return
            nodCountdown--
            if (nodCountdown > 0) {
                timeText?.text = nodCountdown.toString()
                // releaseRecording nulls the task and the handler, so a run already in progress
                // does not reschedule itself.
                if (nodTask != null) {
                    handler2?.postDelayed(nodTask!!, 1000L)
                }
            } else {
                SoundPlayer.getInstance().playAsset(this@RecordActivity, "nod.m4a")
                titleText?.visibility = View.GONE
                timeText?.visibility = View.GONE
                titleBar?.centerTextView?.text = getLanguageString(R.string.auth_face_record_nod, "identity_face_RecordNod")
                animView?.visibility = View.VISIBLE
                recordTimeText?.apply {
                    visibility = View.VISIBLE
                    text = "5"
                }
                // 开始录制5秒
                val saveFilePath = FileUtils.generateMp4Names()
                // The second entry of the generated name array is used as the output path.
                cameraView?.startRecording(File(saveFilePath[1]), 5 * 1000L)
                // 开始录制倒计时
                recordTask = RecordCountdownTask()
                handler2?.post(recordTask!!)
            }
        }
    }

    inner class RecordCountdownTask : Runnable {
        override fun run() {
            if (isFinishing) return
            recordCountdown--
            if (recordCountdown > 0) {
                recordTimeText?.text = recordCountdown.toString()
                if (recordTask != null) {
                    handler2?.postDelayed(recordTask!!, 1000L)
                }
            } else {
                recordTimeText?.text = recordCountdown.toString()
                recordTimeText?.visibility = View.GONE
                animView?.cancelAnimation()
                SoundPlayer.getInstance().stop()
                cameraView?.stopRecording()
            }
        }
    }

    // 上传视频
    private fun uploadRecord() {
        val file = recordFile ?: return
        loadingLayout?.visibility = View.VISIBLE
        ViewAnimator.startSpinAnimation(loadingIcon)
        // Uploads go under a folder named after the current user account into the private bucket.
        val basePath = "cmis/video/" + SettingsStore.getInstance().userAccount
        val objectName = buildUrlFileName(basePath, ".mp4")
        uploadImage(objectName, file.path, basePath, NetConfig.privateBucket)
    }

    /**
     * Does nothing before a video has been saved.
     */
    fun deleteRecordFile() {
        recordFile?.let { FileUtils.deleteFile(it.path) }
    }

    override fun releaseResources() {
        releaseRecording()
    }

    /**
     * Callbacks are removed while the handler reference still exists, so no countdown can fire
     * after release.
     */
    private fun releaseRecording() {
        loadingIcon?.clearAnimation()
        nodTask?.let {
            handler2?.removeCallbacks(it)
        }
        nodTask = null
        recordTask?.let {
            handler2?.removeCallbacks(it)
        }
        recordTask = null
        handler2 = null
        SoundPlayer.getInstance().stop()
        cameraView?.stopRecording()
    }

    override fun setStatusBar(statusBarColor: Int, statusBarAlpha: Int) {
        StatusBarUtils.setTranslucent(this, 0, null)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_face_record
    }

    override fun onUploadsFinished(
        beanList: List<UploadImageBean>,
        success: Boolean
    ) {
        // On failure beanList is not forwarded and the user is offered a retry instead.
        if (success) {
            onImagesUploadedSelf(null, beanList)
        } else {
            showPostFailedDialog()
        }
    }

    override fun onSignRequestDone(success: Boolean) {
        // This is reached for every signing result, including success, so the failure dialog shows
        // only when signing fails.
        if (!success) showPostFailedDialog()
    }

    /**
     * Hides the loading overlay and then shows the same failure dialog.
     */
    fun resetLoading() {
        loadingLayout?.visibility = View.GONE
        loadingIcon?.clearAnimation()
        showPostFailedDialog()
    }

    private fun showPostFailedDialog() {
        // Skips showing a dialog on an activity that is already finishing.
        if (isFinishing) return
        loadingLayout?.visibility = View.GONE
        loadingIcon?.clearAnimation()
        val dialog = TitledPointsDialog(
            this,
            getLanguageString(R.string.auth_face_post_failed_title, "identity_face_RecordPostFailed"),
            getLanguageString(R.string.auth_face_post_failed_tips, "identity_face_RecordPostFailedTips"),
            getLanguageString(R.string.cancel, "common\$common\$cancel"),
            getLanguageString(R.string.auth_face_post_failed_submit, "identity_face_RecordPostFailedSubmit")
        )
        dialog.setOperateListener(object : ViewActionListener {
            override fun onViewClick(v: View) {
                dialog.dismiss()
                // A click retries with the same saved file, and uploadRecord shows the loading
                // overlay again.
                uploadRecord()
            }

            override fun onViewLongClick(v: View) {
                // A long click gives up: the saved video is deleted and the screen closes.
                deleteRecordFile()
                dialog.dismiss()
                finish()
            }
        })
        dialog.show()
    }

    override fun widgetClick(v: View) {

    }
}
