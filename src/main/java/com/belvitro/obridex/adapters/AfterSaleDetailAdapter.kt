/*
 * Binds one ordered product row in an after-sale detail list, filling the thumbnail, attribute
 * text, quantity, title and a gift label. The image goes through ImageLoader.resolveImageUrl with
 * a resize-to-240px WebP suffix before loading. Gifts show in a nested list backed by
 * OrderDetailSubAdapter, and the whole gift group is shown or hidden from whether giftList has
 * entries.
 */
package com.belvitro.obridex.adapters

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.OrderItemDataListBean
import com.belvitro.obridex.format.UrlParser
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class AfterSaleDetailAdapter(private val activity: FragmentActivity, data : MutableList<OrderItemDataListBean>?):
    BaseQuickAdapter<OrderItemDataListBean, BaseViewHolder>(R.layout.module_recycle_item_after_sale_detail_layout,data) {
    override fun convert(holder: BaseViewHolder, item: OrderItemDataListBean) {

        ImageLoader.loadUrl(
            activity,
            ImageLoader.resolveImageUrl(
                item.urlMobile,"?x-oss-process=image/resize,w_240/format,webp/quality,q_80"
            ),
            holder.getView(R.id.iv_commodity),
            R.color._FFF7F7F7
        )

        // Clearing first matters because holders are recycled, and the loop below only appends.
        // Without it, a reused row would keep the previous item's attributes.
        val tv_size = holder.getView<TextView>(R.id.tv_size)
        tv_size.text = ""
        item.attrList?.forEach {
            // Each attribute becomes "name: value" followed by two spaces, or just the value when
            // nameLocal is null or empty. For example, a colour attribute with value "Red" and a
            // size with no name but value "L" give "Colour: Red  L  ".
            val s = buildString {
                if (!it.nameLocal.isNullOrEmpty())
                    append("${it.nameLocal}: ")

                append(UrlParser.nullToEmpty(it.attrValue))
            }
            tv_size.append(s)
            tv_size.append("  ")
        }

        val txtImgSize = holder.getView<RecyclerView>(R.id.rl_sub)
        if (!item.giftList.isNullOrEmpty()) {
            // A fresh layout manager and adapter are set on every bind, so the nested list always
            // shows this item's gifts and not a recycled row's.
            txtImgSize.layoutManager = LinearLayoutManager(context)
            txtImgSize.adapter = OrderDetailSubAdapter(item.giftList)
            holder.setGone(R.id.group_gift,false)
        }else {
            holder.setGone(R.id.group_gift,true)
        }
        holder.setText(R.id.tv_num,"x${item.quantity}")
            .setText(R.id.tv_title, item.title)
            .setText(
                R.id.tv_activity_tips,
                LocalizedStrings.getString2(
                    R.string.tv_gives,
                    "ShoppingCart\$cart_public\$gift_tag"
                )
            )
    }
}
