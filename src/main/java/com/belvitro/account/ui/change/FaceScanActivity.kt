/*
 * Runs a short face recording for changing the bound phone number, uploads it, then forwards the
 * request to the submit page. initData reads a ChangePhoneBean from the intent, binds the camera
 * and posts NodCountdown on a main-looper Handler. When NodCountdown reaches zero it starts
 * recording and posts RecordCountdown, which stops the recording when it reaches zero.
 * onVideoSaved uploads the saved video to a private bucket; on success onUploadsFinished stores
 * the URL in the bean and opens the submit route, and on failure a dialog offers a retry or an
 * exit. The handler, both runnables and the sound player are shared state that stopAndRelease
 * tears down.
 */
package com.belvitro.account.ui.change

import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.belvitro.account.model.ChangePhoneBean
import com.belvitro.camera.CameraOutput
import com.belvitro.camera.CameraXResultListener
import com.belvitro.camera.CameraXView
import com.belvitro.common.bean.UploadImageBean
import com.belvitro.common.config.NetConfig
import com.belvitro.common.listener.ViewActionListener
import com.belvitro.common.ui.BaseOssActivity
import com.belvitro.common.ui.dialog.TitledPointsDialog
import com.belvitro.common.utils.CrashReportHelper
import com.belvitro.obridex.utils.SoundPlayer
import com.belvitro.obridex.utils.ViewAnimator
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.FileUtils
import com.obridex.baselib.widget.CommonTitleBar
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import com.alibaba.android.arouter.launcher.ARouter
import lib.statusbar.util.StatusBarUtils

/**
 * 换绑手机号的人脸录制页。
 *
 * 交互流程：
 * - 进入页面先倒计时
 * - 倒计时结束后提示点头并开始录制视频，同时显示录制倒计时
 * - 录制完成后上传视频，成功后进入提交页，失败时弹窗重试或退出
 */
class FaceScanActivity : BaseOssActivity() {

    private var cameraView: CameraXView? = null
    private var statusTopView: View? = null
    private var titleBar: CommonTitleBar? = null
    private var tvTitle: TextView? = null
    private var tvTime: TextView? = null
    private var lottieView: LottieAnimationView? = null
    private var tvRecordTime: TextView? = null

    private var loadingLayout: LinearLayout? = null
    private var ivLoading: ImageView? = null
    private var tvLoading: TextView? = null

    /**
     * Decremented before it is shown, so the counter reads 3, 2, 1 and recording starts on the
     * fourth tick, about three seconds after the first post.
     */
    private var nodSeconds = 4    // 开始录制前的倒计时秒数
    /**
     * Uses the same decrement-first pattern: ticks show 5 down to 1 one second apart, and the tick
     * that reaches 0, about five seconds later, stops the recording.
     */
    private var recordSeconds = 6 // 录制倒计时秒数

    /**
     * Drives both countdowns on the main thread; it is nulled on release so a tick that is still
     * running posts nothing more.
     */
    private var handler: Handler? = null
    /**
     * The runnable fields also act as flags: each tick re-posts itself only while its field is
     * non-null, so clearing the field ends the loop.
     */
    private var nodCountdown: NodCountdown? = null
    private var recordCountdown: RecordCountdown? = null

    /** 录制结果临时文件 */
    private var recordFile: File? = null

    /**
     * Carried from the intent to the submit page; the face video URL is written into it after a
     * successful upload.
     */
    private var changePhoneBean: ChangePhoneBean? = null

    // ==================== Activity 生命周期 ====================

    override fun initViews() {
        cameraView = findViewById(R.id.cxv_camera)
        statusTopView = findViewById(R.id.v_status_top)
        titleBar = findViewById(R.id.title_bar)
        tvTitle = findViewById(R.id.tv_title)
        tvTime = findViewById(R.id.tv_time)
        lottieView = findViewById(R.id.lav_anim)
        tvRecordTime = findViewById(R.id.tv_record_time)

        loadingLayout = findViewById(R.id.ll_loading)
        ivLoading = findViewById(R.id.iv_loading)
        tvLoading = findViewById(R.id.tv_loading)
    }

