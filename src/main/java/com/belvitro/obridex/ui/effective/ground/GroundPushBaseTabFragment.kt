/*
 * Base for the ground-push tab fragments. initViews finds rv_list, gives it a vertical
 * LinearLayoutManager and then hands it to the subclass's setupRecycler to attach an adapter.
 * loadData only forwards to loadData5, so each tab decides what loading means. switchTab reports a
 * tab's load state to the hosting activity.
 */
package com.belvitro.obridex.ui.effective.ground

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R

/**
 * Tab 子 Fragment 基类。
 * 布局需包含竖向列表 rv_list，子类需覆盖：
 *  - [setupRecycler]     → 初始化具体的 Adapter
 *  - [loadData5]      → 在 [loadData] 时调用
 */
abstract class GroundPushBaseTabFragment : BaseFragment() {

    protected var tabIndex: Int = 0
    private var recyclerView: RecyclerView? = null

    /**
     * 由子类实现：配置 [recyclerView].adapter。
     */
    abstract fun setupRecycler(context: Context, recyclerView: RecyclerView?)

    abstract fun loadData5()

    override fun releaseResources() {
    }

    override fun initViews(rootView: View) {
        recyclerView = rootView.findViewById(R.id.rv_list)
        // Without a context, neither the layout manager nor setupRecycler is applied, so the list
        // stays without an adapter.
        context?.run {
            recyclerView?.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            setupRecycler(this, recyclerView)
        }
    }

    override fun initListeners(rootView: View) {
    }

    override fun initData(rootView: View) {
    }

    override fun loadData() {
        loadData5()
    }

    override fun onViewClicked(view: View) {
    }

    /**
     * Reports only when the host is a GroundPushMainActivity; any other host ignores the call. The
     * tabIndex parameter shadows the field of the same name, so the field is left unchanged.
     */
    fun switchTab(tabIndex: Int, loaded: Boolean) {
        (activity as? GroundPushMainActivity)?.onDataLoaded(tabIndex, loaded)
    }
}
