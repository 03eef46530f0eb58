package com.belvitro.obridex.utils

import com.belvitro.obridex.ui.base.BaseActivity
import lib.tracker.ActivityTracker
import lib.tracker.callback.TrackerListener

object BaseActivityHandler : TrackerListener {

    fun bindActivity(activity: BaseActivity) {
        // Registers this object with ActivityTracker; the activity argument is never used here.
        ActivityTracker.addListener(this)
    }
}
