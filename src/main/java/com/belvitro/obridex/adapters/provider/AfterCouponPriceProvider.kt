/*
 * Binds the after-coupon price row of a discount list from an AfterCouponBean payload: sale price,
 * selling price and a JSON map of shop and platform coupons. convert fills the fixed labels,
 * parses that map, and hands each coupon bean to bindCouponPrice, which fills one of two view
 * groups or hides it. Every path sets the visibility of both groups again, so a reused holder
 * never keeps a column from an earlier item. Any exception while parsing or binding hides both
 * coupon groups.
 */
package com.belvitro.obridex.adapters.provider

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONObject
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.AfterCouponBean
import com.belvitro.obridex.bean.CouponAfterPriceBean
import com.belvitro.obridex.bean.TopDiscountItemBean
import com.belvitro.obridex.format.SpannableUtils
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.JsonUtils
import com.belvitro.obridex.utils.NumberFormatter
import com.thaifintech.obridex.R

/**
 * 券后价
 */
class AfterCouponPriceProvider(private val activity: FragmentActivity) :
    BaseItemProvider<TopDiscountItemBean>() {

    /**
     * Fills one coupon column. A null bean hides the group and leaves its texts alone. Otherwise
     * the value is a size-12 currency symbol followed by the formatted actualBenefit, and the
     * limit line depends on amtLeastCost. Null view arguments are skipped.
     */
    @SuppressLint("SetTextI18n")
    private fun bindCouponPrice(
        group: Group?,
        mTvPriceValue: TextView?,
        mTvPriceTitle: TextView?,
        mTvCouponLimit: TextView?,
        pair: CouponAfterPriceBean?
    ) {
        if (pair == null) {
            group?.visibility = View.GONE
            return
        }
        // The next two lines append, so clearing first keeps a reused view from showing the
        // previous amount in front.
        mTvPriceValue?.text = ""
        mTvPriceValue?.append(SpannableUtils.sizeText(activity, activity.getString(R.string.currency), 12))
        mTvPriceValue?.append(NumberFormatter.formatMoney(pair.actualBenefit, false))
        mTvPriceTitle?.text = LocalizedStrings.getString2(R.string.vouchers,"member_home_coupon")
        // If amtLeastCost parses to 100.0, the limit reads as the min-spend label, a space and the
        // formatted 100. If it parses to 0.0, the no-threshold label is shown instead.
        val leastNum: Double = DecimalUtils.parseDouble(pair.amtLeastCost)
        if (leastNum != 0.0) {
            mTvCouponLimit?.text = LocalizedStrings.getString2(R.string.min_spend,"member\$coupon\$min_spend") + " " + NumberFormatter.formatMoney(pair.amtLeastCost)
        } else {
            mTvCouponLimit?.text = LocalizedStrings.getString2(R.string.vip_member_order_confirm_no_threshold,"vip_member_order_confirm_no_threshold")
        }
        group?.visibility = View.VISIBLE
    }

    /**
     * getViewOrNull lets a layout lacking any of these ids still bind the rest.
     */
    override fun convert(helper: BaseViewHolder, item: TopDiscountItemBean) {
        val mTvPriceValue = helper.getViewOrNull<TextView>(R.id.tv_price_after_coupon_value)
        val mTvPriceTitle = helper.getViewOrNull<TextView>(R.id.tv_price_after_coupon_title)
        val mTvTips = helper.getViewOrNull<TextView>(R.id.tv_tips)
        val mTvPriceSellValue = helper.getViewOrNull<TextView>(R.id.tv_price_sell_value)
        val mTvPriceSellTitle = helper.getViewOrNull<TextView>(R.id.tv_price_sell_title)
        //center
        val mTvTagCenter = helper.getViewOrNull<TextView>(R.id.tv_tag_center)
        val mTvPriceShopValue = helper.getViewOrNull<TextView>(R.id.tv_price_shop_value)
        val mTvPriceShopTitle = helper.getViewOrNull<TextView>(R.id.tv_price_shop_title)
        val mTvShopCouponLimit = helper.getViewOrNull<TextView>(R.id.tv_shop_coupon_limit)
        //right
        val mTvTagRight = helper.getViewOrNull<TextView>(R.id.tv_tag_right)
        val mTvPricePlatformValue = helper.getViewOrNull<TextView>(R.id.tv_price_platform_value)
        val mTvPricePlatformTitle = helper.getViewOrNull<TextView>(R.id.tv_price_platform_title)
        val mTvPlatformCouponLimit = helper.getViewOrNull<TextView>(R.id.tv_platform_coupon_limit)
        //group
        val mGroupCenter = helper.getViewOrNull<Group>(R.id.group_center)
        val mGroupRight = helper.getViewOrNull<Group>(R.id.group_right)
        // A payload of any other type is treated as absent, and the prices below then format null.
        val afterCouponBean: AfterCouponBean? = if (item.any is AfterCouponBean) {
            item.any as AfterCouponBean?
        } else {
            null
        }
        mTvPriceValue?.text = NumberFormatter.formatMoney(
            afterCouponBean?.itemSalePrice
        )
        mTvPriceTitle?.text = LocalizedStrings.getString2(R.string.price_after_coupon,"commodity_price_after_coupon")
        mTvTips?.text = LocalizedStrings.getString2(R.string.buy_now_get_benefits,"commodity_buyNow_getBenefits")

        // Prefers itemMarketPrice and falls back to itemShopPrice when the market price is null or
        // empty.
        if (!TextUtils.isEmpty(afterCouponBean?.itemMarketPrice)) {
            mTvPriceSellValue?.text =
                NumberFormatter.formatMoney(afterCouponBean?.itemMarketPrice)
        } else {
            mTvPriceSellValue?.text =
                NumberFormatter.formatMoney(afterCouponBean?.itemShopPrice)
        }
        mTvPriceSellTitle?.text = LocalizedStrings.getString2(R.string.price_sell,"commodity_selling_price")
        mTvTagCenter?.text = LocalizedStrings.getString2(R.string.store,"voucher_title_tag_store")
        mTvTagRight?.text = LocalizedStrings.getString2(R.string.voucher_tag_platform,"voucher_title_tag_platform")
        try {
            // The values are read untyped from a raw HashMap. A "shop" or "platform" value that is
            // not a JSONObject becomes null through the safe cast, and bindCouponPrice then hides
            // its column.
            val shopPlatFormCardMap = JsonUtils.parseMap(
                afterCouponBean?.shopPlatformCardDataMap,
                HashMap::class.java
            ) as HashMap<*, *>?

            val shopOldJson = shopPlatFormCardMap?.get("shop")
            val shopBean: CouponAfterPriceBean? = JsonUtils.parseBean(shopOldJson as? JSONObject, CouponAfterPriceBean::class.java)

            val platformOldJson = shopPlatFormCardMap?.get("platform")
            val platformBean: CouponAfterPriceBean? = JsonUtils.parseBean(platformOldJson as? JSONObject, CouponAfterPriceBean::class.java)
            // Shop coupons fill the center group and platform coupons the right group; each call
            // touches only its own views.
            bindCouponPrice(mGroupCenter, mTvPriceShopValue, mTvPriceShopTitle, mTvShopCouponLimit, shopBean)
            bindCouponPrice(mGroupRight, mTvPricePlatformValue, mTvPricePlatformTitle, mTvPlatformCouponLimit, platformBean)
        } catch (e: Exception) {
            // Hides both columns together, even one that was filled before the failure.
            mGroupCenter?.visibility = View.GONE
            mGroupRight?.visibility = View.GONE
        }
    }

    override val itemViewType: Int get() {
        return TopDiscountItemBean.DISCOUNT_PRICE_AFTER_COUPON
    }

    override val layoutId: Int get() {
        return R.layout.module_provider_discount_price_after_coupon_layout
    }
}
