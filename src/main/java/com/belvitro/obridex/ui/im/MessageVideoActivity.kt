/*
 * Plays one video whose URL arrives in the "videoUrl" intent extra, in a player view taken from
 * the layout. initViews reads the URL and the views and then calls initVideo2, and
 * getVideoOptionBuilder reads the stored URL, so the URL must be read before that call. initData
 * starts playback by simulating a tap on the player's start button, and tapping the iv_start image
 * does the same. When playback completes, the player is released and a landscape screen is turned
 * back.
 */
package com.belvitro.obridex.ui.im

import android.content.pm.ActivityInfo
import android.view.View
import android.widget.ImageView
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.belvitro.auth.weight.view.AuthVideoPlayer
import com.belvitro.obridex.ui.base.BaseVideoPlayerActivity
import com.thaifintech.obridex.R

class MessageVideoActivity: BaseVideoPlayerActivity<StandardGSYVideoPlayer>() {

    private var videoPlayer: AuthVideoPlayer? = null
    private var startImage: ImageView? = null
    private var videoUrl: String? = null

    override fun initParams() {
    }

    override fun initViews() {
        // Stays null when the extra is missing, and the option builder then receives that null
        // URL.
        videoUrl = intent?.extras?.getString("videoUrl", null)
        videoPlayer = findViewById(R.id.vv_player)
        startImage = findViewById(R.id.iv_start)


        initVideo2()
    }

    override fun initListeners() {
        startImage?.setOnClickListener(this)
        videoPlayer?.backButton?.setOnClickListener {
            finish()
        }
        videoPlayer?.fullscreenButton?.setOnClickListener {
            // Rotation is toggled only by this tap, since the builder turns automatic rotation off
            // and isOrientationEnabled returns false.
            orientationUtils.resolveByClick()
        }
    }

    override fun initData() {
        videoPlayer?.startButton?.performClick()
    }

    override fun getLayoutId(): Int {
        return R.layout.module_activity_message_video_layout
    }

    override fun getVideoOptionBuilder(): GSYVideoOptionBuilder {
        return GSYVideoOptionBuilder()
            .setUrl(videoUrl)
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

    override fun getVideoPlayer(): StandardGSYVideoPlayer? {
        return videoPlayer
    }

    override fun onAutoComplete(url: String?, vararg objects: Any?) {
        super.onAutoComplete(url, *objects)
        // The player is released as soon as the video ends, so replaying needs another tap on the
        // start button.
        videoPlayer?.release()
        // resolveByClick toggles the orientation, so it is called only when the screen is
        // landscape, to return it to portrait.
        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            orientationUtils.resolveByClick()
        }
        startImage?.visibility = View.GONE

    }

    override fun isOrientationEnabled(): Boolean = false

    override fun onFullscreenToggled() {
    }

    override fun releaseResources() {
    }

    override fun widgetClick(v: View) {
        when(v.id) {
            R.id.iv_start -> {
                // The overlay image is hidden first so that it does not cover the video once
                // playback starts.
                startImage?.visibility = View.GONE
                videoPlayer?.startButton?.performClick()
            }
        }
    }
}
