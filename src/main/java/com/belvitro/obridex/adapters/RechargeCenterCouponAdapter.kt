/*
 * Lists recharge coupons with their benefit, minimum spend, localized title and a claim button
 * driven by claim status and claimed ratio. The layout is chosen once, at construction: zero or
 * one item gets the single-coupon layout, and more items get the multi-coupon layout. Later size
 * changes do not swap the layout. Button taps come back as child clicks on tv_btn.
 */
package com.belvitro.obridex.adapters

import android.annotation.SuppressLint
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import app.util.ResourceHelper
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.RechargeCouponListBean
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.NumberFormatter
import com.thaifintech.obridex.R

class RechargeCenterCouponAdapter(list: MutableList<RechargeCouponListBean>?) :
    BaseQuickAdapter<RechargeCouponListBean, BaseViewHolder>(if (list?.size ?: 0 <= 1)
        R.layout.module_recycle_item_recharge_center_coupon_single_layout else R.layout.module_recycle_item_recharge_center_coupon_more_layout, list) {

    init {
        addChildClickViewIds(R.id.tv_btn)
    }

    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: RechargeCouponListBean) {
        holder?.apply {
            val tvValue = getViewOrNull<TextView>(R.id.tv_value)
            val tvMinSpend = getViewOrNull<TextView>(R.id.tv_min_spend)
            val tvTitle = getViewOrNull<TextView>(R.id.tv_title)
            val tvBtn = getViewOrNull<TextView>(R.id.tv_btn)
            val tvTips = getViewOrNull<TextView>(R.id.tv_tips)
            val pb = getViewOrNull<ProgressBar>(R.id.progress_bar)
            // CASH formats amtBenefit as money. DISCOUNT parses it as an integer, so "20" becomes
            // "20%OFF". Other card types leave tv_value untouched.
            when (item.cardType) {
                "CASH" -> tvValue?.text = NumberFormatter.formatMoney(item.amtBenefit)
                "DISCOUNT" -> tvValue?.text =   DecimalUtils.parseInt(item.amtBenefit).toString()+"%OFF"
            }
            tvMinSpend?.text = "${LocalizedStrings.getString2(R.string.min_spend,"member\$coupon\$min_spend")} ${NumberFormatter.formatMoney(item.leastCost, true)}"

            // Any language other than "en" gets the Thai title.
            if(LocalizedStrings.getLanguage() == "en"){
               tvTitle?.text = item.txtCardTitleEn
            }else{
               tvTitle?.text = item.txtCardTitleTh
            }
            // A claimed coupon shows success text and its show time and hides the progress bar.
            // Passing 0 removes the button background.
            if (item.bolReceive == "y") {
                tvBtn?.text = LocalizedStrings.getString2(R.string.phone_reward_success,"commodity_RechargeCenter_GetSuccess")
                tvTips?.text = item.showTime
                pb?.visibility = View.GONE
                tvBtn?.setTextColor(ResourceHelper.getColor(context, R.color._B0FFFFFF))
                tvBtn?.setBackgroundResource(0)
            } else {
                  // receiveRate is read as a fraction. At 1 or more, the grabbed state shows and
                  // the bar is pinned at 100.
                  if(item.receiveRate.toFloat()>=1){
                      tvBtn?.text = LocalizedStrings.getString2(R.string.grabbed,"commodity_RechargeCenter_Grabbed")
                      pb?.progress = 100
                      tvBtn?.setTextColor(ResourceHelper.getColor(context, R.color._73F34602))
                      tvBtn?.setBackgroundResource(R.drawable.shape_solid_80ffffff_corners_20dp)
                  }else{
                      tvBtn?.text = LocalizedStrings.getString2(R.string.get_voucher_apply,"member_coupon_GetVoucherApply")
                      // Below 1, the bar shows the rate scaled to a percent and truncated, so
                      // 0.456 gives 45.
                      pb?.progress = (item.receiveRate.toFloat()*100).toInt()
                      tvBtn?.setTextColor(ResourceHelper.getColor(context, R.color._FFF34602))
                      tvBtn?.setBackgroundResource(R.drawable.shape_solid_ffffff_corners_20dp)
                  }
                // The {T} placeholder gets the same truncated percentage, so 0.456 reads "45%" in
                // both the bar and the tip.
                tvTips?.text = LocalizedStrings.getString2(R.string.grabbed_tips,"commodity_RechargeCenter_GrabbedTips").replace("{T}","${(item.receiveRate.toFloat()*100).toInt()}%")
                pb?.visibility = View.VISIBLE
            }


        }
    }


}
