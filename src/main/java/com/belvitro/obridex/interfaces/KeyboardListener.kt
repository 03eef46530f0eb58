package com.belvitro.obridex.interfaces

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

/**
 * Watches the activity's window for the soft keyboard: when the visible height of the content
 * shrinks by more than a quarter of the screen the keyboard counts as shown, with that height.
 */
class KeyboardListener(activity: Activity) : ViewTreeObserver.OnGlobalLayoutListener {

    private var rootView: View? = activity.window.decorView
    private var listener: ((Boolean, Int) -> Unit)? = null
    private var shown = false

    init {
        rootView?.viewTreeObserver?.addOnGlobalLayoutListener(this)
    }

    fun setOnKeyboardChangeListener(listener: (show: Boolean, height: Int) -> Unit) {
        this.listener = listener
    }

    override fun onGlobalLayout() {
        val view = rootView ?: return
        val rect = Rect()
        view.getWindowVisibleDisplayFrame(rect)
        val screenHeight = view.rootView.height
        val keyboardHeight = screenHeight - rect.bottom
        val show = keyboardHeight > screenHeight / 4
        if (show != shown) {
            shown = show
            listener?.invoke(show, if (show) keyboardHeight else 0)
        }
    }

    fun release() {
        rootView?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
        rootView = null
        listener = null
    }
}
