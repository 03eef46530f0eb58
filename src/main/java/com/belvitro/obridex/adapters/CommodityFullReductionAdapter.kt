/*
 * Binds up to five product thumbnails for an offer, with an "N+" overlay on the last one and a
 * price under each. getDefItemCount caps the rows and records visibleCount, which convert uses to
 * find the overlay row. The hidden-item count comes from setMoreCount, not from the list size.
 */
package com.belvitro.obridex.adapters

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.FullReductionBean
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.TextFormatHelper
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.utils.TextStyleHelper

class CommodityFullReductionAdapter(
    private var activity: FragmentActivity,
    list: MutableList<FullReductionBean.FullReductionItemBean>?
) : BaseQuickAdapter<FullReductionBean.FullReductionItemBean, BaseViewHolder>(
    R.layout.module_recycle_commodity_full_reduction_item_layout,
    list
) {
    /**
     * Extra-item count for the last visible row, and 0 means no overlay.
     */
    private var moreCount: Int = 0
    private var visibleCount = 1

    /**
     * Shows at most five rows and keeps visibleCount in step for convert.
     */
    override fun getDefItemCount(): Int {
        if (data.size >= 5) {
            visibleCount = 5
            return 5
        } else {
            visibleCount = super.getDefItemCount()
            return super.getDefItemCount()
        }
    }

    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: FullReductionBean.FullReductionItemBean) {
        val ivPic = holder.getViewOrNull<ImageView>(R.id.iv_pic)
        val ivMask = holder.getViewOrNull<ImageView>(R.id.iv_mask)
        val tvMore = holder.getViewOrNull<TextView>(R.id.tv_more)
        val tvPrice = holder.getViewOrNull<TextView>(R.id.tv_price)
        val tvPeriod = holder.getViewOrNull<TextView>(R.id.tv_period)

        ImageLoader.loadUrl(
            activity,
            ImageLoader.resolveImageUrl(item.itemPicUrl, "?x-oss-process=image/resize,w_120/format,webp/quality,q_80"),
            ivPic
        )
        // With visibleCount 5 and moreCount 8, position 4 shows "8+". Every other row hides both
        // views again because holders are recycled.
        if (holder.layoutPosition == visibleCount - 1 && moreCount > 0) {
            tvMore?.text = "${moreCount}+"
            ivMask?.visibility = View.VISIBLE
            tvMore?.visibility = View.VISIBLE
        } else {
            ivMask?.visibility = View.GONE
            tvMore?.visibility = View.GONE
        }
        // When installmentPrice parses above zero, it is shown along with the period label. A zero
        // or negative value falls back to amtItemPrice and hides the label.
        if (DecimalUtils.parseDouble(
                item.installmentPrice
            ) > 0.0
        ) {//分期试算>0时显示
            TextFormatHelper.setPriceSpans(
                tvPrice,
                item.installmentPrice,
                10,
                14,
                true
            )
            tvPeriod?.text = LocalizedStrings.instance.getString2(R.string.period, "order\$order\$period_label")
            tvPeriod?.visibility = View.VISIBLE
        } else {
            TextFormatHelper.setPriceSpans(
                tvPrice,
                item.amtItemPrice,
                10,
                14,
                true
            )
            tvPeriod?.visibility = View.GONE
        }
        TextStyleHelper.setFakeBold(tvPrice, true)
    }

    /**
     * Only convert reads this value, so rows already bound keep the old count until the adapter
     * refreshes. Call it before setting data, or notify afterwards.
     */
    fun setMoreCount(count: Int) {
        moreCount = count
    }
}
