/*
 * Keeps one set of commodity sort tabs (popular, price, top sale, latest) in step across a primary
 * view and a secondary holder layout, and writes the chosen sort into the shared query map.
 * Binding collects each layout's tab views and wires their clicks. A click runs selectTabById,
 * which redraws every registered view through updateAllTabs and updateTabState, then fills orders,
 * hotSort and newSort and hands the map to the listener. The price tab keeps an
 * ascending/descending state for each layout, which setPriceDrawable both draws and records.
 * Binding again after a selection redraws from the stored state without touching the query.
 */
package com.belvitro.obridex.utils.tab

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.interfaces.MapCallback
import com.thaifintech.obridex.R

/**
 * queryParams is changed in place, and that same map is passed to sortParamsListener on each
 * selection; if either is null, selection still updates the views.
 */
class CommoditySortTabs(
    private val queryParams: HashMap<String, String>?,
    private val sortParamsListener: MapCallback?
) {
    /**
     * Price direction for the primary views: 0 none, 1 ascending, 2 descending. Only
     * setPriceDrawable writes it. Each price click moves it 0→1, 1→2 or 2→1, and selecting another
     * tab resets it to 0.
     */
    private var primarySortState = 0
    /**
     * Same cycle for the secondary views; it only advances while secondary views are registered.
     */
    private var secondarySortState = 0

    /** 当前已选中条目 ID */
    private var selectedTabId = -1

    /** 主布局中多个 tab 容器 */
    private var primaryViews: MutableList<View>? = null

    /** 次布局中多个 tab 容器 */
    private var secondaryViews: MutableList<View>? = null

    // 点击侦听器
    private val tabClickListener = View.OnClickListener { view ->
        selectTabById(view.id)
    }

    // ========== 外部方法 ==========

    fun bindLayoutHolder(holder: BaseViewHolder?) {
        holder ?: return
        // The holder's ll_layout is the secondary (type 2) tab set. The refresh that follows
        // redraws from the stored state, so rebinding a recycled holder does not flip the price
        // direction.
        bindTabViews(holder.getView<LinearLayout>(R.id.ll_layout), 2)
        // 刷新状态
        updateAllTabs(2, false)
    }

    fun bindPrimaryView(view: View?) {
        bindTabViews(view, 1)
        // Type 1 is the primary set. updateState false keeps the current price direction instead
        // of advancing it.
        updateAllTabs(1, false)
    }

    /**
     * Maps positions 0–3 to popular, price, top sale and latest; any other index is ignored. This
     * takes the same path as a click, so the listener fires unless that tab is already selected;
     * price always fires and flips direction.
     */
    fun setSelectedTab(index: Int = 0) {
        when(index) {
            0 -> selectTabById(R.id.tv_popular)
            1 -> selectTabById(R.id.fl_price)
            2 -> selectTabById(R.id.tv_sale)
            3 -> selectTabById(R.id.tv_latest)
        }
    }

    // ========== 内部方法 ==========

    /** 检测指定容器是否已在对应列表中 */
    private fun containsView(view: View?, tabType: Int): Boolean {
        view ?: return false
        return when (tabType) {
            1 -> primaryViews?.any { it === view } == true
            2 -> secondaryViews?.any { it === view } == true
            else -> false
        }
    }

    /** 选中指定条目 */
    private fun selectTabById(id: Int) {
        // Reselecting the current tab does nothing, except price, where each repeat click flips
        // between ascending and descending.
        if (id != R.id.fl_price && selectedTabId == id) return

        // Must be set before updateAllTabs, which reads it to decide which views show as selected.
        selectedTabId = id
        when (id) {
            /* 综合搜索条件 */
            R.id.tv_popular -> {
                updateAllTabs(0, true)
                queryParams?.run {
                    // Every branch writes all three keys, so the key left by the previous sort is
                    // cleared; popular clears all three.
                    this["orders"] = ""
                    this["hotSort"] = ""
                    this["newSort"] = ""
                }
                sortParamsListener?.onDataReady(queryParams)
            }
            /* 价格搜索条件 */
            R.id.fl_price -> {
                // This must run before the map is filled, because it advances primarySortState.
                // From 0 it becomes 1 and orders is "1"; a second click makes it 2 and orders "2";
                // a third click returns it to 1.
                updateAllTabs(0, true)
                queryParams?.run {
                    // orders follows primarySortState only, so it reflects the direction of the
                    // primary views.
                    this["orders"] = if (primarySortState != 2) "1" else "2"
                    this["hotSort"] = ""
                    this["newSort"] = ""
                }
                sortParamsListener?.onDataReady(queryParams)
            }
            /* 热销搜索条件 */
            R.id.tv_sale -> {
                updateAllTabs(0, true)
                queryParams?.run {
                    this["orders"] = ""
                    this["hotSort"] = "2"
                    this["newSort"] = ""
                }
                sortParamsListener?.onDataReady(queryParams)
            }
            /* 最新搜索条件 */
            R.id.tv_latest -> {
                updateAllTabs(0, true)
                queryParams?.run {
                    this["orders"] = ""
                    this["hotSort"] = ""
                    this["newSort"] = "2"
                }
                sortParamsListener?.onDataReady(queryParams)
            }
        }
    }

    private fun updateAllTabs(tabType: Int = 0, updateState: Boolean = true) {
        // Nothing is redrawn until a tab has been chosen, so binding before any selection leaves
        // the views as they are.
        if (selectedTabId == -1) return

        // Type 0 refreshes both layouts; 1 and 2 refresh only the named one.
        when (tabType) {
            0 -> {
                primaryViews?.forEach { updateTabState(it, selectedTabId, 1, updateState) }
                secondaryViews?.forEach { updateTabState(it, selectedTabId, 2, updateState) }
            }

            1 -> primaryViews?.forEach { updateTabState(it, selectedTabId, 1, updateState) }
            2 -> secondaryViews?.forEach { updateTabState(it, selectedTabId, 2, updateState) }
        }
    }

    private fun updateTabState(view: View, selectedId: Int, tabType: Int, updateState: Boolean) {
        when (view.id) {
            // Only tv_price carries the arrow. fl_price and the other tabs just set isSelected
            // when their id matches.
            R.id.tv_price -> {
                if (selectedId == R.id.fl_price) {
                    view.isSelected = true
                    if (view !is TextView) return
                    // When updateState is true the direction advances (0 or 2 → ascending, 1 →
                    // descending), and setPriceDrawable records the new value for this layout.
                    if (updateState) {
                        when(tabType) {
                            1 -> {
                                when (primarySortState) {
                                    0, 2 -> setPriceDrawable(view, 1, tabType)
                                    else -> setPriceDrawable(view, 2, tabType)
                                }
                            }
                            2 -> {
                                when (secondarySortState) {
                                    0, 2 -> setPriceDrawable(view, 1, tabType)
                                    else -> setPriceDrawable(view, 2, tabType)
                                }
                            }
                        }
                    } else {
                        // When only refreshing, the stored state is redrawn and recorded
                        // unchanged.
                        when(tabType) {
                            1 -> setPriceDrawable(view, primarySortState, tabType)
                            2 -> setPriceDrawable(view, secondarySortState, tabType)
                        }
                    }
                } else {
                    view.isSelected = false
                    if (view !is TextView) return
                    // tabType 0 resets the state of both layouts to 0, so the next price click
                    // starts ascending again.
                    setPriceDrawable(view, 0, 0)
                }
            }
            else -> view.isSelected = (view.id == selectedId)
        }
    }

    /**
     * 根据当前状态设置[view]的Drawable资源
     * @param view 目标View，例如TextView
     * @param sortState 正常=0，升序=1，降序=2
     * @param tabType 主布局、次布局或同步
     * @param record 是否记录下最新的排序状态
     */
    private fun setPriceDrawable(view: TextView, sortState: Int, tabType: Int, record: Boolean = true) {
        // A sortState outside 0–2 changes neither the drawable nor the recorded state.
        when (sortState) {
            0 -> {
                // The arrow goes in the end slot, relative to layout direction.
                view.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0, 0, R.drawable.ic_price, 0
                )
                if (record){
                    when (tabType) {
                        1 -> primarySortState = 0
                        2 -> secondarySortState = 0
                        0 -> {
                            primarySortState = 0
                            secondarySortState = 0
                        }
                    }
                }
            }
            1 -> {
                view.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0, 0, R.drawable.ic_price_up, 0
                )
                if (record){
                    when (tabType) {
                        1 -> primarySortState = 1
                        2 -> secondarySortState = 1
                        0 -> {
                            primarySortState = 1
                            secondarySortState = 1
                        }
                    }
                }
            }
            2 -> {
                view.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0, 0, R.drawable.ic_price_down, 0
                )
                if (record){
                    when (tabType) {
                        1 -> primarySortState = 2
                        2 -> secondarySortState = 2
                        0 -> {
                            primarySortState = 2
                            secondarySortState = 2
                        }
                    }
                }
            }
        }
    }

    private fun bindTabViews(view: View?, tabType: Int) {
        view ?: return
        when(tabType) {
            // Each bind replaces this layout's list, so afterwards only views found in the most
            // recently bound layout are refreshed.
            1 -> primaryViews = mutableListOf()
            2 -> secondaryViews = mutableListOf()
        }

        // Views missing from the layout come back null and are skipped.
        val tvPopular = view.findViewById<TextView>(R.id.tv_popular)
        val tvPrice = view.findViewById<TextView>(R.id.tv_price)
        val flPrice = view.findViewById<FrameLayout>(R.id.fl_price)
        val tvSale = view.findViewById<TextView>(R.id.tv_sale)
        val tvLatest = view.findViewById<TextView>(R.id.tv_latest)

        tvPopular?.let {
            if (containsView(tvPopular, tabType)) return@let
            // Labels are set again on every bind through LocalizedStrings, from a string resource
            // and a key.
            it.text = LocalizedStrings.getString(R.string.synthesis, "commodity\$commodity_list\$synthesis_label")
            it.setOnClickListener(tabClickListener)
            registerView(it, tabType)
        }
        // tv_price gets a label but no click listener; price clicks arrive through fl_price.
        tvPrice?.let {
            if (containsView(tvPrice, tabType)) return@let
            it.text = LocalizedStrings.getString(R.string.price, "commodity\$commodity_list\$price_label")
            registerView(it, tabType)
        }
        flPrice?.let {
            if (containsView(flPrice, tabType)) return@let
            it.setOnClickListener(tabClickListener)
            registerView(it, tabType)
        }
        tvSale?.let {
            if (containsView(tvSale, tabType)) return@let
            it.text = LocalizedStrings.getString(R.string.top_sale, "commodity\$commodity_list\$top_sales")
            it.setOnClickListener(tabClickListener)
            registerView(it, tabType)
        }
        tvLatest?.let {
            if (containsView(tvLatest, tabType)) return@let
            it.text = LocalizedStrings.getString(R.string.latest, "commodity\$commodity_list\$latest")
            it.setOnClickListener(tabClickListener)
            registerView(it, tabType)
        }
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
