package com.belvitro.obridex.format

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * Shows the soft keyboard for a view (giving it focus) or hides it from the view's window.
 */
object KeyboardUtils {
    fun showKeyboard(view: View?) {
        if (view == null) return
        view.isFocusable = true
        view.isFocusableInTouchMode = true
        view.requestFocus()
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    fun hideKeyboard(view: View?) {
        if (view == null) return
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun showSoftInput(view: View?) = showKeyboard(view)

    fun hideSoftInput(view: View?) = hideKeyboard(view)

    fun hideSoftKeyboard(view: View?) = hideKeyboard(view)
}
