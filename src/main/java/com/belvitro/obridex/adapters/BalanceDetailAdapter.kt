/*
 * Binds balance history rows, each with a signed and colored amount, the memo and a reformatted
 * creation time. The first data row also shows the detail heading, and the row whose index is
 * totalCount minus one shows the bottom footer. The caller supplies totalCount through
 * setTotalCount. Rows already bound keep the footer state computed from the old value, because
 * setting the count triggers no refresh.
 */
package com.belvitro.obridex.adapters

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.AssetsDetailBean
import com.belvitro.obridex.format.DateUtil
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.NumberFormatter
import com.thaifintech.obridex.R
import app.util.ResourceHelper

/**
 * 余额明细 适配器
 */
class BalanceDetailAdapter(private var activity: BaseActivity, mode: MutableList<AssetsDetailBean>?) : BaseQuickAdapter<AssetsDetailBean, BaseViewHolder>(R.layout.module_recycle_item_balance_detail_layout, mode) {


    /**
     * Defaults to 0, which gives a footer index of -1, so no row shows the footer until a count is
     * set.
     */
    private var totalCount = 0


    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: AssetsDetailBean) {
        val tvValue = holder.getViewOrNull<TextView>(R.id.tv_value)
        val tvState = holder.getViewOrNull<TextView>(R.id.tv_state)
        val tvCreateTime = holder.getViewOrNull<TextView>(R.id.tv_create_time)
        val tvDetail = holder.getViewOrNull<TextView>(R.id.tv_detail)
        val ctlBottom = holder.getViewOrNull<ConstraintLayout>(R.id.ctl_bottom)
        val tvNoMore = holder.getViewOrNull<TextView>(R.id.tv_no_more)

        tvDetail?.text = LocalizedStrings.getString2(R.string.detail_tab_detail,"commodity\$commodity_detail\$detail")
        tvNoMore?.text = "No More"

        // The sign is read back from the formatted text. Negative amounts get a space after the
        // minus and the 333333 color. Anything else gets a "+ " prefix and the F34602 color.
        val value = NumberFormatter.formatMoney(item.amount, false, true)
        if (value.contains("-")) {
            tvValue?.setTextColor(ResourceHelper.getColor(activity, R.color._FF333333))
            tvValue?.text = value.replace("-", "- ")
        } else {
            tvValue?.setTextColor(ResourceHelper.getColor(activity, R.color._FFF34602))
            tvValue?.text = "+ $value"
        }
        tvState?.text = item.memo
        // createDate is parsed with dateTimeFormat into a timestamp, then printed in slash form.
        tvCreateTime?.text = DateUtil.formatDateTimeSlash(DateUtil.parseTimestamp(item.createDate, DateUtil.dateTimeFormat))
        // Subtracting headerLayoutCount turns the adapter position into a data index, so header
        // views do not shift which row counts as first.
        if (holder.layoutPosition - headerLayoutCount == 0) {
            tvDetail?.visibility = View.VISIBLE
        } else {
            if (holder.layoutPosition - headerLayoutCount == data.size - 1) {
                tvDetail?.visibility = View.GONE
            } else {
                tvDetail?.visibility = View.GONE
            }
        }
        // 最后一条数据显示底部
        if (holder.layoutPosition - headerLayoutCount == totalCount - 1) {
            ctlBottom?.visibility = View.VISIBLE
        } else {
            ctlBottom?.visibility = View.GONE
        }
    }

    fun setTotalCount(totalCount: Int) {
        this.totalCount = totalCount
    }
}
