/*
 * Shows home-page vouchers in one layout and writes only the value text. Cash cards get the
 * formatted benefit amount. Discount cards get the benefit as a whole number followed by "% OFF",
 * so a benefit that parses to 15 reads "15% OFF".
 */
package com.belvitro.obridex.adapters

import android.annotation.SuppressLint
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.bean.CommunityCouponBean
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.NumberFormatter
import com.thaifintech.obridex.R

class CommunityHomeVoucherAdapter(list: MutableList<CommunityCouponBean>?) : BaseQuickAdapter<CommunityCouponBean, BaseViewHolder>(R.layout.module_recycle_item_community_home_voucher_layout, list) {

    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: CommunityCouponBean) {
        // getViewOrNull lets a layout without tv_value bind silently, and card types other than
        // cash and discount write nothing.
        val tvValue = holder.getViewOrNull<TextView>(R.id.tv_value)

        when(item.cardType){
            "CASH" -> {
                if (tvValue != null) {
                    tvValue.text = NumberFormatter.formatMoney(item.amtBenefit)
                }
            }
            "DISCOUNT" -> {
                if (tvValue != null) {
                    val discount = DecimalUtils.parseInt(item.amtBenefit)
                    tvValue.text = "${discount}% OFF"
                }
            }
        }
    }
}
