/*
 * Draws a row of indicators where one entry shows the selected view and the rest show the
 * unselected one. The selection is held in the adapter and changed through setSelectedIndex.
 */
package com.belvitro.obridex.adapters

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.thaifintech.obridex.R

class CashRewardIndexAdapter(list: MutableList<Int>?) :
    BaseQuickAdapter<Int, BaseViewHolder>(R.layout.module_recycle_item_cash_reward_index_layout, list) {
    private var selectedIndex: Int = 0

    override fun convert(holder: BaseViewHolder, item: Int) {
        bindSelection(holder, item)
    }

    /**
     * Compares the item's Int value, not its adapter position, with selectedIndex, so the list
     * values act as the indices.
     */
    private fun bindSelection(holder: BaseViewHolder, position: Int) {
        val viewEd = holder.getView<View>(R.id.v_select_ed)
        val viewUn = holder.getView<View>(R.id.v_select_un)
        if (selectedIndex == position) {
            viewEd.visibility = View.VISIBLE
            viewUn.visibility = View.GONE
        } else {
            viewEd.visibility = View.GONE
            viewUn.visibility = View.VISIBLE
        }
    }

    fun setSelectedIndex(position: Int) {
        selectedIndex = position
        // Rebinds every row so the previously selected one is cleared too.
        notifyDataSetChanged()
    }
}
