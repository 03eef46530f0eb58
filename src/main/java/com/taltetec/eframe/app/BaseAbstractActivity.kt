/*
 * Sets up a template for plain activities. onCreate calls the optional beforeLayout hook, checks
 * the layout id and sets the content view. It then calls initViews, initParams, initData and
 * initListeners in that order. onDestroy calls releaseResources. BaseApplication's tracker calls
 * the foreground and background hooks.
 */
package com.taltetec.eframe.app

import android.app.Activity
import android.os.Bundle

/**
 * 基类Activity
 */
abstract class BaseAbstractActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // beforeLayout runs after super.onCreate but before setContentView, which is where window
        // features can still be requested.
        beforeLayout()
        if (getLayoutId() == 0)
            throw IllegalArgumentException("loadlayout method must be used adb not return 0")
        // getLayoutId is called twice, so it must return the same id both times.
        setContentView(getLayoutId())

        // Views are set up before params and data, so initData can fill views that already exist.
        initViews()
        initParams()
        initData()
        initListeners()
    }

    override fun onDestroy() {
        super.onDestroy()
        releaseResources()
    }

    protected open fun beforeLayout() {

    }

    protected abstract fun getLayoutId(): Int

    protected abstract fun initViews()

    protected abstract fun initParams()

    protected abstract fun initData()

    protected abstract fun initListeners()

    protected abstract fun releaseResources()

    /**
     * 应用进入前台时调用
     */
    open fun onAppForeground() {

    }

    /**
     * 应用进入后台时调用
     */
    open fun onAppBackground() {

    }

}
