/*
 * Lists withdrawal records. The status code picks both the localized title and the amount colour,
 * the amount is shown with a leading minus, and the creation time is reformatted with slashes.
 */
package com.belvitro.obridex.adapters

import android.annotation.SuppressLint
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.util.ResourceHelper
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.WithdrawalListBean
import com.belvitro.obridex.format.DateUtil
import com.belvitro.obridex.utils.NumberFormatter
import com.thaifintech.obridex.R

/**
 * 提现记录 适配器
 */
class WithdrawalAdapter(mActivity: FragmentActivity, item: MutableList<WithdrawalListBean>?) :
    BaseQuickAdapter<WithdrawalListBean, BaseViewHolder>(R.layout.module_recycle_item_withdrawal_list_layout, item) {
    private var activity: FragmentActivity = mActivity
    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: WithdrawalListBean) {
        val tvTitle = holder.getViewOrNull<TextView>(R.id.tv_title)
        val tvCash = holder.getViewOrNull<TextView>(R.id.tv_cash)
        val tvDate = holder.getViewOrNull<TextView>(R.id.tv_date)
        val mLocalizedStrings = LocalizedStrings

        // Codes "1", "16" and "32" map to dealing, paid and refused. Each branch also sets the
        // amount colour, so a recycled row never keeps the grey used for refused. An unknown code
        // gives an empty title in the normal colour.
        tvTitle?.text = when (item.status) {
            // 待处理
            "1" -> {
                tvCash?.setTextColor(ResourceHelper.getColor(activity, R.color._FF333333))
                mLocalizedStrings.getString2(R.string.withdrawal_dealing, "withdraw_status_dealing")
            }
            // 已转账
            "16" -> {
                tvCash?.setTextColor(ResourceHelper.getColor(activity, R.color._FF333333))
                mLocalizedStrings.getString2(R.string.withdrawal_paid, "withdraw_status_paid")
            }
            // 已拒绝
            "32" -> {
                tvCash?.setTextColor(ResourceHelper.getColor(activity, R.color._FF999999))
                mLocalizedStrings.getString2(R.string.withdrawal_refused, "withdraw_status_refused")
            }
            else -> {
                tvCash?.setTextColor(ResourceHelper.getColor(activity, R.color._FF333333))
                ""
            }
        }
        // The minus sign is added for every status, including refused.
        tvCash?.text = "-" + NumberFormatter.formatMoney(item.amount)
        // createDate is parsed with dateTimeFormat and shown as a slash-formatted date and time.
        tvDate?.text = DateUtil.formatDateTimeSlash(DateUtil.parseTimestamp(item.createDate, DateUtil.dateTimeFormat))
    }
}
