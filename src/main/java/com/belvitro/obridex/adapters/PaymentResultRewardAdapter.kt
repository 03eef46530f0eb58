/*
 * Renders the rewards shown after a payment, using one of two row layouts picked by item type.
 * Icon, title, button and tips are all derived from awardType and isReceive. The title template
 * carries a {T} placeholder that awardValue replaces: a lone reward gets a styled span, while
 * several rewards get plain text. Taps on tv_btn are reported as child clicks to whoever listens
 * on the adapter.
 */
package com.belvitro.obridex.adapters

import android.graphics.Color
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.ActivityGiftBean
import com.belvitro.obridex.format.DensityUtils as DensityUtils2
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.SpanTextFormatter
import app.util.ResourceHelper
import lib.view.tag.ChangeTagItem

class PaymentResultRewardAdapter(data: MutableList<ActivityGiftBean.DataListBean>?) :
    BaseMultiItemQuickAdapter<ActivityGiftBean.DataListBean, BaseViewHolder>(data) {
    init {
        // Registering tv_btn routes its taps to the adapter's child-click listener.
        addChildClickViewIds(R.id.tv_btn)
        // The bean's item type selects the layout: 0 for the standard reward row and 1 for the
        // single reward row.
        addItemType(0, R.layout.module_recycle_item_pay_result_reward_layout)
        addItemType(1, R.layout.module_recycle_item_pay_result_reward_single_layout)
    }

    override fun convert(holder: BaseViewHolder, item: ActivityGiftBean.DataListBean) {
        val imageRes: Int
        var title = ""
        var imgRes = 0
        // awardType "1", "2" and "4" each choose an icon and a received or to-receive title; any
        // other value leaves imgRes at 0 and the title empty.
        when (item.awardType) {
            "1" -> {
                imgRes = R.drawable.ic_order_reward_tcoin
                title = if (item.isReceive == "y") {
                    LocalizedStrings.getString2(R.string.receive_tcoin, "pay_result_reward_received_TCoin")
                } else {
                    LocalizedStrings.getString2(R.string.to_receive_tcoin, "pay_result_reward_toReceive_TCoin")
                }
            }
            "2" -> {
                imgRes = R.drawable.ic_order_reward_money
                title = if (item.isReceive == "y") {
                    LocalizedStrings.getString2(R.string.receive_shopping_money, "pay_result_reward_received_shoppingMoney")
                } else {
                    LocalizedStrings.getString2(R.string.to_receive_shopping_money, "pay_result_reward_toReceive_shoppingMoney")
                }
            }
            "4" -> {
                imgRes = R.drawable.ic_order_reward_coupon
                title = if (item.isReceive == "y") {
                    LocalizedStrings.getString2(R.string.receive_shopping_coupon, "pay_result_reward_received_coupon")
                } else {
                    LocalizedStrings.getString2(R.string.to_receive_shopping_coupon, "pay_result_reward_toReceive_coupon")
                }
            }
        }
        imageRes = imgRes
        holder.setImageResource(R.id.iv_img, imageRes)
        val tvTitle = holder.getView<TextView>(R.id.tv_title)
        // With at most one reward in the list, {T} becomes a span coloured R.color._FFF34602 with
        // text size dp2px(15); with two or more, {T} is replaced by plain text. In both branches a
        // null awardValue becomes an empty string.
        if (data.size <= 1) {
            SpanTextFormatter.setTextWithConfigArray(
                tvTitle, title,
                ChangeTagItem("{T}", item.awardValue ?: "", ResourceHelper.getColor(context, R.color._FFF34602)).apply {
                    textSize = DensityUtils2.dp2px(15)
                })
        } else {
            tvTitle.text = (item.awardValue ?: "").let { title.replace("{T}", it) }
        }
        // Received rewards get an outlined button that reads the coupon-received text for
        // awardType "4" and the to-use text otherwise. Unreceived rewards get the choose-me text
        // in white on a gradient background.
        if (item.isReceive == "y") {
            if (item.awardType == "4") {
                holder.setText(
                    R.id.tv_btn,
                    LocalizedStrings.getString2(
                        R.string.live_voucher_received,
                        "member_coupon_received"
                    )
                )
            } else {
                holder.setText(
                    R.id.tv_btn,
                    LocalizedStrings.getString2(
                        R.string.to_use,
                        "member_coin_toUse"
                    )
                )
            }
            holder.setTextColor(R.id.tv_btn, ResourceHelper.getColor(context, R.color._FFF34602))
                .setBackgroundResource(R.id.tv_btn, R.drawable.shape_stroke_f34602_0_5dp_corners_30dp)
        } else {
            holder.setText(
                R.id.tv_btn, LocalizedStrings.getString2(
                    R.string.choose_me, "pay_result_reward_chooseMe"
                )
            )
                .setTextColor(R.id.tv_btn, Color.WHITE)
                .setBackgroundResource(R.id.tv_btn, R.drawable.shape_gradient_fe7541_f65819_f34602_corner_30_dp_resved)
        }
        // getViewOrNull leaves the tips alone when the inflated layout has no tv_tips. When the
        // view is present, coupons (awardType "4") get the coupon tips and every other type gets
        // the shopping tips.
        holder.getViewOrNull<TextView>(R.id.tv_tips)?.let {
            if (item.awardType == "4") {
                it.text = LocalizedStrings.getString2(R.string.reward_coupon_tips, "pay_result_reward_couponTips")
            } else {
                it.text = LocalizedStrings.getString2(R.string.reward_shopping_tips, "pay_result_reward_tcoinTips")
            }
        }
    }
}
