/*
 * Lists at most two shop bundle offers, each with one product image, the bundle name, the joined
 * names of its items and the payment price.
 */
package com.belvitro.obridex.adapters

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.bean.ShopDiscountBean
import com.belvitro.obridex.utils.TextFormatHelper
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.utils.TextStyleHelper

class CommodityComboAdapter protected constructor(): BaseQuickAdapter<ShopDiscountBean, BaseViewHolder>(0) {

    private val activity: FragmentActivity? = null

    /**
     * Caps the displayed rows at 2 even when data holds more, e.g. five offers show two rows.
     */
    override fun getDefItemCount(): Int = if (data.size <= 2) super.getDefItemCount() else 2

    override fun convert(helper: BaseViewHolder, item: ShopDiscountBean) {
        val vStart = helper.getViewOrNull<View>(R.id.v_start)
        val ivPic = helper.getViewOrNull<ImageView>(R.id.iv_pic)
        val tvName = helper.getViewOrNull<TextView>(R.id.tv_name)
        val tvCombo = helper.getViewOrNull<TextView>(R.id.tv_combo)
        val tvPrice = helper.getViewOrNull<TextView>(R.id.tv_price)
        if (helper.layoutPosition == 0) {
            vStart?.visibility = View.VISIBLE
        } else {
            vStart?.visibility = View.GONE
        }
        // The picture comes from the item at index 1 of suitItemList and is resized to width 360
        // as webp. A list shorter than two passes null to resolveImageUrl.
        ImageLoader.loadUrl(context, ImageLoader.resolveImageUrl(item.suitItemList?.getOrNull(1)?.imgUrl, "?x-oss-process=image/resize,w_360/format,webp/quality,q_80"), ivPic)
        tvName?.text = item.suitName
        // For items A and B this builds " + A + B". Trimming, dropping the leading "+" and
        // trimming again gives "A + B". A null or empty list leaves the text invisible with its
        // space kept.
        var combo = StringBuilder()
        item.suitItemList?.forEach {
            combo.append(" + ${it.itemName}")
        }
        if (!TextUtils.isEmpty(combo)) {
            tvCombo?.text = combo.trim().subSequence(1, combo.trim().length).toString().trim()
            tvCombo?.visibility = View.VISIBLE
        } else {
            tvCombo?.visibility = View.INVISIBLE
        }
        TextFormatHelper.appendPriceParts(tvPrice, item.suitPaymentAmt, 10, 14)
        TextStyleHelper.setFakeBold(tvPrice, true)
    }
}
