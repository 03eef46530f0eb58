/*
 * Binds the goods rows of an order confirmation list: stock state, name, price, quantity, a joined
 * attribute line, a thumbnail and a nested list of gifts. The isEnough value of each row switches
 * it between the normal look and an out-of-stock look. Gifts appear by attaching a new
 * GiftListAdapter to the row's own RecyclerView on every bind. Any adapter that a recycled holder
 * still held is detached first.
 */
package com.belvitro.obridex.adapters

import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.AttrListBean
import com.belvitro.obridex.bean.GiftListBean
import com.belvitro.obridex.bean.ItemListBean
import com.belvitro.obridex.format.SpannableUtils
import com.belvitro.obridex.format.UrlParser
import com.belvitro.obridex.utils.NumberFormatter
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import app.util.ResourceHelper

class ProductConfirmAdapter protected constructor() : BaseQuickAdapter<ItemListBean, BaseViewHolder>(0) {

    override fun convert(helper: BaseViewHolder, item: ItemListBean) {
        // isEnough 1 hides the out-of-stock label and shows the count. Values 2 and 3 do the
        // reverse and grey out the name and price with R.color._FFA6A6A6. Any other value leaves
        // these views as they were.
        when (item.isEnough) {
            1 -> {
                helper.setGone(R.id.tv_out_of_stock, true)
                    .setVisible(R.id.tv_goods_number, true)
                    .setTextColor(R.id.tv_goods_name, ResourceHelper.getColor(context, R.color._FF414141))
                    .setTextColor(R.id.tv_goods_price, ResourceHelper.getColor(context, R.color._FFF34602))
            }
            2, 3 -> {
                helper.setVisible(R.id.tv_out_of_stock, true)
                    .setGone(R.id.tv_goods_number, true)
                    .setTextColor(R.id.tv_goods_name, ResourceHelper.getColor(context, R.color._FFA6A6A6))
                    .setTextColor(R.id.tv_goods_price, ResourceHelper.getColor(context, R.color._FFA6A6A6))
            }
        }
        // The out-of-stock text is set on every bind, whether or not the label is visible. The
        // quantity reads "x" plus the number, so quantity 3 gives "x3".
        helper.setText(
            R.id.tv_out_of_stock, LocalizedStrings.getString2(
                R.string.out_of_stock,
                "ShoppingCart\$cart_public\$stockout_tag"
            )
        )
            .setText(R.id.tv_goods_name, item.itemName + "")
            .setText(R.id.tv_goods_price, NumberFormatter.formatMoney(item.salePrice))
            .setText(R.id.tv_goods_number, "x" + item.quantity)
        //商品规格
        val list: MutableList<AttrListBean>? = item.attrList
        helper.setText(R.id.tv_goods_specification, "")
        if (!list.isNullOrEmpty()) {
            // The text is appended to after being reset above, so a recycled holder shows only
            // this item's attributes.
            val tvGoodsSpecification = helper.getView<TextView>(R.id.tv_goods_specification)
            for (bean in list) {
                // Each attribute becomes "name: value" followed by two spaces, or just the value
                // when nameLocal is empty. For example, Color/Red and Size/M give "Color: Red
                // Size: M  ".
                tvGoodsSpecification.append(
                    (if (TextUtils.isEmpty(bean.nameLocal)) "" else bean.nameLocal + ": ") +
                            UrlParser.nullToEmpty(bean.attrValue) + "  "
                )
            }
        }
        // A processing suffix asking for a 240px-wide webp at quality 80 is appended to the URL
        // before the image loads into iv_goods_pic.
        ImageLoader.loadUrl(
            context,
            ImageLoader.resolveImageUrl(item.urlMobile, "?x-oss-process=image/resize,w_240/format,webp/quality,q_80"),
            helper.getView<ImageView>(R.id.iv_goods_pic)
        )
        //赠品
        val giftList: MutableList<GiftListBean>? = item.giftList
        // The adapter from a recycled holder is cleared, so an item with no gifts shows none.
        helper.getView<RecyclerView>(R.id.recycle_gifts).adapter = null
        if (!giftList.isNullOrEmpty()) {
            val recycleGifts = helper.getView<RecyclerView>(R.id.recycle_gifts)
            // A new LinearLayoutManager and GiftListAdapter are created on every bind of a row
            // that has gifts.
            recycleGifts.layoutManager = LinearLayoutManager(context)
            recycleGifts.adapter = GiftListAdapter(giftList)
        }
    }

    /**
     * Each gift row shows "x" plus the quantity, then a gift tag coloured R.color._FFF34602
     * followed by the gift's text.
     */
    inner class GiftListAdapter(data: MutableList<GiftListBean>?) :
        BaseQuickAdapter<GiftListBean, BaseViewHolder>(R.layout.module_recycle_item_product_gift_layout, data) {
        override fun convert(helper: BaseViewHolder, item: GiftListBean) {
            helper.setText(R.id.tv_number, "x" + item.quantity)
            val tvGiftInfo = helper.getView<TextView>(R.id.tv_gift_info)
            // The text is cleared and recoloured first because the lines below append to it.
            // Without the reset, a recycled gift row would keep its earlier text.
            tvGiftInfo.text = ""
            helper.setTextColor(R.id.tv_gift_info, ResourceHelper.getColor(context, R.color._FF414141))
            tvGiftInfo.append(
                SpannableUtils.colorText(
                    context, LocalizedStrings.getString2(
                        R.string.gifts,
                        "ShoppingCart\$cart_public\$gift_tag"
                    ), R.color._FFF34602
                )
            )
            // giftTitle is used when present, otherwise title; if both are empty, only a space
            // follows the tag.
            if (TextUtils.isEmpty(item.giftTitle)) {
                tvGiftInfo.append(if (TextUtils.isEmpty(item.title)) " " else " " + item.title + "")
            } else {
                tvGiftInfo.append(" " + item.giftTitle)
            }
        }
    }
}
