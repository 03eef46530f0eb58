/*
 * Binds recommended goods to product cards: the image, an optional discount badge, the title,
 * current and struck original prices, and either an instalment block or a plain-price block.
 * Whether installmentAmt is empty decides which price block shows, and with it the per-period
 * amount and the period text. The whole bind sits inside a try block, so a failure part way
 * through leaves the rest of that card unset.
 */
package com.belvitro.obridex.adapters

import android.graphics.Paint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.util.ResourceHelper
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.GoodsDataListBean
import com.belvitro.obridex.utils.NumberFormatter
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import com.taltetec.eframe.app.BaseFragmentActivity

/**
 * Coins推荐商品
 */
class CoinsRecommendAdapter protected constructor() : BaseQuickAdapter<GoodsDataListBean, BaseViewHolder>(0) {
    /**
     * Used only to look up the fl_product background colour.
     */
    private var activity: BaseFragmentActivity? = null
    override fun convert(helper: BaseViewHolder, item: GoodsDataListBean) {
        // An exception in any step is printed, and the steps after it are skipped for this card
        // only.
        try {
            val ivImg = helper.getView<ImageView>(R.id.iv_img)
            val imgUrl = item.mobileImgUrl
            // The suffix requests a 720-wide webp at quality 80.
            val imgUrl1 = ImageLoader.resolveImageUrl(
                imgUrl,
                "?x-oss-process=image/resize,w_720/format,webp/quality,q_80"
            )
            ImageLoader.loadUrl(context, imgUrl1, ivImg, placeholder = R.color._FFF7F7F7)
            // The small banner overlay is hidden on every card.
            helper.getView<ImageView>(R.id.iv_small_banner).visibility = View.GONE
            // Concatenating a null itemOffRate would read "null off", and the badge is hidden in
            // exactly that case. A rate of 20 shows "20 off". A non-empty installmentAmt shows
            // csl_stage, the unit price and "x<mixInstallmentNum><month text>" and hides
            // csl_unStage. An empty one reverses all four. The play icon shows only when
            // codItemVideo is non-empty.
            helper.setText(R.id.tv_discount, item.itemOffRate + " off")
                .setGone(R.id.tv_discount, item.itemOffRate == null)
                .setGone(R.id.tv_original_price, !item.isShowOriginal())
                .setGone(R.id.tv_original_price1, !item.isShowOriginal())
                .setText(R.id.tv_title, item.title)
                .setText(R.id.tv_price, NumberFormatter.formatMoney(item.price))
                .setText(R.id.tv_price1, NumberFormatter.formatMoney(item.price))
                .setText(R.id.tv_unit_price, NumberFormatter.formatMoney(item.installmentAmt))
                .setGone(R.id.tv_unit_price, TextUtils.isEmpty(item.installmentAmt))
                .setText(R.id.tv_period, "x" + item.mixInstallmentNum +
                        LocalizedStrings.getString2(R.string.stage_month, "home\$home\$stage_month"))
                .setGone(R.id.tv_period, TextUtils.isEmpty(item.installmentAmt))
                .setBackgroundColor(R.id.fl_product, ResourceHelper.getColor(activity, R.color._FFF2F2F2)) //背景色
                .setGone(R.id.csl_unStage, !TextUtils.isEmpty(item.installmentAmt))
                .setGone(R.id.csl_stage, TextUtils.isEmpty(item.installmentAmt))
                .setGone(R.id.iv_play, TextUtils.isEmpty(item.codItemVideo))

            val tvOriginalPrice = helper.getView<TextView>(R.id.tv_original_price)
            // Assigning flags replaces every paint flag with strike-through alone instead of
            // adding it.
            tvOriginalPrice.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG //中划线
            tvOriginalPrice.text = NumberFormatter.formatMoney(item.marketPrice)

            // This is the second price layout's copy. It is shown or hidden together with
            // tv_original_price by isShowOriginal.
            val tvOriginalPrice1 = helper.getView<TextView>(R.id.tv_original_price1)
            tvOriginalPrice1.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG //中划线
            tvOriginalPrice1.text = NumberFormatter.formatMoney(item.marketPrice)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
