/*
 * Shows a bill's help-pay records as one card. Each row gets a background, divider and bottom
 * spacer chosen by its position, plus the amount, launch time and a state line. The state text and
 * the colors depend only on repayStatus, and the colors are resolved through the activity passed
 * in.
 */
package com.belvitro.obridex.adapters

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.BillHelpPayListBean
import com.belvitro.obridex.format.DateUtil
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.NumberFormatter
import com.thaifintech.obridex.R

class BillHelpPayRecordAdapter(mActivity: BaseActivity, data: MutableList<BillHelpPayListBean>?):
    BaseQuickAdapter<BillHelpPayListBean, BaseViewHolder>(R.layout.module_recycle_bill_help_pay_record_item_layout, data) {
    /**
     * Kept only to resolve colors through getColorCompat.
     */
    private val activity = mActivity
    override fun convert(holder: BaseViewHolder, item: BillHelpPayListBean) {
        val v_bottom: View? = holder.getViewOrNull(R.id.v_bottom)
        val v_bg: View? = holder.getViewOrNull(R.id.v_bg)
        val v_divide: View? = holder.getViewOrNull(R.id.v_divide)

        val tv_title: TextView? = holder.getViewOrNull(R.id.tv_title)
        val tv_value: TextView? = holder.getViewOrNull(R.id.tv_value)
        val tv_date: TextView? = holder.getViewOrNull(R.id.tv_date)
        val tv_state: TextView? = holder.getViewOrNull(R.id.tv_state)
        // A lone row is fully rounded with no divider or bottom spacer. Otherwise row 0 rounds its
        // top, the last row rounds its bottom and shows the divider and spacer, and middle rows
        // are square with a divider. Positions are not offset by headers.
        if (data.size == 1) {
            v_bg?.setBackgroundResource(R.drawable.shape_solid_ffffff_corners_10dp)
            v_divide?.visibility = View.GONE
            v_bottom?.visibility = View.GONE
        } else {
            when (holder.layoutPosition) {
                0 -> {
                    v_bg?.setBackgroundResource(R.drawable.shape_solid_ffffff_corners_10_dp_10_dp_0_dp_0_dp)
                    v_divide?.visibility = View.GONE
                    v_bottom?.visibility = View.GONE
                }
                data.size - 1 -> {
                    v_bg?.setBackgroundResource(R.drawable.shape_solid_ffffff_corners_0_dp_0_dp_10_dp_10_dp)
                    v_divide?.visibility = View.VISIBLE
                    v_bottom?.visibility = View.VISIBLE
                }
                else -> {
                    v_bg?.setBackgroundResource(R.drawable.shape_solid_ffffff)
                    v_divide?.visibility = View.VISIBLE
                    v_bottom?.visibility = View.GONE
                }
            }
        }
        tv_title?.text = LocalizedStrings.getString2(R.string.help_pay_friends, "bill_helpPay_friendsHelpInvite")
        tv_value?.text = NumberFormatter.formatMoney(item.amtApply)
        // DatLaunch is parsed with dateTimeFormat and shown with both date and time in slashed
        // form.
        tv_date?.text = DateUtil.formatDateTimeSlash(
            DateUtil.parseTimestamp(
                item.DatLaunch,
                DateUtil.dateTimeFormat
            )
        )

        // Status "2" shows the inviting label with an orange date and dark text. Every other
        // value, null included, shows the expired label in grey. Both branches set all three
        // colors, so a recycled row never keeps the other state's colors.
        if (item.repayStatus == "2") {
            tv_date?.setTextColor(activity.getColorCompat(R.color._FFF34602))
            tv_value?.setTextColor(activity.getColorCompat(R.color._FF333333))
            tv_state?.text = LocalizedStrings.getString2(R.string.help_pay_inviting, "bill_helpPay_inviting")
            tv_state?.setTextColor(activity.getColorCompat(R.color._FF333333))
        } else {
            tv_date?.setTextColor(activity.getColorCompat(R.color._FF999999))
            tv_value?.setTextColor(activity.getColorCompat(R.color._FF999999))
            tv_state?.text = LocalizedStrings.getString2(R.string.voucher_expired, "bill_helpPay_expired")
            tv_state?.setTextColor(activity.getColorCompat(R.color._FF999999))
        }

    }


}
