package com.obridex.baselib.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.SystemClock
import com.taltetec.eframe.app.BaseApplication
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Helps countdown timers across the app's time in the background ("asleep": no activity started).
 * While asleep, listeners skip their ticks; when an activity starts again each listener gets the time
 * spent asleep once, so the countdown catches up in one step.
 */
object AppSleepAidUtils {

    interface AppSleepListener {
        /**
         * [period] is the time in ms the app spent in the background.
         */
        fun onForegroundResumed(period: Long)

        /**
         * True while the app is in the background.
         */
        fun shouldSkipTick(): Boolean = isAppSleeping()
    }

    private val listeners = CopyOnWriteArrayList<AppSleepListener>()

    @Volatile
    private var sleepStart = 0L

    private var registered = false

    @JvmStatic
    fun isAppSleeping(): Boolean = BaseApplication.activityCount <= 0

    @JvmStatic
    fun addListener(listener: AppSleepListener) {
        register()
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    @JvmStatic
    fun removeListener(listener: AppSleepListener) {
        listeners.remove(listener)
    }

    /**
     * Runs after BaseApplication's own activity counter (registered in its onCreate), so
     * activityCount already counts the activity being started or stopped.
     */
    private fun register() {
        if (registered) return
        synchronized(this) {
            if (registered) return
            BaseApplication.baseApp.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
                override fun onActivityStarted(activity: Activity) {
                    if (BaseApplication.activityCount == 1 && sleepStart > 0L) {
                        val period = SystemClock.elapsedRealtime() - sleepStart
                        sleepStart = 0L
                        for (listener in listeners) {
                            listener.onForegroundResumed(period)
                        }
                    }
                }

                override fun onActivityStopped(activity: Activity) {
                    if (BaseApplication.activityCount == 0) {
                        sleepStart = SystemClock.elapsedRealtime()
                    }
                }

                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
                override fun onActivityResumed(activity: Activity) {}
                override fun onActivityPaused(activity: Activity) {}
                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
                override fun onActivityDestroyed(activity: Activity) {}
            })
            registered = true
        }
    }
}
