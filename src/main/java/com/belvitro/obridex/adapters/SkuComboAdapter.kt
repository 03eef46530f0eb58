/*
 * Lists combo-purchase bundles on the SKU detail page. Each row shows the bundle name, and when
 * the item's isExpand flag is set, it also shows a nested list driven by the adapter stored on
 * that item. Expand state and the nested adapter therefore live in the data rather than in the
 * view.
 */
package com.belvitro.obridex.adapters

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.bean.ShopDiscountBean
import com.thaifintech.obridex.R

/**sku详情页 组合购买适配器
 */
class SkuComboAdapter protected constructor() :
    BaseQuickAdapter<ShopDiscountBean, BaseViewHolder>(0) {

    override fun convert(holder: BaseViewHolder, item: ShopDiscountBean) {
        val tv = holder.getView<TextView>(R.id.tv_title)
        tv.text = item.suitName
        tv.isSelected = item.isExpand
        val rv = holder.getView<RecyclerView>(R.id.rv)
        if (item.isExpand) {
            if (item.productAdapter != null) {
                // The nested adapter is reassigned only when it differs, so rebinding an already
                // expanded row keeps its existing layout manager and scroll position.
                if (rv.adapter != item.productAdapter) {
                    rv.layoutManager = LinearLayoutManager(context)
                    rv.adapter = item.productAdapter
                }
            }
            rv.visibility = View.VISIBLE
        } else {
            rv.visibility = View.GONE
        }
    }
}
