/*
 * Shows product cards with image, title, stock overlay and a price block, and a tap opens the
 * product details route with the item's skuId and the constructor's marketCode. convert chooses
 * one of two price layouts. When an installment amount is present, the orange stages text shows
 * that amount with the month label plus one struck-through price. Otherwise the stages text shows
 * the market price in dark text, and a struck-through price appears only when the formatted prices
 * differ. The last row hides its divider.
 */
package com.belvitro.obridex.adapters

import android.graphics.Paint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.EffectiveProductBean
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.utils.TextFormatHelper
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import com.alibaba.android.arouter.launcher.ARouter

class EffectiveProductAdapter(
    mActivity: BaseActivity, marketCode: String?, list: MutableList<EffectiveProductBean>?) :
    BaseQuickAdapter<EffectiveProductBean, BaseViewHolder>(
        R.layout.module_recycle_item_effective_product_item_layout, list
    ) {

    private val activity = mActivity

    init {
        setOnItemClickListener { adapter, view, position ->
            val bean = getItemOrNull(position)
            bean?.let {
                // getItemOrNull skips clicks on positions no longer in the list, and marketCode
                // may be null because the constructor accepts String?.
                val request = ARouter.getInstance().build("/home/products/details/new")
                request.withString("itemId", bean.skuId)
                request.withString("marketCode", marketCode)
                request.navigation()
            }
        }
    }

    override fun convert(holder: BaseViewHolder, item: EffectiveProductBean) {
        val ivImg: ImageView = holder.getView(R.id.iv_img)
        val tvTitle: TextView = holder.getView(R.id.tv_title)
        val tvPrice: TextView = holder.getView(R.id.tv_price)
        val tvPriceOrigin: TextView = holder.getView(R.id.tv_price_origin)
        val tvOrigin: TextView = holder.getView(R.id.tv_origin)
        val tvStages: TextView = holder.getView(R.id.tv_stages)
        val tvMo: TextView = holder.getView(R.id.tv_mo)
        val vLine: View = holder.getView(R.id.v_line)
        val clSoldOut: ConstraintLayout = holder.getView(R.id.cl_sold_out)
        val tvSoldOut: TextView = holder.getView(R.id.tv_sold_out)

        // itemStock is text, so it is parsed first; any value that parses to zero or less shows
        // the sold-out overlay with the localized out-of-stock label.
        if (DecimalUtils.parseInt(item.itemStock) > 0) {
            clSoldOut.visibility = View.GONE
        } else {
            clSoldOut.visibility = View.VISIBLE
            tvSoldOut.text = LocalizedStrings.getString(R.string.out_of_stock, "ShoppingCart\$cart_public\$stockout_tag")
        }

        ImageLoader.loadUrl(
            activity, ImageLoader.resolveImageUrl(item.itemMainPicUrl, "?x-oss-process=image/resize,w_360/format,webp/quality,q_80"), ivImg)
        tvTitle.text = item.itemMarketTitle
        // 展示分期
        if (NumberFormatter.formatMoney(item.installmentAmount, false) != "0" && !TextUtils.isEmpty(item.installmentAmount)) {
            tvStages.setTextColor(activity.getColorCompat(R.color._FFF34602))
            tvMo.visibility = View.VISIBLE
            TextFormatHelper.setPriceSpans(tvStages, NumberFormatter.formatMoney(item.installmentAmount, false), boldText = true)
            // This is a raw string comparison. When the two price strings are equal, only
            // tvPriceOrigin is shown, struck through and holding the market price.
            if (item.amtMarketPrice == item.amtPrice) {
                tvPriceOrigin.visibility = View.VISIBLE
                tvPrice.visibility = View.GONE
                tvOrigin.visibility = View.GONE
                // Assigning flags replaces every paint flag, so anti-aliasing has to be turned
                // back on in the next line.
                tvPriceOrigin.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
                tvPriceOrigin.paint.isAntiAlias = true
                tvPriceOrigin.text = NumberFormatter.formatMoney(item.amtMarketPrice)
            } else {
                tvPrice.visibility = View.VISIBLE
                tvPriceOrigin.visibility = View.GONE
                tvOrigin.visibility = View.VISIBLE
                tvOrigin.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
                tvOrigin.paint.isAntiAlias = true
                tvPrice.text = NumberFormatter.formatMoney(item.amtMarketPrice)
                tvOrigin.text = NumberFormatter.formatMoney(item.amtPrice)
            }
        } else {
            tvPrice.visibility = View.GONE
            tvOrigin.visibility = View.GONE
            tvMo.visibility = View.GONE
            TextFormatHelper.setPriceSpans(tvStages, NumberFormatter.formatMoney(item.amtMarketPrice, false), boldText = true)
            tvStages.setTextColor(activity.getColorCompat(R.color._FF333333))
            // This branch compares formatted values rather than raw strings. When they match, the
            // struck-through price is hidden and only the dark stages price remains.
            if (NumberFormatter.formatMoney(item.amtMarketPrice, false) == NumberFormatter.formatMoney(item.amtPrice, false)) {
                tvPriceOrigin.visibility = View.GONE
            } else {
                tvPriceOrigin.visibility = View.VISIBLE
                tvPriceOrigin.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
                tvPriceOrigin.paint.isAntiAlias = true
                tvPriceOrigin.text = NumberFormatter.formatMoney(item.amtPrice)
            }
        }

        // Compares the holder's layout position with the data size; with 5 items, only the row at
        // position 4 hides its divider.
        if (holder.layoutPosition == data.size - 1) {
            vLine.visibility = View.GONE
        } else {
            vLine.visibility = View.VISIBLE
        }
    }
}
