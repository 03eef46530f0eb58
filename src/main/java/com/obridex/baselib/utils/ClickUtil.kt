package com.obridex.baselib.utils

import android.os.SystemClock
import android.view.View

/**
 * Filters out taps that come too soon: isRepeatClick drops a second tap on the same view within
 * [REPEAT_INTERVAL] ms, isFastClick drops any tap within [FAST_INTERVAL] ms of the last one it let
 * through, whatever the view.
 */
class ClickUtil private constructor() {

    companion object {
        private const val REPEAT_INTERVAL = 500L
        private const val FAST_INTERVAL = 1000L

        @get:JvmName("instance")
        val instance: ClickUtil by lazy { ClickUtil() }

        @JvmStatic
        fun getInstance(): ClickUtil = instance
    }

    private var lastRepeatTime = 0L
    private var lastViewId = View.NO_ID
    private var lastView: View? = null
    private var lastFastTime = 0L

    fun isRepeatClick(view: View?): Boolean {
        val now = SystemClock.elapsedRealtime()
        val same = view != null && (view === lastView || (view.id != View.NO_ID && view.id == lastViewId))
        if (same && now - lastRepeatTime < REPEAT_INTERVAL) {
            return true
        }
        lastRepeatTime = now
        lastView = view
        lastViewId = view?.id ?: View.NO_ID
        return false
    }

    fun isFastClick(view: View?): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (now - lastFastTime < FAST_INTERVAL) {
            return true
        }
        lastFastTime = now
        return false
    }
}
