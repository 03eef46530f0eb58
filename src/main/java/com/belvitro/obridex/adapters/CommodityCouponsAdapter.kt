/*
 * Binds coupon rows capped at five and styles each by its targetType, cardType and receive state.
 * getDefItemCount stores the cap in visibleCount, and convert reads it to place the edge spacers,
 * so the two must change together. convert sets every view it touches in every branch, because
 * rows are recycled and an earlier item's values would otherwise show through.
 */
package com.belvitro.obridex.adapters

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import app.util.ResourceHelper
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.VouchersListBean
import com.belvitro.obridex.format.DateUtil
import com.belvitro.obridex.format.SpannableUtils
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.utils.SettingsStore
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.utils.SpanTextFormatter
import lib.view.tag.ChangeTagItem

class CommodityCouponsAdapter(private var activity: FragmentActivity, list: MutableList<VouchersListBean>?) :
    BaseQuickAdapter<VouchersListBean, BaseViewHolder>(
        R.layout.module_recycle_commodity_coupons_item_layout,
        list
    ) {

    /**
     * Number of rows actually shown. getDefItemCount writes it and convert reads it to find the
     * last row.
     */
    private var visibleCount = 1

    init {
        // The host gets taps on the button and terms views through the adapter's child click
        // listener, together with the item position.
        addChildClickViewIds(R.id.tv_button, R.id.tv_terms)
    }

    /**
     * Caps the count without trimming data. Seven coupons give 5 and visibleCount 5, three give 3,
     * and an empty list gives 0, so no position matches visibleCount - 1.
     */
    override fun getDefItemCount(): Int {
        if(data.size >= 5){
            visibleCount = 5
            return 5
        }else {
            visibleCount = super.getDefItemCount()
            return super.getDefItemCount()
        }
    }

    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: VouchersListBean) {
        val vLeft = holder.getViewOrNull<View>(R.id.v_left)
        val vRight = holder.getViewOrNull<View>(R.id.v_right)
        val ivBg = holder.getViewOrNull<ImageView>(R.id.iv_bg)
        val ivLogo = holder.getViewOrNull<ImageView>(R.id.iv_logo)
        val tvValue = holder.getViewOrNull<TextView>(R.id.tv_value)
        val tvMinSpend = holder.getViewOrNull<TextView>(R.id.tv_min_spend)
        val tvValidate = holder.getViewOrNull<TextView>(R.id.tv_validate)
        val tvButton = holder.getViewOrNull<TextView>(R.id.tv_button)
        val tvTerms = holder.getViewOrNull<TextView>(R.id.tv_terms)
        // Position 0 shows only the left spacer and the last visible position only the right one.
        // Because the 0 branch is checked first, a single coupon gets the left spacer only.
        when (holder.layoutPosition) {
            0 -> {
                vLeft?.visibility = View.VISIBLE
                vRight?.visibility = View.GONE
            }
            visibleCount - 1 -> {
                vLeft?.visibility = View.GONE
                vRight?.visibility = View.VISIBLE
            }
            else -> {
                vLeft?.visibility = View.GONE
                vRight?.visibility = View.GONE
            }
        }
        // targetType "2" switches the background and all three text colours together, and every
        // other type uses the default set.
        if(item.targetType == "2"){ //物流优惠券
            ImageLoader.loadResource(activity, R.drawable.ic_commodity_coupon_freight, ivBg)
            tvValue?.setTextColor(ResourceHelper.getColor(activity, R.color._FF2DB32B))
            tvMinSpend?.setTextColor(ResourceHelper.getColor(activity, R.color._FF2DB32B))
            tvValidate?.setTextColor(ResourceHelper.getColor(activity, R.color._FF2DB32B))
        }else{
            ImageLoader.loadResource(activity, R.drawable.ic_commodity_coupon_normal, ivBg)
            tvValue?.setTextColor(ResourceHelper.getColor(activity, R.color._FFF34602))
            tvMinSpend?.setTextColor(ResourceHelper.getColor(activity, R.color._FFF34602))
            tvValidate?.setTextColor(ResourceHelper.getColor(activity, R.color._FFF34602))
        }
        when {
            // Branch order decides the logo: a targetType "2" item with typSettlement "1" still
            // gets the shipping logo. Only items that match none of the three cases load the
            // remote logoUrl.
            item.targetType == "2" -> ImageLoader.loadResource(activity, R.drawable.ic_coupon_logo_shipping, ivLogo)
            item.targetType == "3" -> ImageLoader.loadResource(activity, R.drawable.ic_coupon_logo_tplus, ivLogo)
            item.typSettlement == "1" -> ImageLoader.loadResource(activity, R.drawable.ic_coupon_logo_platform, ivLogo)
            else -> ImageLoader.loadUrl(activity, ImageLoader.resolveImageUrl(item.logoUrl, "?x-oss-process=image/resize,w_180/format,webp/quality,q_80"), ivLogo)
        }

        // Cleared first because both branches build the text with append, and a recycled row would
        // otherwise keep the previous value in front.
        tvValue?.text = ""
        // CASH shows the currency symbol at size 13 before the formatted amount. Other types
        // truncate amtBenefit to a whole number, so 15.5 shows as 15 followed by "%OFF".
        if(item.cardType == "CASH"){
            if (tvValue != null) {
                val currency = tvValue.context.getString(R.string.currency)
                tvValue.append(SpannableUtils.sizeText(tvValue.context, currency, 13))
                tvValue.append(NumberFormatter.formatMoney(item.amtBenefit.toString(), false))
            }
        }else if (tvValue != null) {
            tvValue.append((item.amtBenefit?.toFloat()?.toInt()).toString())
            tvValue.append(SpannableUtils.sizeText(tvValue.context, "%OFF", 15))
        }

        // A fixed-term coupon fills the {T} tag with fixdTerm. Otherwise both timestamps are
        // needed to show a "begin-end" range of slash dates. With neither, the view becomes
        // INVISIBLE so the row keeps its height.
        if (item.typUseExpire == "2" && !item.fixdTerm.isNullOrEmpty()) { //固定期限有效
            val str = LocalizedStrings.instance.getString2(R.string.fixed_term_tips, "coupon_fixedTerm_tips")
            SpanTextFormatter.setTextWithConfigArray(
                tvValidate,
                str,
                ChangeTagItem("{T}", item.fixdTerm)
            )
            tvValidate?.visibility = View.VISIBLE
        }
        else if(!item.expireBegin.isNullOrEmpty() && !item.expireEnd.isNullOrEmpty()){
            tvValidate?.text = "${DateUtil.formatDateSlash(DateUtil.parseTimestamp(item.expireBegin, DateUtil.dateTimeFormat))}-${DateUtil.formatDateSlash(DateUtil.parseTimestamp(item.expireEnd, DateUtil.dateTimeFormat))}"
            tvValidate?.visibility = View.VISIBLE
        }else {
            tvValidate?.visibility = View.INVISIBLE
        }

        // Any non-zero parsed leastCost prints the min-spend label and amount, and exactly zero
        // prints the no-threshold text.
        if (DecimalUtils.parseDouble(item.leastCost) != 0.0) {
            tvMinSpend?.text = "${LocalizedStrings.instance.getString2(R.string.min_spend, "member\$coupon\$min_spend")} ${NumberFormatter.formatMoney(item.leastCost)}"
        }else{
            tvMinSpend?.text = LocalizedStrings.instance.getString2(R.string.vip_member_order_confirm_no_threshold, "vip_member_order_confirm_no_threshold")
        }

        // "Use now" needs both a user token and isReceive "y", so a logged-out user sees "get now"
        // even on a received coupon. Freight coupons keep their own colours in both states.
        if(SettingsStore.getInstance().hasUserToken() && "y" == item.isReceive){
            tvButton?.text =
                LocalizedStrings.instance.getString2(R.string.use_now, "coupon_button_useNow")
            if(item.targetType == "2"){
                tvButton?.setTextColor(ResourceHelper.getColor(activity, R.color._FF2DB32B))
                tvButton?.setBackgroundResource(R.drawable.shape_stroke_2db32b_0_5dp_corners_24dp)
            }else {
                tvButton?.setTextColor(ResourceHelper.getColor(activity, R.color._FFF34602))
                tvButton?.setBackgroundResource(R.drawable.shape_stroke_f34602_0_5dp_corners_14dp)
            }
        }else{
            tvButton?.text = LocalizedStrings.instance.getString2(R.string.get_now, "commodity\$commodity_detail\$get_now")
            tvButton?.setTextColor(ResourceHelper.getColor(activity, R.color._FFFFFFFF))
            if(item.targetType == "2") {
                tvButton?.setBackgroundResource(R.drawable.shape_gradient_8be08a_2aa728_corners_12dp)
            }else{
                tvButton?.setBackgroundResource(R.drawable.shape_gradient_fe7541_f34602_corner_dp_13)
            }
        }

        tvTerms?.text = LocalizedStrings.instance.getString2(R.string.terms, "coupon_use_terms")
    }
}
