/*
 * Lists the selectable goods of a service group, using each item's isExpand flag as its selected
 * state. The flag drives the selected look of the title, price and whole row. getExpandedItems
 * reads the flags, and toggleExpandBySkuId changes them without notifying the adapter, so callers
 * must refresh the views themselves.
 */
package com.belvitro.obridex.adapters

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.bean.GoodsServiceBean
import com.belvitro.obridex.utils.NumberFormatter
import com.thaifintech.obridex.R

/**sku详情页 配送/服务 的商品 适配器
 */
class SkuServiceGoodsAdapter(list: MutableList<GoodsServiceBean.ItemBean>) :
    BaseQuickAdapter<GoodsServiceBean.ItemBean, BaseViewHolder>(
        R.layout.module_recycle_item_sku_service_goods_layout,
        list
    ) {

    override fun convert(holder: BaseViewHolder, item: GoodsServiceBean.ItemBean) {
        val tvTitle = holder.getView<TextView>(R.id.tv_title)
        val tvPrice = holder.getView<TextView>(R.id.tv_price)
        tvTitle.text = item.itemTitle
        tvTitle.isSelected = item.isExpand
        tvPrice.text = NumberFormatter.formatMoney(item.amtPrice)
        tvPrice.isSelected = item.isExpand
        holder.itemView.isSelected = item.isExpand
    }

    /**
     * Builds a new list of the selected items in adapter order; it is empty when nothing is
     * selected.
     */
    fun getExpandedItems(): MutableList<GoodsServiceBean.ItemBean> {
        val list = mutableListOf<GoodsServiceBean.ItemBean>()
        for (i in data) {
            if (i.isExpand) {
                list.add(i)
            }
        }
        return list
    }

    /**
     * With isActRequired false, selection is single: if A is selected, toggling B leaves only B
     * selected, and toggling B again leaves none. With true, only matching items flip and the
     * others keep their state. Every item whose codItemSkuId equals skuId flips, including when
     * both are null.
     */
    fun toggleExpandBySkuId(skuId: String?, isActRequired: Boolean = false) {
        for (i in data) {
            if (!isActRequired) {
                if (skuId == i.codItemSkuId) {
                    i.isExpand = !i.isExpand
                } else {
                    i.isExpand = false
                }
            } else {
                if (skuId == i.codItemSkuId) {
                    i.isExpand = !i.isExpand
                }
            }
        }
    }
}
