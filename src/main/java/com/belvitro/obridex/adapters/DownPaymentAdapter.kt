/*
 * Renders each down-payment rate as a selectable chip and keeps the chosen one in the beans
 * themselves. convert colours the label from two fields: status "y" with isSelect gives the
 * highlight colour, status "y" alone the normal colour, and any other status the grey colour. It
 * also shows a plus badge, a zero-rate badge or no badge. selectItem rewrites isSelect across the
 * whole list and rebinds every row.
 */
package com.belvitro.obridex.adapters

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.util.ResourceHelper
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.bean.InstallmentSimulationInfo
import com.belvitro.obridex.utils.DecimalUtils
import com.thaifintech.obridex.R

class DownPaymentAdapter(list: MutableList<InstallmentSimulationInfo.DownPayRateInfoListBean>?) :
    BaseQuickAdapter<InstallmentSimulationInfo.DownPayRateInfoListBean, BaseViewHolder>(
        R.layout.module_recycle_item_down_payment_layout, list
    ) {

    override fun convert(holder: BaseViewHolder, item: InstallmentSimulationInfo.DownPayRateInfoListBean) {
        val tvItem: TextView? = holder.getViewOrNull(R.id.tv_item)
        val ivTag: ImageView? = holder.getViewOrNull(R.id.iv_tag)

        tvItem?.text = item.percentRate

        tvItem?.isSelected = item.isSelect

        // A non-"y" status takes priority over isSelect for the text colour, so a selected but
        // unavailable option is still drawn grey, while the view's selected state still follows
        // isSelect.
        if ("y" == item.status) {
            if (item.isSelect) {
                tvItem?.setTextColor(ResourceHelper.getColor(context, R.color._FFF34602))
            } else {
                tvItem?.setTextColor(ResourceHelper.getColor(context, R.color._FF333333))
            }
        } else {
            tvItem?.setTextColor(ResourceHelper.getColor(context, R.color._80CCCCCC))
        }

        // The plus flag is checked first, so an item with flgPlus "y" and a zero rate shows only
        // the plus badge.
        if ("y".equals(item.flgPlus)) {
            ivTag?.setImageResource(R.drawable.ic_plus_tag_3)
            ivTag?.visibility = View.VISIBLE
        } else if (DecimalUtils.parseDouble(item.downPayRate) == 0.0) {
            ivTag?.setImageResource(R.drawable.ic_zero_rate)
            ivTag?.visibility = View.VISIBLE
        } else {
            ivTag?.visibility = View.GONE
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun selectItem(selectedIndex: Int) {
        data.forEachIndexed { index, bean ->
            bean.isSelect = false
            if (index == selectedIndex) {
                bean.isSelect = true
            }
        }
        notifyDataSetChanged()
    }


}
