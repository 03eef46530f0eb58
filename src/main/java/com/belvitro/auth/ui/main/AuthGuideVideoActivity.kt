/*
 * Full-screen player for the authentication guide video, with the URL taken from the intent extra
 * auth_video_url. The base player activity builds the player from getVideoOptionBuilder and
 * provides orientationUtils for rotation. Playback starts by itself in initData through a
 * simulated start-button click. When the video ends, the player is released, landscape returns to
 * portrait and a start image appears; tapping that image hides it and plays again.
 */
package com.belvitro.auth.ui.main

import android.content.pm.ActivityInfo
import android.view.View
import android.widget.ImageView
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.belvitro.auth.weight.view.AuthVideoPlayer
import com.belvitro.obridex.ui.base.BaseVideoPlayerActivity
import com.thaifintech.obridex.R

class AuthGuideVideoActivity : BaseVideoPlayerActivity<StandardGSYVideoPlayer>() {

    private var videoPlayer: AuthVideoPlayer? = null
    private var startImage: ImageView? = null
    /**
     * Stays null when the extra is missing; the builder is then given a null URL.
     */
    private var videoUrl: String? = null


    override fun initViews() {
        intent?.run {
            extras?.let {
                videoUrl = it.getString("auth_video_url", null)
            }
        }
        videoPlayer = findViewById(R.id.vv_auth_player)
        startImage = findViewById(R.id.iv_start)

        // Runs after videoUrl is read, because the player setup uses it.
        initVideo2()
    }

    override fun initParams() {

    }

    override fun getLayoutId(): Int {
        return R.layout.module_activity_auth_guide_video_layout
    }

    override fun initListeners() {
        startImage?.setOnClickListener(this)
        videoPlayer?.backButton?.setOnClickListener {
            finish()
        }
        // 旋转
        videoPlayer?.fullscreenButton?.setOnClickListener {
            // The fullscreen button rotates the screen instead of opening a separate fullscreen
            // view.
            orientationUtils.resolveByClick()
        }
    }

    override fun getVideoOptionBuilder(): GSYVideoOptionBuilder {
        // Touch gestures, auto-rotation and the Wi-Fi tip are turned off; controls hide after 2000
        // ms and the video starts once it is prepared.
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

    override fun isOrientationEnabled(): Boolean = false

    override fun getVideoPlayer(): StandardGSYVideoPlayer? = videoPlayer

    override fun initData() {
        // Starts playback with no user tap by clicking the player's own start button.
        videoPlayer?.startButton?.performClick()
    }

    override fun onAutoComplete(url: String?, vararg objects: Any?) {
        super.onAutoComplete(url, *objects)
        // 释放视频
        videoPlayer?.release()
        // 横屏时切回竖屏
        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            orientationUtils.resolveByClick()
        }
        // 显示开始图片
        startImage?.visibility = View.VISIBLE
    }

    override fun onFullscreenToggled() {

    }

    override fun releaseResources() {

    }

    override fun widgetClick(v: View) {
        // The start image only appears after playback has finished, so this click is a replay.
        if (v.id == R.id.iv_start) {
            startImage?.visibility = View.GONE
            videoPlayer?.startButton?.performClick()
        }
    }

    override fun setStatusBar(color: Int, alpha: Int) {

    }
}
