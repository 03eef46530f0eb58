/*
 * Lists instalment plan options as selectable rows. Each row shows the formatted instalment amount
 * times the number of terms, plus a localized month suffix, and an optional free-plan icon.
 * Styling depends on status and isSelect. selectPosition moves the single selection and rebinds
 * every row.
 */
package com.belvitro.obridex.adapters

import app.util.ResourceHelper
import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.SimulationResponseListBean
import com.belvitro.obridex.utils.NumberFormatter
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.TextStyleHelper

class MonthlyPaymentAdapter(dataList: MutableList<SimulationResponseListBean>?) : BaseQuickAdapter<SimulationResponseListBean, BaseViewHolder>(R.layout.module_recycle_item_monthly_payment_layout, dataList) {

    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: SimulationResponseListBean) {
        val periodView = holder.getViewOrNull<TextView>(R.id.tv_item)
        val ivFree = holder.getViewOrNull<ImageView>(R.id.iv_free)
        // For example, an amount of 1000 and a term of 3 give the formatted amount, then " x 3",
        // then the month suffix.
        periodView?.text = NumberFormatter.formatMoney(item.installmentAmt) + " x " + item.installmentTerm + LocalizedStrings.instance.getString(R.string.stage_month, "commodity\$commodity_detail\$period")
        periodView?.isSelected = item.isSelect
        // Only status "y" gets selected or unselected styling. Any other status shows the disabled
        // colour without bold, even when the row is selected.
        if (item.status == "y") {
            if (item.isSelect) {
                periodView?.setTextColor(ResourceHelper.getColor(context, R.color._FFF34602))
                TextStyleHelper.setBold(periodView, true)
            } else {
                periodView?.setTextColor(ResourceHelper.getColor(context, R.color._FF333333))
                TextStyleHelper.setBold(periodView, false)
            }
        } else {
            periodView?.setTextColor(ResourceHelper.getColor(context, R.color._80CCCCCC))
            TextStyleHelper.setBold(periodView, false)
        }
        // The free icon's selected state follows the row selection, whether or not the icon is
        // visible.
        ivFree?.isSelected = item.isSelect
        if (item.flgFree == "y") {
            ivFree?.visibility = View.VISIBLE
        } else {
            ivFree?.visibility = View.GONE
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun selectPosition(position: Int) {
        // Clears every flag and sets only the matching index. For example, selectPosition(2) on 4
        // rows selects only index 2, and an out-of-range position leaves nothing selected.
        for ((index, bean) in data.withIndex()) {
            bean.isSelect = false
            if (index == position) {
                bean.isSelect = true
            }
        }
        // The full refresh is needed because the previously selected row also has to redraw.
        notifyDataSetChanged()
    }
}
