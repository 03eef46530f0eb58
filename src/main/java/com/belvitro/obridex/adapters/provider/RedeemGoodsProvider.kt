/*
 * Binds a gift-redemption product row in a check list (view type 4): the product image, the title
 * with a localized markup tag in front, the formatted price, the quantity and an optional vertical
 * list of gifts. Every view is looked up with getViewOrNull, so a layout that lacks one of these
 * ids still gets the rest bound.
 */
package com.belvitro.obridex.adapters.provider

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.ItemListBean
import com.belvitro.obridex.model.CheckListItem
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.weight.CustomTagTextView
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

/**赠品兑换*/
class RedeemGoodsProvider(private var activity: FragmentActivity): BaseItemProvider<CheckListItem>() {
    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: CheckListItem) {
        // When the payload is not an ItemListBean, the row is skipped and keeps whatever the
        // recycled view showed.
        if (item.any is ItemListBean) {
            val data = item.any as ItemListBean
            val goodsIcon = helper.getViewOrNull<ImageView>(R.id.iv_goods_pic)
            val goodsTitle = helper.getViewOrNull<CustomTagTextView>(R.id.tv_goods_title)
            val goodsPrice = helper.getViewOrNull<TextView>(R.id.tv_goods_price)
            val goodsQuantity = helper.getViewOrNull<TextView>(R.id.tv_goods_quantity)
            val rvGifts = helper.getViewOrNull<RecyclerView>(R.id.rv_gifts)
            ImageLoader.loadUrl(
                activity,
                ImageLoader.resolveImageUrl(data.urlMobile, "?x-oss-process=image/resize,w_240/format,webp/quality,q_80"),
                goodsIcon
            )
            // A new tag view is inflated on each bind with no parent and handed to
            // CustomTagTextView, which places it before the title text.
            val view = LayoutInflater.from(activity).inflate(R.layout.module_custom_tag_cart_layout, null)
            view.findViewById<TextView>(R.id.tv_tag).text = LocalizedStrings.instance.getString(
                R.string.markup,
                "goods_activityAddBuy_tag"
            )
            // The leading space separates the tag from the title.
            goodsTitle?.setTagAndContentVertical(view, " " + data.itemTitle)
            goodsPrice?.text = NumberFormatter.formatMoney(data.salePrice)
            // A quantity of 3 shows as "x3".
            goodsQuantity?.text = "x" + data.quantity
            // A null giftAdapter hides the gift list, so a recycled row does not show the previous
            // item's gifts.
            if (data.giftAdapter != null) {
                rvGifts?.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
                rvGifts?.adapter = data.giftAdapter
                rvGifts?.visibility = View.VISIBLE
            } else {
                rvGifts?.visibility = View.GONE
            }

        }
    }

    override val itemViewType: Int
        get() = 4

    override val layoutId: Int
        get() = R.layout.module_provider_check_list_redeem_goods_layout
}
