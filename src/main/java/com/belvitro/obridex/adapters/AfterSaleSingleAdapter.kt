/*
 * Binds each product row in the after-sale package view of CompoundTypeFragment, showing a 360px
 * thumbnail, title, attribute values, quantity, a localized paid amount and a nested gift list.
 * The paid figure comes from the shared orderAfterSale bean when it is checked and the item's
 * itemType is not 4. Otherwise it comes from the item's own chargeAmount. Each bind also writes
 * back into the fragment whether the bound item has gifts, so that flag is shared state driven by
 * binding order.
 */
package com.belvitro.obridex.adapters

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.OrderItemDataListBean
import com.belvitro.obridex.format.UrlParser
import com.belvitro.obridex.model.OrderAfterSaleBean
import com.belvitro.obridex.ui.aftersale.CompoundTypeFragment
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.NumberFormatter
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class AfterSaleSingleAdapter(private val fragment: CompoundTypeFragment, private val orderAfterSale: OrderAfterSaleBean?, data: MutableList<OrderItemDataListBean>?):BaseQuickAdapter<OrderItemDataListBean, BaseViewHolder>(R.layout.module_adapter_after_sale_package_layout,data) {

    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: OrderItemDataListBean) {
        val iv_single_pic = holder.getViewOrNull<ImageView>(R.id.iv_single_pic)
        val tv_single_title = holder.getViewOrNull<TextView>(R.id.tv_single_title)
        val tv_single_specification = holder.getViewOrNull<TextView>(R.id.tv_single_specification)
        val tv_single_quantity = holder.getViewOrNull<TextView>(R.id.tv_single_quantity)
        val tv_single_paid = holder.getViewOrNull<TextView>(R.id.tv_single_paid)
        val rv_gifts = holder.getViewOrNull<RecyclerView>(R.id.rv_gifts)
        ImageLoader.loadUrl(fragment,
            ImageLoader.resolveImageUrl(
                item.urlMobile,"?x-oss-process=image/resize,w_360/format,webp/quality,q_80"
            ),iv_single_pic)
        tv_single_title?.text = UrlParser.nullToEmpty(item.title)
        tv_single_specification?.let {
            it.text = ""
            item.attrList?.forEach { attr ->
                it.append(UrlParser.nullToEmpty(attr.attrValue))
                it.append("  ")
            }
        }
        tv_single_quantity?.text = "x${item.quantity}"
        // The check is made against true so that a null orderAfterSale counts as not checked.
        val found = orderAfterSale?.isChecked == true
        var paid : Float  = 0f
        // When the bean is checked and the type is not 4, the value is parsed from
        // orderAfterSale.applyTime, and an empty applyTime leaves paid at 0. In every other case
        // chargeAmount is parsed. For example, an unchecked bean and a chargeAmount of "12.5" give
        // 12.5, shown as the paid label plus ":" and NumberFormatter.formatMoney("12.5").
        if (found && item.itemType != 4){
            if (!TextUtils.isEmpty(orderAfterSale?.applyTime)) {
                paid = orderAfterSale?.applyTime?.let { DecimalUtils.parseFloat(it) } ?: run {0f}
            }
        }else {
            paid = DecimalUtils.parseFloat(item.chargeAmount)
        }
        tv_single_paid?.text =
            LocalizedStrings.getString2(
                R.string.after_sale_paid,
                "afterSale_commodity_chosen_paid"
            ) + ":" + NumberFormatter.formatMoney(paid.toString())
        //礼物
        if (!item.giftList.isNullOrEmpty()) {
            rv_gifts?.layoutManager = LinearLayoutManager(context)
            rv_gifts?.adapter = AfterSaleGiftsAdapter(item.giftList)
            rv_gifts?.visibility = View.VISIBLE
        }else {
            rv_gifts?.visibility = View.GONE
        }
        // Because this runs on every bind, isHasGift holds the value for whichever row was bound
        // most recently, not for the list as a whole.
        fragment.isHasGift = !item.giftList.isNullOrEmpty()
    }
}
