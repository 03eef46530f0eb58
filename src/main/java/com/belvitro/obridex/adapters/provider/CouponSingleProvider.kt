/*
 * Binds a single shop coupon card for rows of view type 1024. A "CASH" coupon shows its amount
 * with the currency symbol. Any other card type shows a whole-number percentage. Both symbol
 * labels and the minimum-spend line are set on every bind. Items that are not
 * ShopFollowCardListBean leave the row unbound.
 */
package com.belvitro.obridex.adapters.provider

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.ShopFollowCardBean
import com.belvitro.obridex.model.TypedItem
import com.belvitro.obridex.utils.NumberFormatter
import com.thaifintech.obridex.R
import java.text.DecimalFormat

class CouponSingleProvider : BaseItemProvider<TypedItem>() {


    override val itemViewType: Int
        get() = 1024

    override val layoutId: Int
        get() = R.layout.module_provider_shop_coupon_single_layout

    override fun convert(helper: BaseViewHolder, data: TypedItem) {
        val item = data.any
        if(item is ShopFollowCardBean.ShopFollowCardListBean){
            // Only the exact string "CASH" picks the cash layout; any other value, including null,
            // gets the discount layout.
            if(item.cardType == "CASH"){
                helper.setText(R.id.tv_cash_amount, NumberFormatter.formatMoney(item.amtBenefit.toString(), false))
                    .setVisible(R.id.cash_group,true)
                    .setVisible(R.id.discount_group,false)
            }else{
                // The pattern "#" keeps no fraction digits and rounds half-even, so 7.6 shows "8"
                // and 12.5 shows "12".
                val df = DecimalFormat("#")
                helper.setText(R.id.tv_discount_amount, df.format(item.amtBenefit.toDouble()))
                    .setVisible(R.id.discount_group,true)
                    .setVisible(R.id.cash_group,false)
            }
            // Labels for both groups are set whichever group is visible; the minimum spend goes on
            // a second line under its localized caption.
            helper
                .setText(R.id.tv_cash_symbol,  context.getString(R.string.currency))
                .setText(R.id.tv_discount_symbol,  "%")
                .setText(R.id.tv_discount_off,  "OFF")
                .setText(R.id.tv_min_spend,  LocalizedStrings.getString2(R.string.min_spend,"commodity\$commodity_detail\$min_spend") + "\n" + NumberFormatter.formatMoney(item.amtLeastCost))
        }
    }
}
