/*
 * Adds keyboard hiding, lenient view-state restore and resource helpers to the fragment template.
 * The keyboard is hidden through the hosting activity when the fragment is destroyed. Colors and
 * drawables are resolved by ResourceHelper using the fragment's context.
 */
package com.taltetec.eframe.app

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import app.util.ResourceHelper

/**
 * 增加一些特性的Fragment
 */
abstract class BaseFragment: BaseAbstractFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // This only delegates; the layout check and inflation happen in the base class.
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        try {
            // Exceptions from restoring view state are printed and swallowed, so the fragment
            // carries on with that state unrestored.
            super.onViewStateRestored(savedInstanceState)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onDestroy() {
        hideSoftInput()
        super.onDestroy()
    }

    /**
     * 隐藏软键盘
     */
    fun hideSoftInput() {
        try {
            // activity is null once the fragment has no host, and then nothing is done.
            activity?.run {
                val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                if (inputMethodManager != null && window != null) {
                    inputMethodManager.hideSoftInputFromWindow(window.decorView.applicationWindowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 通过ResourceId获取到颜色
     */
    fun getColorCompat(colorRsId: Int):Int{
        // context is null before attach and after detach, so call this only while the fragment is
        // attached.
        return ResourceHelper.getColor(context,colorRsId)
    }

    /**
     * 通过ResourceId获取到Drawable
     */
    fun getDrawableCompat(drawableRsId: Int):Drawable?{
        return ResourceHelper.getDrawable(context,drawableRsId)
    }

}
