/*
 * Supplies fixed app metadata (id, channel, build type, version) to its base class and, at process
 * start, wires up the SDKs and the activity lifecycle callbacks. onCreate sets the static app
 * reference, starts network monitoring and server time sync, initialises routing and activity
 * tracking, registers the callbacks, then sets up Facebook, AppsFlyer, the live SDK licence and
 * Aliyun HA. The callbacks keep ActivityStack in step with each activity, count live activities,
 * log page visits and background events, and store background times in AppHolder for the main and
 * community screens. The last resumed H5 activity is held so that activities created after it can
 * fill its source and referrer.
 */
package com.belvitro.obridex

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import androidx.multidex.MultiDex
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.ha.adapter.AliHaAdapter
import com.alibaba.ha.adapter.AliHaConfig
import com.alibaba.ha.adapter.Plugin
import com.facebook.FacebookSdk
import com.tencent.rtmp.TXLiveBase
import com.belvitro.common.ThisCommonApp
import com.belvitro.common.analysis.AnalysisLogFileUtils
import com.belvitro.common.analysis.JumpParams
import com.belvitro.common.analysis.PageAnalyzer
import com.belvitro.common.analysis.ServerTimeSync
import com.belvitro.common.config.NetConfig
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.mqtt.MqttHelper
import com.belvitro.common.utils.ActivityStack
import com.belvitro.obridex.ui.NewMainActivity
import com.belvitro.obridex.ui.SplashActivity
import com.belvitro.obridex.ui.base.BaseH5Activity
import com.belvitro.obridex.ui.community.home.CommunityActivity
import com.belvitro.obridex.utils.AnalyticsTracker
import com.belvitro.obridex.utils.SettingsStore
import com.thaifintech.obridex.R
import com.taltetec.eframe.app.BaseApplication
import java.util.UUID

/**
 * ObriDex Thailand应用程序级别初始化
 */
open class ObridexApp : ThisCommonApp() {

    /**
     * Simple class name of the activity stopped when BaseApplication.activityCount reached 0;
     * onActivityStarted compares against it to skip a repeat page-visit log for the same screen.
     */
    private var lastActivityName: String? = null
    /**
     * Last resumed BaseH5Activity; onActivityCreated writes source and referrer into it only while
     * its url2 is empty.
     */
    private var h5Page: JumpParams? = null

    /**
     * 获取APP ID
     */
    override fun getAppId(): String = "com.thaifintech.obridex"

    /**
     * 获取渠道名称
     */
    override fun getChannel(): String = "google"

    /**
     * 获取构建类型
     */
    override fun getBuildType(): String = "release"

    /**
     * 获取版本号
     */
    override fun getVersionCode(): Int = 203

    /**
     * 获取版本名称
     */
    override fun getVersionName(): String = "4.3.0"

    /**
     * 是否为调试模式
     */
    override fun isDebuggable(): Boolean = false

    companion object {
        @SuppressLint("StaticFieldLeak")
        lateinit var app: Application

        /**
         * Raised in onActivityCreated and lowered in onActivityDestroyed, so it counts activities
         * created and not yet destroyed; this is separate from BaseApplication.activityCount.
         */
        var activityCount = 0

        /**
         * UUID.randomUUID().toString() gives 36 characters with four dashes, so the stored session
         * id is 32 hex characters.
         */
        fun resetUuid() {
            ThisCommonApp.sessionId = UUID.randomUUID().toString().replace("-", "")
        }

        /** Finishes every activity still on the stack, newest first. */
        fun clearActivities() {
            // The top is read again after every removal, and the loop ends when topActivity
            // returns null; the isFinishing check avoids a second finish on an activity already
            // closing.
            var top = ActivityStack.getInstance().topActivity()
            while (top != null) {
                ActivityStack.getInstance().removeActivity(top)
                if (!top.isFinishing) top.finish()
                top = ActivityStack.getInstance().topActivity()
            }
        }
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // attachBaseContext runs before onCreate, so classes from secondary dex files can be
        // loaded from onCreate on.
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()
        // app is assigned only here. Reading ObridexApp.app before onCreate throws, because it is
        // lateinit.
        app = BaseApplication.baseApp

        // Network monitoring and time sync start before the SDKs below, which may make requests
        // during their own setup.
        NetConfig.startNetworkMonitoring(this)
        // 启动服务器时间同步
        ServerTimeSync.instance.start()
        initCrashSdk()
        lib.tracker.ActivityTracker.init(this)
        // Only activities created after this call reach the callbacks, so it must stay in onCreate
        // ahead of any activity launch.
        registerActivityCallbacks()

        //初始化FB配置
        FacebookSdk.setAutoInitEnabled(false)
        FacebookSdk.setAutoLogAppEventsEnabled(false)
        FacebookSdk.sdkInitialize(applicationContext)

        AnalyticsTracker.initAppsFlyer(this, applicationContext)
        TXLiveBase.setConsoleEnabled(true)
        // The licence URL and key come from string resources, so changing them needs no code
        // change.
        TXLiveBase.getInstance().setLicence(this, getString(R.string.tx_live_licence_url), getString(R.string.tx_live_licence_key))

        initAliyunHa()
    }

