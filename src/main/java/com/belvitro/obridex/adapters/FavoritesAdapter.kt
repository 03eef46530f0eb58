/*
 * Binds one favorited product row: it loads the product and small banner images, chooses a title,
 * and sets text, colours and visibility for three states decided by the sale and stock flags. An
 * on-sale item in stock uses normal colours and shows the cart icon. An on-sale item out of stock
 * is greyed with an out-of-stock label. Any other item hides every price and shows a not-available
 * label. Whether an installment amount exists decides which layout container shows and whether the
 * per-period price line appears.
 */
package com.belvitro.obridex.adapters

import android.annotation.SuppressLint
import android.graphics.Paint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.FavoritesBean
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.NumberFormatter
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import app.util.ResourceHelper

class FavoritesAdapter : BaseQuickAdapter<FavoritesBean, BaseViewHolder> {
    private var activity: BaseActivity? = null
    protected constructor() : super(0)  {

    }
    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: FavoritesBean) {
        // Exactly one of the two containers shows: a non-empty installment amount hides the
        // unstaged one and shows the staged one, and an empty or null amount does the reverse.
        helper.setGone(R.id.csl_unStage, !TextUtils.isEmpty(item.installmentAmt))
            .setGone(R.id.csl_stage, TextUtils.isEmpty(item.installmentAmt))
        val ivImg=helper.getView<ImageView>(R.id.iv_img)
        val ivSmallBanner=helper.getView<ImageView>(R.id.iv_small_banner)
        val tvDiscount=helper.getView<TextView>(R.id.tv_discount)
        val tvSellout=helper.getView<TextView>(R.id.tv_sellout)
        val tvTitle=helper.getView<TextView>(R.id.tv_title)
        val tvPrice=helper.getView<TextView>(R.id.tv_price)
        val tvPrice1=helper.getView<TextView>(R.id.tv_price1)
        val tvOriginalPrice=helper.getView<TextView>(R.id.tv_original_price)
        val tvOriginalPrice1=helper.getView<TextView>(R.id.tv_original_price1)
        val tvUnitPrice=helper.getView<TextView>(R.id.tv_unit_price)
        val tvPeriod=helper.getView<TextView>(R.id.tv_period)
        val ivCar=helper.getView<ImageView>(R.id.iv_car)
        // The image URL goes through the resolver with a suffix asking for a 360-wide WebP, and
        // the light grey colour fills the view while it loads; the banner below uses a 240-wide
        // variant and no placeholder.
        ImageLoader.loadUrl(
            context,
            ImageLoader.resolveImageUrl(item.itemUrl, "?x-oss-process=image/resize,w_360/format,webp/quality,q_80"),
            ivImg,
            R.color._FFF7F7F7
        )
        ImageLoader.loadUrl(
            context,
            ImageLoader.resolveImageUrl(item.marketImg, "?x-oss-process=image/resize,w_240/format,webp/quality,q_80"),
            ivSmallBanner,
            0
        )

        // A null or empty display title falls back to the item name.
        if (TextUtils.isEmpty(item.itemTitle)) {
            tvTitle.text = item.itemName
        } else {
            tvTitle.text = item.itemTitle
        }
        // Assigning the flags makes strike-through the only paint flag, so the market price is
        // drawn crossed out; it is shown only when a discount rate exists.
        tvOriginalPrice.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        tvOriginalPrice.text = NumberFormatter.formatMoney(item.itemMarketPrice)
        tvOriginalPrice.setVisibility(if (TextUtils.isEmpty(item.itemOffRate)) View.GONE else View.VISIBLE)

        tvOriginalPrice1.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        tvOriginalPrice1.text = NumberFormatter.formatMoney(item.itemMarketPrice)
        tvOriginalPrice1.setVisibility(if (TextUtils.isEmpty(item.itemOffRate)) View.GONE else View.VISIBLE)

        // Only the exact string "1" counts as on sale; null or any other value takes the
        // not-available branch.
        if (item.isSoldOut == "1") {//在售
            // A null stock flag or any value other than "y" is treated as out of stock.
            if ("y" == item.isStock) {//有货
                tvDiscount.setBackgroundResource(R.drawable.bg_new_discount)
                tvSellout.setVisibility(View.GONE)

                tvTitle.setTextColor(ResourceHelper.getColor(activity, R.color._FF333333))//黑色
                tvPrice.setTextColor(ResourceHelper.getColor(activity, R.color._FF333333))
                tvPrice1.setTextColor(ResourceHelper.getColor(activity, R.color._FF333333))
                tvUnitPrice.setTextColor(ResourceHelper.getColor(activity, R.color._FFF34602))

                ivCar.setVisibility(View.VISIBLE)
            } else {//无货
                tvDiscount.setBackgroundResource(R.drawable.bg_new_discount3)
                tvSellout.setVisibility(View.VISIBLE)
                tvSellout.setText(
                    LocalizedStrings.getString2(R.string.flash_sale_status_stock, "member\$wish_list\$outofstock")
                )
                val color999999 = ResourceHelper.getColor(activity, R.color._FF999999)
                tvTitle.setTextColor(color999999)
                tvPrice.setTextColor(color999999)
                tvPrice1.setTextColor(color999999)
                tvUnitPrice.setTextColor(color999999)

                ivCar.setVisibility(View.GONE)
            }

            // Prices are shown again here because the not-on-sale branch hides them on a row that
            // may be reused.
            tvPrice.setVisibility(View.VISIBLE)
            tvPrice1.setVisibility(View.VISIBLE)
            tvPrice.setText(NumberFormatter.formatMoney(item.itemPrice))
            tvPrice1.setText(NumberFormatter.formatMoney(item.itemPrice))

            // 折扣
            if (TextUtils.isEmpty(item.itemOffRate)) {
                tvDiscount.setVisibility(View.GONE)
            } else {
                tvDiscount.setVisibility(View.VISIBLE)
                // For an off rate of "15" the badge reads "15%off".
                tvDiscount.setText(item.itemOffRate + "%off")
            }

            //stage
            if (TextUtils.isEmpty(item.installmentAmt)) {
                tvUnitPrice.setVisibility(View.GONE)
                tvPeriod.setVisibility(View.GONE)
            } else {
                tvUnitPrice.setVisibility(View.VISIBLE)
                tvPeriod.setVisibility(View.VISIBLE)
                tvUnitPrice.text = NumberFormatter.formatMoney(item.installmentAmt)
                // With an installment count of 6, the period reads "x6" directly followed by the
                // localized month text.
                tvPeriod.text = "x" + item.mixInstallmentNum +
                        LocalizedStrings.getString2(R.string.stage_month, "home\$home\$stage_month")
            }
        } else {//不在售
            tvDiscount.setBackgroundResource(R.drawable.bg_new_discount3)
            tvSellout.setVisibility(View.VISIBLE)
            tvSellout.setText(
                LocalizedStrings.getString2(R.string.not_available, "member\$wish_list\$notavailable")
            )
            // Only the title is greyed here; the other coloured views are hidden below.
            val cFF999999 = ResourceHelper.getColor(activity, R.color._FF999999)
            tvTitle.setTextColor(cFF999999)

            // The on-sale branch sets these views' visibility again when a row is recycled.
            tvDiscount.setVisibility(View.GONE)
            tvPrice.setVisibility(View.GONE)
            tvPrice1.setVisibility(View.GONE)
            tvOriginalPrice.setVisibility(View.GONE)
            tvOriginalPrice1.setVisibility(View.GONE)
            tvUnitPrice.setVisibility(View.GONE)
            tvPeriod.setVisibility(View.GONE)

            ivCar.setVisibility(View.GONE)
        }
    }
}