    override fun initListeners() {
        titleBar?.setListener(object : CommonTitleBar.TitleBarListener {
            override fun onClicked(view: View, action: Int, extra: String?) {
                // Leaving deletes any saved video first; before onVideoSaved has run, recordFile
                // is still null and nothing is deleted.
                if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                    deleteRecordFile()
                    finish()
                }
            }
        })

        cameraView?.setOnCameraXResultListener(object : com.belvitro.camera.CameraXResultListener {
            // Stops the prompt sound; if the page is already finishing, the saved file is neither
            // kept nor uploaded.
            override fun onVideoSaved(videoFile: File, outputFileResults: CameraOutput) {
                com.belvitro.obridex.utils.SoundPlayer.getInstance().stop()
                if (isFinishing) return
                recordFile = videoFile
                uploadRecording()
            }

            override fun onError(e: Exception) {
                CrashReportHelper.reportException(e)
                com.belvitro.obridex.utils.SoundPlayer.getInstance().stop()
                showPostFailedDialog()
            }
        })
    }

    override fun initParams() {
        tvTitle?.text = getLanguageString(
            com.thaifintech.obridex.R.string.auth_face_record_title,
            "identity_face_RecordTitle"
        )
        tvLoading?.text = getLanguageString(
            com.thaifintech.obridex.R.string.auth_face_apply_post,
            "identity_face_RecordPost"
        )
    }

    override fun widgetClick(v: View) {}

    override fun onSignRequestDone(success: Boolean) {
        showPostFailedDialog()
    }

    override fun onUploadsFinished(urlList: List<UploadImageBean>, allSuccess: Boolean) {
        if (allSuccess) {
            // Only the first result entry is read, since a single video is uploaded.
            val uploadData = urlList[0]
            changePhoneBean?.let {
                it.setFaceVideoUrl(uploadData.getUrlFilePath())
            }

            // Passes the bean, now holding the video URL, to the submit route as a Parcelable,
            // then closes this page so Back does not return to the camera.
            val postcard = ARouter.getInstance().build("/home/login/change_post")
            postcard.withParcelable("extra_key_bean", changePhoneBean)
            postcard.navigation()
            finish()
        } else {
            showPostFailedDialog()
        }
    }

    override fun getPageReferrer(): String = "change_phone_face"

    override fun getLayoutId(): Int = R.layout.activity_face_record

    /**
     * Makes the status bar translucent over the preview; initData sizes the top spacer to the
     * status bar height so content stays below it.
     */
    override fun setStatusBar(statusBarAlpha: Int, overlayAlpha: Int) {
        StatusBarUtils.setTranslucentForImageView(this, 0, null)
    }

    override fun initData() {
        changePhoneBean = intent?.getParcelableExtra("extra_key_bean")

        val topView = statusTopView
        val layoutParams = topView?.layoutParams
        layoutParams?.height = StatusBarUtils.getStatusBarHeight(this)
        topView?.layoutParams = layoutParams

        cameraView?.bindToLifecycle(this)
        cameraView?.toggleTorch(false)

        // 启动录制前倒计时
        handler = Handler(Looper.getMainLooper())
        nodCountdown = NodCountdown()
        // Posted with no delay, so the first tick runs at once and shows 3.
        handler?.post(nodCountdown!!)
    }

    override fun releaseResources() {
        stopAndRelease()
    }

    // ==================== 上传录制文件 ====================

    private fun uploadRecording() {
        // Without a saved video there is nothing to upload, so a retry after a recording error
        // returns here without acting.
        val file = recordFile ?: return

        loadingLayout?.visibility = View.VISIBLE
        com.belvitro.obridex.utils.ViewAnimator.startSpinAnimation(ivLoading)

        // Groups uploads by day: the prefix is cif/cert/ plus the eight-digit current date, and
        // the generated name ends in .mp4.
        val dateDir = SimpleDateFormat("yyyyMMdd").format(Date())
        val urlPrefix = "cif/cert/$dateDir"
        val uploadFileName = buildUrlFileName(urlPrefix, ".mp4")

        uploadImage(uploadFileName, file.path, urlPrefix, NetConfig.privateBucket)
    }

    /**
     * 上传失败弹窗 - 重试上传，或删除录像并退出
     */
    private fun showPostFailedDialog() {
        // Shows no dialog on a page that is closing; the loading overlay and its spin are hidden
        // before the dialog appears.
        if (isFinishing) return
        loadingLayout?.visibility = View.GONE
        ivLoading?.clearAnimation()

        val tips = TitledPointsDialog(
            this,
            getLanguageString(R.string.auth_face_post_failed_title, "identity_face_RecordPostFailed"),
            getLanguageString(R.string.auth_face_post_failed_tips, "identity_face_RecordPostFailedTips"),
            getLanguageString(R.string.cancel, "common\$common\$cancel"),
            getLanguageString(R.string.auth_face_post_failed_submit, "identity_face_RecordPostFailedSubmit")
        )

        tips.setOperateListener(object : ViewActionListener {
            // A click retries with the same recordFile, which stays on disk until it is deleted.
            override fun onViewClick(view: View) {
                tips.dismiss()
                uploadRecording()
            }

            // A long click gives up: the saved video is removed before the page closes.
            override fun onViewLongClick(view: View) {
                deleteRecordFile()
                tips.dismiss()
                finish()
            }
        })
        tips.show()
    }

    // ==================== 内部逻辑 ====================

    private fun deleteRecordFile() {
        recordFile?.let { FileUtils.deleteFile(it.path) }
    }

    /** 录制前倒计时 */
    inner class NodCountdown : Runnable {
        override fun run() {
            // Stops ticking once the activity is finishing.
            if (isFinishing) return
            nodSeconds--
            if (nodSeconds > 0) {
                tvTime?.text = "$nodSeconds"
                // Re-posts only while the runnable is still registered; stopAndRelease nulls the
                // field to break the one-second loop.
                if (nodCountdown != null) {
                    handler?.postDelayed(nodCountdown!!, 1000)
                }
            } else {
                // 倒计时结束，提示点头并开始录制
                SoundPlayer.getInstance().playAsset(this@FaceScanActivity, "nod.m4a")
                // Swaps the countdown UI for the recording UI, with the record counter starting at
                // 5 to match RecordCountdown's first tick.
                tvTitle?.visibility = View.GONE
                tvTime?.visibility = View.GONE
                titleBar?.centerTextView?.text = getLanguageString(R.string.auth_face_record_nod, "identity_face_RecordNod")
                lottieView?.visibility = View.VISIBLE
                tvRecordTime?.visibility = View.VISIBLE
                tvRecordTime?.text = "5"

                val tempNames = FileUtils.generateMp4Names()
                // Writes the video to the second generated name with 5000L, the same five seconds
                // that the record countdown runs.
                cameraView?.startRecording(File(tempNames[1]), 5000L)

                // Posted immediately, so its first tick shows 5 as recording starts.
                recordCountdown = RecordCountdown()
                handler?.post(recordCountdown!!)
            }
        }
    }

    /** 录制倒计时 */
    inner class RecordCountdown : Runnable {
        override fun run() {
            if (isFinishing) return
            recordSeconds--
            if (recordSeconds > 0) {
                tvRecordTime?.text = "$recordSeconds"
                if (recordCountdown != null) {
                    handler?.postDelayed(recordCountdown!!, 1000)
                }
            } else {
                // The last tick shows 0, then hides the counter; stopping the recording leads to
                // onVideoSaved or onError.
                tvRecordTime?.text = "$recordSeconds"

                tvRecordTime?.visibility = View.GONE

                lottieView?.cancelAnimation()
                com.belvitro.obridex.utils.SoundPlayer.getInstance().stop()
                cameraView?.stopRecording()
            }
        }
    }

    /**
     * Removes and nulls both pending runnables and the handler so no later tick runs, then stops
     * the sound and any recording still in progress.
     */
    private fun stopAndRelease() {
        ivLoading?.clearAnimation()
        if (nodCountdown != null) {
            handler?.removeCallbacks(nodCountdown!!)
            nodCountdown = null
        }
        if (recordCountdown != null) {
            handler?.removeCallbacks(recordCountdown!!)
            recordCountdown = null
        }
        handler = null
        com.belvitro.obridex.utils.SoundPlayer.getInstance().stop()
        cameraView?.stopRecording()
    }
}
