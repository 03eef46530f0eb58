/*
 * Keeps one list of tab items in sync across two rows of horizontal tab strips, each row a
 * ConstraintLayout holding a RecyclerView, an expand group, an expand icon and an expand click
 * area. bindFirstRow and bindSecondRow register each row's views once, in firstRowViews or
 * secondRowViews. addTabs, clearTabs and selectTab then reach every registered strip's adapter. A
 * tap on a tab or a pick in the VoucherCenterPopup sets selectedPosition, re-highlights every
 * strip and reports the item to the ItemListener, while scrolling one row copies its layout state
 * into the other.
 */
package com.belvitro.obridex.utils.tab

import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.adapters.VouchersCenterTabAdapter
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.interfaces.ItemListener
import com.belvitro.obridex.model.ItemDisplayInfo
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.belvitro.obridex.weight.popupwindow.VoucherCenterPopup
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil

/**
 * @ClassName EffectiveTabManagerUtils.kt
 * @Description 有效期标签逻辑栏 RecyclerView(ConstraintLayout根布局) 工具类
 */
class EffectiveTabManagerUtils constructor(private val activity: BaseActivity, private var listener: ItemListener?) : TabScrollHelper(activity) {

    /**
     * Master list of tabs; stays null until the first addTabs, so a row bound earlier starts with
     * an empty adapter.
     */
    private var tabList: MutableList<ItemDisplayInfo>? = null
    /**
     * Index into tabList and into each strip's adapter data; starts at 0, so the first tab is
     * highlighted on binding. refreshRows and restoreSelection treat -1 as no selection.
     */
    private var selectedPosition: Int = 0
    /**
     * True while the popup is open; decides which expand icon drawable is shown.
     */
    private var expanded = false
    /**
     * Every view registered for row 1 (strips, expand group, icon, click area); code that walks
     * the list picks out the types it needs with is checks.
     */
    private var firstRowViews: MutableList<View>? = null
    private var secondRowViews: MutableList<View>? = null
    /**
     * Taken only from row 1's layout; shown while the popup is open.
     */
    private var dividerLine: View? = null
    /**
     * Item spacing in px, recomputed from 13dp each time a new strip is set up.
     */
    private var tabSpacing: Int = 0


    fun getActivity() = activity

    /**
     * One listener instance is shared by every strip's adapter, so all taps go through
     * onItemClick.
     */
    private val itemClickListener = OnItemClickListener { adapter1: BaseQuickAdapter<*, *>, view1: View, position1: Int ->
        onItemClick(adapter1, view1, position1)
    }

    private val expandClickListener = View.OnClickListener { view: View ->
        onExpandClick(view)
    }

    /**
     * @param position 选中的标签位置
     */
    fun selectTab(position: Int) {
        if (position < 0) return
        selectedPosition = position
        // Highlights the index in every registered strip; strips whose data is shorter than the
        // index are skipped inside highlightSelected.
        firstRowViews?.forEach { highlightSelected(it) }
        secondRowViews?.forEach { highlightSelected(it) }
    }

    /**
     * pos 0 prepends and -1 (the default) appends; any other value leaves tabList and the adapters
     * unchanged but still re-evaluates the expand group's visibility.
     */
    fun addTabs(beanList: MutableList<ItemDisplayInfo>, pos: Int = -1) {
        if (tabList == null) {
            tabList = mutableListOf()
        }
        tabList?.run {
            when (pos) {
                0 -> addAll(0, beanList)
                -1 -> addAll(beanList)
                else -> {}
            }
        }
        firstRowViews?.forEach { addDataToView(it, beanList, pos) }
        secondRowViews?.forEach { addDataToView(it, beanList, pos) }
    }

    /**
     * A null holder is ignored; otherwise the cl_tab layout inside it becomes row 2.
     */
    fun bindSecondRow(helper: BaseViewHolder?) {
        if (helper == null) {
            return
        }
        setupRow(helper.getView<ConstraintLayout>(R.id.cl_tab), 2)
        refreshRows(2)
    }

    fun bindFirstRow(view: View?) {
        setupRow(view, 1)
        refreshRows(1)
    }

    fun restoreSelection() {
        // Re-applies the stored selection to all strips, for example after their adapters were
        // refilled.
        if (selectedPosition != -1) {
            selectTab(selectedPosition)
        }
    }

    fun clearTabs() {
        // Empties the master list and every strip; selectedPosition is kept, so the next highlight
        // after refilling targets the same index.
        tabList?.clear()
        firstRowViews?.forEach { clearAdapterData(it) }
        secondRowViews?.forEach { clearAdapterData(it) }
    }

