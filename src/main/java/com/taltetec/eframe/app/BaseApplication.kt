/*
 * Initializes app-wide state at start and tracks how many activities are started but not yet
 * stopped, using one counter shared through the companion object. When the count rises to 1, the
 * activity being started gets onAppForeground. When it falls to 0, the activity being stopped gets
 * onAppBackground, but only if it extends one of the three abstract activity bases.
 */
package com.taltetec.eframe.app

import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.util.DebugLog
import com.tencent.mmkv.MMKV

/**
 * Application基类
 */
open class BaseApplication : Application() {

    companion object {
        /**
         * Shared process-wide and changed only by ActivityTracker, from lifecycle callbacks on the
         * main thread.
         */
        var activityCount: Int = 0 //当前应用活动界面的个数
        /**
         * Set in onCreate. Because it is lateinit, reading it before then throws.
         */
        lateinit var baseApp: BaseApplication
    }

    /**
     * 开启log记录
     */
    fun setDebugFlags(debugDeb: Boolean, debugError: Boolean) {
        DebugLog.debugEnabled = debugDeb
        DebugLog.errorEnabled = debugError
    }

    override fun onCreate() {
        super.onCreate()
        baseApp = this
        // MMKV is initialized before the tracker is registered and before any activity starts.
        MMKV.initialize(this)
        registerActivityLifecycleCallbacks(ActivityTracker())

    }


    class ActivityTracker : Application.ActivityLifecycleCallbacks {
        override fun onActivityStarted(activity: Activity) {
            activityCount++
            //应用运行时，计数器为1
            if (activityCount == 1) {
                //从后台切回前台
                if(activity is BaseAbstractActivity){
                    activity.onAppForeground()
                }else if(activity is BaseAbstractAppCompatActivity){
                    activity.onAppForeground()
                }else if(activity is BaseAbstractFragmentActivity){
                    activity.onAppForeground()
                }
            }
        }

        override fun onActivityStopped(activity: Activity) {
            activityCount--
            //应用退到后台时，计数器为0
            if (activityCount == 0) {
                //处理从前台切到后台的业务
                if(activity is BaseAbstractActivity){
                    activity.onAppBackground()
                }else if(activity is BaseAbstractAppCompatActivity){
                    activity.onAppBackground()
                }else if(activity is BaseAbstractFragmentActivity){
                    activity.onAppBackground()
                }
            }
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

        }

        override fun onActivityResumed(activity: Activity) {

        }

        override fun onActivityPaused(activity: Activity) {

        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

        }

        override fun onActivityDestroyed(activity: Activity) {

        }

    }
}
