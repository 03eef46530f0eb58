/*
 * Binds the product rows on the after-sale goods selection screen, each with a circular thumbnail,
 * title, quantity, attribute values, a selection icon and any gifts. The icon image follows
 * item.isSelect, while showSelect only toggles its visibility, keeping its space when hidden.
 * Gifts go into a nested list driven by AfterSaleGiftsAdapter. The divider under a row is hidden
 * for the last data row or for itemType 4.
 */
package com.belvitro.obridex.adapters

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.bean.OrderItemDataListBean
import com.belvitro.obridex.format.UrlParser
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class AfterSaleGoodsChosenAdapter(data: MutableList<OrderItemDataListBean>?): BaseQuickAdapter<OrderItemDataListBean,BaseViewHolder>(R.layout.module_activity_item_after_sale_goods_chosen_layout,data) {

    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: OrderItemDataListBean) {
        val line = holder.getViewOrNull<View>(R.id.line)
        // layoutPosition counts header rows, so headerLayoutCount is subtracted to get the data
        // index. For example, with one header and three items, the last item sits at
        // layoutPosition 3, and 3 - 1 equals data.size - 1 = 2, so its divider is gone.
        if(holder.layoutPosition - headerLayoutCount == data.size -1 || item.itemType==4){
            line?.visibility = View.GONE
        }else{
            line?.visibility = View.VISIBLE
        }
        val iv_pic = holder.getViewOrNull<ImageView>(R.id.iv_pic)
        ImageLoader.loadCircle(
            context, ImageLoader.resolveImageUrl(
                item.urlMobile,"?x-oss-process=image/resize,w_240/format,webp/quality,q_80"
            ), iv_pic
        )
        val tv_title = holder.getViewOrNull<TextView>(R.id.tv_title)
        tv_title?.text = item.title
        holder.getViewOrNull<TextView>(R.id.tv_quantity)?.text = "x${item.quantity}"
        val iv_select = holder.getViewOrNull<ImageView>(R.id.iv_select)
        if (item.isSelect)
            iv_select?.setImageResource(R.drawable.ic_select_pressed)
        else
            iv_select?.setImageResource(R.drawable.ic_select_normal)
        if (item.showSelect)
            iv_select?.visibility = View.VISIBLE
        else
            iv_select?.visibility = View.INVISIBLE

        holder.getViewOrNull<TextView>(R.id.tv_desc)?.let {
            it.text = ""
            // Only attribute values are shown here, each followed by two spaces, without the
            // attribute names used elsewhere.
            item.attrList?.forEach { attr ->
                it.append(UrlParser.nullToEmpty(attr.attrValue))
                it.append("  ")
            }
        }

        val rv_gifts = holder.getViewOrNull<RecyclerView>(R.id.rv_gifts)
        if (!item.giftList.isNullOrEmpty()) {
            rv_gifts?.layoutManager = LinearLayoutManager(context)
            rv_gifts?.adapter = AfterSaleGiftsAdapter(item.giftList)
            rv_gifts?.visibility = View.VISIBLE
        } else {
            rv_gifts?.visibility = View.GONE
        }
    }
}
