/*
 * Runs a randomly ordered three-action face liveness check, shows live tips and step progress,
 * then saves the result images and uploads them. initData shuffles the actions, hands the same
 * order to MotionStepsFragment and to the liveness view, and starts detection. Warn-code callbacks
 * update the tip text, the first FACEINACTION starts step 0, and onDetectionActionChanged advances
 * later steps. On success the best image and the action images are written to files and passed to
 * uploadImages; onUploadsFinished then either forwards the liveness id with the images or offers a
 * retry dialog. Each detection or result failure turns the SDK's reason into an E1xx code kept in
 * resultCode, which onBeforeFailFinish shows as a toast.
 */
package com.belvitro.common.ui

import ai.advance.liveness.lib.Detector
import ai.advance.liveness.lib.LivenessView
import ai.advance.liveness.lib.Market
import ai.advance.liveness.lib.GuardianLivenessDetectionSDK
import ai.advance.liveness.lib.LivenessResult
import ai.advance.liveness.lib.http.entity.ResultEntity
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.TextUtils
import android.util.Base64
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.belvitro.common.bean.UploadImageBean
import com.belvitro.common.config.NetConfig
import com.belvitro.common.listener.ViewActionListener
import com.belvitro.common.ui.dialog.TitledPointsDialog
import com.belvitro.obridex.ObridexApp
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.utils.SoundPlayer
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.BitmapUtils
import com.obridex.baselib.widget.CommonTitleBar
import java.io.File
import java.util.Collections

