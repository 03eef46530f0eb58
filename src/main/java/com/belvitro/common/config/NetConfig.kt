/*
 * Keeps the chosen environment's hosts, buckets, topic and time zone, the device's current network
 * type, and the rule for which URLs the app may open. switchEnvironment must run before the host
 * fields mean anything: it fills them from one of five fixed sets, lets a system property replace
 * the hosts, then passes the gateway to ImageLoader. isAllowedUrl reads those fields back through
 * matchesEntry. startNetworkMonitoring takes one reading into networkState and registers a
 * callback that recomputes it through the three private network checks.
 */
package com.belvitro.common.config

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.Uri
import android.os.Build
import app.util.DebugLog
import com.thaifintech.obridex.R
import com.belvitro.common.ThisCommonApp
import com.belvitro.common.utils.AppPrefs
import com.obridex.baselib.utils.ImageLoader

object NetConfig {
    var gatewayBaseUrl: String = ""
        private set
    var mUrl: String = ""
        private set
    var m1Url: String = ""
        private set
    var payUrl: String = ""
        private set
    var beeboxUrl: String = ""
        private set
    var m1ApiUrl: String = ""
        private set
    var pubUrl: String = ""
        private set
    var jsonConfPath: String = ""
        private set
    var adminUrl: String = ""
        private set

    var rmsTopic: String = ""
        private set
    var ossPublicUrl: String = ""
        private set
    var timeZone: String = "GMT+7"
        private set
    var gatewayUrl: String = ""
        private set
    var debugMode: Boolean = false
    var ossEndpoint: String = ""
        private set
    var publicBucket: String = ""
        private set
    var privateBucket: String = ""
        private set
    var apiHost: String = ""
        private set

    /**
     * Names are matched exactly. sit and sit2 get identical values, beta leaves apiHost empty, and
     * only release fills every host. Any other name, such as prod or a misspelling, gets the dev
     * set with the dev jsonconf path and GMT+8. Every branch assigns every field, so switching
     * again leaves nothing behind from the previous environment.
     */
    fun switchEnvironment(envType: String) {
        when (envType) {
            "sit" -> {
                gatewayBaseUrl = ""
                mUrl = ""
                m1Url = ""
                beeboxUrl = ""
                m1ApiUrl = ""
                payUrl = ""
                adminUrl = ""
                pubUrl = ""
                jsonConfPath = "/shop/jsonconf/app/sit/"
                apiHost = "http://t.devhost.example:9081/"
                gatewayUrl = ""
                ossEndpoint = ""
                publicBucket = ""
                privateBucket = ""
                rmsTopic = ""
                ossPublicUrl = ""
                timeZone = "GMT+8"
            }

            "sit2" -> {
                gatewayBaseUrl = ""
                mUrl = ""
                m1Url = ""
                adminUrl = ""
                m1ApiUrl = ""
                payUrl = ""
                beeboxUrl = ""
                pubUrl = ""
                jsonConfPath = "/shop/jsonconf/app/sit/"
                apiHost = "http://t.devhost.example:9081/"
                gatewayUrl = ""
                ossEndpoint = ""
                publicBucket = ""
                privateBucket = ""
                rmsTopic = ""
                ossPublicUrl = ""
                timeZone = "GMT+8"
            }

            "beta" -> {
                gatewayBaseUrl = ""
                mUrl = ""
                m1Url = ""
                payUrl = ""
                beeboxUrl = ""
                m1ApiUrl = ""
                adminUrl = ""
                pubUrl = ""
                jsonConfPath = "/shop/jsonconf/app/beta/"
                apiHost = ""
                gatewayUrl = ""
                ossEndpoint = ""
                publicBucket = ""
                privateBucket = ""
                rmsTopic = ""
                ossPublicUrl = ""
                timeZone = "GMT+7"
            }

            "release" -> {
                gatewayBaseUrl = "https://gateway.mall.example/"
                mUrl = "https://m.mall.example"
                m1Url = "https://m1.mall.example"
                beeboxUrl = "https://m.parcel.example"
                m1ApiUrl = "https://m1.mall.example"
                payUrl = "https://pay.mall.example"
                adminUrl = "https://admin.console.example"
                gatewayUrl = "https://gateway.mall.example/"
                pubUrl = "https://pub.mall.example"
                jsonConfPath = "https://pub.mall.example/shop/jsonconf/app/run/"
                apiHost = "https://gateway.mall.example/"
                ossEndpoint = "https://oss-ap-southeast-1.aliyuncs.com"
                publicBucket = "tft-run-public"
                privateBucket = "tft-run-private"
                rmsTopic = "Topic-tft-rms-run"
                ossPublicUrl = "https://tft-run-public.oss-ap-southeast-1.aliyuncs.com"
                timeZone = "GMT+7"
            }

            // any other value is treated as the dev environment
            else -> {
                gatewayBaseUrl = ""
                mUrl = ""
                m1Url = ""
                beeboxUrl = ""
                m1ApiUrl = ""
                payUrl = ""
                adminUrl = ""
                pubUrl = ""
                jsonConfPath = "/shop/jsonconf/app/dev/"
                apiHost = "http://t.devhost.example:9081/"
                gatewayUrl = ""
                ossEndpoint = ""
                publicBucket = ""
                privateBucket = ""
                rmsTopic = ""
                ossPublicUrl = ""
                timeZone = "GMT+8"
            }
        }
        // Setting -Dobridex.server=http://127.0.0.1:PORT/ (the stand-in server, stubs/server) points every host at it.
        // Each host keeps its form above: the gateway's ends with '/', the others' callers add "/path".
        System.getProperty("obridex.server")?.trimEnd('/')?.let { host ->
            val s = "$host/"
            gatewayBaseUrl = s; gatewayUrl = s; apiHost = s; jsonConfPath = s + "shop/jsonconf/app/run/"
            mUrl = host; m1Url = host; m1ApiUrl = host; beeboxUrl = s + "parcel/"; payUrl = host; adminUrl = host; pubUrl = host; ossPublicUrl = host; ossEndpoint = s
        }
        // Runs after the override, so the referer follows any overridden gateway.
        ImageLoader.setReferer(gatewayUrl)
    }

