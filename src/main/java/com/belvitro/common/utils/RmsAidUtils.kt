package com.belvitro.common.utils

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.core.content.ContextCompat
import app.util.JsonBuilder
import app.util.KeyValueStore
import com.belvitro.common.ThisCommonApp
import com.belvitro.common.analysis.GatherDeviceMsgLocation
import com.belvitro.common.config.BuildInfo
import com.belvitro.common.config.NetConfig
import java.util.Locale
import java.util.TimeZone
import java.util.UUID

/**
 * Risk-management aid: the install's unique id (made once, kept in the key-value store), the
 * device's location, and the device data the risk check is sent.
 */
object RmsAidUtils {
    private const val TAG = "RmsAidUtils"
    private const val KEY_UNIQUE_ID = "rms_aid_unique_id"

    /** How long a fresh location fix is waited for before the failure callback runs. */
    private const val LOCATION_TIMEOUT_MS = 10_000L

    private var enabled = false
    private val handler by lazy { Handler(Looper.getMainLooper()) }

    /** Turns the logging of this helper on or off. */
    fun setEnabled(flag: Boolean) {
        enabled = flag
    }

    private fun log(message: String) {
        if (enabled) Log.d(TAG, message)
    }

    fun initialize(context: Context) {
        ensureUniqueId()
        log("initialized for ${context.packageName}")
    }

    /** The install's id; empty until [ensureUniqueId] or [initialize] ran. */
    fun getUniqueId(): String = KeyValueStore.getInstance().getString(KEY_UNIQUE_ID, "").orEmpty()

    /** Makes the install's id when there is none yet; it stays for the life of the install. */
    @Synchronized
    fun ensureUniqueId() {
        if (getUniqueId().isEmpty()) {
            KeyValueStore.getInstance().put(KEY_UNIQUE_ID, UUID.randomUUID().toString().replace("-", ""))
        }
    }

    /** Makes sure the id exists and hands it to the callback. */
    fun collectAid(context: Context, callback: (String) -> Unit) {
        ensureUniqueId()
        callback(getUniqueId())
    }

    private fun hasLocationPermission(context: Context): Boolean =
        ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED

    /**
     * The device's location as (latitude, longitude): the newest last-known fix of any enabled
     * provider, else one fresh fix waited for up to 10 s. Without permission, without a provider
     * or on timeout the failure callback runs instead.
     */
    @SuppressLint("MissingPermission")
    fun requestLocation(onSuccess: (Double, Double) -> Unit, onFailure: () -> Unit = {}) {
        val context: Context = ThisCommonApp.app
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
        if (manager == null || !hasLocationPermission(context)) {
            log("location unavailable: no manager or no permission")
            onFailure()
            return
        }
        try {
            val last = manager.getProviders(true)
                .mapNotNull { manager.getLastKnownLocation(it) }
                .maxByOrNull { it.time }
            if (last != null) {
                onSuccess(last.latitude, last.longitude)
                return
            }
            val provider = listOf(LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER)
                .firstOrNull { manager.isProviderEnabled(it) }
            if (provider == null) {
                onFailure()
                return
            }
            var done = false
            val listener = object : LocationListener {
                override fun onLocationChanged(location: Location) {
                    if (done) return
                    done = true
                    manager.removeUpdates(this)
                    onSuccess(location.latitude, location.longitude)
                }

                @Deprecated("Deprecated in Java")
                override fun onStatusChanged(provider: String?, status: Int, extras: android.os.Bundle?) {}

                override fun onProviderEnabled(provider: String) {}

                override fun onProviderDisabled(provider: String) {}
            }
            manager.requestLocationUpdates(provider, 0L, 0f, listener, Looper.getMainLooper())
            handler.postDelayed({
                if (!done) {
                    done = true
                    manager.removeUpdates(listener)
                    log("location timed out")
                    onFailure()
                }
            }, LOCATION_TIMEOUT_MS)
        } catch (e: Exception) {
            e.printStackTrace()
            onFailure()
        }
    }

    /** The device's location as (latitude, longitude); the same as [requestLocation]. */
    fun getLocation(onSuccess: (Double, Double) -> Unit, onFailure: () -> Unit = {}) = requestLocation(onSuccess, onFailure)

    /**
     * Gathers the device data for the risk check (install id, device, system, screen, network,
     * app version, language, time zone and, when it can be had, the location) and hands it over
     * as JSON text.
     */
    fun gatherDeviceInfo(context: Context, callback: (String) -> Unit) {
        ensureUniqueId()
        val builder = JsonBuilder()
        builder.put("deviceId", getUniqueId())
        builder.put("deviceName", Build.MODEL)
        builder.put("deviceBrand", Build.BRAND)
        builder.put("deviceVersion", Build.VERSION.RELEASE)
        builder.put("sdkInt", Build.VERSION.SDK_INT)
        builder.put("width", DeviceInfo.getInstance().width)
        builder.put("height", DeviceInfo.getInstance().height)
        builder.put("netType", NetConfig.networkState)
        builder.put("versionName", BuildInfo.versionName)
        builder.put("versionCode", BuildInfo.versionCode)
        builder.put("language", Locale.getDefault().toLanguageTag())
        builder.put("timeZone", TimeZone.getDefault().id)
        builder.put("packageName", context.packageName)
        val location = GatherDeviceMsgLocation(builder)
        requestLocation({ latitude, longitude ->
            location.invoke(longitude, latitude)
            callback(builder.toString())
        }, {
            callback(builder.toString())
        })
    }
}
