/*
 * Draws banner page dots. The row at selectedIndex shows the chosen view, and every other row
 * shows the normal view. The items themselves are never read; only their count and positions
 * matter.
 */
package com.belvitro.obridex.adapters

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.thaifintech.obridex.R

class CommentCenterBannerIndicatorAdapter(list: MutableList<Any>?) :
    BaseQuickAdapter<Any, BaseViewHolder>(
        R.layout.module_recycle_comment_center_banner_indicator_item_layout,
        list
    ) {

    /**
     * This is a zero-based index among data rows, not counting header rows.
     */
    private var selectedIndex = 0

    override fun convert(holder: BaseViewHolder, item: Any) {
        val vChosen = holder.getViewOrNull<View>(R.id.v_chosen)
        val vNormal = holder.getViewOrNull<View>(R.id.v_normal)

        // Headers are subtracted so the position becomes a data index. For example, with one
        // header, layout position 3 matches selectedIndex 2.
        if (holder.layoutPosition - headerLayoutCount == selectedIndex) {
            vChosen?.visibility = View.VISIBLE
            vNormal?.visibility = View.GONE
        } else {
            vNormal?.visibility = View.VISIBLE
            vChosen?.visibility = View.GONE
        }
    }

    fun setSelectedPosition(index: Int) {
        this.selectedIndex = index
        // A full rebind also resets the dot that was previously selected.
        notifyDataSetChanged()
    }
}
