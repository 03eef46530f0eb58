/*
 * Runs an on-screen face liveness check with the Baidu face SDK and then uploads the captured face
 * images. initData tunes the SDK config from ThresholdManager values and starts SDK
 * initialization. The success callback builds the SurfaceView and opens the front camera, and
 * every preview frame then goes to a lazily created ILivenessStrategy whose status callbacks drive
 * the tip texts, the progress ring and a hint animation. An OK status sets isCompletion, decodes
 * the environment images into temp files and hands them to the base-class uploader, which shows a
 * retry dialog on failure. onPause resets the detector and releases the camera, and onResume
 * reopens the camera only after the SDK has reported success.
 */
package com.belvitro.common.ui

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.graphics.Point
import android.graphics.Rect
import android.graphics.drawable.AnimationDrawable
import android.hardware.Camera
import android.media.AudioManager
import android.provider.Settings
import android.text.TextUtils
import android.util.Base64
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import app.util.DebugLog
import com.baidu.idl.face.platform.FaceConfig
import com.baidu.idl.face.platform.FaceStatusNewEnum
import com.baidu.idl.face.platform.LivenessTypeEnum
import com.baidu.idl.face.platform.FaceEnvironment
import com.baidu.idl.face.platform.FaceSDKManager
import com.baidu.idl.face.platform.ILivenessStrategy
import com.belvitro.common.bean.UploadImageBean
import com.belvitro.common.config.NetConfig
import com.belvitro.common.listener.ViewActionListener
import com.belvitro.common.ui.dialog.PointsDialog
import com.belvitro.common.ui.dialog.TitledPointsDialog
import com.belvitro.common.utils.ThresholdManager
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.weight.view.FaceDetectRoundView
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.BitmapUtils
import com.obridex.baselib.widget.CommonTitleBar
import java.util.ArrayList
import java.util.Collections
import kotlin.math.abs

/**
 * The activity is itself the SurfaceHolder callback, the camera preview and error callback, and
 * the SDK strategy and view callback, so the same instance is registered with the holder, the
 * camera and the detector. Subclasses only supply the upload directory.
 */
