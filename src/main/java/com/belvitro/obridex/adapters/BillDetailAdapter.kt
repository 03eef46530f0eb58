/*
 * Lists the installment terms of a bill as one card, one row per term. Each row's rounded corners
 * depend on its place in the list, and each row shows a "term/total" counter.
 */
package com.belvitro.obridex.adapters

import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.InstallmentDetailBean
import com.belvitro.obridex.format.DateUtil
import com.belvitro.obridex.utils.NumberFormatter
import com.thaifintech.obridex.R

class BillDetailAdapter(data: MutableList<InstallmentDetailBean.DataListBean>?):
    BaseQuickAdapter<InstallmentDetailBean.DataListBean, BaseViewHolder>(R.layout.module_recycle_item_bill_detail_layout, data){

    override fun convert(holder: BaseViewHolder, item: InstallmentDetailBean.DataListBean) {
        val item_business_section_ctl = holder.getViewOrNull<ConstraintLayout>(R.id.ctl_root)
        // Positions are compared without subtracting headers, so the shapes assume there are none.
        // Row 0 rounds its top and the last row rounds its bottom. A lone row is caught by the 0
        // branch and rounded all round, and other rows take the all-corner shape.
        when (holder.layoutPosition) {
            0 -> {
                if (data.size == 1) {
                    item_business_section_ctl?.setBackgroundResource(R.drawable.shape_solid_ffffff_corners_10dp)
                } else {
                    item_business_section_ctl?.setBackgroundResource(R.drawable.shape_solid_ffffff_corners_10_dp_10_dp_0_dp_0_dp)
                }
            }
            data.size - 1 -> {
                if (data.size == 1) {
                    item_business_section_ctl?.setBackgroundResource(R.drawable.shape_solid_ffffff_corners_10dp)
                } else {
                    item_business_section_ctl?.setBackgroundResource(R.drawable.shape_solid_ffffff_corners_0_dp_0_dp_10_dp_10_dp)
                }
            }
            else -> {
                item_business_section_ctl?.setBackgroundResource(R.drawable.shape_solid_ffffff_corners_10dp)
            }
        }

        // The divider is hidden only under the last row. The total in tv_num is the row count, so
        // term 3 in a 12-row list reads "3/12".
        holder.setGone(R.id.view, holder.layoutPosition == data.size - 1)
            .setText(R.id.tv_num, "${item.installmentTermNo}/${data.size}")
            .setText(R.id.tv_price, NumberFormatter.formatMoney(item.repaymentTotal))
            .setText(R.id.tv_int, "(${LocalizedStrings.getString2(R.string.inc_handling, "bill\$StageDetail\$payfee_tips")}${NumberFormatter.formatMoney(item.fee)})")
            .setText(R.id.tv_time, "${LocalizedStrings.getString2(R.string.pay_date, "identity\$common\$refund_date")} ${DateUtil.formatDateSlash(
                    DateUtil.parseTimestamp(item.repaymentDate, DateUtil.dateFormat))}")
    }
}
