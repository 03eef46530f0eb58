/*
 * Fills a coupon row from a single string, the percentage value. Every other label is a fixed
 * text.
 */
package com.belvitro.obridex.adapters

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.thaifintech.obridex.R

/**
 * @Description  优惠券
 */
class ShopCouponAdapter protected constructor(): BaseQuickAdapter<String, BaseViewHolder>(0) {

    override fun convert(helper: BaseViewHolder, item: String) {
        try {
            // Any exception while setting the texts, such as a missing view, is printed and
            // dropped, so the row is left partly filled.
            helper.setText(R.id.tv_coupon_value_num, item)
                .setText(R.id.tv_coupon_value_unit,"%")
                .setText(R.id.tv_coupon_off,"OFF")
                .setText(R.id.tv_min_spend,"Min Spend "+context.getString(R.string.currency)+"1,000")
                .setText(R.id.tv_receive,"Receive")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
