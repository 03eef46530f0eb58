/*
 * Runs a camera liveness check with the AliveDetector engine and guides the user through the
 * action sequence the engine hands back. initViews and initListeners bind the layout and title
 * bar, then initData configures the detector, registers its listener and starts detection.
 * Detector callbacks move their work to the UI thread and share currentAction, actionTypes and
 * actionIndex, which drive the step bubbles, the tip text, the action image and the voice prompt.
 * Results go to onImagesUploaded, onDetectResult or onFailDetect, and releaseResources stops the
 * sound, the countdown and the detector.
 */
package com.belvitro.common.ui

import android.graphics.PixelFormat
import android.text.TextUtils
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import app.util.DebugLog
import com.netease.nis.alivedetected.ActionType
import com.netease.nis.alivedetected.AliveDetector
import com.netease.nis.alivedetected.DetectedListener
import com.netease.nis.alivedetected.NISCameraPreview
import com.sfyc.ctpv.CountTimeProgressView
import com.belvitro.common.ui.dialog.TitledPointsDialog
import com.belvitro.obridex.utils.SoundPlayer
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.widget.CommonTitleBar

/**
 * Description:    活体检测
 */
abstract class LiveDetectActivity : BaseLiveDetectMotionActivity() {

    private var titleBar: CommonTitleBar? = null
    private var countTimeView: CountTimeProgressView? = null
    private var surfaceView: NISCameraPreview? = null
    private var maskView: View? = null
    private var actionImage: ImageView? = null
    private var tipsText: TextView? = null

    /**
     * Bubbles 2 to 4 live behind ViewStubs, so their text views may be null until initStepViews
     * makes each stub visible and looks the view up again.
     */
    private var step1Text: TextView? = null
    private var step2Text: TextView? = null
    private var step3Text: TextView? = null
    private var step4Text: TextView? = null
    private var step2Stub: ViewStub? = null
    private var step3Stub: ViewStub? = null
    private var step4Stub: ViewStub? = null

    /**
     * Mirrors the title bar's voice toggle. Every prompt playback checks it, and flipping it
     * either stops the sound or starts the sound for currentAction.
     */
    private var voiceEnabled = true

    private var detector: AliveDetector? = null
    /**
     * The action shown to the user. It starts as looking straight ahead, which has no voice
     * prompt, and is replaced from actionTypes each time a step passes.
     */
    private var currentAction: ActionType? = ActionType.ACTION_STRAIGHT_AHEAD
    /**
     * The sequence received in onActionCommands. It is null until the detector reports it and is
     * then read at actionIndex.
     */
    private var actionTypes: Array<ActionType>? = null

    /**
     * Starts at 0 and is incremented before use on each accepted pass, so the first pass moves to
     * entry 1 of actionTypes.
     */
    private var actionIndex = 0

    override fun initViews() {
        titleBar = findViewById(R.id.title_bar)
        countTimeView = findViewById(R.id.pv_count_time)
        surfaceView = findViewById(R.id.surface_view)
        maskView = findViewById(R.id.mask_cover)
        actionImage = findViewById(R.id.iv_action)
        tipsText = findViewById(R.id.tv_tips)

        step1Text = findViewById(R.id.tv_step_1)
        step2Text = findViewById(R.id.tv_step_2)
        step3Text = findViewById(R.id.tv_step_3)
        step4Text = findViewById(R.id.tv_step_4)
        step2Stub = findViewById(R.id.vs_step_2)
        step3Stub = findViewById(R.id.vs_step_3)
        step4Stub = findViewById(R.id.vs_step_4)
        // Sets the preview surface's pixel format to translucent before initData hands the surface
        // to the detector.
        surfaceView?.holder?.setFormat(PixelFormat.TRANSLUCENT)
        countTimeView?.setStartAngle(0f)
    }