    /**
     * Stays -1 until startNetworkMonitoring first calls updateNetworkState.
     */
    var networkState: Int = -1
        private set

    private fun updateNetworkState(context: Context) {
        // Order settles ties. Internet access is checked first, so an unvalidated Wi-Fi link
        // reports 0. Wi-Fi is checked before mobile, so a network with both transports reports 2.
        networkState = when {
            !hasInternetAccess(context) -> 0 // 无网络
            isWifiNetwork(context) -> 2 // WiFi
            isMobileNetwork(context) -> 1 // 移动网络
            else -> -1 // 其他网络
        }
        DebugLog.log("NetConfig", "NETWORK_STATE:${networkState}")
    }

    /**
     * Adds a debug resource list, two fixed hosts and the gateway to the whitelist, but only when
     * isTestBuild is true, which as written it never is.
     */
    private fun isWriteDebugUrl(url: String): Boolean {
        return if (isTestBuild()) {
            ThisCommonApp.app.resources.getStringArray(R.array.write_url_list_debug)
                .any { matchesEntry(url, it) }
                    || matchesEntry(url, "https://m.mall.example")
                    || matchesEntry(url, "https://m1.mall.example")
                    || matchesEntry(url, gatewayBaseUrl)
        } else {
            false
        }
    }

    /**
     * Below Android M this asks whether any mobile network is available, even while Wi-Fi is
     * active. From M it checks only the active network's transports. A null context, a missing
     * network or capabilities, or any exception gives false.
     */
    private fun isMobileNetwork(context: Context?): Boolean {
        context?.let {
            try {
                val cm = it.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    val info = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
                    info?.isAvailable ?: false
                } else {
                    val activeNetwork = cm.activeNetwork ?: return false
                    val capability = cm.getNetworkCapabilities(activeNetwork) ?: return false
                    capability.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return false
    }

    /**
     * From Android M the active network must carry the VALIDATED capability, meaning the system
     * has confirmed internet reach. Below M, availability of the active network is enough.
     */
    private fun hasInternetAccess(context: Context?): Boolean {
        context?.let {
            try {
                val cm = it.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    val info = cm.activeNetworkInfo
                    info?.isAvailable ?: false
                } else {
                    val activeNetwork = cm.activeNetwork ?: return false
                    val capability = cm.getNetworkCapabilities(activeNetwork) ?: return false
                    capability.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return false
    }

    /**
     * Mirrors isMobileNetwork with the Wi-Fi type and transport. Below M, an available but
     * inactive Wi-Fi network still returns true.
     */
    private fun isWifiNetwork(context: Context?): Boolean {
        context?.let {
            try {
                val cm = it.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    val info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                    info?.isAvailable ?: false
                } else {
                    val activeNetwork = cm.activeNetwork ?: return false
                    val capability = cm.getNetworkCapabilities(activeNetwork) ?: return false
                    capability.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return false
    }

    /**
     * With the link-limit preference off, every URL passes. Otherwise a URL passes if it matches
     * one of seven configured hosts, is a relative path, or is in a debug or resource whitelist.
     * The relative test needs no scheme, a slash and no double slash: shop/cart passes, cart and
     * //other.host/x fail. Since matchesEntry accepts an empty entry, any configured host left
     * empty, as beeboxUrl is outside release, lets every URL through.
     */
    fun isAllowedUrl(url: String): Boolean {
        if (!AppPrefs.getInstance().isLimitLink()) {
            return true
        }
        return if (matchesEntry(url, beeboxUrl) || matchesEntry(url, mUrl) || matchesEntry(url, m1Url)
            || matchesEntry(url, payUrl) || matchesEntry(url, m1ApiUrl) || matchesEntry(url, pubUrl)
            || matchesEntry(url, ossPublicUrl)
            || (Uri.parse(url).scheme == null && url.contains("/") && !url.contains("//")) || isWriteDebugUrl(
                url
            )
        ) {
            true
        } else {
            val urlList = ThisCommonApp.app.resources.getStringArray(R.array.write_url_list)
            urlList.any { matchesEntry(url, it) }
        }
    }

    private fun matchesEntry(url: String, entry: String): Boolean {
        if (entry.isEmpty()) return true
        if (!entry.contains("/")) {
            val host = Uri.parse(url).host ?: return false
            return host.equals(entry, ignoreCase = true) || host.endsWith(".$entry", ignoreCase = true)
        }
        val target = if (entry.contains("://")) url else url.substringAfter("://")
        if (!target.startsWith(entry, ignoreCase = true)) return false
        return target.length == entry.length || entry.endsWith("/") || target[entry.length] in "/?#"
    }

    /**
     * An exception in the first reading skips registration. An exception in registration keeps
     * that first reading, but nothing updates it afterwards. Each call registers one more
     * callback.
     */
    fun startNetworkMonitoring(context: Context) {
        try {
            updateNetworkState(context)
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            cm?.registerNetworkCallback(
                NetworkRequest.Builder().build(),
                NetworkStateCallback(context)
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Every override ignores the Network it receives and recomputes from the active network, so a
     * change on any matching network triggers a fresh reading. It keeps the registering Context
     * for as long as it stays registered.
     */
    private class NetworkStateCallback(private val context: Context) :
        ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            updateNetworkState(context)
        }

        override fun onLost(network: Network) {
            updateNetworkState(context)
        }

        override fun onCapabilitiesChanged(
            network: Network,
            networkCapabilities: NetworkCapabilities
        ) {
            updateNetworkState(context)
        }
    }

    /**
     * Returns a constant false, so isWriteDebugUrl never consults its debug whitelist.
     */
    fun isTestBuild(): Boolean {
        return false
    }
}
