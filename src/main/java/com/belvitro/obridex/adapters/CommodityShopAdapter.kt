/*
 * Binds each mall product row: it loads the image, sets the title, shows a discount badge only
 * when a rate is present, and writes either the installment amount or the full price through
 * TextFormatHelper. Every view comes from getViewOrNull and every write is null-safe, so a layout
 * without one of these views simply skips it.
 */
package com.belvitro.obridex.adapters

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.bean.GoodsDataListBean
import com.belvitro.obridex.utils.TextFormatHelper
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

//商城商品列表
class CommodityShopAdapter(
    private var fragment: Fragment,
    list: MutableList<GoodsDataListBean>?
) :
    BaseQuickAdapter<GoodsDataListBean, BaseViewHolder>(R.layout.module_recycle_item_commodity_shortage_layout, list) {

    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: GoodsDataListBean) {
        val img = holder.getViewOrNull<ImageView>(R.id.iv_img)
        val tvDiscount = holder.getViewOrNull<TextView>(R.id.tv_discount)
        val tvTitle = holder.getViewOrNull<TextView>(R.id.tv_title)
        val tvPrice = holder.getViewOrNull<TextView>(R.id.tv_price)
        val tvPeriod = holder.getViewOrNull<TextView>(R.id.tv_period)

        // The image load uses the fragment passed in and a light grey color resource as the
        // placeholder. It hands resolveImageUrl a suffix asking for a 360-wide webp at quality 80.
        ImageLoader.loadUrl(
            fragment,
            ImageLoader.resolveImageUrl(item.mobileImgUrl, "?x-oss-process=image/resize,w_360/format,webp/quality,q_80"),
            img,
            R.color._FFF7F7F7,
        )

        tvTitle?.text = item.title

        // A null or empty rate hides the badge; otherwise a rate of "20%" is shown as "-20%".
        if (!TextUtils.isEmpty(item.itemOffRate)) {
            tvDiscount?.text = "-${item.itemOffRate}"
            tvDiscount?.visibility = View.VISIBLE
        } else {
            tvDiscount?.visibility = View.GONE
        }
        // The installment amount is used ahead of the full price when it is present, and the
        // period label is shown only with it, so a plain price never carries the period suffix.
        if (!TextUtils.isEmpty(item.installmentAmt)) {
            //分期价格
            TextFormatHelper.setPriceSpans(tvPrice, item.installmentAmt, 10, 14)
            tvPeriod?.visibility = View.VISIBLE
        } else {
            TextFormatHelper.setPriceSpans(tvPrice, item.price, 10, 14)
            tvPeriod?.visibility = View.GONE
        }

    }


}
