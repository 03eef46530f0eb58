/*
 * Shows classification labels. Each label is drawn by a regular and a bold text view, and the
 * selected item shows the bold one.
 */
package com.belvitro.obridex.adapters

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.model.ItemDisplayInfo
import com.thaifintech.obridex.R

class VouchersClassicsAdapter(list: MutableList<ItemDisplayInfo>) :
    BaseQuickAdapter<ItemDisplayInfo, BaseViewHolder>(R.layout.module_recycle_vouchers_classics_item_layout, list) {
    override fun convert(holder: BaseViewHolder, item: ItemDisplayInfo) {
        val tvClassify = holder.getViewOrNull<TextView>(R.id.tv_classify)
        val tvClassifyBold = holder.getViewOrNull<TextView>(R.id.tv_classify_bold)
        tvClassify?.text = item.text
        tvClassifyBold?.text = item.text
        // INVISIBLE rather than GONE keeps the hidden view's space in the layout. getViewOrNull
        // with safe calls means a layout lacking either id is skipped instead of failing.
        if (item.isSelected) {
            tvClassifyBold?.visibility = View.VISIBLE
            tvClassify?.visibility = View.INVISIBLE
        } else {
            tvClassifyBold?.visibility = View.INVISIBLE
            tvClassify?.visibility = View.VISIBLE
        }
    }
}
