/*
 * Every method has an empty body and returns at once, so calls, including init and addListener,
 * have no effect.
 */
package lib.tracker

import android.app.Activity
import android.app.Application
import lib.tracker.callback.TrackerListener

object ActivityTracker {
    fun init(app: Application){}

    fun addListener(listener: TrackerListener){}

    fun startTracking(activity: Activity) {}

    fun stopTracking(activity: Activity) {}

    fun recordActivity(activity: Activity) {}

    fun clear() {}
}
