/*
 * Lists refund transaction records as one rounded card split into rows, and supports paging
 * through LoadMoreModule. Each row's background shape and separator depend on its position in
 * data. When a refund id was given, each row shows both the transaction amount and the refunded
 * total. Otherwise it shows only the amount.
 */
package com.belvitro.obridex.adapters

import android.text.TextUtils
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.RefundRecordBean
import com.belvitro.obridex.format.DateUtil
import com.belvitro.obridex.utils.NumberFormatter
import com.thaifintech.obridex.R

class RefundRecordAdapter constructor(
    list: MutableList<RefundRecordBean>?, private var refundId: String?) :
    BaseQuickAdapter<RefundRecordBean, BaseViewHolder>(
        R.layout.modult_recycle_item_refund_record_layout,
        list
    ) ,LoadMoreModule{

    override fun convert(holder: BaseViewHolder, item: RefundRecordBean) {
        val ctlRoot = holder.getViewOrNull<ConstraintLayout>(R.id.ctl_root)
        // A single row gets a fully rounded shape. The first of several gets the top-rounded
        // shape, the last gets the bottom-rounded shape, and middle rows get the same shape as a
        // single row.
        if (holder.layoutPosition == 0) {
            if (data.size == 1) {
                ctlRoot?.setBackgroundResource(R.drawable.shape_solid_ffffff_corners_10dp)
            } else {
                ctlRoot?.setBackgroundResource(R.drawable.shape_solid_ffffff_corners_10_dp_10_dp_0_dp_0_dp)
            }
        } else if (holder.layoutPosition == data.size - 1) {
            if (data.size == 1) {
                ctlRoot?.setBackgroundResource(R.drawable.shape_solid_ffffff_corners_10dp)
            } else {
                ctlRoot?.setBackgroundResource(R.drawable.shape_solid_ffffff_corners_0_dp_0_dp_10_dp_10_dp)
            }
        } else {
            ctlRoot?.setBackgroundResource(R.drawable.shape_solid_ffffff_corners_10dp)
        }
        // The separator line is hidden only on the last row.
        holder.setGone(R.id.v_line, holder.layoutPosition == data.size - 1)
                .setText(R.id.tv_title,item.transMemo)
                .setText(R.id.tv_date, DateUtil.formatDateTimeSlash(DateUtil.parseTimestamp(item.transTime, DateUtil.dateTimeFormat)))

        val content = NumberFormatter.formatMoney(item.transAmt, true, true)
        // With a non-empty refundId, tv_amount shows transAmt and tv_refund_amt shows the refunded
        // label plus refundTotalAmt. Without it, transAmt moves into tv_refund_amt and tv_amount
        // is hidden.
        if (!TextUtils.isEmpty(refundId)){
            holder.setText(R.id.tv_amount, NumberFormatter.formatMoney(item.transAmt, true, true))
                .setText(R.id.tv_refund_amt, LocalizedStrings.getString2(R.string.has_refund,"bill\$RefundDetail\$refunded") + " " + NumberFormatter.formatMoney(item.refundTotalAmt, true, true))
                .setVisible(R.id.tv_amount, true)
        }else{
            holder.setText(R.id.tv_refund_amt, content)
                .setGone(R.id.tv_amount, true)
        }
    }
}
