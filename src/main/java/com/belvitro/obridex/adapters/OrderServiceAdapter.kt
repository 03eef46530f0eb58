/*
 * Lists service items, each with its title and a price-and-quantity line, under a single Service
 * label.
 */
package com.belvitro.obridex.adapters

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.ServiceItemBean
import com.belvitro.obridex.utils.NumberFormatter
import com.thaifintech.obridex.R

class OrderServiceAdapter(list: MutableList<ServiceItemBean>?)
    : BaseQuickAdapter<ServiceItemBean,BaseViewHolder>(R.layout.module_recycle_item_product_confirm_service_layout,list) {
    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: ServiceItemBean) {
        val tvTag=holder.getViewOrNull<TextView>(R.id.tv_tag)
        val tvTitle=holder.getViewOrNull<TextView>(R.id.tv_title)
        val tvAmt=holder.getViewOrNull<TextView>(R.id.tv_amt)
        tvTag?.text=LocalizedStrings.instance.getString2(R.string.Service, "commodity\$commodity_detail\$service_title")
        // Only the first row shows the label. Later rows use INVISIBLE rather than GONE, so the
        // label keeps its space and the titles line up.
        if (holder.layoutPosition==0) tvTag?.visibility=View.VISIBLE else tvTag?.visibility=View.INVISIBLE
        tvTitle?.text=item.itemTitle
        // For quantity 2 the text reads the formatted price followed by " x2".
        tvAmt?.text="${NumberFormatter.formatMoney(item.itemPrice)} x${item.quantity}"
    }
}
