/*
 * Gives AppCompatActivity the same creation template as the plain activity base: beforeLayout, a
 * non-zero layout check and setContentView. It then calls initViews, initParams, initListeners and
 * initData. Here listeners are attached before initData runs, which is the reverse of the plain
 * Activity base.
 */
package com.taltetec.eframe.app

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * AppCompatActivity基类
 */
abstract class BaseAbstractAppCompatActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        beforeLayout()
        // getLayoutId is read twice, once for the check and once for setContentView, so it must
        // return the same non-zero id both times.
        if (getLayoutId() == 0)
            throw IllegalArgumentException("loadlayout method must be used adb not return 0")
        setContentView(getLayoutId())

        initViews()
        initParams()
        initListeners()
        initData()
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
