/*
 * Binds one coupon reward row, and registers the "use now" button as a child click target so that
 * the owning screen's child-click listener receives its taps. The value of targetType, "2", "3" or
 * anything else, picks one of three colour themes, and that theme is applied to the title tag, the
 * coupon background image, the button and the value and minimum-spend text. The rest of the row
 * comes from the bean: a title in the current language, a cash or percentage amount, the validity
 * dates, the minimum spend and an optional icon keyed by typReceiveLimit.
 */
package com.belvitro.obridex.adapters

import android.annotation.SuppressLint
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.util.ResourceHelper
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.ActivityRewardBean
import com.belvitro.obridex.format.DensityUtils as DensityUtils2
import com.belvitro.obridex.format.SpannableUtils
import com.belvitro.obridex.format.UrlParser
import com.belvitro.obridex.utils.setVipLevelIcon
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.utils.formatDate
import com.belvitro.obridex.weight.CustomTagTextView
import com.thaifintech.obridex.R

class CouponRewardAdapter(list: MutableList<ActivityRewardBean.DataListBean>?) :
    BaseQuickAdapter<ActivityRewardBean.DataListBean, BaseViewHolder>(
        R.layout.module_recycle_item_coupon_reward_layout,
        list
    ) {

    init {
        // Without this registration, taps on tv_use_now would not reach the adapter's child-click
        // listener.
        this.addChildClickViewIds(R.id.tv_use_now)
    }

    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: ActivityRewardBean.DataListBean) {
        val tvTitle = holder.getView<CustomTagTextView>(R.id.tv_title)

        // A new tag view is inflated on every bind with no parent, and then handed to
        // CustomTagTextView.setTagAndContent. Its text colour and background are set here, so a
        // recycled row never carries over the previous row's theme.
        val tagView = LayoutInflater.from(context).inflate(R.layout.layout_coupon_tag, null, false)
        val tvTag = tagView.findViewById<TextView>(R.id.tv_tag)
        // Each branch styles the tag and also yields its localized label. For example, targetType
        // "3" gives a yellow-on-dark tag with the tplus text, and a null or unknown type falls
        // through to the orange goods style.
        val typeStr = when (item.targetType) {
            "2" -> {
                tvTag.setTextColor(Color.WHITE)
                tvTag.setBackgroundResource(R.drawable.shape_gradient_8be08a_2aa728_corners_24dp)
                LocalizedStrings.getString(R.string.freight, "voucher_title_tag_freight")
            }

            "3" -> {
                tvTag.setTextColor(ResourceHelper.getColor(context, R.color._FFFFDB5F))
                tvTag.setBackgroundResource(R.drawable.shape_gradient_172047_445083_corners_19dp)
                LocalizedStrings.getString(R.string.tplus, "voucher_title_tag_tplus")
            }

            else -> {
                tvTag.setTextColor(Color.WHITE)
                tvTag.setBackgroundResource(R.drawable.shape_gradient_ffa380_f34602_corners_24dp)
                LocalizedStrings.getString(R.string.goods, "voucher_title_tag_commodity")
            }
        }
        tvTag.text = typeStr
        // Only the language code "en" selects cardTitleEn, and every other language shows
        // cardTitleTh. nullToEmpty is applied so that a missing title is never passed on as null.
        val title =
            if (LocalizedStrings.getLanguage() == "en") UrlParser.nullToEmpty(item.cardTitleEn)
            else UrlParser.nullToEmpty(item.cardTitleTh)
        tvTitle.setTagAndContent(tagView, title)


        val tvValue = holder.getView<TextView>(R.id.tv_value)
        // The view holder is reused, and the lines below only append. Clearing the text first
        // stops the previous row's value from piling up in front of this one.
        tvValue.text = ""
        // CASH coupons show the currency label at size 13 followed by the formatted amount. Any
        // other cardType shows the amount followed by "%" at 17 and "off" at 13, so an amtBenefit
        // of 10 renders as 10%off.
        if (item.cardType == "CASH") {
            tvValue.append(SpannableUtils.sizeText(tvValue.context, tvValue.context.getString(R.string.currency), 13))
            tvValue.append(NumberFormatter.formatMoney(item.amtBenefit.toString(), false))
        } else {
            tvValue.append(NumberFormatter.formatMoney(item.amtBenefit, false))
            tvValue.append(SpannableUtils.sizeText(tvValue.context, "%", 17))
            tvValue.append(SpannableUtils.sizeText(tvValue.context, "off", 13))
        }
        val layoutParams = tvValue.layoutParams as ConstraintLayout.LayoutParams
        // The top margin is 13dp only when typReceiveLimit is "16", and it is reset to 0 otherwise
        // so that a recycled row does not keep the margin.
        layoutParams.topMargin = if (item.typReceiveLimit == "16") DensityUtils2.dpToPx(13) else 0
        tvValue.layoutParams = layoutParams


        val tvValidity = holder.getView<TextView>(R.id.tv_validity)
        // The date range appears only when both ends are non-empty. INVISIBLE, rather than GONE,
        // keeps the line's space in the layout.
        if (!TextUtils.isEmpty(item.expireBegin) && !TextUtils.isEmpty(item.expireEnd)) {
            tvValidity.text = "${item.expireBegin.formatDate()}-${item.expireEnd.formatDate()}"
            tvValidity.visibility = View.VISIBLE
        } else {
            tvValidity.visibility = View.INVISIBLE
        }


        //最低消费
        val leastConsume = DecimalUtils.parseFloat(item.leastCost)
        // A positive parsed leastCost shows the minimum-spend label followed by the formatted
        // cost. Zero or a negative value shows the no-threshold text instead.
        if (leastConsume > 0) {
            holder.setText(R.id.tv_min_spend,
                LocalizedStrings.getString(
                    R.string.min_spend,
                    "member\$coupon\$min_spend"
                ) + " " + NumberFormatter.formatMoney(item.leastCost)
            )
        } else {
            holder.setText(
                R.id.tv_min_spend, LocalizedStrings.getString(
                    R.string.vip_member_order_confirm_no_threshold,
                    "vip_member_order_confirm_no_threshold"
                )
            )
        }

        // The background image uses the same targetType split as the tag, so the two always match.
        val bgRes = when {
            item.targetType == "2" -> R.drawable.ic_coupon_reward_green
            item.targetType == "3" -> R.drawable.ic_coupon_reward_yellow
            else -> R.drawable.ic_coupon_reward_red
        }
        holder.setImageResource(R.id.iv_coupon_bg, bgRes)
        holder.setText(
            R.id.tv_use_now,
            LocalizedStrings.getString(R.string.to_use, "member_coin_toUse")
        )

        if (item.targetType == "2") {
            holder.setTextColor(R.id.tv_use_now, ResourceHelper.getColor(context, R.color._FF2DB32B))
                .setTextColor(R.id.tv_value, ResourceHelper.getColor(context, R.color._FF2DB32B))
                .setTextColor(R.id.tv_min_spend, ResourceHelper.getColor(context, R.color._FF2DB32B))
                .setBackgroundResource(
                    R.id.tv_use_now,
                    R.drawable.shape_stroke_2db32b_0_5dp_corners_24dp
                )
        } else if (item.targetType == "3") {
            holder.setTextColor(R.id.tv_use_now, ResourceHelper.getColor(context, R.color._FFFB9312))
                .setTextColor(R.id.tv_value, ResourceHelper.getColor(context, R.color._FFFB9312))
                .setTextColor(R.id.tv_min_spend, ResourceHelper.getColor(context, R.color._FFFB9312))
                .setBackgroundResource(
                    R.id.tv_use_now,
                    R.drawable.shape_stroke_fb9312_0_5dp_corners_24dp
                )
        } else {
            holder.setTextColor(R.id.tv_use_now, ResourceHelper.getColor(context, R.color._FFF34602))
                .setTextColor(R.id.tv_value, ResourceHelper.getColor(context, R.color._FFF34602))
                .setTextColor(R.id.tv_min_spend, ResourceHelper.getColor(context, R.color._FFF34602))
                .setBackgroundResource(
                    R.id.tv_use_now,
                    R.drawable.shape_stroke_f34602_0_5dp_corners_24dp
                )
        }

        val ivCouponTag = holder.getView<ImageView>(R.id.iv_coupon_tag)
        // Known typReceiveLimit strings map to the integer passed to setVipLevelIcon, for example
        // "16" to 18. A null or unlisted value yields null.
        when (item.typReceiveLimit) {
            "2" -> 7
            "4" -> 1
            "8" -> 3
            "16" -> 18
            "32" -> 12
            "64" -> 14
            "128" -> 5
            "256" -> 16
            else -> null
        }?.let {
            // The let lambda ends in an assignment, so it returns Unit rather than null. The run
            // branch therefore executes only when no mapping was found.
            setVipLevelIcon(ivCouponTag, it)
            ivCouponTag.visibility = View.VISIBLE
        } ?: kotlin.run {
            ivCouponTag.visibility = View.GONE
        }
    }
}
