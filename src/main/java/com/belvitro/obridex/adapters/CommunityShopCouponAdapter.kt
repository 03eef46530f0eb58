package com.belvitro.obridex.adapters

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.ShopCouponBean
import com.belvitro.obridex.ui.community.user.CommunityUserShopFragment
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.utils.TextFormatHelper
import com.thaifintech.obridex.R

/**
 * 店铺主页优惠券横向列表。usedStatus 为 "1" 表示已领取；未领取时点击领取按钮交给宿主
 * [CommunityUserShopFragment.receiveCoupon]，宿主领取成功后把该行标记为已领取并刷新。
 */
class CommunityShopCouponAdapter(
    private val fragment: CommunityUserShopFragment, list: MutableList<ShopCouponBean>?,
) : BaseQuickAdapter<ShopCouponBean, BaseViewHolder>(
    R.layout.module_recycle_item_community_shop_coupon_layout, list
) {
    init {
        addChildClickViewIds(R.id.tv_receive)
        setOnItemChildClickListener { _, view, position ->
            val item = data.getOrNull(position) ?: return@setOnItemChildClickListener
            if (view.id == R.id.tv_receive && "1" != item.usedStatus) {
                fragment.receiveCoupon(item.cardId, position)
            }
        }
    }

    override fun convert(holder: BaseViewHolder, item: ShopCouponBean) {
        val tvPrice = holder.getView<TextView>(R.id.tv_price)
        if ("CASH" == item.cardType) {
            TextFormatHelper.setPriceSpans(tvPrice, item.amtBenefit, 12, 20)
        } else {
            // Non-cash coupons give a percentage off.
            tvPrice.text = "${item.amtBenefit ?: "0"}%OFF"
        }
        holder.setText(
            R.id.tv_tips,
            LocalizedStrings.getString2(R.string.min_spend, "member\$coupon\$min_spend") + " " +
                    NumberFormatter.formatMoney(item.amtLeastCost)
        )
        val received = "1" == item.usedStatus
        holder.setText(
            R.id.tv_receive,
            if (received) LocalizedStrings.getString2(R.string.claimed_coupons, "ShoppingCart_order_confirmation_claimedCoupon_title")
            else LocalizedStrings.getString2(R.string.get_now, "member\$coupon\$get_now")
        )
        holder.getView<TextView>(R.id.tv_receive).isEnabled = !received
    }
}
