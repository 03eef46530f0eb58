/*
 * Lists non-sale attributes as name/value rows and hides the v_end view on the final row only.
 */
package com.belvitro.obridex.adapters

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.bean.NonSaleAttrBean
import com.thaifintech.obridex.R

class CommodityParamsAdapter(list: MutableList<NonSaleAttrBean>?) :
    BaseQuickAdapter<NonSaleAttrBean, BaseViewHolder>(
        R.layout.module_recycle_commodity_params_item_layout,
        list
    ) {
    override fun convert(holder: BaseViewHolder, item: NonSaleAttrBean) {
        val vEnd = holder.getViewOrNull<View>(R.id.v_end)
        val tvValue = holder.getViewOrNull<TextView>(R.id.tv_value)
        val tvKey = holder.getViewOrNull<TextView>(R.id.tv_key)
        // Compares against the full data size, so with four attributes only position 3 hides
        // v_end. Every other row sets it visible again after recycling.
        if(holder.layoutPosition == data.size - 1) vEnd?.visibility = View.GONE else vEnd?.visibility = View.VISIBLE
        tvValue?.text = item.codAttrValue
        tvKey?.text = item.codAttrName
    }
}
