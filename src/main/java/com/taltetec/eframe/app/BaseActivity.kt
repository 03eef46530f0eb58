/*
 * Adds touch handling to the plain activity template. On a finger-down outside the focused
 * EditText, dispatchTouchEvent clears focus and hides the soft keyboard, and each step is switched
 * by an overridable flag. The keyboard is also hidden on destroy. Errors while restoring saved
 * state are printed instead of thrown.
 */
package com.taltetec.eframe.app

import android.content.Context
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

/**
 * 增加了一些特性的Activity
 */
abstract class BaseActivity : BaseAbstractActivity() {


    /**
     * 判断点击位置是否位于EditText之外
     */
    private fun isOutsideEditText(view: View?, ev: MotionEvent): Boolean {
        if (view is EditText) {
            // Bounds come from getLocationInWindow plus width and height. With the field at (100,
            // 200) and 300 by 50 in size, a touch at (250, 220) is inside, but one at (100, 220)
            // is outside because the comparisons are strict.
            val outLoc = intArrayOf(0, 0)
            view.getLocationInWindow(outLoc)
            val outLeft = outLoc[0]
            val outTop = outLoc[1]
            val outBottom = outTop + view.height
            val outRight = outLeft + view.width
            val isOutside = !(ev.x > outLeft && ev.x < outRight && ev.y > outTop && ev.y < outBottom)
            return isOutside
        }
        // No focus, or focus on a view that is not an EditText, counts as inside, so nothing is
        // cleared or hidden.
        return false
    }

    /**
     * 点击位置是否位于EditText之外时，清除获焦
     */
    open fun shouldClearFocusOnTouch(): Boolean = true
    /**
     * 是否在点击位置位于EditText之外时，调用系统方法将键盘隐藏
     */
    open fun shouldHideKeyboardOnTouch(): Boolean = true

    /**
     * When this list is non-empty, every EditText in it loses focus, not only the focused one.
     */
    private var editTexts: List<EditText>? = null

    /**
     * 监听触摸事件
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (shouldHideKeyboardOnTouch() || shouldClearFocusOnTouch()) {
            // Only finger-down is checked, so the later moves and lifts of the same gesture do
            // nothing here.
            if (ev.action == MotionEvent.ACTION_DOWN) {
                val v = currentFocus
                if (isOutsideEditText(v, ev)) {

                    if (shouldClearFocusOnTouch()) {
                        val editTextList = editTexts
                        if (editTextList != null && editTextList.isNotEmpty()) {
                            for (editText in editTextList) {
                                editText.clearFocus()
                            }
                        } else if (v is EditText) {
                            v.clearFocus()
                        }
                    }
                    if (shouldHideKeyboardOnTouch())
                        hideSoftInput()
                }
            }
        }
        // The event is always passed on, so the touched view still receives it after focus is
        // cleared.
        return super.dispatchTouchEvent(ev)
    }


    /**
     * 隐藏软键盘
     */
    fun hideSoftInput() {
        // Any exception from the service lookup or the hide call is printed and swallowed.
        try {
            val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            if (inputMethodManager != null && window != null) {
                inputMethodManager.hideSoftInputFromWindow(window.decorView.applicationWindowToken, InputMethodManager.HIDE_NOT_ALWAYS)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }



    override fun onDestroy() {
        // The keyboard is hidden before super tears down the window.
        hideSoftInput()
        super.onDestroy()
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        try {
            // A failure while restoring saved state is printed, so the activity keeps running with
            // that state unrestored.
            super.onRestoreInstanceState(savedInstanceState)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

}
