/*
 * Base Application that sets up shared app-wide state when the process starts. Subclasses supply
 * the build identity through the abstract getters. onCreate pushes those values into the build,
 * network, logging, crash and device helpers in a fixed order. It also records a per-launch
 * session id, stores a default language, gives each secondary process its own WebView data
 * directory and installs an image URL rewriter. The companion fields are only assigned in
 * onCreate, so static readers must run after it.
 */
package com.belvitro.common

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.Process
import android.text.TextUtils
import android.webkit.WebView

import app.util.DebugLog
import app.util.KeyValueStore

import com.belvitro.common.cache.UpgradeUtil
import com.belvitro.common.config.BuildInfo
import com.belvitro.common.config.NetConfig
import com.belvitro.common.utils.AppPrefs
import com.belvitro.common.utils.CrashReportHelper
import com.belvitro.common.utils.DeviceInfo
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.common.utils.RmsAidUtils
import com.obridex.baselib.app.CommonBaseApp
import com.obridex.baselib.utils.ImageLoader
import com.taltetec.eframe.app.BaseApplication

import java.util.Locale
import java.util.TimeZone
import java.util.UUID

abstract class ThisCommonApp : CommonBaseApp() {
    companion object {
        @SuppressLint("StaticFieldLeak")
        lateinit var app: Application
        
        var sessionId: String? = null
    }


    abstract fun getAppId(): String
    abstract fun getVersionCode(): Int
    abstract fun getVersionName(): String
    abstract fun getChannel(): String
    abstract fun getBuildType(): String
    abstract fun isDebuggable(): Boolean


    override fun onCreate() {
        super.onCreate()
        // Assigned after super.onCreate(). Reading this lateinit field before onCreate runs
        // throws.
        app = BaseApplication.baseApp
        
        // A fresh value on every process start. It is the 36-character UUID string with its four
        // hyphens removed, giving 32 hex characters.
        sessionId = UUID.randomUUID().toString().replace("-", "")
        

        BuildInfo.setBuildInfo(getAppId(), getVersionName(), getVersionCode(), getChannel(), getBuildType(), isDebuggable())
        

        // Release builds always switch to the release environment. Any other build type uses the
        // build type stored in AppPrefs instead.
        if (getBuildType() == "release") {
            NetConfig.switchEnvironment(getBuildType())
        } else {
            NetConfig.switchEnvironment(AppPrefs.getInstance().getBuildType())
        }
        
        DebugLog.enabled = isDebuggable()
        UpgradeUtil.debuggable = isDebuggable()
        
        // The second flag is true for every non-release build type, whether or not the build is
        // debuggable.
        setDebugFlags(isDebuggable(), getBuildType() != "release")
        

        RmsAidUtils.setEnabled(isDebuggable())

        CrashReportHelper.initCrashReport(this, getVersionName(), getAppId())
        DeviceInfo.getInstance().init(this, true, getVersionCode(), getVersionName(), getChannel())

        initLanguage()
        


        // Secondary processes need their own WebView data directory
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val processName = getCurrentProcessName(this)
            // Skipped in the main process, whose name equals the app id. A process named
            // "<appId>:remote" gets that full name as its suffix. On Android this must happen
            // before the process first uses a WebView.
            if (!TextUtils.isEmpty(processName) && getAppId() != processName) {
                WebView.setDataDirectorySuffix(processName!!)
            }
        }
        

        KeyValueStore.getInstance().migrateFromSharedPreferences(this)
        
        // Points image hosts at the mainland China mirror for Chinese time zones and appends the resize suffix
        ImageLoader.setUrlResizer { path: String?, resize: String ->
            if (TextUtils.isEmpty(path)) {
                // An empty or null path becomes an empty string, with no resize suffix.
                return@setUrlResizer ""
            }
            // Only absolute http or https URLs are rewritten. Any other path is returned unchanged
            // at the end, with no suffix.
            if (path!!.startsWith("http") || path.startsWith("https")) {
                val id: String? = TimeZone.getDefault().id
                var replace = "https://media.store.example"
                if (!TextUtils.isEmpty(id)) {
                    // Example: the time zone "Asia/Shanghai" selects the -cn host. "Europe/Paris"
                    // keeps the default host.
                    when (id) {
                        "Asia/Chongqing", "Asia/Beijing", "Asia/Shanghai", "Asia/Harbin", "Asia/Urumqi" -> replace = "https://media-cn.store.example"
                    }
                }
                // Both https hosts are rewritten to the chosen https host; the resize suffix is appended
                // after the host swap.
                val result = path.replace("https://media.store.example", replace)
                    .replace("https://media-sea.store.example", replace)
                return@setUrlResizer result + resize
            }
            path
        }
    }
    

    /**
     * Finds the entry in the running-process list whose pid matches this process. Returns null if
     * the ActivityManager is unavailable, the list is null or no entry matches.
     */
    private fun getCurrentProcessName(context: Context): String? {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        val runningProcesses = activityManager?.runningAppProcesses ?: return null
        
        for (appProcess in runningProcesses) {
            if (appProcess.pid == Process.myPid()) {
                return appProcess.processName
            }
        }
        return null
    }
    
    private fun initLanguage() {
        // Runs only while no language is stored, so a saved choice is never overwritten at
        // startup.
        if (TextUtils.isEmpty(AppPrefs.getInstance().getLanguage())) {
            val configuration: Configuration = resources.configuration
            val locale: Locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                configuration.locales.get(0)
            } else {
                configuration.locale
            }
            // Thai maps to "th", and every other system language falls back to "en".
            if (locale.language == "th") {
                AppPrefs.getInstance().setDefaultLanguage("th")
            } else {
                AppPrefs.getInstance().setDefaultLanguage("en")
            }
            // Called after the default language is stored. Its return value is not used.
            LocalizedStrings.getResources()
        }
    }
}
