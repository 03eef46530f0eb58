/*
 * Sets up a fragment template. onCreateView inflates the subclass layout, and onViewCreated then
 * runs initParams, initViews, initData, initListeners and loadData on the new view.
 * releaseResources runs in onDestroy, which comes after onDestroyView, so the views may already be
 * gone by then.
 */
package com.taltetec.eframe.app

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * Fragment基类
 */
abstract class BaseAbstractFragment : Fragment() {


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A zero id throws here. getLayoutId is read twice, so it must return a stable value.
        if (getLayoutId() == 0)
            throw IllegalArgumentException("loadlayout method must be used adb not return 0")
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initParams()

        initViews(view)

        initData(view)

        initListeners(view)

        loadData()
    }


    override fun onDestroy() {
        super.onDestroy()
        releaseResources()
    }

    protected open fun initParams() {

    }

    protected abstract fun getLayoutId(): Int

    protected abstract fun initViews(view: View)

    protected abstract fun initData(view: View)

    protected abstract fun initListeners(view: View)

    protected abstract fun loadData()

    protected abstract fun releaseResources()


}
