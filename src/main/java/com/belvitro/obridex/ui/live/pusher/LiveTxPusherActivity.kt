/*
 * Wraps one TXLivePusher for a live broadcast screen's camera preview and stream push, for
 * concrete activities to extend. initData builds the pusher and its config, and callers then use
 * startPreview, setPushUrl and startPushing. SDK push events reach onPushEvent, which releases the
 * pusher, stops only the push or changes the config, depending on the code. The pushing and
 * previewStarted flags record what has started, so repeated start calls do nothing. Beauty levels
 * are kept here so they can be applied again when beauty is toggled.
 */
package com.belvitro.obridex.ui.live.pusher

import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.Surface
import android.view.View
import android.view.WindowManager
import app.util.DebugLog
import com.tencent.rtmp.ITXLivePushListener
import com.tencent.rtmp.TXLivePushConfig
import com.tencent.rtmp.TXLivePusher
import com.tencent.rtmp.TXLivePusher.OnBGMNotify
import com.tencent.rtmp.ui.TXCloudVideoView
import com.belvitro.obridex.ui.live.LiveBaseActivity
import com.thaifintech.obridex.R

abstract class LiveTxPusherActivity : LiveBaseActivity(), ITXLivePushListener, OnBGMNotify {

    private var cloudVideoView: TXCloudVideoView? = null
    private var pusher: TXLivePusher? = null
    private var pushConfig: TXLivePushConfig? = null
    private var pushing = false
    private var previewStarted = false
    private var pushUrl: String? = ""
    private var frontCamera = true
    private var beautyEnabled = true
    /**
     * Beauty, white and ruddy levels all start at 5 and are the values initPusher gives the
     * filter.
     */
    private var beautyLevel = 5
    private var whiteLevel = 5
    private var ruddyLevel = 5

    override fun initParams() {
    }

    override fun getLayoutId(): Int = R.layout.activity_live_pusher

    override fun initViews() {
        cloudVideoView = findViewById(R.id.txv_pusher)
    }

    override fun initListeners() {
    }

    override fun initData() {
        initPusher()
    }

    override fun widgetClick(v: View) {

    }

    /**
     * Sends the UTF-8 bytes of msg through the pusher and does nothing before initPusher has run.
     */
    fun sendMessage2(msg: String) {
        pusher?.sendMessageEx(msg.toByteArray())
    }

    /**
     * All three levels are stored even while beauty is off. The filter then gets zeros, and the
     * stored values return on applyBeauty(true).
     */
    protected fun setBeautyParams(whiteLevel: Int, beautyLevel: Int, ruddyLevel: Int) {
        this.whiteLevel = whiteLevel
        this.beautyLevel = beautyLevel
        this.ruddyLevel = ruddyLevel
        if (beautyEnabled) {
            pusher?.setBeautyFilter(1, beautyLevel, whiteLevel, ruddyLevel)
        } else {
            pusher?.setBeautyFilter(1, 0, 0, 0)
        }
    }

    /**
     * Only records the flag. The filter changes on the next setBeautyParams or applyBeauty call.
     */
    fun setBeautyEnabled(beautyEnabled: Boolean) {
        this.beautyEnabled = beautyEnabled
    }

    fun setPushUrl(pushUrl: String?) {
        this.pushUrl = pushUrl
    }

    /**
     * Needs the video view from initViews. previewStarted makes a second call do nothing until
     * stopPreview or stopPushAndRelease clears it.
     */
    fun startPreview() {
        if (cloudVideoView != null && !previewStarted) {
            previewStarted = true
            pusher?.startCameraPreview(cloudVideoView)
        }
    }

    /**
     * Returns false when a push is already running, the URL is null or empty, or the pusher or
     * view is missing, so the URL and initData must come first.
     */
    fun startPushing(): Boolean {
        if (!pushing && !TextUtils.isEmpty(pushUrl) && pusher != null && cloudVideoView != null) {
            pusher?.startPusher(pushUrl)
            pushing = true
            return true
        }
        return false
    }

    /**
     * Clearing previewStarted also stops updateOrientation from restarting the preview.
     */
    fun stopPreview(clearLastFrame: Boolean = true) {
        previewStarted = false
        pusher?.stopCameraPreview(clearLastFrame)
    }

