/*
 * Holds the screen size and a set of device parameters in one lazily created, process-wide
 * instance. init must run first: it optionally initializes RmsAidUtils, reads the real display
 * size and builds the JsonBuilder of device and version fields. putNetType then adds the network
 * type and the current device id to that same builder and returns it. Before init, putNetType
 * returns null. upload only asks RmsAidUtils to make sure the id exists.
 */
package com.belvitro.common.utils

import android.content.Context
import android.graphics.Point
import android.os.Build
import android.view.WindowManager
import app.util.JsonBuilder

class DeviceInfo {
    /**
     * Null until init; putNetType changes this shared object, so a builder returned earlier sees
     * later changes.
     */
    private var params: JsonBuilder? = null

    var width = 0
        get
        private set

    var height = 0
        get
        private set

    val deviceId: String?
        get() = RmsAidUtils.getUniqueId()

    fun putNetType(netType: Int): JsonBuilder? {
        params?.put("netType", netType)
        params?.put("deviceId", RmsAidUtils.getUniqueId())
        return params
    }

    fun init(
        context: Context,
        isReqPermission: Boolean,
        versionCode: Int,
        versionName: String?,
        flavor: String?
    ) {
        // If this fails, width and height keep their previous values (0 on the first call), but
        // the parameters below are still built.
        try {
            if (isReqPermission) {
                RmsAidUtils.initialize(context)
            }
            val manager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val defaultDisplay = manager.defaultDisplay
            val point = Point()
            // The real size includes system decoration such as the navigation bar, unlike getSize.
            defaultDisplay.getRealSize(point)
            this.width = point.x
            this.height = point.y
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Each init replaces the builder, so a netType added earlier is dropped.
        params = JsonBuilder()
        params?.put("width", width)
        params?.put("height", height)
        params?.put("versionCode", versionCode)
        params?.put("versionName", versionName)
        params?.put("deviceName", Build.MODEL)
        params?.put("deviceVersion", Build.VERSION.RELEASE)
        params?.put("deviceBrand", Build.BRAND)
        params?.put("linkSource", "app")
        params?.put("flavor", flavor)
        params?.put("deviceId", RmsAidUtils.getUniqueId())
    }

    fun upload() {
        RmsAidUtils.ensureUniqueId()
    }

    companion object {
        private var instance: DeviceInfo? = null

        /**
         * The second null check inside the lock stops two threads that both saw null from creating
         * two instances.
         */
        fun getInstance(): DeviceInfo {
            if (instance == null) {
                synchronized(DeviceInfo::class.java) {
                    if (instance == null) {
                        instance = DeviceInfo()
                    }
                }
            }
            return instance!!
        }
    }
}
