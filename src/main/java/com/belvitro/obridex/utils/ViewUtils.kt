package com.belvitro.obridex.utils

import android.graphics.Rect
import android.view.View

/**
 * Whether a view is on screen now: attached, shown (it and every parent visible) and with some
 * part inside the window.
 */
object ViewUtils {
    fun isShown(view: View?): Boolean {
        if (view == null || !view.isShown) return false
        return view.getGlobalVisibleRect(Rect())
    }

    fun isViewVisible(view: View?): Boolean = isShown(view)

    fun isViewShown(view: View?): Boolean = isShown(view)

    fun isVisible(view: View?): Boolean = isShown(view)
}