    override fun onTerminate() {
        super.onTerminate()
        // ARouter is torn down here because ARouter.init runs in initCrashSdk at startup.
        ARouter.getInstance().destroy()
    }

    private fun initCrashSdk() {
        ARouter.init(this)
    }

    private fun initAliyunHa() {
        // Version and channel are written as literals here and must be kept equal to
        // getVersionName and getChannel by hand; userNick is the username stored at startup.
        val config = AliHaConfig().apply {
            appKey = getString(R.string.ali_yun_key)
            appVersion = "4.3.0"
            appSecret = getString(R.string.ali_yun_secret)
            channel = "google"
            userNick = SettingsStore.getInstance().getUsername()
            application = this@ObridexApp // Application instance
            context = applicationContext // Context instance
            isAliyunos = false
            rsaPublicKey = getString(R.string.ali_yun_rsa_key)
        }
        with(AliHaAdapter.getInstance()){
            addPlugin(Plugin.apm)
            start(config)
        }
    }

    private fun registerActivityCallbacks() {
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                // Every created activity is pushed here and removed in onActivityDestroyed, which
                // keeps ActivityStack equal to the set of live activities.
                ActivityStack.getInstance().pushActivity(activity)
                if (activity is SplashActivity) {
                    //启动服务器时间同步
                    ServerTimeSync.instance.start();
                    // activityCount is read before the increment below, so 0 means a
                    // SplashActivity created while no other activity is alive.
                    if (activityCount == 0) {
                        MqttHelper.instance
                        AnalysisLogFileUtils.logSuEvent()
                    }
                }
                activityCount = activityCount + 1
                // Runs only when an H5 page has been resumed before (h5Page is non-null) and its
                // url2 is empty.
                if (TextUtils.isEmpty(h5Page?.getUrl2())) {
                    h5Page?.setSource(PageAnalyzer.getPageTitle(activity))
                    h5Page?.setReferrer(PageAnalyzer.getPageId(activity))
                }
            }

            override fun onActivityDestroyed(activity: Activity) {
                ActivityStack.getInstance().removeActivity(activity)
                // Destroying NewMainActivity is treated as leaving the app: the exit event is
                // logged, the uuid state reset and MQTT disconnected.
                if (activity is NewMainActivity) {
                    AnalysisLogFileUtils.logAppExitEvent()
                    AnalysisLogFileUtils.resetUuidState()
                    MqttHelper.instance.disconnect()
                }
                activityCount = activityCount - 1
            }

            override fun onActivityStarted(activity: Activity) {
                ActivityStack.getInstance().setCurrentActivity(activity);
                // Example: activity A is stopped as the app goes to the background, so
                // lastActivityName is "A"; when A starts again the names match and no visit is
                // logged, while a different activity is logged.
                if (lastActivityName == null || lastActivityName != activity.javaClass.simpleName) {
                    if (activity is NewMainActivity) {
                        activity.trackCurrentPage();
                    }
                    AnalysisLogFileUtils.logPageVisitPublic(activity);
                }
                // At a count of 1 the init event is logged and the remembered name cleared, so the
                // next stop to background sets it afresh.
                if (BaseApplication.activityCount == 1) {
                    AnalysisLogFileUtils.logActivityInitPublic(activity);
                    lastActivityName = null;
                }
            }

            override fun onActivityResumed(activity: Activity) {
                ActivityStack.getInstance().setCurrentActivity(activity);
                if(activity is BaseH5Activity){
                    h5Page = activity
                }
            }

            override fun onActivityPaused(activity: Activity) {

            }

            override fun onActivityStopped(activity: Activity) {
                // BaseApplication.activityCount at 0 marks the app as moved to the background.
                if (BaseApplication.activityCount == 0) {
                    AnalysisLogFileUtils.logAppBackgroundEvent(activity);
                    EventPoster.postWhat(1135);
                    //app进入后台，存储时间
                    if (activity is NewMainActivity) {
                        // The main screen overwrites startTime each time, while the community
                        // screen sets it only once. Example: community goes to background at 1000
                        // with startTime 0, so startTime and lastTime are 1000; at 5000 startTime
                        // stays 1000 and lastTime becomes 5000.
                        AppHolder.startTime = System.currentTimeMillis()
                    } else if (activity is CommunityActivity) {
                        val currentTimeMillis = System.currentTimeMillis()
                        if (AppHolder.startTime == 0L) {
                            AppHolder.startTime = currentTimeMillis
                        }
                        AppHolder.lastTime = currentTimeMillis
                    }
                    lastActivityName = activity.javaClass.simpleName;
                }
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        })
    }
}
