/*
 * Binds down-payment rate options by showing the rate as a percentage, the down-payment amount,
 * and colors and an insufficient-points hint taken from status and isSelect. A VIP tag is shown
 * from flgPlus. Taps anywhere on the row container reach the child click listener.
 */
package com.belvitro.obridex.adapters

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.InstallmentSimulationInfo
import com.belvitro.obridex.utils.NumberFormatter
import com.thaifintech.obridex.R
import app.util.ResourceHelper

class DownPayRateAdapter(list: MutableList<InstallmentSimulationInfo.DownPayRateInfoListBean>?) :
    BaseQuickAdapter<InstallmentSimulationInfo.DownPayRateInfoListBean, BaseViewHolder>(
        R.layout.module_recycle_item_stages_rate_list_layout,
        list
    ) {

    init {
        // The whole rate cell is the child click target, not just a single label.
        addChildClickViewIds(
            R.id.ctl_down_pay_rate
        )
    }

    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: InstallmentSimulationInfo.DownPayRateInfoListBean) {
        // The rate, hint and VIP tag are fetched with getViewOrNull and updated through safe
        // calls, so a layout without them still binds. The amount view is required.
        val downPaymentRateTextView = holder.getViewOrNull<TextView>(R.id.tv_down_pay_rate)
        val insufficientPointsView = holder.getViewOrNull<TextView>(R.id.tv_insufficient_points)
        val tagVipView = holder.getViewOrNull<View>(R.id.v_tag_vip)
        val downPaymentAmountTextView = holder.getView<TextView>(R.id.tv_down_pay_amount)
        // The item's id is shown as the rate, so id 30 displays "30%".
        downPaymentRateTextView?.text = "${item.id}%"
        insufficientPointsView?.text = LocalizedStrings.getString2(R.string.insufficient_points, "ShoppingCart\$order_confirmation\$less_Point_tips")
        downPaymentAmountTextView.text = NumberFormatter.formatMoney(item.downPaymentAmount)
        try {
            // "y" hides the hint and uses the highlight color if isSelect, or else the normal
            // color. "n" greys both texts and shows the insufficient-points hint. An exception
            // raised here is printed and binding continues.
            when (item.status) {
                /**
                 *   状态： y-可用，n-不可用
                 */
                "y" -> {
                    if (item.isSelect) {
                        downPaymentRateTextView?.setTextColor(ResourceHelper.getColor(context, R.color._FFF34602))
                        insufficientPointsView?.visibility = View.GONE
                        downPaymentAmountTextView.setTextColor(ResourceHelper.getColor(context, R.color._FFF34602))
                    } else {
                        downPaymentRateTextView?.setTextColor(ResourceHelper.getColor(context, R.color._FF333333))
                        insufficientPointsView?.visibility = View.GONE
                        downPaymentAmountTextView.setTextColor(ResourceHelper.getColor(context, R.color._FF333333))
                    }
                }
                "n" -> {
                    downPaymentRateTextView?.setTextColor(ResourceHelper.getColor(context, R.color._FFD2D2D2))
                    insufficientPointsView?.visibility = View.VISIBLE
                    downPaymentAmountTextView.setTextColor(ResourceHelper.getColor(context, R.color._FFD2D2D2))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The VIP tag is visible only when flgPlus is exactly "y". Empty, null or any other value
        // hides it.
        if (!TextUtils.isEmpty(item.flgPlus) && "y" == item.flgPlus) {
            tagVipView?.visibility = View.VISIBLE
        } else {
            tagVipView?.visibility = View.GONE
        }
    }
}
