package com.belvitro.obridex.adapters

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.thaifintech.obridex.R

/**
 * 图文详情多图的索引圆点条：一次显示 5 个点，选中的点高亮；可见窗口两端的点在其后（前）还有
 * 更多图片时缩小显示，窗口到达第一张或最后一张时该端的点恢复正常大小。
 */
class CommunityShortIndexAdapter(list: MutableList<Int>?) :
    BaseQuickAdapter<Int, BaseViewHolder>(R.layout.module_recycle_item_community_short_index_layout, list) {

    var selectedIndex = 0
        private set
    private var rangeStart = 0
    private var rangeEnd = VISIBLE_COUNT - 1
    private var rangeAtFirst = true
    private var rangeAtLast = (list?.size ?: 0) <= VISIBLE_COUNT

    /**
     * Selects an index without moving the visible window.
     */
    fun selectIndex(position: Int) {
        selectedIndex = position
        notifyDataSetChanged()
    }

    /**
     * Selects an index and moves the visible window to [start, end]; [atFirst] and [atLast] tell
     * whether the window touches the first or the last image.
     */
    fun selectIndexInRange(position: Int, start: Int, end: Int, atFirst: Boolean, atLast: Boolean) {
        selectedIndex = position
        rangeStart = start
        rangeEnd = end
        rangeAtFirst = atFirst
        rangeAtLast = atLast
        notifyDataSetChanged()
    }

    /**
     * A dot is small when it sits on an edge of the window with more images beyond that edge.
     */
    fun isSmallDot(index: Int): Boolean {
        if (index == selectedIndex) return false
        return (index == rangeStart && !rangeAtFirst) || (index == rangeEnd && !rangeAtLast)
    }

    override fun convert(holder: BaseViewHolder, item: Int) {
        val selected = item == selectedIndex
        val small = isSmallDot(item)
        holder.getView<View>(R.id.v_index).apply {
            isSelected = selected
            val scale = if (small) 0.6f else 1f
            scaleX = scale
            scaleY = scale
        }
    }

    companion object {
        const val VISIBLE_COUNT = 5
    }
}
