/*
 * Plays an example video in a full-screen dialog and, when opened with the operate flag, shows
 * camera and album buttons that dismiss the dialog and report the choice to a listener set by the
 * caller. Arguments are read in onAttach and views are bound in onViewCreated. The progress
 * listener reaches the player only if it is set before onViewCreated, while the points listener is
 * read at click time. The getVideoPlayer and getVideoOptionBuilder overrides give
 * BaseVideoPlayerDialogFragment the player and its options. Playback starts from a tap on the
 * cover image or from a post delayed by 300 ms, which onDestroyView cancels.
 */
package com.belvitro.auth.weight.dialog

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import lib.statusbar.util.StatusBarUtils
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.belvitro.auth.weight.view.AuthExampleVideoPlayer
import com.belvitro.common.listener.ViewActionListener
import com.belvitro.obridex.ui.base.BaseVideoPlayerDialogFragment
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.utils.TextStyleHelper

class AuthCareerVideoDialog : BaseVideoPlayerDialogFragment<StandardGSYVideoPlayer>() {
    /**
     * Declared as AuthExampleVideoPlayer, while getVideoPlayer returns it as
     * StandardGSYVideoPlayer, so it must be a subtype of that class; it stays null until
     * onViewCreated binds it.
     */
    private var videoPlayer: AuthExampleVideoPlayer? = null
    private var coverImage: ImageView? = null
    private var bottomLayout: ConstraintLayout? = null
    private var cameraText: TextView? = null
    private var albumText: TextView? = null

    private var videoUrl: String? = null
    /**
     * Comes from the "operate_flag" argument and is false when the argument is absent; it decides
     * only whether the bottom camera and album bar is shown.
     */
    private var operateFlag = false
    /**
     * Bound to the main looper so the delayed auto-start touches views on the UI thread;
     * onDestroyView clears everything posted to it.
     */
    private val autoStartHandler = Handler(Looper.getMainLooper())

    private var pointsOperateListener: ViewActionListener? = null
    private var progressListener: GSYVideoProgressListener? = null

    override fun getVideoPlayer(): StandardGSYVideoPlayer? {
        return videoPlayer
    }

    override fun onFullscreenToggled() {
    }

    override fun shouldCancelOnTouchOutside(): Boolean {
        return false
    }

    override fun isOrientationEnabled(): Boolean {
        return false
    }

    /**
     * The value is handed to the player only once, in onViewCreated, so a listener set after that
     * point never reaches the player.
     */
    fun setVideoProgressListener(videoProgressListener: GSYVideoProgressListener) {
        this.progressListener = videoProgressListener
    }

    /**
     * Read only when camera or album is tapped; if it is still null, the taps just dismiss the
     * dialog.
     */
    fun setPointsOperateListener(onPointsOperateListener: ViewActionListener) {
        this.pointsOperateListener = onPointsOperateListener
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // If there are no arguments, videoUrl stays null and operateFlag stays false.
        arguments?.run {
            videoUrl = getString("video_url", null)
            operateFlag = getBoolean("operate_flag", false)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.module_dialog_auth_career_video, container, false)
    }

    override fun onStart() {
        super.onStart()
        // Done in onStart because the dialog's window exists by then; assigning attributes back
        // applies the changed gravity and size.
        dialog?.window?.run {
            val params: WindowManager.LayoutParams = attributes
            params.gravity = Gravity.CENTER
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.MATCH_PARENT
            attributes = params
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        videoPlayer = view.findViewById(R.id.vv_auth_player)
        coverImage = view.findViewById(R.id.iv_start)
        bottomLayout = view.findViewById(R.id.cl_bottom)
        cameraText = view.findViewById(R.id.tv_camera)
        albumText = view.findViewById(R.id.tv_album)

        TextStyleHelper.setFakeBold(cameraText, true)
        TextStyleHelper.setFakeBold(albumText, true)

        cameraText?.text =
            getLanguageString(R.string.auth_guide_use_camera, "identity_common_Example_photoUpload")
        albumText?.text =
            getLanguageString(R.string.auth_guide_use_album, "identity_common_Example_albumUpload")

        // Sets the player's thumbnail view to a fixed drawable, which shows before playback
        // starts.
        ImageLoader.loadResource(this@AuthCareerVideoDialog,
            R.drawable.ic_auth_example_thumb,
            videoPlayer?.thumbIvView)
        videoPlayer?.setGSYVideoProgressListener(progressListener)
        // Hides the cover and clicks the player's own start button, so playback starts the same
        // way the player's own control would start it.
        coverImage?.setOnClickListener {
            coverImage?.visibility = View.GONE
            videoPlayer?.startButton?.performClick()
        }

        videoPlayer?.backButton?.setOnClickListener {
            this@AuthCareerVideoDialog.dismiss()
        }

        videoPlayer?.fullscreenButton?.setOnClickListener {
            orientationUtils.resolveByClick()
        }

        // Dismisses first and then notifies; the listener tells the two choices apart by the
        // callback: camera calls onViewLongClick and album calls onViewClick.
        cameraText?.setOnClickListener {
            this@AuthCareerVideoDialog.dismiss()
            pointsOperateListener?.onViewLongClick(it)
        }

        albumText?.setOnClickListener {
            this@AuthCareerVideoDialog.dismiss()
            pointsOperateListener?.onViewClick(it)
        }

        initVideo3()

        // the status bar placeholder takes the height of the system status bar
        context?.let { ctx ->
            val statusView = videoPlayer?.statusView
            val params = statusView?.layoutParams
            // If the status view or its layout params are null, the safe calls skip the resize and
            // nothing fails.
            params?.height = StatusBarUtils.getStatusBarHeight(ctx)
            statusView?.layoutParams = params
        }

        if (operateFlag) {
            bottomLayout?.visibility = View.VISIBLE
        } else {
            bottomLayout?.visibility = View.GONE
        }

        // start playback automatically shortly after the view is shown
        autoStartHandler.postDelayed({
            // Repeats the cover-tap steps, so the cover is hidden whether or not the user tapped
            // it first.
            coverImage?.visibility = View.GONE
            videoPlayer?.startButton?.performClick()
        }, 300)
    }

    override fun onDestroyView() {
        // Runs before super so the pending auto-start cannot click the start button after the view
        // is gone.
        autoStartHandler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    /**
     * Uses videoUrl as read from the arguments, so null is passed to setUrl when the argument is
     * missing. Playback starts once the source is prepared, touch gestures and auto-rotation are
     * off, and controls hide after 2000 ms.
     */
    override fun getVideoOptionBuilder(): GSYVideoOptionBuilder {
        return GSYVideoOptionBuilder().setUrl(videoUrl)
            .setCacheWithPlay(true)
            .setStartAfterPrepared(true)
            .setVideoTitle(" ")
            .setIsTouchWiget(false)
            .setRotateViewAuto(false)
            .setLockLand(false)
            .setShowFullAnimation(false)
            .setNeedLockFull(false)
            .setSeekRatio(1f)
            .setNeedShowWifiTip(false)
            .setDismissControlTime(2000)
            .setRotateWithSystem(true)
            .setEnlargeImageRes(R.drawable.ic_amplification)
            .setShrinkImageRes(R.drawable.ic_narrow)
    }
}
