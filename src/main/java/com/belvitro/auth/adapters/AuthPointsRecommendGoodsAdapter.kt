/*
 * Binds DataValueBean goods to rows. Each row shows a resized product image, an optional discount
 * badge, the item name and a formatted instalment price. Both the image URL and the price go
 * through shared helpers: ImageLoader resolves and loads the image, and TextFormatHelper styles
 * the price.
 */
package com.belvitro.auth.adapters

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.bean.DataValueBean
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.TextFormatHelper
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class AuthPointsRecommendGoodsAdapter protected constructor() : BaseQuickAdapter<DataValueBean, BaseViewHolder>(0) {
    private var fragment: BaseFragment? = null
    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: DataValueBean) {
        // The second argument is the image-service processing suffix, passed to resolveImageUrl
        // together with the mobile image URL.
        val mIv = holder.getView<ImageView>(R.id.iv_image)
        // The resize suffix asks the image service for a 180 px wide WebP at quality 80.
        ImageLoader.loadUrl(
            context,
            ImageLoader.resolveImageUrl(
                item.mobileImgUrl,
                "?x-oss-process=image/resize,w_180/format,webp/quality,q_80"
            ),
            mIv
        )
        val mTvDiscount = holder.getView<TextView>(R.id.tv_discount)
        // A null or empty rate hides the badge. Otherwise the rate gets a minus sign, so "20%"
        // becomes "-20%". Visibility is set in both branches so recycled rows don't keep a stale
        // badge.
        if (TextUtils.isEmpty(item.itemOffRate)) {
            mTvDiscount.visibility = View.GONE
        } else {
            mTvDiscount.text = "-" + item.itemOffRate
            mTvDiscount.visibility = View.VISIBLE
        }
        holder.setText(R.id.tv_title, item.itemName)
        val mTvPrice = holder.getView<TextView>(R.id.tv_price)
        // The raw instalment amount goes straight to the helper, which applies the spans to the
        // TextView.
        TextFormatHelper.setPriceSpans(mTvPrice, item.installmentAmt, 10, 14)
    }
}
