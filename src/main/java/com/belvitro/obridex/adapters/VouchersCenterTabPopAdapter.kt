/*
 * Fills the rows of a tab picker. Type 1 items show an image loaded from the item's text, and
 * other items show that text. The selected flag is pushed onto the views for their selected-state
 * styling.
 */
package com.belvitro.obridex.adapters

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.model.ItemDisplayInfo
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class VouchersCenterTabPopAdapter(private val mActivity: Activity, list: MutableList<ItemDisplayInfo>) :
    BaseQuickAdapter<ItemDisplayInfo, BaseViewHolder>(R.layout.module_recycle_item_voucher_center_tab_pop_layout, list) {
    override fun convert(holder: BaseViewHolder, item: ItemDisplayInfo) {
        val ivTitle = holder.getView<ImageView>(R.id.iv_title)
        val vTitle = holder.getView<View>(R.id.v_title)
        val tvTitle = holder.getView<TextView>(R.id.tv_title)
        if (item.type == 1) {
            ivTitle.visibility = View.VISIBLE
            tvTitle.visibility = View.GONE
            ImageLoader.loadUrl(mActivity, ImageLoader.resolveImageUrl(item.text, "?x-oss-process=image/resize,w_360/format,webp/quality,q_80", true), ivTitle, 0)
        } else {
            ivTitle.visibility = View.GONE
            tvTitle.visibility = View.VISIBLE
            tvTitle.text = item.text
        }
        // Selection is set on both the background view and the text whatever the type, so a
        // recycled row never keeps an earlier state.
        vTitle.isSelected = item.isSelected
        tvTitle.isSelected = item.isSelected
    }
}
