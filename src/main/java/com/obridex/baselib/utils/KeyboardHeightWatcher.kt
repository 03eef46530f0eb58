package com.obridex.baselib.utils

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

/**
 * Watches a screen's content view for the soft keyboard opening and closing: the keyboard counts as
 * open while it covers more than a quarter of the screen, and listeners hear each change once.
 */
class KeyboardHeightWatcher(private val contentView: View?, private val activity: Activity) {

    interface KeyboardStateListener {
        fun onShow(keyboardHeight: Int)
        fun onHide()
    }

    private val listeners = ArrayList<KeyboardStateListener>()
    private var keyboardHeight = 0

    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        val view = contentView ?: activity.window?.decorView ?: return@OnGlobalLayoutListener
        val rect = Rect()
        view.getWindowVisibleDisplayFrame(rect)
        val screenHeight = view.rootView.height
        val covered = screenHeight - rect.bottom
        if (covered > screenHeight / 4) {
            if (covered != keyboardHeight) {
                keyboardHeight = covered
                for (listener in ArrayList(listeners)) listener.onShow(covered)
            }
        } else if (keyboardHeight != 0) {
            keyboardHeight = 0
            for (listener in ArrayList(listeners)) listener.onHide()
        }
    }

    init {
        (contentView ?: activity.window?.decorView)?.viewTreeObserver?.addOnGlobalLayoutListener(layoutListener)
    }

    fun addListener(listener: KeyboardStateListener) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun clearListeners() {
        listeners.clear()
    }
}