    /**
     * Wires up the views found under a row layout. Each lookup is guarded by containsView, so
     * binding the same layout again adds no second adapter, decoration or listener.
     */
    private fun setupRow(view: View?, rowType: Int) {
        if (view == null) {
            return
        }

        // The row lists are created here, before registerView, which only adds to a list that
        // already exists.
        when (rowType) {
            1 -> if (firstRowViews == null) firstRowViews = mutableListOf()
            2 -> if (secondRowViews == null) secondRowViews = mutableListOf()
        }

        // RecyclerView
        val recyclerView = view.findViewById<RecyclerView>(R.id.rv_tab)
        if (!containsView(recyclerView, rowType)) {
            if (recyclerView != null) {
                recyclerView.layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
                tabSpacing = DensityUtils.dpToPx(activity, 13f)
                recyclerView.addItemDecoration(SpacingItemDecoration(2, tabSpacing))
                val adapter = VouchersCenterTabAdapter(activity, mutableListOf())
                recyclerView.adapter = adapter
                tabList?.run {
                    adapter.addData(this)
                }
                adapter.setOnItemClickListener(itemClickListener)
                recyclerView.addOnScrollListener(
                    object : RecyclerView.OnScrollListener() {
                        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                            super.onScrolled(recyclerView, dx, dy)
                            // Whichever strip moves stores its state in the helper, and that state
                            // is restored into every view of the other row so both rows show the
                            // same offset; restoreScrollState skips views that are not
                            // RecyclerViews.
                            saveScrollState(recyclerView)
                            when (rowType) {
                                1 -> {
                                    secondRowViews?.forEach {
                                        restoreScrollState(it)
                                    }
                                }
                                2 -> {
                                    firstRowViews?.forEach {
                                        restoreScrollState(it)
                                    }
                                }

                            }
                        }
                    }
                )
                // 注册视图并设置当前选中项
                registerView(recyclerView, rowType)
                selectTab(selectedPosition)
            }
        }

        // 绑定展开按钮
        val expandView = view.findViewById<androidx.constraintlayout.widget.Group>(R.id.group_expand)
        if (!containsView(expandView, rowType)) {
            if (expandView != null) {
                // 按数据量更新显示状态
                val tabData = tabList
                // The expand controls appear only for more than four tabs: 5 tabs gives VISIBLE, 4
                // gives GONE.
                expandView.visibility = if ((tabData?.size ?: 0) > 4) View.VISIBLE else View.GONE
                registerView(expandView, rowType)
            }
        }
        val expandIcon = view.findViewById<android.widget.ImageView>(R.id.iv_expand)
        if (!containsView(expandIcon, rowType)) {
            if (expandIcon != null) {
                registerView(expandIcon, rowType)
                updateExpandIcons(rowType, expanded)
            }
        }

        val expandClickView = view.findViewById<View>(R.id.v_expand)
        if (!containsView(expandClickView, rowType)) {
            if (expandClickView != null) {
                expandClickView.setOnClickListener(expandClickListener)
                registerView(expandClickView, rowType)
            }
        }