    fun applyBeauty(enabled: Boolean) {
        beautyEnabled = enabled
        // The stored levels are applied again, each as it was set.
        setBeautyParams(whiteLevel, beautyLevel, ruddyLevel)
        onBeautyChanged(beautyLevel, whiteLevel, ruddyLevel)
    }

    protected fun onBeautyChanged(beautyLevel: Int, whiteLevel: Int, ruddyLevel: Int) {
    }

    override fun onNetStatus(status: Bundle?) {

    }

    fun switchCamera() {
        pusher?.switchCamera()
        frontCamera = !frontCamera
    }

    private fun initPusher() {
        pusher = TXLivePusher(this)
        pushConfig = TXLivePushConfig()
        pushConfig?.enableANS(true)
        pushConfig?.setTouchFocus(false)  //false为系统对焦，true为手动对焦
        pusher?.setConfig(pushConfig)
        pusher?.setPushListener(this)
        pusher?.setBGMNofify(this)
        pusher?.setBeautyFilter(1, beautyLevel, whiteLevel, ruddyLevel)
        updateOrientation()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateOrientation()
    }

    /**
     * Maps the display rotation to a home orientation: ROTATION_0 gives 1, ROTATION_90 gives 0,
     * ROTATION_180 gives 3, ROTATION_270 gives 2, and any other value falls back to 1. Render
     * rotation is reset to 0 each time.
     */
    private fun updateOrientation() {
        val rotation = windowManager.defaultDisplay.rotation
        val orientation = when (rotation) {
            Surface.ROTATION_0 -> 1
            Surface.ROTATION_90 -> 0
            Surface.ROTATION_180 -> 3
            Surface.ROTATION_270 -> 2
            else -> 1
        }
        pusher?.setRenderRotation(0)
        pushConfig?.setHomeOrientation(orientation)
        // The new orientation only takes effect after setConfig, and a preview that startPreview
        // started is restarted on the view so it uses it. This also runs on every configuration
        // change.
        pusher?.let {
            pusher?.setConfig(pushConfig)
            if (previewStarted) {
                pusher?.stopCameraPreview(true)
                cloudVideoView?.let {
                    pusher?.startCameraPreview(it)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The keep-screen-on flag is added to the window before the base onCreate runs.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        super.onCreate(savedInstanceState)
    }

    override fun onPushEvent(event: Int, bundle: Bundle?) {
        DebugLog.log("LivePusherActivity", "receive event: $event, ${bundle?.getString("EVT_MSG")}")
        // The first three codes release the stream and preview. -1307 stops only the push, leaves
        // the preview running and then notifies the subclass. 1002 reports a connection. 1103 sets
        // hardware acceleration to 0 and applies the config again so the setting takes effect.
        when (event) {
            -1301,
            -1302,
            -1313 -> stopPushAndRelease()

            -1307 -> {
                stopPusher()
                onNetDisconnected()
            }

            1002 -> onConnected()

            1103 -> {
                pushConfig?.setHardwareAcceleration(0)
                pusher?.setConfig(pushConfig)
            }
        }
    }

    override fun onBGMProgress(progress: Long, duration: Long) {
    }

    override fun onBGMComplete(code: Int) {
    }

    override fun onBGMStart() {

    }

    open fun onNetDisconnected() {

    }

    open fun onConnected() {

    }

    private fun stopPusher() {
        pusher?.stopPusher()
        pushing = false
    }

    /**
     * The push listener is removed before stopPusher, so no further events reach onPushEvent. The
     * pusher object is kept, and both flags are reset.
     */
    private  fun stopPushAndRelease() {
        pusher?.stopBGM()
        previewStarted = false
        pusher?.stopCameraPreview(true)
        pusher?.setPushListener(null)
        pusher?.stopPusher()
        pushConfig?.setPauseImg(null)
        pushing = false
    }

    protected fun getBeautyLevel(): Int {
        return beautyLevel
    }

    protected fun getWhiteLevel(): Int {
        return whiteLevel
    }

    protected fun getRuddyLevel(): Int {
        return ruddyLevel
    }

    protected fun isPushing(): Boolean {
        return pushing
    }

    protected fun isBeautyEnabled(): Boolean {
        return beautyEnabled
    }

    /**
     * The video view is destroyed before the pusher is stopped and released.
     */
    override fun releaseResources() {
        cloudVideoView?.onDestroy()
        stopPushAndRelease()
    }

}
