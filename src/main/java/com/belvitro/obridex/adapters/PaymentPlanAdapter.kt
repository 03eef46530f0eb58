/*
 * Renders payment plan options as a single-choice list, showing each bean's value in tv_title and
 * highlighting the row at selectedPosition. Callers change the choice through setSelectedPosition,
 * which redraws every row; unselected rows with status "n" get the dimmed colours.
 */
package com.belvitro.obridex.adapters

import app.util.ResourceHelper
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.bean.PaymentPlanBean
import com.thaifintech.obridex.R

class PaymentPlanAdapter(list: MutableList<PaymentPlanBean>?) : BaseQuickAdapter<PaymentPlanBean, BaseViewHolder>(
    R.layout.module_recycle_item_payment_plan_layout, list) {
    /**
     * -1 means nothing is selected, so every row falls through to the status-based colours.
     */
    private var selectedPosition = -1
    fun getSelectedPosition(): Int = selectedPosition

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder, item: PaymentPlanBean) {
        helper.setText(R.id.tv_title, item.value)
        // The row's layout position minus headerLayoutCount is compared as a data index, so with
        // one header the row at layoutPosition 3 matches selectedPosition 2.
        if (selectedPosition != -1 && selectedPosition == helper.layoutPosition - headerLayoutCount) {
            helper.setBackgroundColor(R.id.tv_title, ResourceHelper.getColor(context, R.color._FFF34602))
                .setTextColor(R.id.tv_title, ResourceHelper.getColor(context, R.color._FFFFFFFF))

        } else {
            helper.setBackgroundColor(R.id.tv_title, if (item.status == "n")
                ResourceHelper.getColor(context, R.color._F8F8F8)
            else ResourceHelper.getColor(context, R.color._FFF2F2F2))
                .setTextColor(R.id.tv_title, if (item.status == "n")
                    ResourceHelper.getColor(context, R.color._FFE1E1E1)
                else ResourceHelper.getColor(context, R.color._FF333333))
        }
    }
}