        if (rowType == 1) {
            dividerLine = view.findViewById(R.id.v_line)
        }
    }

    /**
     * Returns false for a null view, an unknown row type or a row list not yet created, and the
     * caller then registers the view.
     */
    private fun containsView(view: View?, rowType: Int): Boolean {
        if (view == null) return false
        if (rowType != 1 && rowType != 2) {
            return false
        }
        val list = (if (rowType == 1) firstRowViews else secondRowViews) ?: return false
        return list.contains(view)
    }

    /**
     * A position with no item in that adapter does nothing. Otherwise the index becomes the
     * selection for all strips and the item's subtext goes to the listener.
     */
    private fun onItemClick(adapter1: BaseQuickAdapter<*, *>, view1: View, position1: Int) {
        // Repeated taps, as judged by ClickUtil, are dropped.
        if (ClickUtil.getInstance().isRepeatClick(view1)) return
        // 更新状态并刷新视图
        (adapter1.getItemOrNull(position1) as? ItemDisplayInfo)?.let { bean ->
            selectedPosition = position1
            // 更新所有面板RecyclerView的背景状态
            refreshRows(0)
            // 通知外部选择变化
            listener?.onItemAction(position1, bean.subtext)
        }
    }

    private fun onExpandClick(view: View) {
        if (ClickUtil.getInstance().isRepeatClick(view)) return
        if (tabList?.isNotEmpty() == true) {
            expanded = true
            dividerLine?.visibility = View.VISIBLE
            updateExpandIcons(0, expanded)
            val popup = VoucherCenterPopup(activity, tabList!!, selectedPosition)
            popup.setOnSelectListener {
                // Picking the tab that is already selected only closes the popup; a different pick
                // re-highlights every strip and reports the new item.
                if (selectedPosition != it) {
                    selectedPosition = it
                    // 更新所有面板RecyclerView的背景状态
                    refreshRows(0)
                    tabList?.getOrNull(selectedPosition)?.let { bean ->
                        listener?.onItemAction(it, bean.subtext)
                    }
                }
                popup.dismiss()
            }
            // Closing by any route resets the expanded state through onPopupDismissed.
            popup.setOnDismissListener { onPopupDismissed(view) }
            popup.showAsDropDown(view)
            // The listener hears true once the popup is shown, and false again on dismiss.
            listener?.onViewToggle(view, expanded)
        }
    }

    /**
     * rowType 0 means both rows and 1 or 2 a single row; other values do nothing.
     */
    private fun updateExpandIcons(rowType: Int, expanded: Boolean) {
        when (rowType) {
            0 -> {
                firstRowViews?.forEach { setExpandIcon(it, expanded) }
                secondRowViews?.forEach { setExpandIcon(it, expanded) }
            }

            1 -> {
                firstRowViews?.forEach { setExpandIcon(it, expanded) }
            }

            2 -> {
                secondRowViews?.forEach { setExpandIcon(it, expanded) }
            }
        }
    }

    private fun setExpandIcon(view: View, expanded: Boolean) {
        if (view is android.widget.ImageView) {
            if (expanded) {
                view.setImageResource(R.drawable.ic_order_collapse)
            } else {
                view.setImageResource(R.drawable.ic_order_receipt)
            }
        }
    }

    private fun onPopupDismissed(view: View) {
        expanded = false
        dividerLine?.visibility = View.GONE
        updateExpandIcons(0, expanded)
        listener?.onViewToggle(view, expanded)
    }

    /**
     * Uses the same row codes as updateExpandIcons; while -1 is selected, no strip is touched.
     */
    private fun refreshRows(rowType: Int) {
        if (selectedPosition == -1) {
            return
        }
        when (rowType) {
            0 -> {
                firstRowViews?.forEach { highlightSelected(it) }
                secondRowViews?.forEach { highlightSelected(it) }
            }

            1 -> {
                firstRowViews?.forEach { highlightSelected(it) }
            }

            2 -> {
                secondRowViews?.forEach { highlightSelected(it) }
            }
        }
    }

    private fun registerView(view: View, rowType: Int) {
        when (rowType) {
            1 -> firstRowViews?.add(view)
            2 -> secondRowViews?.add(view)
        }
    }


    private fun addDataToView(view: View, list: MutableList<ItemDisplayInfo>, pos: Int) {
        if (view is RecyclerView) {
            val adapter = view.adapter
            if (adapter is VouchersCenterTabAdapter) {
                when (pos) {
                    -1 -> adapter.addData(list)
                    0 -> {
                        // When prepending, the new items go in at index 0, the same place
                        // tabList gets them, so both keep matching indexes.
                        adapter.addData(0, list)
                    }
                }
            }
        }
        // 更新显示条件
        if (view is androidx.constraintlayout.widget.Group) {
            // Counts the master list after the addition, so the four-tab threshold matches the one
            // in setupRow.
            val tabData = tabList
            view.visibility = if ((tabData?.size ?: 0) > 4) View.VISIBLE else View.GONE
        }
    }

    private fun clearAdapterData(view: View) {
        if (view is RecyclerView) {
            val adapter = view.adapter
            if (adapter is VouchersCenterTabAdapter) {
                adapter.setNewInstance(null)
            }
        }
    }

    private fun highlightSelected(view: View) {
        if (view is RecyclerView) {
            val adapter = view.adapter
            if (adapter is VouchersCenterTabAdapter) {
                // An out-of-range index leaves this strip's current highlight untouched, for
                // example index 5 in a strip holding 3 tabs.
                if (selectedPosition < 0 || selectedPosition >= adapter.data.size) return
                val item = adapter.data[selectedPosition]
                adapter.clearSelection()
                item.isSelected = true
                // 在主线程中执行通知
                Handler(Looper.getMainLooper()).post {
                    notifyAndScroll(adapter, view)
                }
            }
        }
    }

    private fun notifyAndScroll(adapter: VouchersCenterTabAdapter, view: View) {
        // Redraws all items so the old and new selection both update, then centers the selected
        // tab through TabScrollHelper.
        adapter.notifyDataSetChanged()
        // 滚动到选中位置
        scrollToTab(selectedPosition, view as RecyclerView)
    }
}
