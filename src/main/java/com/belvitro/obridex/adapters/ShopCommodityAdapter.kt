/*
 * Binds one product card per ShopCommodityListBean: loads a resized image, fills title and
 * discount, and shows either the installment amount or the full price. A divider view is shown
 * only on the first two data rows, counted after any header rows. Views other than the image are
 * looked up as nullable, so a layout without them still binds.
 */
package com.belvitro.obridex.adapters

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.bean.ShopCommodityListBean
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.TextFormatHelper
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

/**
 * @Description  商品Adapter
 */
class ShopCommodityAdapter(private var fragment: BaseFragment, list: MutableList<ShopCommodityListBean>?) :
    BaseQuickAdapter<ShopCommodityListBean, BaseViewHolder>(R.layout.module_adapter_shop_commodity_item_layout, list) {

    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: ShopCommodityListBean) {
        // setGone hides the divider unless the position, minus headers, is 0 or 1. With one
        // header, layoutPosition 1 gives 0 and shows it, while layoutPosition 3 gives 2 and hides
        // it.
        holder.setGone(R.id.view, holder.layoutPosition - headerLayoutCount != 0 && holder.layoutPosition - headerLayoutCount != 1)
        val ivImg = holder.getView<ImageView>(R.id.iv_img)
        val tvDiscount = holder.getViewOrNull<TextView>(R.id.tv_discount)
        val tvTitle = holder.getViewOrNull<TextView>(R.id.tv_title)
        val tvPrice = holder.getViewOrNull<TextView>(R.id.tv_price)
        val tvPeriod = holder.getViewOrNull<TextView>(R.id.tv_period)
        // A resize, webp and quality suffix is added to the image URL, and a light gray color is
        // shown while it loads.
        ImageLoader.loadUrl(fragment, ImageLoader.resolveImageUrl(item.mobileImgUrl, "?x-oss-process=image/resize,w_360/format,webp/quality,q_80"),
            ivImg, R.color._FFF7F7F7)
        // An empty or null rate hides the badge, so a recycled row never keeps an old discount.
        if (!TextUtils.isEmpty(item.itemOffRate)) {
            tvDiscount?.text = "-" + item.itemOffRate
            tvDiscount?.visibility = View.VISIBLE
        } else {
            tvDiscount?.visibility = View.GONE
        }
        tvTitle?.text = item.itemTitle
        // The installment amount wins over price, and the period label is shown only with it.
        if (!TextUtils.isEmpty(item.installmentAmt)) {
            TextFormatHelper.appendPriceParts(tvPrice, item.installmentAmt)
            tvPeriod?.visibility = View.VISIBLE
        } else {
            TextFormatHelper.appendPriceParts(tvPrice, item.price)
            tvPeriod?.visibility = View.GONE
        }

    }
}