    override fun initListeners() {
        //标题栏事件
        titleBar?.setListener(object : CommonTitleBar.TitleBarListener {
            override fun onClicked(v: View, id: Int, text: String?) {
                // The left button stops any prompt and closes the screen without reporting a
                // result.
                if (id == CommonTitleBar.ACTION_LEFT_BUTTON) {
                    SoundPlayer.getInstance().stop()
                    finish()
                } else if (id == CommonTitleBar.ACTION_RIGHT_BUTTON) {
                    // Turning voice off only stops playback. Turning it on replays the prompt for
                    // currentAction, and straight-ahead or any other unmatched action plays
                    // nothing.
                    if (voiceEnabled) {
                        titleBar?.rightImageButton?.setImageResource(R.drawable.ic_live_detect_voice_close)
                        SoundPlayer.getInstance().stop()
                    } else {
                        titleBar?.rightImageButton?.setImageResource(R.drawable.ic_live_detect_voice_open)
                        when (currentAction) {
                            ActionType.ACTION_OPEN_MOUTH -> SoundPlayer.getInstance()
                                .playRaw(this@LiveDetectActivity, R.raw.live_detect_mouth, true)
                            ActionType.ACTION_TURN_HEAD_TO_LEFT -> SoundPlayer.getInstance()
                                .playRaw(this@LiveDetectActivity, R.raw.live_detect_head_left, true)
                            ActionType.ACTION_TURN_HEAD_TO_RIGHT -> SoundPlayer.getInstance()
                                .playRaw(this@LiveDetectActivity, R.raw.live_detect_head_right, true)
                            ActionType.ACTION_BLINK_EYES -> SoundPlayer.getInstance()
                                .playRaw(this@LiveDetectActivity, R.raw.live_detect_eye, true)
                            else -> {

                            }
                        }
                    }
                    // Flipped after the branch so that the branch above sees the old state.
                    voiceEnabled = !voiceEnabled
                }
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_live_detect
    }

    override fun initParams() {
        titleBar?.getCenterTextView()?.text =
            getLanguageString(R.string.auth_face_step, "identity_common_step_face")
        tipsText?.text = getLanguageString(R.string.live_detect_look_ahead, "identity_FaceMotion_PleaseLookAhead")
    }

    override fun initData() {
        super.initData()

        // The calls below run in this order: init with the preview surface, then the listener,
        // sensitivity and timeout, and startDetect last, so every setting is in place when
        // detection begins.
        detector = AliveDetector.getInstance()
        detector!!.setDebugMode(false)
        detector!!.init(this, surfaceView, "YOUR_BUSINESS_ID")
        detector!!.setDetectedListener(object : DetectedListener {
            override fun onCheck() {

            }

            // Hides the mask and starts the countdown only once the engine is ready; a failed
            // start closes the screen.
            override fun onReady(success: Boolean) {
                runOnUiThread {
                    if (success) {
                        DebugLog.info("LiveDetectActivity", "活体检测引擎初始化完成")
                        maskView?.visibility = View.GONE
                        countTimeView?.startCountTimeAnimation()
                    } else {
                        DebugLog.error("LiveDetectActivity", "活体检测引擎初始化失败")
                        finish()
                    }
                }
            }

            // This callback is not wrapped in runOnUiThread itself, because postStepUpdate posts
            // the view work. The bubble count comes from the length of the joined action IDs minus
            // one: if each ID is one character and four actions arrive, the length is 4 and index
            // 3 shows bubbles 2 and 3. An empty or null sequence gives -1, which matches no
            // branch.
            override fun onActionCommands(commands: Array<ActionType>?) {
                actionTypes = commands
                val cmdStr = actionTypesToString(commands)
                DebugLog.info("LiveDetectActivity", "活体检测动作序列为:$cmdStr")
                postStepUpdate(cmdStr.length - 1)
            }

            override fun onStateTipChanged(state: ActionType?, token: String?) {
                runOnUiThread {
                    // Only a pass whose ID differs from currentAction's is handled; other tip
                    // states are ignored here. Each such pass advances actionIndex. Once
                    // actionIndex reaches the end of actionTypes, or no sequence was received, the
                    // prompt is stopped and nothing else changes.
                    if (state == ActionType.ACTION_PASSED && state.actionID != currentAction?.actionID) {
                        actionIndex += 1
                        if (actionTypes == null || actionIndex >= actionTypes!!.size) {
                            SoundPlayer.getInstance().stop()
                            return@runOnUiThread
                        }
                        // The bubble and the image use the new index. For example, after the first
                        // pass index 1 matches no bubble branch but still loads the image for
                        // actionTypes[1].
                        postStepTextUpdate(actionIndex)

                        //更新动作提示
                        currentAction = actionTypes!!.getOrNull(actionIndex)
                        DebugLog.info("LiveDetectActivity", "当前活体检测动作：" + currentAction?.getActionID())
                        when (currentAction) {
                            ActionType.ACTION_OPEN_MOUTH -> {
                                tipsText?.text = getLanguageString(R.string.live_detect_open_mouth, "identity_FaceMotion_PleaseOpenMouth")
                                if (voiceEnabled) {
                                    SoundPlayer.getInstance()
                                        .playRaw(this@LiveDetectActivity, R.raw.live_detect_mouth, true)
                                }
                            }
                            ActionType.ACTION_TURN_HEAD_TO_LEFT -> {
                                tipsText?.text = getLanguageString(R.string.live_detect_left_yaw, "identity_FaceMotion_PleaseLeftYaw")
                                if (voiceEnabled) {
                                    SoundPlayer.getInstance()
                                        .playRaw(this@LiveDetectActivity, R.raw.live_detect_head_left, true)
                                }
                            }
                            ActionType.ACTION_TURN_HEAD_TO_RIGHT -> {
                                tipsText?.text = getLanguageString(R.string.live_detect_right_yaw, "identity_FaceMotion_PleaseRightYaw")
                                if (voiceEnabled) {
                                    SoundPlayer.getInstance()
                                        .playRaw(this@LiveDetectActivity, R.raw.live_detect_head_right, true)
                                }
                            }
                            ActionType.ACTION_BLINK_EYES -> {
                                tipsText?.text = getLanguageString(R.string.live_detect_blink, "identity_FaceMotion_PleaseBlink")
                                if (voiceEnabled) {
                                    SoundPlayer.getInstance()
                                        .playRaw(this@LiveDetectActivity, R.raw.live_detect_eye, true)
                                }
                            }
                            else -> {

                            }
                        }
                    }
                }
            }

            override fun onPassed(success: Boolean, token: String?) {
                runOnUiThread {
                    SoundPlayer.getInstance().stop()
                    // Success needs both the flag and a non-empty token, and then the token goes
                    // to onImagesUploaded. Otherwise the token, which may be null, goes to
                    // onDetectResult with an empty code.
                    if (success && !TextUtils.isEmpty(token)) {
                        DebugLog.info("LiveDetectActivity", "活体检测通过，token is:$token")
                        onImagesUploaded(token!!, null)
                    } else {
                        DebugLog.error("LiveDetectActivity", "活体检测不通过，token is:$token")
                        onDetectResult(token, "")
                    }
                }
            }

            override fun onError(type: Int, reason: String?, token: String?) {
                runOnUiThread {
                    SoundPlayer.getInstance().stop()
                    DebugLog.error("LiveDetectActivity", "listener [onError] 活体检测出错,原因:$reason token:$token")
                    // The error type is passed on as its decimal string, so type 5 becomes "5".
                    onDetectResult(token, type.toString())
                }
            }

            override fun onOverTime() {
                runOnUiThread {
                    SoundPlayer.getInstance().stop()
                    showToast(
                        getLanguageString(R.string.liveness_failed_reason_timeout, "identity_face_FailedTimeout")
                    )
                    DebugLog.error("LiveDetectActivity", "活体检测出错超时")
                    // A timeout shows a toast and then hands off to onFailDetect(false).
                    onFailDetect(false)
                }
            }
        })
        detector!!.setSensitivity(0)
        // 30 * 1000 evaluates to 30000 as a Long before it is passed as the timeout.
        detector!!.setTimeOut(30 * 1000.toLong())
        detector!!.startDetect()
    }

    /**
     * Inflates the needed stubs first and then sets visibility, both on the UI thread, because the
     * detector callback that calls this may run on another thread.
     */
    private fun postStepUpdate(index: Int) {
        runOnUiThread {
            initStepViews(index)
            showStepViews(index)
        }
    }

    /**
     * index counts how many bubbles are needed. 2 makes stub 2 visible, 3 makes stubs 2 and 3
     * visible, 4 makes all three visible, and any other value does nothing. Each text view is
     * looked up again after its stub is made visible, because a ViewStub's content only joins the
     * hierarchy once it is inflated.
     */
    private fun initStepViews(index: Int) {
        if (index == 2) {
            step2Stub?.visibility = View.VISIBLE
            step2Text = findViewById(R.id.tv_step_2)
        } else if (index == 3) {
            step2Stub?.visibility = View.VISIBLE
            step2Text = findViewById(R.id.tv_step_2)
            step3Stub?.visibility = View.VISIBLE
            step3Text = findViewById(R.id.tv_step_3)
        } else if (index == 4) {
            step2Stub?.visibility = View.VISIBLE
            step2Text = findViewById(R.id.tv_step_2)
            step3Stub?.visibility = View.VISIBLE
            step3Text = findViewById(R.id.tv_step_3)
            step4Stub?.visibility = View.VISIBLE
            step4Text = findViewById(R.id.tv_step_4)
        }
    }

    /**
     * Makes the text views visible for the same indexes as initStepViews. It relies on those
     * lookups having run first, since the fields may otherwise still be null.
     */
    private fun showStepViews(index: Int) {
        if (index == 2) {
            step2Stub?.visibility = View.VISIBLE
            step2Text?.visibility = View.VISIBLE
        } else if (index == 3) {
            step2Text?.visibility = View.VISIBLE
            step3Text?.visibility = View.VISIBLE
        } else if (index == 4) {
            step2Text?.visibility = View.VISIBLE
            step3Text?.visibility = View.VISIBLE
            step4Text?.visibility = View.VISIBLE
        }
    }

    /**
     * runOnUiThread runs the block at once when already on the UI thread, as it is when called
     * from onStateTipChanged.
     */
    private fun postStepTextUpdate(index: Int) {
        runOnUiThread {
            updateStepText(index)
            showActionImage(index)
        }
    }

    /**
     * Marks progress for the step reached. Earlier bubbles are blanked and given the solid
     * drawable, and the current bubble shows its number; for example, index 3 blanks bubbles 1 and
     * 2 and shows "3" on bubble 3. Bubble 1 only has its text cleared, and indexes other than 2 to
     * 4 change nothing.
     */
    private fun updateStepText(index: Int) {
        if (index == 2) {
            step1Text?.text = ""
            step2Text?.text = "2"
            step2Text?.setBackgroundResource(R.drawable.shape_oval_solid_f34602)
        } else if (index == 3) {
            step1Text?.text = ""
            step2Text?.text = ""
            step2Text?.setBackgroundResource(R.drawable.shape_oval_solid_f34602)
            step3Text?.text = "3"
            step3Text?.setBackgroundResource(R.drawable.shape_oval_solid_f34602)
        } else if (index == 4) {
            step1Text?.text = ""
            step2Text?.text = ""
            step2Text?.setBackgroundResource(R.drawable.shape_oval_solid_f34602)
            step3Text?.text = ""
            step3Text?.setBackgroundResource(R.drawable.shape_oval_solid_f34602)
            step4Text?.text = "4"
            step4Text?.setBackgroundResource(R.drawable.shape_oval_solid_f34602)
        }
    }

    /**
     * Chooses the picture for the action at index. An out-of-range index or a null sequence gives
     * null and leaves the image as it is.
     */
    private fun showActionImage(index: Int) {
        when (actionTypes?.getOrNull(index)) {
            ActionType.ACTION_TURN_HEAD_TO_LEFT -> ImageLoader.loadResource(
                this,
                R.drawable.turn_left,
                actionImage
            )
            ActionType.ACTION_TURN_HEAD_TO_RIGHT -> ImageLoader.loadResource(
                this,
                R.drawable.turn_right,
                actionImage
            )
            ActionType.ACTION_OPEN_MOUTH -> ImageLoader.loadResource(
                this,
                R.drawable.open_mouth,
                actionImage
            )
            ActionType.ACTION_BLINK_EYES -> ImageLoader.loadResource(
                this,
                R.drawable.open_eyes,
                actionImage
            )
            else -> {
            }
        }
    }

    /**
     * Joins the action IDs with no separator. A null array, an empty array or IDs that join to
     * nothing all give an empty string.
     */
    private fun actionTypesToString(actionTypes: Array<ActionType>?): String {
        if (actionTypes == null) {
            return ""
        }
        val stringBuilder = StringBuilder()
        for (actionType in actionTypes) {
            stringBuilder.append(actionType.getActionID())
        }
        return if (TextUtils.isEmpty(stringBuilder.toString())) {
            ""
        } else {
            stringBuilder.toString()
        }
    }


    override fun onBeforeFailFinish() {
        showToast(getLanguageString(R.string.net_error, "identity_face_MotionFailed"))
    }

    fun showPostFailedDialog(token: String?) {
        // Skips the dialog when the activity is finishing, so that no dialog is attached to an
        // activity that is closing.
        if (isFinishing) {
            return
        }
        val dialog = TitledPointsDialog(
            this@LiveDetectActivity,
            getLanguageString(R.string.auth_face_post_failed_title, "identity_face_RecordPostFailed"),
            getLanguageString(R.string.auth_face_post_failed_tips, "identity_face_RecordPostFailedTips"),
            getLanguageString(R.string.cancel, "common\$common\$cancel"),
            getLanguageString(
                R.string.auth_face_post_failed_submit,
                "identity_face_RecordPostFailedSubmit"
            )
        )
        // The listener gets the token so that its click can call onImagesUploaded again with that
        // same token.
        dialog.setOperateListener(
            FaceFailDialogListener(
                dialog,
                this@LiveDetectActivity,
                token
            )
        )
        dialog.show()
    }

    override fun widgetClick(v: View) {

    }

    /**
     * Stops the sound and the countdown, then stops detection before destroying the detector. The
     * null check covers a screen closed before initData created the detector.
     */
    override fun releaseResources() {
        SoundPlayer.getInstance().stop()
        countTimeView?.cancelCountTimeAnimation()
        if (detector != null) {
            detector!!.stopDetect()
            detector!!.destroy()
        }
    }
}
