/*
 * Manages a horizontal strip of recommendation tabs that can appear in two places, a primary view
 * and a secondary holder, which share one tab list, one selected index and their scroll position.
 * Each bound strip is a RecyclerView with its own RecommendTabAdapter filled from tabItems.
 * addTabBeans pushes new items into tabItems and into every bound adapter. A tap records the
 * index, marks the selected item again in each strip and reports the position and title to the
 * listener. Scrolling one strip saves its position and applies it to the other layout's strips
 * through the TabScrollHelper methods.
 */
package com.belvitro.obridex.utils.tab

import android.os.Handler
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.adapters.RecommendTabAdapter
import com.belvitro.obridex.interfaces.IndexedCallback
import com.belvitro.obridex.model.RecommendTabItem
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil

class RecommendTabManager(
    activity: BaseActivity,
    private var tabSelectListener: IndexedCallback?
) : TabScrollHelper(activity) {

    /** 当前选中 tab 下标 */
    private var selectedIndex = -1

    /** 主布局中多个 tab 容器 */
    private var primaryViews: MutableList<View>? = null

    /** 次布局中多个 tab 容器 */
    private var secondaryViews: MutableList<View>? = null

    /**
     * Master list of tab items. New strips are filled from it, so it must keep the same order as
     * every adapter.
     */
    private var tabItems: MutableList<RecommendTabItem>? = null

    /** 两个 tab 布局对应的 Fragment 上下文 */
    private var fragment: BaseFragment? = null

    /** 两个 tab 布局对应的 Activity 上下文 */
    private var activity: BaseActivity? = activity


    /**
     * Fast repeat taps are dropped before any state changes, and a position with no item does
     * nothing.
     */
    private val itemClickListener = OnItemClickListener { adapter, view, position ->
        // 点击过快直接返回
        if (ClickUtil.getInstance().isRepeatClick(view)) {
            return@OnItemClickListener
        }
        val item = adapter.getItemOrNull(position) as? RecommendTabItem ?: return@OnItemClickListener

        // Selection is stored as a position, so it only matches across strips while they all hold
        // the same items in the same order.
        selectedIndex = position
        refreshTabs()

        // A null title is reported as an empty string.
        tabSelectListener?.onItemSelected(position, item.title ?: "")
    }

    // ========== 外部方法 ==========

    fun addTabBeans(beanList: List<RecommendTabItem>, index: Int = -1) {
        // An index of -1 appends and 0 prepends; any other value changes neither the master list
        // nor the adapters.
        if (tabItems == null) tabItems = ArrayList<RecommendTabItem>()

        when (index) {
            -1 -> tabItems!!.addAll(beanList)
            0 -> tabItems!!.addAll(0, beanList)
        }

        // Each bound strip gets the same beans in the same place.
        primaryViews?.forEach {
            appendBeansToRecycler(it, beanList, index)
        }
        secondaryViews?.forEach {
            appendBeansToRecycler(it, beanList, index)
        }
    }

    fun bindSecondaryHolder(holder: BaseViewHolder?) {
        holder ?: return
        bindTabView(holder.getView<ConstraintLayout>(R.id.cl_tab), 2)
        // 刷新状态
        refreshTabs(2)
    }

    fun bindPrimaryView(view: View?) {
        bindTabView(view, 1)
        refreshTabs(1)
    }

    /**
     * There is no -1 guard here. An index outside an adapter's data leaves that strip unchanged,
     * and the listener is not called.
     */
    fun setSelectedIndex(index: Int) {
        selectedIndex = index
        primaryViews?.forEach { refreshTabSelection(it) }
        secondaryViews?.forEach { refreshTabSelection(it) }
    }

    private fun containsView(view: View?, tabType: Int): Boolean {
        view ?: return false
        return when (tabType) {
            1 -> primaryViews?.any { it === view } == true
            2 -> secondaryViews?.any { it === view } == true
            else -> false
        }
    }

    // ========== 内部方法 ==========

    private fun appendBeansToRecycler(view: View, list: List<RecommendTabItem>, index: Int) {
        if (view !is RecyclerView) return
        val adapter = view.adapter as? RecommendTabAdapter ?: return

        when (index) {
            -1 -> adapter.addData(list)
            // Inserts at 0, as the shared list does, so every strip keeps the same order.
            0 -> adapter.addData(0, list)
        }
    }

    private fun refreshTabs(tabType: Int = 0) {
        // Before the first selection nothing is redrawn.
        if (selectedIndex == -1) return
        when (tabType) {
            0 -> {
                primaryViews?.forEach { refreshTabSelection(it) }
                secondaryViews?.forEach { refreshTabSelection(it) }
            }

            1 -> primaryViews?.forEach { refreshTabSelection(it) }
            2 -> secondaryViews?.forEach { refreshTabSelection(it) }
        }
    }

    private fun refreshTabSelection(view: View) {
        if (view !is RecyclerView) return
        val adapter = view.adapter as? RecommendTabAdapter ?: return

        // Any strip whose data is shorter than selectedIndex is skipped.
        if (selectedIndex in adapter.data.indices) {
            val bean = adapter.data[selectedIndex]

            // Previous marks are cleared before the new item is flagged, so only one item shows as
            // selected.
            adapter.clearSelection()
            bean.isSelected = true

            // Handler() uses the calling thread's looper, so the full rebind and scroll run on a
            // later message rather than inside the current call.
            Handler().post {
                adapter.notifyDataSetChanged()
                scrollToTab(selectedIndex, view)
            }
        }
    }

    private fun bindTabView(view: View?, tabType: Int) {
        view ?: return
        // The layout manager uses the fragment's context when present, otherwise the activity;
        // with neither, nothing is bound.
        val ctx = fragment?.context
        if (activity == null && ctx == null) return

        when(tabType) {
            // Lists are created once and then kept, so a strip registered earlier is still found
            // by containsView.
            1 -> primaryViews = primaryViews ?: mutableListOf()
            2 -> secondaryViews = secondaryViews ?: mutableListOf()
        }

        val recyclerView = view.findViewById<RecyclerView>(R.id.rv_tab)
        // An rv_tab already registered for this type is left as it is, keeping its adapter and
        // scroll listener.
        if (containsView(recyclerView, tabType) || recyclerView == null) return

        // 设置布局管理器
        if (ctx == null) recyclerView.layoutManager = LinearLayoutManager(activity!!, RecyclerView.HORIZONTAL, false)
        else recyclerView.layoutManager = LinearLayoutManager(ctx, RecyclerView.HORIZONTAL, false)

        // 创建适配器
        val adapter = RecommendTabAdapter(null)
        recyclerView.adapter = adapter

        // 加载数据
        tabItems?.let { adapter.addData(it) }

        // 设置点击事件
        adapter.setOnItemClickListener(itemClickListener)

        // Scrolling a strip saves its state and applies it to the opposite layout's strips, so the
        // two stay in step.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                saveScrollState(recyclerView)
                when (tabType) {
                    1 -> secondaryViews?.forEach { restoreScrollState(it) }
                    2 -> primaryViews?.forEach { restoreScrollState(it) }
                }
            }
        })

        // 保存引用
        registerView(recyclerView, tabType)

        // 初始定位到选中项
        scrollToTab(selectedIndex, recyclerView)
    }

    /**
     * Other tab types are ignored.
     */
    private fun registerView(view: View, tabType: Int) {
        when (tabType) {
            1 -> primaryViews?.add(view)
            2 -> secondaryViews?.add(view)
        }
    }

}
