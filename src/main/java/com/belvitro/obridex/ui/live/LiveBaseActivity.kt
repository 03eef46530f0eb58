/*
 * Base class for live-room screens that keeps the screen on, follows the system brightness
 * setting, and wraps a messaging client joined to one room. Brightness is read and applied in
 * onCreate before super.onCreate. A content observer registered in onCreate and removed in
 * onDestroy reapplies brightness whenever the system value changes. startLive stores the room id
 * and connects a lazily created MqttManager to it, sendMessage publishes to that room, and
 * onDestroy unsubscribes from it. requestPlayerDetail posts a request and reports the result to
 * the overridable onPlayerDetail.
 */
package com.belvitro.obridex.ui.live

import android.database.ContentObserver
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.text.TextUtils
import android.view.WindowManager
import app.http.client.HttpManager
import com.belvitro.common.mqtt.MessageListener
import com.belvitro.common.mqtt.MqttManager
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.api2.CommunityRequest
import com.belvitro.obridex.bean.LivePlayerDetailBean
import com.belvitro.obridex.ui.base.BaseActivity
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener

abstract class LiveBaseActivity : BaseActivity() {

    private var liveHelper: MqttManager? = null
    private var roomId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        val brightness = readSystemBrightness()
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        applyBrightness(brightness)
        super.onCreate(savedInstanceState)

        contentResolver.registerContentObserver(
            Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS),
            true, brightnessObserver
        )
    }

    override fun onDestroy() {
        contentResolver.unregisterContentObserver(brightnessObserver)
        // roomId is null here if startLive was never called.
        liveHelper?.unsubscribe(roomId)
        super.onDestroy()
    }

    fun startLive(roomId: String?, listener: MessageListener?) {
        this.roomId = roomId
        // A null or empty id skips connecting, but roomId has already been overwritten, so later
        // publishes and the unsubscribe use that id.
        if (!TextUtils.isEmpty(this.roomId)) {
            // A client is created only once and is reused by later calls, which replace its
            // listener and connect again.
            if (liveHelper == null) {
                liveHelper = MqttManager(this)
            }
            liveHelper?.setMessageListener(listener)
            liveHelper?.connectWithDeviceId(this.roomId)
        }
    }

    fun sendMessage(message: String?) {
        liveHelper?.publish(roomId, message)
    }

    /**
     * Handler() binds to the looper of the thread that constructs the activity, so onChange runs
     * on that thread.
     */
    private val brightnessObserver = object : ContentObserver(Handler()) {
        override fun onChange(selfChange: Boolean) {
            applyBrightness(readSystemBrightness())
        }
    }

    private fun readSystemBrightness(): Int {
        return Settings.System.getInt(
            contentResolver,
            Settings.System.SCREEN_BRIGHTNESS, 125
        )
    }

    private fun applyBrightness(brightness: Int) {
        val lp = window.attributes
        // Maps the system range 0 to 255 onto the window's 0 to 1 scale, so 125 gives about 0.49.
        lp.screenBrightness = brightness.toFloat() / 255
        window.attributes = lp
    }

    protected fun requestPlayerDetail(broadcastId: String?) {
        if (TextUtils.isEmpty(broadcastId)) {
            return
        }
        addHttpHandler(HttpManager.getInstance().post(
            CommunityRequest.getLiveSceneInfo(broadcastId!!),
            object : ResultListener<ResponseHandler<LivePlayerDetailBean>> {
                override fun onFailure(error: HttpException, msg: String?) {
                    showNetFailure(error)
                    dismissProgressDialog()
                    // isInterrupt is true only on a network failure; a response with a non-success
                    // status passes null with false.
                    onPlayerDetail(null, true) // 出错则传入null
                }

                override fun onSuccess(
                    responseInfo: ResponseInfo,
                    resultData: ResponseHandler<LivePlayerDetailBean>
                ) {
                    dismissProgressDialog()
                    if (resultData.status.isSuccess) {
                        onPlayerDetail(resultData.data, false)
                    } else {
                        onPlayerDetail(null, false)
                    }
                }
            }))
    }

    /**
     * Does nothing by default; subclasses that override it must handle null data in both the
     * failure and the non-success case.
     */
    protected open fun onPlayerDetail(playerDetailBean: LivePlayerDetailBean?, isInterrupt: Boolean) {

    }
}