abstract class BdLivingActivity : BaseLiveDetectMotionActivity(), SurfaceHolder.Callback,
    android.hardware.Camera.PreviewCallback, android.hardware.Camera.ErrorCallback,
    com.baidu.idl.face.platform.ILivenessStrategyCallback, com.baidu.idl.face.platform.ILivenessViewCallback {

    private var mTitleBar: CommonTitleBar? = null

    // 布局
    private var mLivenessSurfaceLayout: FrameLayout? = null
    /**
     * Created in initSurfaceAndSounds, so it stays null until SDK initialization succeeds. Until
     * then the null-safe calls in openCamera do nothing.
     */
    private var mSurfaceView: SurfaceView? = null
    /**
     * Replaced in openCamera by the SurfaceView's holder and passed to setPreviewDisplay.
     * releaseCameraAndSurface unregisters this activity from it.
     */
    private var mSurfaceHolder: SurfaceHolder? = null
    private var mFaceRoundView: FaceDetectRoundView? = null
    private var mRelativeAddImageView: RelativeLayout? = null

    // 活体动画
    private var mImAddImageView: ImageView? = null
    /**
     * The animation currently running in mImAddImageView. startLivenessAnimation sets it, and
     * stopLivenessAnimation and releaseResources stop it and clear it.
     */
    private var mLivenessDrawable: AnimationDrawable? = null

    // 摄像头
    private var mFaceConfig: FaceConfig? = null
    /**
     * Built on the first preview frame and set back to null by releaseCameraAndSurface. A reopened
     * camera therefore gets a fresh detector that is configured again with the current
     * orientation, sound flag and detect rects.
     */
    private var mFaceDetector: ILivenessStrategy? = null
    /**
     * Filled from display metrics in initSurfaceAndSounds. Read by openCamera for preview-size
     * matching and by onPreviewFrame for the detect rect.
     */
    private var mScreenWidth = 0
    private var mScreenHeight = 0
    /**
     * Set by the first OK completion. From then on onPreviewFrame drops frames and
     * onLivenessCompletion ignores further callbacks, until onPause clears it.
     */
    private var isCompletion = false
    private var mCamera: android.hardware.Camera? = null
    private var mParameters: android.hardware.Camera.Parameters? = null
    /**
     * Written by openFrontCamera and read by getCameraDisplayRotation, so the rotation is only
     * right once the camera has been opened.
     */
    private var mCameraId = 0
    private var previewWidth = 0
    private var previewHeight = 0
    /**
     * Holds the display rotation computed in openCamera, not the raw sensor angle. It is passed to
     * each newly created detector.
     */
    private var mSensorOrientation = 0
    private var mLivenessType: LivenessTypeEnum? = null // 动作区分，眨眼，张嘴等，主要用来做动画
    /**
     * Rebuilt from scratch on every OK completion. The upload-failure paths pass it to the retry
     * dialog.
     */
    private var mUploadImageBeans: ArrayList<UploadImageBean>? = null
    /**
     * Set in openCamera to the chosen preview size with width and height swapped, then given to
     * the detector as the preview area.
     */
    private val mPreviewRect = Rect()

    // 是否是声音播放
    private var isPlaySound = true

    /**
     * Pixel-count bounds used by chooseBestPreviewSize: 307200 pixels at least and 2073600 at
     * most.
     */
    private val MIN_PREVIEW_PIXELS = 480 * 640
    private val MAX_PREVIEW_PIXELS = 1920 * 1080

    override fun widgetClick(v: View) {
    }


    /**
     * 初始化百度 sdk 相关数据
     * */
    override fun initData() {
        super.initData()
        // Does the SDK setup here, so it runs once per activity instance, not on every resume.
        initLivenessSdk()
    }

    private fun initLivenessSdk() {
        // When ThresholdManager yields no thresholds, the activity closes before the SDK is
        // initialized at all.
        if (!initFaceConfig()) {
            DebugLog.error("BdLivingActivity", "初始化失败")
            finish()
            return
        }
        // Debug builds use the debug license id and file, and release builds use the release pair.
        // Both callbacks move onto the UI thread with runOnUiThread before they touch views or
        // finish the activity.
        FaceSDKManager.getInstance().initialize(
            this,
            if (NetConfig.isTestBuild()) getString(R.string.bd_license_id_debug) else getString(R.string.bd_license_id_release),
            if (NetConfig.isTestBuild()) getString(R.string.bd_license_file_debug) else getString(R.string.bd_license_file_release),
            object : com.baidu.idl.face.platform.listener.IInitCallback {
                override fun initFailure(i: Int, errMsg: String) {
                    runOnUiThread {
                        DebugLog.error("BdLivingActivity", "初始化失败 = $i, $errMsg")
                        finish()
                    }
                }

                override fun initSuccess() {
                    runOnUiThread {
                        DebugLog.info("BdLivingActivity", "初始化成功")
                        // Must come before openCamera, which needs the SurfaceView holder and
                        // screen size that this call creates.
                        initSurfaceAndSounds()
                        // Makes the hardware volume keys adjust the music stream while this screen
                        // is in front.
                        volumeControlStream = AudioManager.STREAM_MUSIC
                        mFaceRoundView?.setTipTopText(getLocalizedString(R.string.auth_face_record_title, "identity_face_RecordTitle"))
                        openCamera()
                        // Set last, so onResume only reopens the camera after the surface and the
                        // config exist.
                        isPrepared = true
                    }
                }
            })
    }
    /**
     * Stays false when initialization fails, so onResume never opens the camera in that case.
     */
    private var isPrepared = false  // SDK 初始化完成标志

    override fun onResume() {
        super.onResume()
        // The first onResume normally comes before SDK success, so it skips this branch;
        // initSuccess opens the camera instead.
        if (isPrepared) {
            volumeControlStream = AudioManager.STREAM_MUSIC
            mFaceRoundView?.setTipTopText(getLocalizedString(R.string.auth_face_record_title, "identity_face_RecordTitle"))
            openCamera()
        }
    }

    /**
     * 初始化 视图
     */
    override fun initView() {
        mTitleBar = findViewById(R.id.title_bar) as CommonTitleBar
        mLivenessSurfaceLayout = findViewById(R.id.liveness_surface_layout) as FrameLayout
        mFaceRoundView = findViewById(R.id.liveness_face_round) as FaceDetectRoundView
        mRelativeAddImageView = findViewById(R.id.relative_add_image_view) as RelativeLayout
        // The round view is switched into active-liveness mode before the animation container is
        // added.
        mFaceRoundView?.setIsActiveLive(true)
        // Deferred through a post so the image view is created after the round view has been laid
        // out.
        addImageView()
    }

    /**
     * 点击监听
     */
    override fun initListener() {
        mTitleBar?.setListener(object : CommonTitleBar.TitleBarListener {
            override fun onClicked(v: View, resId: Int, resStr: String?) {
                if(resId == CommonTitleBar.ACTION_LEFT_BUTTON) {
                    finish()
                }
                else if(resId == CommonTitleBar.ACTION_RIGHT_BUTTON) {
                    // The icon shows the state after the toggle: when sound was on, the closed
                    // icon is set and the flag then flips to false.
                    if(isPlaySound) {
                        mTitleBar?.rightImageButton?.setImageResource(R.drawable.ic_live_detect_voice_close)
                    }
                    else {
                        mTitleBar?.rightImageButton?.setImageResource(R.drawable.ic_live_detect_voice_open)
                    }
                    isPlaySound = !isPlaySound
                    // When no detector exists yet, onPreviewFrame applies isPlaySound as it
                    // creates one, so the toggle still takes effect.
                    mFaceDetector?.setLivenessStrategySoundEnable(isPlaySound)
                }
            }
        })
    }

    override fun initEvent() {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_bd_living
    }


    /**
     * Called by the base class, which only stops and hides the hint animation here.
     */
    override fun animStop() {
        stopLivenessAnimation()
    }

    /**
     * map1 holds the best images and map2 the environment images, going by how saveAndUploadImages
     * names its parameters. Only the environment map is turned into uploads.
     */
    override fun onLivenessCompletion(
        status: FaceStatusNewEnum?,
        message: String?,
        map1: kotlin.collections.HashMap<String, com.baidu.idl.face.platform.model.ImageInfo>?,
        map2: kotlin.collections.HashMap<String, com.baidu.idl.face.platform.model.ImageInfo>?,
        state: Int,
    ) {
        // Guards against repeat callbacks after a successful run. The flag is cleared only in
        // onPause.
        if(isCompletion) return
        // Runs for every status, including OK and timeout, so the tips and the progress ring are
        // updated first.
        showFaceStatus(status, message, state)
        when(status) {
            FaceStatusNewEnum.OK -> {
                isCompletion = true
                // Setting the flag before the upload also stops onPreviewFrame from feeding more
                // frames.
                saveAndUploadImages(map1, map2)
            }
            FaceStatusNewEnum.DetectRemindCodeTimeout -> {
                // The timeout dialog pauses detection itself and lets the user retry or leave.
                showTimeoutDialog()
            }
            else -> {
            }
        }
    }

    override fun setFaceInfo(info: com.baidu.idl.face.platform.model.FaceExtInfo?) {
    }

    override fun viewReset() {
        // Resets the ring to zero of one step, whatever size the configured action list has.
        mFaceRoundView?.setProcessCount(0, 1)
    }

    override fun onUploadFailed(hasImg: Boolean) {
        dismissProgressDialog()
        // Always passes hasImg as true, so a retry from this dialog uploads mUploadImageBeans
        // again when the list is not empty.
        showPostErrorDialog(mUploadImageBeans, true)
    }

    /**
     * Handles the retry dialog. A click re-uploads to the same directory-plus-account path used
     * first. A long click closes the activity.
     */
    private class PostFailedClickListener constructor(
        private val pointsDialog2: TitledPointsDialog,
        private val activity: BdLivingActivity,
        private val hasImg: Boolean,
        private val imageBeans: List<UploadImageBean>?
    ) : ViewActionListener {
        override fun onViewClick(v: View) {
            pointsDialog2.dismiss()
            activity.showProgressDialog()
            // Without images, or when the list is null or empty, it skips the network and reports
            // completion straight to the base class with the given list.
            if (hasImg && !imageBeans.isNullOrEmpty()) {
                val account = SettingsStore.getInstance().userAccount
                activity.uploadImages(
                    imageBeans,
                    activity.getUploadDirectory() + account,
                    NetConfig.privateBucket
                )
            } else {
                activity.onImagesUploaded(null, imageBeans)
            }
        }

        override fun onViewLongClick(v: View) {
            pointsDialog2.dismiss()
            activity.finish()
        }
    }

    override fun onUploadsFinished(beanList: List<UploadImageBean>, success: Boolean) {
        // On success the base class gets the uploaded beans directly. On failure it gets the same
        // retry dialog as onUploadFailed.
        if(success) {
            onImagesUploaded(null, beanList)
        }
        else {
            dismissProgressDialog()
            showPostErrorDialog(mUploadImageBeans, true)
        }
    }

    override fun setCurrentLiveType(type: LivenessTypeEnum?) {
        // Only recorded here. startLivenessAnimation reads it the next time the SDK reports an
        // action timeout.
        mLivenessType = type
    }

    override fun setupWindow() {
        super.setupWindow()
        // Applied with every window setup, so the face is lit by a brighter screen during capture.
        setMaxScreenBrightness()
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * 循环动画
     */
    private fun startLivenessAnimation() {
        // Does nothing while no action type has been reported. For types other than the four
        // listed, the previous background is kept and started again if it is an animation.
        when (mLivenessType ?: return) {
            LivenessTypeEnum.Eye -> mImAddImageView?.setBackgroundResource(R.drawable.anim_eye)
            LivenessTypeEnum.HeadLeft -> mImAddImageView?.setBackgroundResource(R.drawable.anim_left)
            LivenessTypeEnum.HeadRight -> mImAddImageView?.setBackgroundResource(R.drawable.anim_right)
            LivenessTypeEnum.Mouth -> mImAddImageView?.setBackgroundResource(R.drawable.anim_mouth)
            else -> {
            }
        }
        // The safe cast leaves the field null when the background is not an AnimationDrawable, so
        // start is skipped.
        mLivenessDrawable = mImAddImageView?.background as? AnimationDrawable
        mLivenessDrawable?.start()
    }

    /**
     * 停止动画并隐藏动画视图
     */
    private fun stopLivenessAnimation() {
        // Safe to call repeatedly: the drawable is stopped once and dropped, and the container is
        // hidden only when it is visible.
        if (mLivenessDrawable != null) {
            mLivenessDrawable?.stop()
            mLivenessDrawable = null
        }
        if (mRelativeAddImageView?.visibility == View.VISIBLE) {
            // INVISIBLE rather than GONE, because the action-timeout branch re-shows the container
            // only when it is INVISIBLE.
            mRelativeAddImageView?.visibility = View.INVISIBLE
        }
    }

    /**
     * 展示状态，更新进度条
     */
    private fun showFaceStatus(
        status: FaceStatusNewEnum?,
        message: String?,
        process: Int
    ) {
        // Most branches clear the second tip line. Face-lost and distance states also stop the
        // hint animation, because the user must first reposition.
        when (status) {
            FaceStatusNewEnum.DetectRemindCodeNoFaceDetected -> {
                mFaceRoundView?.setTipTopText(getLocalizedString(R.string.detect_no_face, "identity_face_BdNoFaceDetected"))
                mFaceRoundView?.setTipSecondText("")
                stopLivenessAnimation()
            }
            FaceStatusNewEnum.DetectRemindCodeBeyondPreviewFrame -> {
                mFaceRoundView?.setTipTopText(getLocalizedString(R.string.detect_face_in, "identity_face_BdBeyondPreviewFrame"))
                mFaceRoundView?.setTipSecondText("")
                stopLivenessAnimation()
            }
            FaceStatusNewEnum.DetectRemindCodePoorIllumination -> {
                mFaceRoundView?.setTipTopText(getLocalizedString(R.string.detect_low_light, "identity_face_BdPoorIllumination"))
                mFaceRoundView?.setTipSecondText("")
            }
            FaceStatusNewEnum.DetectRemindCodeImageBlured -> {
                mFaceRoundView?.setTipTopText(getLocalizedString(R.string.detect_keep, "identity_face_BdImageBlured"))
                mFaceRoundView?.setTipSecondText("")
            }
            FaceStatusNewEnum.DetectRemindCodeOcclusionLeftEye -> {
                mFaceRoundView?.setTipTopText(getLocalizedString(R.string.detect_occ_left_eye, "identity_face_BdOcclusionLeftEye"))
                mFaceRoundView?.setTipSecondText("")
            }
            FaceStatusNewEnum.DetectRemindCodeOcclusionRightEye -> {
                mFaceRoundView?.setTipTopText(getLocalizedString(R.string.detect_occ_right_eye, "identity_face_BdOcclusionRightEye"))
                mFaceRoundView?.setTipSecondText("")
            }
            FaceStatusNewEnum.DetectRemindCodeOcclusionNose -> {
                mFaceRoundView?.setTipTopText(getLocalizedString(R.string.detect_occ_nose, "identity_face_BdOcclusionNose"))
                mFaceRoundView?.setTipSecondText("")
            }
            FaceStatusNewEnum.DetectRemindCodeOcclusionMouth -> {
                mFaceRoundView?.setTipTopText(getLocalizedString(R.string.detect_occ_mouth, "identity_face_BdOcclusionMouth"))
                mFaceRoundView?.setTipSecondText("")
            }
            FaceStatusNewEnum.DetectRemindCodeOcclusionLeftContour -> {
                mFaceRoundView?.setTipTopText(getLocalizedString(R.string.detect_occ_left_check, "identity_face_BdOcclusionLeftContour"))
                mFaceRoundView?.setTipSecondText("")
            }
            FaceStatusNewEnum.DetectRemindCodeOcclusionRightContour -> {
                mFaceRoundView?.setTipTopText(getLocalizedString(R.string.detect_occ_right_check, "identity_face_BdOcclusionRightContour"))
                mFaceRoundView?.setTipSecondText("")
            }
            FaceStatusNewEnum.DetectRemindCodeOcclusionChinContour -> {
                mFaceRoundView?.setTipTopText(getLocalizedString(R.string.detect_occ_chin, "identity_face_BdOcclusionChinContour"))
                mFaceRoundView?.setTipSecondText("")
            }
            FaceStatusNewEnum.DetectRemindCodeYawOutofLeftRange -> {
                mFaceRoundView?.setTipTopText(getLocalizedString(R.string.detect_standard, "identity_face_BdStandard"))
                // Yaw out of left range asks the user to turn right, and yaw out of right range
                // asks them to turn left, using the second line for the direction.
                mFaceRoundView?.setTipSecondText(getLocalizedString(R.string.detect_head_right, "identity_face_BdYawOutofLeftRange"))
            }
            FaceStatusNewEnum.DetectRemindCodeYawOutofRightRange -> {
                mFaceRoundView?.setTipTopText(getLocalizedString(R.string.detect_standard, "identity_face_BdStandard"))
                mFaceRoundView?.setTipSecondText(getLocalizedString(R.string.detect_head_left, "identity_face_BdYawOutofRightRange"))
            }
            FaceStatusNewEnum.DetectRemindCodeTooFar -> {
                mFaceRoundView?.setTipTopText(getLocalizedString(R.string.detect_zoom_in, "identity_face_BdTooFar"))
                mFaceRoundView?.setTipSecondText("")
                stopLivenessAnimation()
            }
            FaceStatusNewEnum.DetectRemindCodeTooClose -> {
                mFaceRoundView?.setTipTopText(getLocalizedString(R.string.detect_zoom_out, "identity_face_BdTooClose"))
                mFaceRoundView?.setTipSecondText("")
                stopLivenessAnimation()
            }
            FaceStatusNewEnum.DetectRemindCodeLeftEyeClosed -> {
                mFaceRoundView?.setTipTopText(getLocalizedString(R.string.detect_left_eye_close, "identity_face_BdLeftEyeClosed"))
                mFaceRoundView?.setTipSecondText("")
            }
            FaceStatusNewEnum.DetectRemindCodeRightEyeClosed -> {
                mFaceRoundView?.setTipTopText(getLocalizedString(R.string.detect_right_eye_close, "identity_face_BdRightEyeClosed"))
                mFaceRoundView?.setTipSecondText("")
            }
            FaceStatusNewEnum.FaceLivenessActionTypeLiveYawRight -> {
                mFaceRoundView?.setTipTopText(getLocalizedString(R.string.liveness_head_right, "identity_face_BdActionLiveYawRight"))
                mFaceRoundView?.setTipSecondText("")
            }
            FaceStatusNewEnum.FaceLivenessActionTypeLiveYawLeft -> {
                mFaceRoundView?.setTipTopText(getLocalizedString(R.string.liveness_head_left, "identity_face_BdActionLiveYawLeft"))
                mFaceRoundView?.setTipSecondText("")
            }
            FaceStatusNewEnum.FaceLivenessActionTypeLiveEye -> {
                mFaceRoundView?.setTipTopText(getLocalizedString(R.string.liveness_eye, "identity_face_BdActionLiveEye"))
                mFaceRoundView?.setTipSecondText("")
            }
            FaceStatusNewEnum.FaceLivenessActionTypeLiveMouth -> {
                mFaceRoundView?.setTipTopText(getLocalizedString(R.string.liveness_mouth, "identity_face_BdActionLiveMouth"))
                mFaceRoundView?.setTipSecondText("")
            }
            FaceStatusNewEnum.FaceLivenessActionCodeTimeout -> {
                // Shows the container only when it exists and is exactly INVISIBLE. A GONE
                // container stays hidden even though the animation starts.
                if (!(mRelativeAddImageView == null || mRelativeAddImageView?.visibility != View.INVISIBLE)) {
                    mRelativeAddImageView?.visibility = View.VISIBLE
                }
                startLivenessAnimation()
                // 累计动画总时长
                var waitTime = 0
                // Adds up the frame durations, so the SDK waits for one full cycle. For example,
                // 10 frames of 100 each give 1000. With no drawable the total stays 0.
                for (i in 0 until (mLivenessDrawable?.numberOfFrames ?: 0)) {
                    waitTime += mLivenessDrawable?.getDuration(i) ?: 0
                }
                // Lets the SDK timer hold off its action timeout while the demo animation plays.
                com.baidu.idl.face.platform.manager.TimeManager.getInstance().setActiveAnimTime(waitTime)
            }
            FaceStatusNewEnum.OK, FaceStatusNewEnum.FaceLivenessActionComplete -> {
                mFaceRoundView?.setTipTopText(getLocalizedString(R.string.liveness_good, "identity_face_BdOk"))
                mFaceRoundView?.setTipSecondText("")
                stopLivenessAnimation()
            }
            else -> {
                mFaceRoundView?.setTipTopText(getLocalizedString(R.string.detect_standard, "identity_face_BdStandard"))
                // Unmapped statuses show the standard tip and put the SDK's message on the second
                // line.
                mFaceRoundView?.setTipSecondText(message)
            }
        }
        // The progress update is skipped only when the round view is missing, after the tips above
        // have already been applied.
        if (mFaceRoundView == null) return
        var allActionCount = 0
        if(mFaceConfig?.getLivenessTypeList() != null) {
            // The total steps is the size of the configured action list, or 0 when no config or
            // list is available.
            allActionCount = mFaceConfig?.getLivenessTypeList()?.size ?: 0
        }
        mFaceRoundView?.setProcessCount(process, allActionCount)
    }

    /**
     * 展示超时对话框
     */
    private fun showTimeoutDialog() {
        val pointsDialog = PointsDialog(
            this,
            getLocalizedString(R.string.detect_timeout, "identity_face_BdTimeout"),
            getLocalizedString(R.string.exit, "address\$edit_address\$exit"),
            getLocalizedString(R.string.ok, "common\$common\$sure")
        )
        pointsDialog.setOperateListener(TimeoutClickListener(pointsDialog, this))
        pointsDialog.show()
        // Calls the activity's own onPause to reset the detector and release the camera while the
        // dialog is open. TimeoutClickListener later calls onResume to reopen the camera.
        onPause()
    }

    /**
     * Drives the timeout dialog. A click dismisses it and resumes detection through onResume,
     * which reopens the camera because isPrepared is already true. A long click closes the
     * activity.
     */
    private class TimeoutClickListener constructor(
        private val pointsDialog: PointsDialog,
        private val activity: BdLivingActivity
    ) : ViewActionListener {
        override fun onViewClick(v: View) {
            pointsDialog.dismiss()
            activity.onResume()
        }

        override fun onViewLongClick(v: View) {
            pointsDialog.dismiss()
            activity.finish()
        }
    }

    /**
     * 初始化操作
     */
    private fun initSurfaceAndSounds() {
        // Maps SDK statuses to the app's own raw audio prompts before any detector is created.
        FaceEnvironment.setSoundId(FaceStatusNewEnum.DetectRemindCodeNoFaceDetected, R.raw.live_detect_face_in)
        FaceEnvironment.setSoundId(FaceStatusNewEnum.DetectRemindCodeBeyondPreviewFrame, R.raw.live_detect_face_in)
        FaceEnvironment.setSoundId(FaceStatusNewEnum.DetectRemindCodeNoFaceDetected, R.raw.live_detect_face_in)
        FaceEnvironment.setSoundId(FaceStatusNewEnum.FaceLivenessActionTypeLiveEye, R.raw.live_detect_eye)
        FaceEnvironment.setSoundId(FaceStatusNewEnum.FaceLivenessActionTypeLiveMouth, R.raw.live_detect_mouth)
        FaceEnvironment.setSoundId(FaceStatusNewEnum.FaceLivenessActionTypeLiveYawLeft, R.raw.live_detect_head_left)
        FaceEnvironment.setSoundId(
            FaceStatusNewEnum.FaceLivenessActionTypeLiveYawRight,
            R.raw.live_detect_head_right
        )
        // Reads the config back from the SDK, so the threshold and action-list settings applied in
        // initFaceConfig are what the progress ring and detector use.
        mFaceConfig = FaceSDKManager.getInstance().getFaceConfig()
        val outMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(outMetrics)
        mScreenWidth = outMetrics.widthPixels
        mScreenHeight = outMetrics.heightPixels
        mSurfaceView = SurfaceView(this)
        mSurfaceHolder = mSurfaceView?.holder
        // The surface takes its size from the layout params set below.
        mSurfaceHolder?.setSizeFromLayout()
        mSurfaceHolder?.addCallback(this)
        mSurfaceHolder?.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS)
        // The preview surface is 75 percent of the screen in each direction, centered. For
        // example, 1080x2340 gives 810x1755.
        val videoSizeWidth = mScreenWidth * 0.75f
        val videoSizeHeight = mScreenHeight * 0.75f
        val layoutParams = FrameLayout.LayoutParams(
            videoSizeWidth.toInt(),
            videoSizeHeight.toInt(),
            Gravity.CENTER
        )
        mSurfaceView?.layoutParams = layoutParams
        // The camera is not attached here. openCamera binds the holder of this surface.
        mLivenessSurfaceLayout?.addView(mSurfaceView)
    }

    private fun initFaceConfig(): Boolean {
        val mConfig = FaceSDKManager.getInstance().getFaceConfig()

        val defaultThresholds = ThresholdManager.getInstance()
        // Fills the shared ThresholdManager before its thresholds are read. A null result makes
        // initLivenessSdk finish the activity.
        defaultThresholds.init(this, 1)
        val thresholds = defaultThresholds.thresholds ?: return false
        // 质量检测
        mConfig.setBlurnessValue(thresholds.blurness)
        mConfig.setBrightnessValue(thresholds.brightness)
        mConfig.setBrightnessMaxValue(thresholds.brightnessMax)
        // 遮挡检测阈值
        mConfig.setOcclusionLeftEyeValue(thresholds.occlusionLeftEye)
        mConfig.setOcclusionRightEyeValue(thresholds.occlusionRightEye)
        mConfig.setOcclusionNoseValue(thresholds.occlusionNose)
        mConfig.setOcclusionMouthValue(thresholds.occlusionMouth)
        mConfig.setOcclusionLeftContourValue(thresholds.occlusionLeftContour)
        mConfig.setOcclusionRightContourValue(thresholds.occlusionRightContour)
        mConfig.setOcclusionChinValue(thresholds.occlusionChin)
        // 检测角度
        mConfig.setHeadPitchValue(thresholds.headPitch)
        mConfig.setHeadYawValue(thresholds.headYaw)
        mConfig.setHeadRollValue(thresholds.headRoll)
        // 最小人脸检测阈值
        mConfig.setMinFaceSize(200)
        // 是否为无人脸
        mConfig.setNotFaceValue(0.6f)
        // 闭眼阈值
        mConfig.setEyeClosedValue(0.7f)
        // 缓存图片数量
        mConfig.setCacheImageNum(3)
        // 活体动作配置
        val liveList: MutableList<LivenessTypeEnum> = ArrayList()
        // Only the blink action is configured, so the progress ring has one step.
        liveList.add(LivenessTypeEnum.Eye)
        mConfig.setLivenessTypeList(liveList)
        mConfig.setLivenessRandom(true) // 没有顺序区别
        mConfig.setSound(false)
        mConfig.setScale(1.0f)
        // 上传抠取小图大小
        mConfig.setCropHeight(640)
        mConfig.setCropWidth(480)
        // 抠图缩放
        mConfig.setEnlargeRatio(1.5f)
        // 是否加密
        mConfig.setSecType(0)
        // 动作超时时间
        mConfig.setTimeDetectModule(15000)
        // 面部过远阈值
        mConfig.setFaceFarRatio(0.4f)
        // 面部过近阈值
        mConfig.setFaceClosedRatio(1.0f)
        // Written back to the SDK only after every field is set, so the SDK is initialized with
        // this config.
        FaceSDKManager.getInstance().setFaceConfig(mConfig)
        return true
    }

    /**
     * 调高屏幕亮度
     */
    private fun setMaxScreenBrightness() {
        // A failed read falls back to 0, which gives 100/255 below.
        val systemBrightness = try {
            Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS)
        } catch (e: Exception) {
            e.printStackTrace()
            0
        }
        val currentBrightness = systemBrightness + 100
        val params = window.attributes
        // The window brightness is the system value plus 100, scaled from 0..255 to a fraction.
        // For example, a system value of 100 gives 200/255, about 0.78.
        params.screenBrightness = currentBrightness * (1f / 255f)
        window.attributes = params
    }

    override fun surfaceCreated(surfaceHolder: SurfaceHolder) {
    }

    /**
     * Reopens the camera on every surface size change, once the holder has a surface. An already
     * open camera is reused and only reconfigured.
     */
    override fun surfaceChanged(surfaceHolder: SurfaceHolder, i: Int, w: Int, h: Int) {
        if (surfaceHolder.surface == null) {
            return
        }
        openCamera()
    }

    /**
     * 打开相机
     */
    private fun openCamera() {
        // Rebinds the holder and re-registers this callback on every open, since
        // releaseCameraAndSurface removes it.
        mSurfaceView?.holder?.let {
            mSurfaceHolder = it
            it.addCallback(this)
        }
        //Camera
        if (mCamera == null) {
            try {
                // Opening failures are only logged, and the null check below then ends the method
                // without configuring anything.
                mCamera = openFrontCamera()
            } catch (e: RuntimeException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        if (mCamera == null) {
            return
        }
        try {
            // The parameters are fetched once and reused on later reopens.
            if (mParameters == null) {
                mParameters = mCamera?.parameters
            }
            mParameters?.pictureFormat = ImageFormat.JPEG
            // Computed after the camera is open, because it reads mCameraId. The same angle drives
            // the on-screen rotation, the JPEG rotation tag and the detector.
            val displayRotation = getCameraDisplayRotation(this)
            mCamera?.setDisplayOrientation(displayRotation)
            mParameters?.set("rotation", displayRotation)
            mSensorOrientation = displayRotation
            // The preview size is matched against the full screen size, not the 75 percent surface
            // size.
            val previewSize = chooseBestPreviewSize(
                mParameters, Point(
                    mScreenWidth, mScreenHeight
                )
            )
            previewWidth = previewSize.x
            previewHeight = previewSize.y
            mFaceDetector?.setPreviewDegree(displayRotation)
            // The preview area is previewHeight wide and previewWidth tall, the reverse of the
            // size set on the camera.
            mPreviewRect.set(0, 0, previewHeight, previewWidth)
            mParameters?.setPreviewSize(previewWidth, previewHeight)
            if (mParameters != null) {
                mCamera?.parameters = mParameters
            }
            mCamera?.setPreviewDisplay(mSurfaceHolder)
            // Any running preview is stopped so the new display, callbacks and size take effect on
            // the restart below.
            mCamera?.stopPreview()
            mCamera?.setErrorCallback(this)
            mCamera?.setPreviewCallback(this)
            mCamera?.startPreview()
        } catch (e: RuntimeException) {
            e.printStackTrace()
            // Any failure while configuring releases the camera and clears the field, so the next
            // openCamera call starts from a fresh open.
            releaseCamera(mCamera)
            mCamera = null
        } catch (e: Exception) {
            e.printStackTrace()
            releaseCamera(mCamera)
            mCamera = null
        }
    }

    /**
     * 释放资源
     */
    override fun releaseResources() {
        // Stops the hint animation and releases the SDK. The camera itself is released through
        // onPause.
        if(mLivenessDrawable != null) {
            mLivenessDrawable?.stop()
            mLivenessDrawable = null
        }
        FaceSDKManager.getInstance().release()
    }

    override fun onPause() {
        // Resets the detector before the camera goes away, then shows the ring at zero of the
        // configured step count, or of one when there is no config.
        mFaceDetector?.reset()
        // 重置进度
        mFaceRoundView?.setProcessCount(
            0,
            mFaceConfig?.getLivenessTypeList()?.size ?: 1
        )
        super.onPause()
        // Releases the camera and drops the detector, so the next resume builds a new one from the
        // first frame.
        releaseCameraAndSurface()
        // Cleared so a resumed session can complete again, including after a successful run.
        isCompletion = false
    }

    override fun surfaceDestroyed(surfaceHolder: SurfaceHolder) {
    }

    /**
     * Detaches both camera callbacks before stopping, so no frame or error reaches this activity
     * after release. The finally block releases the camera even when stopping fails.
     */
    protected fun releaseCameraAndSurface() {
        mCamera?.let {
            try {
                it.setErrorCallback(null)
                it.setPreviewCallback(null)
                it.stopPreview()
            } catch (e: RuntimeException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                releaseCamera(mCamera)
                mCamera = null
            }
        }
        mSurfaceHolder?.removeCallback(this)
        // Dropping the detector makes the next onPreviewFrame create and configure a new one.
        if (mFaceDetector != null) {
            mFaceDetector = null
        }
    }

    override fun onError(i: Int, camera: android.hardware.Camera?) {
    }

    /**
     * PreviewCallback
     * 相机动态帧
     * @param nv21 nv21 图片
     * @param camera Camera
     * */
    override fun onPreviewFrame(
        nv21: ByteArray?,
        camera: android.hardware.Camera?
    ) {
        // Frames that arrive after a successful completion are dropped without reaching the SDK.
        if(isCompletion) {
            return
        }
        try {
            // Lazy creation runs on the first frame, when the preview size and display rotation
            // from openCamera are already known.
            if (mFaceDetector == null) {
                mFaceDetector = FaceSDKManager.getInstance()
                    .getLivenessStrategyModule(this)

                // 检测模型初始化方向
                mFaceDetector?.setPreviewDegree(mSensorOrientation)

                // 检测声音是否播放
                mFaceDetector?.setLivenessStrategySoundEnable(isPlaySound)

                // 设置检测有效区域
                val trackRect = FaceDetectRoundView.getPreviewDetectRect(
                    mScreenWidth, previewHeight, previewWidth
                )
                // 设置活体检测参数
                val faceConfig = mFaceConfig
                // Without a config the detector is created but never configured, and frames are
                // still passed to it.
                if (faceConfig != null) {
                    mFaceDetector?.setLivenessStrategyConfig(
                        faceConfig.getLivenessTypeList(),
                        mPreviewRect,
                        trackRect,
                        this
                    )
                }
            }
            // 将获取到的相机帧设置到检测器中
            if (nv21 != null) {
                // Null frames are skipped. Any exception from the SDK is logged and the next frame
                // is tried.
                mFaceDetector?.livenessStrategy(nv21)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 打开前置摄像头
     * @return Camera
     */
    private fun openFrontCamera(): android.hardware.Camera? {
        var cam: android.hardware.Camera? = null
        // Returns null when the device reports no cameras. openCamera then leaves mCamera null and
        // returns.
        val cameraCount = android.hardware.Camera.getNumberOfCameras()
        if (cameraCount == 0) {
            return cam
        }
        var cameraId = 0
        var i = 0
        while (true) {
            // cameraId is assigned before the bounds check, so when no front camera exists the
            // loop ends with cameraId equal to cameraCount.
            cameraId = i
            if (i >= cameraCount) break
            val cameraInfo = android.hardware.Camera.CameraInfo()
            android.hardware.Camera.getCameraInfo(i, cameraInfo)
            if (cameraInfo.facing ==
                android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT
            ) {
                break
            }
            i++
        }
        // A front camera is opened by its index. Otherwise camera 0 is used; for example, with two
        // back-only cameras the loop ends at 2 and camera 0 opens.
        if(cameraId < cameraCount) {
            cam = android.hardware.Camera.open(cameraId)
            mCameraId = cameraId
        }
        else {
            cam = android.hardware.Camera.open(0)
            mCameraId = 0
        }
        return cam
    }

    /**
     * 释放Camera
     * @param camera Camera
     */
    private fun releaseCamera(camera: android.hardware.Camera?) {
        // Release failures are only logged, so the callers still clear mCamera afterwards.
        try {
            camera?.release()
        } catch (e: RuntimeException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 添加帧布局到界面上
     */
    private fun addImageView() {
        mFaceRoundView?.post { createImageView(this) }
    }

    /**
     * 创建Animation对应的ImageView
     */
    private fun createImageView(baseLiveDetectorCPU: BdLivingActivity) {
        // Runs from the posted runnable, so the round view's height at that moment sets the
        // vertical position.
        mImAddImageView = ImageView(baseLiveDetectorCPU)
        val layoutParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        layoutParams.height = com.baidu.idl.face.platform.utils.DensityUtils.dip2px(baseLiveDetectorCPU, 110.0f)
        layoutParams.width = com.baidu.idl.face.platform.utils.DensityUtils.dip2px(baseLiveDetectorCPU, 87.0f)
        // Places the image center slightly above the middle of the round view. For a height of
        // 1000, marginTop is 500 and the top margin is 450 minus half the 110dp image height in
        // pixels.
        val marginTop =
            ((mFaceRoundView?.height ?: 0) / 2).toFloat()
        layoutParams.setMargins(
            0,
            (marginTop - marginTop * 0.1f).toInt() - layoutParams.height / 2,
            0,
            0
        )
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
        mImAddImageView?.layoutParams = layoutParams
        mImAddImageView?.scaleType = ImageView.ScaleType.FIT_XY
        // When the container is missing, the image view is created but never shown.
        if (mRelativeAddImageView != null) {
            mRelativeAddImageView?.addView(mImAddImageView)
        }
    }

    private fun getCameraDisplayRotation(context: Context): Int {
        // Maps the display rotation constant to degrees, and unknown values stay 0.
        val rotation = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.rotation
        var degrees = 0
        when (rotation) {  // 获得屏幕显示角度
            Surface.ROTATION_0 -> degrees = 0
            Surface.ROTATION_90 -> degrees = 90
            Surface.ROTATION_180 -> degrees = 180
            Surface.ROTATION_270 -> degrees = 270
        }
        // The result used when the API check below fails: the display angle reversed.
        var result = (0 - degrees + 360) % 360
        // 根据摄像头朝向和传感器方向计算
        if (com.baidu.idl.face.platform.utils.APIUtils.hasGingerbread()) {
            val info = android.hardware.Camera.CameraInfo()
            android.hardware.Camera.getCameraInfo(mCameraId, info)
            // The front camera mirrors its preview, so its formula differs from the back camera's.
            // For example, a front sensor at 270 with degrees 0 gives 90, and a back sensor at 90
            // with degrees 0 gives 90.
            result = if (info.facing == android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT) { // 前置摄像头
                (360 - (info.orientation + degrees) % 360) % 360
            } else { // 后置摄像头
                (info.orientation - degrees + 360) % 360
            }
        }
        return result
    }

    private fun saveAndUploadImages(
        bestImageMap: HashMap<String, com.baidu.idl.face.platform.model.ImageInfo>?,
        envImageMap: HashMap<String, com.baidu.idl.face.platform.model.ImageInfo>?
    ) {
        // Every image goes under the same directory-plus-account path. Only the file name comes
        // from buildUrlFileName.
        val account = SettingsStore.getInstance().userAccount
        mUploadImageBeans = ArrayList()
        val fileSuffix = "jpg"
        // Only the environment images are uploaded. An empty or null map leaves the list empty and
        // the method returns without showing progress.
        if (envImageMap != null && envImageMap.size > 0) {
            // 按 key 中第三段的数值降序排列
            val entries = ArrayList(envImageMap.entries)
            // Sorts in descending order. Each key needs at least three underscore-separated
            // segments, and the third is parsed by DecimalUtils.parseFloat. This sort runs outside
            // the per-image try block.
            Collections.sort(entries) { o1, o2 ->
                val segment1 = o1.key.split("_").toTypedArray()[2]
                val segment2 = o2.key.split("_").toTypedArray()[2]
                val left = DecimalUtils.parseFloat(segment2)
                val right = DecimalUtils.parseFloat(segment1)
                left.compareTo(right)
            }
            for ((_, value) in entries) {
                try {
                    // Each image is Base64 text that is decoded to a bitmap and written to a temp
                    // file. An image that fails to decode or save is skipped and the rest
                    // continue.
                    val decode = Base64.decode(value.getBase64(), Base64.NO_WRAP)
                    val bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.size)
                    val tempImagePath = BitmapUtils.saveToTempFile(bitmap)
                    // Entries whose temp path comes back empty are left out of the upload list.
                    if (!TextUtils.isEmpty(tempImagePath)) {
                        val objectPath =
                            getUploadDirectory() + account
                        mUploadImageBeans?.add(
                            UploadImageBean(
                                buildUrlFileName(objectPath),
                                tempImagePath,
                                fileSuffix
                            )
                        )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        // No upload starts and no dialog opens when nothing was decoded, so the screen keeps its
        // OK tip.
        if (mUploadImageBeans.isNullOrEmpty()) {
            return
        }
        showProgressDialog()
        // The base class reports the result through onUploadsFinished or onUploadFailed, and both
        // dismiss or keep the progress dialog accordingly.
        uploadImages(mUploadImageBeans!!, getUploadDirectory() + account, NetConfig.privateBucket)
    }

    /**
     * Skipped while the activity is finishing, so no dialog is attached to a closing window.
     * hasImg decides whether a retry re-uploads or reports directly.
     */
    fun showPostErrorDialog(imageBeans: List<UploadImageBean>?, hasImg: Boolean = false) {
        if (isFinishing) {
            return
        }
        val pointsDialog = TitledPointsDialog(this,
            getLocalizedString(
                R.string.auth_face_post_failed_title,
                "identity_face_RecordPostFailed"
            ),
            getLocalizedString(
                R.string.auth_face_post_failed_tips,
                "identity_face_RecordPostFailedTips"
            ),
            getLocalizedString(
                R.string.cancel,
                "common\$common\$cancel"
            ),
            getLocalizedString(
                R.string.auth_face_post_failed_submit,
                "identity_face_RecordPostFailedSubmit"
            )
        )
        pointsDialog.setOperateListener(PostFailedClickListener(pointsDialog, this, hasImg, imageBeans))
        pointsDialog.show()
    }

    /**
     * Orders sizes by pixel count, largest first. A null on either side counts as equal.
     */
    private class CameraSizeComparator : Comparator<android.hardware.Camera.Size> {
        override fun compare(lhs: android.hardware.Camera.Size?, rhs: android.hardware.Camera.Size?): Int {
            if (lhs == null || rhs == null) {
                return 0
            }
            val lhsNumPixels = lhs.height * lhs.width
            val rhsNumPixels = rhs.height * rhs.width
            return if (rhsNumPixels < lhsNumPixels) {
                -1
            } else if (rhsNumPixels > lhsNumPixels) {
                1
            } else {
                0
            }
        }
    }

    /**
     * @param parameters      Camera.Parameters
     * @param screenResolution 屏幕分辨率
     * @return 预览尺寸
     */
    fun chooseBestPreviewSize(
        parameters: android.hardware.Camera.Parameters?,
        screenResolution: Point
    ): Point {
        // Falls back to 640x480 when there are no parameters or the supported list is null.
        if (parameters == null) return Point(640, 480)
        val rawSupportedSizes = parameters.supportedPreviewSizes
        if (rawSupportedSizes == null) {
            parameters.previewSize
            return Point(640, 480)
        }

        // Sort by size, descending
        val supportedPreviewSizes: MutableList<android.hardware.Camera.Size> =
            ArrayList(rawSupportedSizes)
        // Works on a sorted copy, so removals do not touch the list owned by the parameters.
        Collections.sort<Camera.Size>(supportedPreviewSizes,
            CameraSizeComparator()
        )
        // The ratio is always long side over short side, so portrait and landscape screens compare
        // the same way against sensor sizes.
        val screenAspectRatio: Double =
            (if (screenResolution.x > screenResolution.y) screenResolution.x.toDouble() / screenResolution.y else screenResolution.y.toDouble() / screenResolution.x.toDouble())

        // Remove sizes that are unsuitable
        var diff = -1.0
        var bestSize: Camera.Size? = null
        val it: MutableIterator<Camera.Size> =
            supportedPreviewSizes.iterator()
        while (it.hasNext()) {
            val supportedPreviewSize : Camera.Size = it.next()
            val realWidth = supportedPreviewSize.width
            val realHeight = supportedPreviewSize.height
            // Sizes outside the pixel bounds, or with either side not a multiple of 4, are removed
            // and never chosen.
            if (realWidth * realHeight < MIN_PREVIEW_PIXELS) {
                it.remove()
                continue
            }

            if (realWidth * realHeight > MAX_PREVIEW_PIXELS) {
                it.remove()
                continue
            }
            if (realHeight % 4 != 0 || realWidth % 4 != 0) {
                it.remove()
                continue
            }

            // The candidate's ratio is also long over short, so a 1920x1080 sensor size matches a
            // 1080x1920 screen.
            val aspectRatio =
                (if (realWidth > realHeight) realWidth.toDouble() / realHeight else realHeight.toDouble() / realWidth)
            val newDiff = abs(aspectRatio - screenAspectRatio)
            // A size is kept only when its ratio differs by at most 0.25 and by no more than the
            // best so far. Ties replace the earlier pick, so with a 1080x1920 screen, 1920x1080,
            // 1280x720 and 960x540 all match exactly and 960x540, the smallest, wins.
            if (!(diff == -1.0 && newDiff <= 0.25) && (diff < newDiff || newDiff > 0.25)) {
                continue
            }
            diff = newDiff
            bestSize = supportedPreviewSize
        }
        // The returned point is in the camera's own width by height, which openCamera sets
        // directly as the preview size.
        if (bestSize != null) {
            return Point(bestSize.width, bestSize.height)
        }
        // When no size passes the filters, the fixed 640x480 fallback is returned.
        parameters.previewSize
        return Point(640, 480)
    }

    /**
     * Gives the remote folder prefix, and the user account is appended to it for every first
     * upload and retry.
     */
    abstract fun getUploadDirectory(): String
}
