/*
 * Binds confirmation-gift rows: the gift tag appears only on the first row, and every row shows a
 * title and "x" plus the quantity. Views are fetched with getViewOrNull, so a layout lacking one
 * of them skips that view instead of failing.
 */
package com.belvitro.obridex.adapters

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.GiftListBean
import com.thaifintech.obridex.R

class OrderGiftAdapter(list: List<GiftListBean>?) :
    BaseQuickAdapter<GiftListBean, BaseViewHolder>(
        R.layout.module_recycle_item_product_confirm_gift_layout,
        list?.toMutableList()
    ) {

    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: GiftListBean) {
        val tvTag: TextView? = holder.getViewOrNull(R.id.tv_tag)
        val tvTitle: TextView? = holder.getViewOrNull(R.id.tv_title)
        val tvNum: TextView? = holder.getViewOrNull(R.id.tv_amt)
        if (holder.layoutPosition == 0) {
            tvTag?.text = LocalizedStrings.getString(
                R.string.gift,
                "order\$order\$gift_label "
            )
            tvTag?.visibility = View.VISIBLE
        } else {
            // INVISIBLE keeps the tag's space, so titles on later rows line up with the first row.
            tvTag?.visibility = View.INVISIBLE
        }
        // giftTitle is used when non-empty, then title, then an empty string.
        val title = if (TextUtils.isEmpty(item.giftTitle)) {
            if (TextUtils.isEmpty(item.title)) "" else item.title
        } else {
            item.giftTitle
        }
        tvTitle?.text = title
        tvNum?.text = "x${item.quantity}"
    }

}