/** 活体动作检测界面. */
abstract class MotionActivity : BaseLiveDetectMotionActivity(),
    Detector.DetectorInitCallback, ai.advance.liveness.lib.listener.LivenessCallback {

    /**
     * Only the left button of this bar is handled, in initListeners.
     */
    private var titleBar: CommonTitleBar? = null
    /** 活体检测view. */
    private var livenessView: LivenessView? = null
    /** 摄像头镜头前的中央提示系. */
    private var tipsView: TextView? = null
    /** 检测完成进行上传的时候显示的loading的父布局. */
    private var loadingLayout: LinearLayout? = null
    /** 检测完成进行上传的时候显示的loading图片. */
    private var loadingImage: ImageView? = null
    /** 检测完成进行上传的时候显示的loading文本. */
    private var loadingText: TextView? = null

    /** 检测步骤fragment. */
    private var stepsFragment: MotionStepsFragment? = null
    /** 活体检测步骤索引. */
    private var stepIndex = -1

    /** 需要上传的图片列表. */
    private var uploadBeans: ArrayList<UploadImageBean>? = null

    /** 检测失败的错误码. */
    private var resultCode: String? = null

    /**
     * Subclasses supply the prefix; startUpload appends the user account to it, and that string
     * names each uploaded file and is also passed to uploadImages as the upload path.
     */
    abstract fun getUploadPathPrefix(): String

    /**
     * The init result is not used; detection is started directly at the end of initData.
     */
    override fun onDetectorInitComplete(p0: Boolean, p1: String?, p2: String?) {
    }

    /**
     * The remaining action time is not shown on screen.
     */
    override fun onActionRemainingTimeChanged(p0: Long) {

    }

    /**
     * Each frame-state warning goes through showWarnTip, which both sets the tip text and starts
     * the first step.
     */
    override fun onDetectionFrameStateChanged(p0: Detector.WarnCode?) {
        showWarnTip(p0)
    }

    override fun widgetClick(v: View) {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_auth_motion
    }

    /**
     * Views are looked up once here; the other methods reach them through safe calls or null
     * checks, so a missing id only disables what uses that view.
     */
    override fun initViews() {
        titleBar = findViewById(R.id.title_bar)
        livenessView = findViewById(R.id.lv_motion)
        tipsView = findViewById(R.id.tv_tips)
        loadingLayout = findViewById(R.id.ll_loading)
        loadingImage = findViewById(R.id.iv_loading)
        loadingText = findViewById(R.id.tv_loading)
    }

    override fun initListeners() {
        titleBar?.listener = object : CommonTitleBar.TitleBarListener{
            override fun onClicked(v: View, action: Int, extra: String?) {
                // Only the left button reacts: the liveness view is destroyed and the prompt sound
                // stopped before finish(), the same release steps as releaseResources.
                if (action == CommonTitleBar.ACTION_LEFT_BUTTON){
                    livenessView?.onDestroy()
                    SoundPlayer.getInstance().stop()
                    finish()
                }
            }
        }
    }

    /**
     * The title and the upload loading text are set once from localized strings.
     */
    override fun initParams() {
        titleBar?.centerTextView?.text =
            getLanguageString(R.string.auth_face_step,"identity_common_step_face")
        loadingText?.text =
            getLanguageString(R.string.auth_face_apply_post,"identity_face_RecordPost")

    }

    override fun onDetectorInitStart() {
    }

    /**
     * Tips are shown only while the liveness view reports vertical; in any other orientation the
     * tip is cleared, and with no liveness view nothing changes.
     */
    private fun showWarnTip(code: Detector.WarnCode?) {
        livenessView?.let {
            if (it.isVertical()) {
                when (code) {
                    Detector.WarnCode.FACEMISSING ->
                        tipsView?.text =
                            getLanguageString(R.string.liveness_no_people_face,"identity_face_NoPeopleFace")

                    Detector.WarnCode.FACESMALL ->
                        tipsView?.text =
                            getLanguageString(R.string.liveness_tip_move_closer,"identity_face_MoveCloser")

                    Detector.WarnCode.FACELARGE ->
                        tipsView?.text =
                            getLanguageString(R.string.liveness_tip_move_furthre,"identity_face_MoveFurthre")

                    Detector.WarnCode.FACENOTCENTER ->
                        tipsView?.text =
                            getLanguageString(R.string.liveness_move_face_center,"identity_face_MoveCloser")

                    Detector.WarnCode.FACENOTFRONTAL ->
                        tipsView?.text =
                            getLanguageString(R.string.liveness_frontal,"identity_face_frontal")

                    // These two warn codes share one message.
                    Detector.WarnCode.FACENOTSTILL, Detector.WarnCode.FACECAPTURE ->
                        tipsView?.text =
                            getLanguageString(R.string.liveness_still,"identity_face_still")

                    Detector.WarnCode.WARN_MOUTH_OCCLUSION ->
                        tipsView?.text =
                            getLanguageString(R.string.liveness_face_occ,"identity_face_still")

                    // FACEINACTION advances the step here only before any step has started; later
                    // steps move forward through onDetectionActionChanged.
                    Detector.WarnCode.FACEINACTION -> { // 开始检测动作
                        if (stepIndex < 0) {
                            advanceStep()
                        }
                    }

                    else -> {
                        // Codes not listed above, including null, clear the tip.
                        tipsView?.text = ""
                    }
                }
            } else {
                tipsView?.text = ""
            }
        }
    }

    /**
     * Moves the step progress one action forward. stepIndex starts at -1, so with three actions
     * the first call sets step 0 to state 1; the second sets step 0 to 2 and step 1 to 1; the
     * third sets step 1 to 2 and step 2 to 1; onDetectionSuccess then sets step 2 to 2. The
     * fragment's steps line up with the SDK's actions because both come from the same shuffled
     * list in initData.
     */
    private fun advanceStep() {
        // With no current detection type, the index and the step states are left unchanged.
        if (livenessView?.currentDetectionType == null) {
            return
        }
        livenessView?.currentDetectionType?.let { current_type ->
            if (stepIndex >= 0) {
                stepsFragment?.setStepState(stepIndex, 2)
            }
            stepIndex++
            stepsFragment?.setStepState(stepIndex, 1)
            // A voice prompt for the new action is played from assets; an unrecognised type only
            // clears the tip.
            when (current_type) {
                Detector.DetectionType.MOUTH ->
                    SoundPlayer.getInstance().playAsset(
                        this,
                        "motion_notice_mouth.m4a",
                        true
                    )

                Detector.DetectionType.BLINK ->
                    SoundPlayer.getInstance().playAsset(
                        this,
                        "motion_notice_blink.m4a",
                        true
                    )

                Detector.DetectionType.POS_YAW ->
                    SoundPlayer.getInstance().playAsset(
                        this,
                        "motion_notice_yaw.m4a",
                        true
                    )

                else -> {
                    tipsView?.text = ""
                }
            }
        }
    }

    /**
     * Stops the prompt, restarts the spinner, maps the failure to a code and reports it with the
     * liveness id; onBeforeFailFinish later shows the matching toast.
     */
    override fun onDetectionFailed(type: Detector.DetectionFailedType?, actionType: Detector.DetectionType?) {
        SoundPlayer.getInstance().stop()
        if (loadingImage != null) {
            loadingImage?.clearAnimation()
        }
        showLoadingAnimation()
        resultCode = mapFailureToCode(type, actionType)
        onDetectResult(LivenessResult.getLivenessId(), resultCode)
    }

    /**
     * Called as the SDK moves to the next action; every step after the first advances only here.
     */
    override fun onDetectionActionChanged() {
        advanceStep()
    }

    /**
     * The last step is marked done at once, before getLivenessData fetches the result.
     */
    override fun onDetectionSuccess() {
        stepsFragment?.setStepState(stepIndex, 2)
        livenessView?.getLivenessData(object : ai.advance.liveness.lib.listener.LivenessGetResultCallback {
            override fun onError(entity: ResultEntity) {
                SoundPlayer.getInstance().stop()
                if (loadingImage != null) {
                    loadingImage!!.clearAnimation()
                }
                showLoadingAnimation()
                // A response that reports b as false with a of "NO_RESPONSE" maps to E108; every
                // other failure is mapped from the reason string given by LivenessResult.getErrorMsg().
                resultCode = if (!entity.success && "NO_RESPONSE" == entity.code) {
                    toErrorCode("BAD_NETWORK")
                } else {
                    toErrorCode(LivenessResult.getErrorMsg())
                }
                onDetectResult(LivenessResult.getLivenessId(), resultCode)
            }

            override fun onSuccess(entity: ResultEntity, livenessId: String) {
                SoundPlayer.getInstance().stop()
                // Images are uploaded only when LivenessResult.isSuccess() is true; otherwise this success callback is
                // handled like a failure, with a code and onDetectResult.
                if (LivenessResult.isSuccess()) {
                    startUpload()
                } else {
                    if (loadingImage != null) {
                        loadingImage!!.clearAnimation()
                    }
                    showLoadingAnimation()
                    resultCode = if (!entity.success && "NO_RESPONSE" == entity.code) {
                        toErrorCode("BAD_NETWORK")
                    } else {
                        toErrorCode(LivenessResult.getErrorMsg())
                    }
                    onDetectResult(LivenessResult.getLivenessId(), resultCode)
                }
            }

            // Nothing happens when fetching starts; the spinner is started by the outcome
            // callbacks.
            override fun onGetResultStart() {}
        })
    }

    /**
     * Picks a localized message for resultCode and appends the code in brackets; for example, E102
     * gives the weak-light text followed by "[E102]". A null code or one not listed shows no
     * toast.
     */
    override fun onBeforeFailFinish() {
        if (resultCode != null) {
            when (resultCode) {
                "E108" -> {
                    toast(
                        getLanguageString(
                            R.string.liveness_failed_reason_bad_network,
                            "identity_face_FailedBadNetwork"
                        ) + "[${resultCode}]"
                    )
                }

                "E107" -> {
                    toast(
                        getLanguageString(
                            R.string.liveness_failed_reason_multipleface,
                            "identity_face_FailedMutipleface"
                        ) + "[${resultCode}]"
                    )
                }

                "E106" -> {
                    toast(
                        getLanguageString(
                            R.string.liveness_failed_reason_facemissing_blink_mouth,
                            "identity_face_FailedFaceBlink"
                        ) + "[${resultCode}]"
                    )
                }

                "E105" -> {
                    toast(
                        getLanguageString(
                            R.string.liveness_failed_reason_facemissing_pos_yaw,
                            "identity_face_FailedFaceYaw"
                        ) + "[${resultCode}]"
                    )
                }

                "E104" -> {
                    toast(
                        getLanguageString(
                            R.string.liveness_failed_reason_muchaction,
                            "identity_face_FailedMuchation"
                        ) + "[${resultCode}]"
                    )
                }

                "E103" -> {
                    toast(
                        getLanguageString(
                            R.string.liveness_too_light,
                            "identity_face_TooLight"
                        ) + "[${resultCode}]"
                    )
                }

                "E102" -> {
                    toast(
                        getLanguageString(
                            R.string.liveness_weak_light,
                            "identity_face_WeekLight"
                        ) + "[${resultCode}]"
                    )
                }

                "E101" -> {
                    toast(
                        getLanguageString(
                            R.string.liveness_failed_reason_timeout,
                            "identity_face_FailedTimeout"
                        ) + "[${resultCode}]"
                    )
                }

                "E100" -> {
                    // E100, the fallback code of both mappers, uses the general network-error
                    // string.
                    toast(
                        getLanguageString(
                            R.string.net_error,
                            "identity_face_MotionFailed"
                        ) + "[${resultCode}]"
                    )
                }
            }
        }
    }

    /**
     * Maps a reason string from the SDK result to a code, with unknown or null reasons falling to
     * E100. Unlike mapFailureToCode, FACE_MISSING always yields E105 here, as this mapping has no
     * action type to tell apart.
     */
    private fun toErrorCode(reason: String?): String {
        return when (reason) {
            "MULTIPLE_FACE" -> {
                return "E107"
            }

            "BAD_NETWORK" -> {
                // BAD_NETWORK is passed in directly by the NO_RESPONSE checks in
                // onDetectionSuccess.
                return "E108"
            }

            "FACE_MISSING" -> {
                return "E105"
            }

            "WEAK_LIGHT" -> {
                return "E102"
            }

            "STRONG_LIGHT" -> {
                return "E103"
            }

            "ACTION_TIMEOUT" -> {
                return "E101"
            }

            "MUCH_MOTION" -> {
                return "E104"
            }

            else -> {
                return "E100"
            }
        }
    }

    /**
     * Maps a live detection failure to the same code set that toErrorCode uses, so both failure
     * paths share the messages in onBeforeFailFinish.
     */
    private fun mapFailureToCode(
        type: Detector.DetectionFailedType?,
        actionType: Detector.DetectionType?
    ): String {
        return when (type) {
            Detector.DetectionFailedType.TIMEOUT -> {
                return "E101"
            }

            Detector.DetectionFailedType.WEAKLIGHT -> {
                return "E102"
            }

            Detector.DetectionFailedType.STRONGLIGHT -> {
                return "E103"
            }

            Detector.DetectionFailedType.MUCHMOTION -> {
                return "E104"
            }

            Detector.DetectionFailedType.FACEMISSING -> {
                // A missing face is split by the action in progress: during POS_YAW it is E105;
                // during any other action, or with none, it is E106. This matches the two
                // face-missing messages in onBeforeFailFinish.
                if (actionType == Detector.DetectionType.POS_YAW) {
                    "E105"
                } else {
                    "E106"
                }
            }

            Detector.DetectionFailedType.MULTIPLEFACE -> {
                return "E107"
            }

            else -> {
                return "E100"
            }
        }
    }

    /**
     * The passed colour and alpha are ignored; the status bar is always set to _FF333333 with
     * alpha 0.
     */
    override fun setStatusBar(mColor: Int, alpha: Int) {
        super.setStatusBar(getColorCompat(R.color._FF333333), 0)
    }

    override fun onSignRequestDone(success: Boolean) {
        hideLoading()
        showUploadFailedDialog()
    }

    /**
     * Same release as the back button: the liveness view is destroyed and any prompt is stopped.
     */
    override fun releaseResources() {
        livenessView?.onDestroy()
        SoundPlayer.getInstance().stop()
    }

    /**
     * Builds a random order of the three actions, shows it in the step fragment and starts
     * detection in that order.
     */
    override fun initData() {
        super.initData()
        val challenges = ArrayList<String>()
        challenges.add("blink")
        challenges.add("month")
        challenges.add("pos_yaw")
        // Shuffling gives a different action order on each run; the string list and actionTypes
        // below keep the same order, so stepIndex refers to the same action in both.
        Collections.shuffle(challenges)

        // Entries start as NONE and are overwritten by position; i tracks the position because the
        // loop walks the list directly.
        val actionTypes = Array(challenges.size) { Detector.DetectionType.NONE }
        var i = 0
        for (item in challenges) {
            when (item) {
                "blink" -> actionTypes[i] = Detector.DetectionType.BLINK
                "month" -> actionTypes[i] = Detector.DetectionType.MOUTH
                "pos_yaw" -> actionTypes[i] = Detector.DetectionType.POS_YAW
            }
            i++
        }
        stepsFragment = MotionStepsFragment()
        val bundle = Bundle()
        // The fragment reads the shuffled names from the "motion_steps" argument.
        bundle.putStringArrayList("motion_steps", challenges)
        stepsFragment?.setArguments(bundle)
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.fl_steps, stepsFragment!!, "MotionSteps")
        transaction.commit()

        // 活体检测控件初始化
        GuardianLivenessDetectionSDK.init(
            ObridexApp.app,
            getString(R.string.advance_api_key),
            getString(R.string.advance_api_secret),
            Market.Thailand
        )
        GuardianLivenessDetectionSDK.bindUser(SettingsStore.getInstance().userAccount)

        // The SDK is initialised and the user account bound before this call; the actions are
        // passed as varargs in their shuffled order.
        livenessView?.startDetection(this, false, *actionTypes)
    }

    /**
     * Writes the best image and then each action image to files, records them in uploadBeans, and
     * uploads them under the prefix plus the account.
     */
    private fun startUpload() {
        if (loadingImage != null) {
            loadingImage?.clearAnimation()
        }
        showLoadingAnimation()
        // Files from any earlier attempt are deleted while uploadBeans still lists them. The list
        // is replaced right after, so this call must come first, for example on a retry from the
        // failure dialog.
        deleteTempImages()
        uploadBeans = ArrayList()
        val curr = SettingsStore.getInstance().userAccount
        // A failure reading or saving the best image is logged and skipped; the action images are
        // still tried.
        try {
            val bestImage = LivenessResult.getLivenessBitmap()
            val path = BitmapUtils.saveBitmapToFile(bestImage, 2097152L).absolutePath
            if (uploadBeans != null) {
                if (!TextUtils.isEmpty(path)) {
                    uploadBeans?.add(
                        UploadImageBean(
                            buildUrlFileName(
                                getUploadPathPrefix() + curr
                            ),
                            path!!, "jpg"
                        )
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Each entry from LivenessResult.getActionImages() is a Base64 string decoded to a bitmap and saved; an entry that
        // fails to decode or save is skipped without stopping the rest.
        val baseArray = LivenessResult.getActionImages()
        if (baseArray != null) {
            for (base in baseArray) {
                try {
                    val decode = Base64.decode(base, Base64.NO_WRAP)
                    val municipalBitmap = BitmapFactory.decodeByteArray(decode, 0, decode.size)
                    val path = BitmapUtils.saveBitmapToFile(municipalBitmap, 2097152L).absolutePath
                    if (uploadBeans != null) {
                        if (!TextUtils.isEmpty(path)) {
                            uploadBeans?.add(
                                UploadImageBean(
                                    buildUrlFileName(
                                        getUploadPathPrefix() + curr
                                    ),
                                    path!!, "jpg"
                                )
                            )
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        // With no saved image, only the loading is hidden; nothing is uploaded and no result is
        // reported from here.
        if (uploadBeans != null && !uploadBeans!!.isEmpty()) {
            uploadImages(
                uploadBeans!!, getUploadPathPrefix() + curr,
                NetConfig.privateBucket
            )
        } else {
            hideLoading()
        }
    }

    override fun onUploadsFinished(beanList: List<UploadImageBean>, success: Boolean) {
        if (success) {
            // On success the code from LivenessResult.getLivenessId() is passed on together with the uploaded images.
            val code = LivenessResult.getLivenessId()
            onImagesUploaded(code, beanList)
        } else {
            // A failed upload keeps the files, so the dialog's retry can call startUpload, which
            // deletes and rewrites them.
            showUploadFailedDialog()
        }
    }

    private fun showUploadFailedDialog() {
        // Returns early once the activity is finishing, so no dialog is shown for a closing
        // screen.
        if (isFinishing) {
            return
        }
        hideLoading()
        val pointsDialog = TitledPointsDialog(
            this,
            getLanguageString(R.string.auth_face_post_failed_title,"identity_face_RecordPostFailed"),
            getLanguageString(R.string.auth_face_post_failed_tips,"identity_face_RecordPostFailedTips"),
            getLanguageString(R.string.cancel,"common\$common\$cancel"),
            getLanguageString(R.string.auth_face_post_failed_submit,"identity_face_RecordPostFailedSubmit")
        )
        // The click callback dismisses the dialog and retries the whole upload; the long-click
        // callback deletes the temp images and closes the screen.
        pointsDialog.setOperateListener(object : ViewActionListener {
            override fun onViewClick(v: View) {
                pointsDialog.dismiss()
                startUpload()
            }

            override fun onViewLongClick(v: View) {
                deleteTempImages()
                pointsDialog.dismiss()
                finish()
            }
        })
        pointsDialog.show()
    }

    protected fun hideLoading() {
        if (loadingLayout != null) {
            loadingLayout!!.visibility = View.GONE
        }
        if (loadingImage != null) {
            loadingImage!!.clearAnimation()
        }
    }

    /**
     * Shows the loading and spins the image without end: 3,600,000 degrees over 10,000,000 ms is
     * 0.36 degrees per ms, one full turn per second, and repeatCount -1 restarts it endlessly.
     */
    private fun showLoadingAnimation() {
        if (loadingLayout != null) {
            loadingLayout!!.visibility = View.VISIBLE
        }

        val rotate =
            RotateAnimation(0f, 3600000f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        rotate.duration = 10000000
        rotate.interpolator = LinearInterpolator()
        rotate.repeatCount = -1
        rotate.repeatMode = Animation.RESTART

        loadingImage?.startAnimation(rotate)
    }

    /**
     * Public entry for upload errors: hides the loading and shows the retry dialog.
     */
    fun handleUploadError() {
        hideLoading()
        showUploadFailedDialog()
    }

    fun restartDetection() {
        hideLoading()
        resetDetect()
    }

    /**
     * Deletes each file listed in uploadBeans that exists as a regular file and skips missing
     * paths. Any exception is logged without reaching the caller, and the list itself is kept.
     */
    fun deleteTempImages() {
        try {
            if (uploadBeans != null) {
                for (bean in uploadBeans!!) {
                    val p = File(bean.filePath)
                    if (p.exists() && p.isFile) {
                        p.delete()
                    } else {
                        continue
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
