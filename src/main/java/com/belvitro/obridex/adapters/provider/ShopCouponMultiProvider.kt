/*
 * Binds a two-slot shop coupon card from a list of ShopFollowCardListBean held in TypedItem.any.
 * Index 0 fills the left slot, index 1 fills the right slot, and later entries are ignored. Each
 * slot shows either a cash amount with the currency symbol or a whole-number percentage off, plus
 * a localized minimum-spend line, and a list with one entry hides the right slot.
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

class ShopCouponMultiProvider : BaseItemProvider<TypedItem>() {
    override fun convert(helper: BaseViewHolder, data: TypedItem) {
        // A payload that is not an ArrayList, or a null or empty list, returns without touching
        // the views.
        val list = data.any as? ArrayList<*>
        if (list == null || list.isEmpty()) {
            return
        }
        // With only one coupon, the right cash and discount groups are hidden and the right
        // minimum-spend text is cleared, because the loop never reaches index 1 to overwrite what
        // a recycled card showed.
        if (list.size < 2) {
            helper.setVisible(R.id.right_cash_group, false)
                .setVisible(R.id.right_discount_group, false)
                .setText(R.id.tv_right_min_spend, "")
        }
        val localizedStrings = LocalizedStrings.instance
        for ((index, item) in list.withIndex()) {
            // Each element must be a ShopFollowCardListBean; any other element type throws
            // ClassCastException, which is not caught here.
            item as ShopFollowCardBean.ShopFollowCardListBean
            when (index) {
                0 -> {
                    // Only a cardType of exactly "CASH" uses the cash group; every other value,
                    // including null, is shown as a percentage discount.
                    if (item.cardType == "CASH") {
                        helper.setText(
                            R.id.tv_left_cash_amount,
                            NumberFormatter.formatMoney(item.amtBenefit.toString(), false)
                        )
                            .setVisible(R.id.left_cash_group, true)
                            .setVisible(R.id.left_discount_group, false)
                    } else {
                        // The "#" pattern drops the fraction using half-even rounding, so 15.6
                        // shows "16" and 12.5 shows "12".
                        val formatter = DecimalFormat("#")
                        helper.setText(
                            R.id.tv_left_discount_amount,
                            formatter.format(item.amtBenefit.toDouble())
                        )
                            .setVisible(R.id.left_discount_group, true)
                            .setVisible(R.id.left_cash_group, false)
                    }
                    // The symbol and label views are filled whichever group is visible; the
                    // minimum-spend text is the localized label, a newline, then the formatted
                    // amtLeastCost.
                    helper.setText(
                        R.id.tv_left_cash_symbol,
                        context.getString(R.string.currency)
                    )
                        .setText(R.id.tv_left_discount_symbol, "%")
                        .setText(R.id.tv_left_discount_off, "OFF")
                        .setText(
                            R.id.tv_left_min_spend,
                            localizedStrings.getString(
                                R.string.min_spend,
                                "commodity\$commodity_detail\$min_spend"
                            ) + "\n" + NumberFormatter.formatMoney(
                                item.amtLeastCost
                            )
                        )

                }

                1 -> {
                    // The same rules as the left slot apply here, written to the right-hand views.
                    if (item.cardType == "CASH") {
                        helper.setText(
                            R.id.tv_right_cash_amount,
                            NumberFormatter.formatMoney(item.amtBenefit.toString(), false)
                        )
                            .setVisible(R.id.right_cash_group, true)
                            .setVisible(R.id.right_discount_group, false)
                    } else {
                        val formatter = DecimalFormat("#")
                        helper.setText(
                            R.id.tv_right_discount_amount,
                            formatter.format(item.amtBenefit.toDouble())
                        )
                            .setVisible(R.id.right_discount_group, true)
                            .setVisible(R.id.right_cash_group, false)
                    }
                    helper.setText(
                        R.id.tv_right_cash_symbol,
                        context.getString(R.string.currency)
                    )
                        .setText(R.id.tv_right_discount_symbol, "%")
                        .setText(R.id.tv_right_discount_off, "OFF")
                        .setText(
                            R.id.tv_right_min_spend,
                            localizedStrings.getString(
                                R.string.min_spend,
                                "commodity\$commodity_detail\$min_spend"
                            ) + "\n" + NumberFormatter.formatMoney(
                                item.amtLeastCost
                            )
                        )
                }
            }
        }
    }

    /**
     * The constant view type 1025 links this provider to items of that type in the multi-type
     * adapter.
     */
    override val itemViewType: Int
        get() = 1025

    override val layoutId: Int
        get() = R.layout.module_provider_shop_coupon_multi_layout
}
