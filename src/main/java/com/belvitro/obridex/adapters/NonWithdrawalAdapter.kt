/*
 * Binds one income record per row of a list through the BaseQuickAdapter convert callback. The
 * amount is formatted and coloured by its sign, and the dates are parsed and shown with slashes.
 * An expiry line appears only for some record types, and the separators depend on the row's
 * position. Apart from the activity used to resolve colours, nothing is kept between calls, so
 * each row is rebuilt from its bean alone.
 */
package com.belvitro.obridex.adapters

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import app.util.ResourceHelper
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.AssetsDetailBean
import com.belvitro.obridex.format.DateUtil
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.NumberFormatter
import com.thaifintech.obridex.R

/**
 * 不可提现收入
 */
class NonWithdrawalAdapter(private var mActivity: BaseActivity, list: MutableList<AssetsDetailBean>?) : BaseQuickAdapter<AssetsDetailBean, BaseViewHolder>(R.layout.module_recycle_item_non_withdrawal_list_layout, list) {

    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: AssetsDetailBean) {
        // Each view is fetched with getViewOrNull and used only through safe calls, so a layout
        // missing any of these ids still binds.
        val tvValue = holder.getViewOrNull<TextView>(R.id.tv_value)
        val line = holder.getViewOrNull<View>(R.id.v_divider)
        val tvState = holder.getViewOrNull<TextView>(R.id.tv_state)
        val tvExpired = holder.getViewOrNull<TextView>(R.id.tv_expired)
        val tvExpiredTime = holder.getViewOrNull<TextView>(R.id.tv_expired_time)
        val tvCreateTime = holder.getViewOrNull<TextView>(R.id.tv_create_time)
        val groupExpired = holder.getViewOrNull<Group>(R.id.group_expired)
        val topCore = holder.getViewOrNull<View>(R.id.v_top)
        val bottomCore = holder.getViewOrNull<View>(R.id.v_bottom)

        val transAmt = NumberFormatter.formatMoney(item.amount, false, true)

        // Only the row at adapter position 0 hides the divider, so lines appear between rows and
        // never above the first one.
        if (holder.layoutPosition == 0) {
            line?.visibility = View.GONE
        } else {
            line?.visibility = View.VISIBLE
        }

        //设置带标示的交易金额
        if (transAmt.contains("-")) {
            //提现
            tvValue?.setTextColor(ResourceHelper.getColor(mActivity, R.color._FF333333))
            tvValue?.text = transAmt
        } else {
            // Any formatted text without a minus sign is treated as income: it gets the accent
            // colour and a leading plus, so a formatted 5.00 is shown as +5.00.
            tvValue?.setTextColor(ResourceHelper.getColor(mActivity, R.color._FFF34602))
            tvValue?.text = "+${transAmt}"
        }
        // The expiry label and value appear only when the type is "10" or "9" and expiredDate is
        // non-empty. Every other case hides the whole group, which also clears it on recycled
        // rows.
        if (item.type == "10" || item.type == "9") {
            if (!TextUtils.isEmpty(item.expiredDate)) {
                tvExpired?.text = LocalizedStrings.getString2(R.string.expired_date, "my_assets_expireDate")
                tvExpiredTime?.text = DateUtil.formatDateSlash(DateUtil.parseTimestamp(item.expiredDate, DateUtil.dateTimeFormat))
                groupExpired?.visibility = View.VISIBLE
            } else {
                groupExpired?.visibility = View.GONE
            }
        } else {
            groupExpired?.visibility = View.GONE
        }


        tvState?.text = item.memo
        tvCreateTime?.text = DateUtil.formatDateSlash(DateUtil.parseTimestamp(item.createDate, DateUtil.dateTimeFormat))

        // Positions here are counted after header rows. The bottom view shows only on the last
        // data row, and a one-item list takes the first branch, so it stays hidden there. The top
        // view is hidden in every branch.
        if (holder.layoutPosition - headerLayoutCount == 0) {
            topCore?.visibility = View.GONE
            bottomCore?.visibility = View.GONE
        } else if (holder.layoutPosition - headerLayoutCount == data.size - 1) {
            topCore?.visibility = View.GONE
            bottomCore?.visibility = View.VISIBLE
        } else {
            topCore?.visibility = View.GONE
            bottomCore?.visibility = View.GONE
        }
    }

}
