/*
 * Binds one invited-friend row for each CashInviteUserBean. Each row shows a 1-based rank, the
 * display name, a circular avatar, and the reward amount in THB. A status label's text and colour
 * depend on cashStatus. All binding happens in convert, which the list library calls for each data
 * row it displays.
 */
package com.belvitro.obridex.adapters

import android.annotation.SuppressLint
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.CashInviteUserBean
import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import app.util.ResourceHelper

/**
 * 邀请好友列表
 */
class CashInviteFriendsAdapter protected constructor() :
    BaseQuickAdapter<CashInviteUserBean, BaseViewHolder>(0) {

    private var fragment: BaseFragment? = null

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: CashInviteUserBean) {
        // The rank skips header rows and counts from 1. With one header, the first data row has
        // layoutPosition 1, so 1 - 1 + 1 shows "1".
        helper.setText(
            R.id.tv_index,
            (helper.layoutPosition - headerLayoutCount + 1).toString()
        ).setText(R.id.tv_name, item.showName)
        val iv_head: ImageView = helper.getView(R.id.iv_head)
        val tv_state: TextView = helper.getView(R.id.tv_state)
        val tv_money: TextView = helper.getView(R.id.tv_money)
        ImageLoader.loadCircle(
            context,
            ImageLoader.resolveImageUrl(item.heardUrl),
            iv_head,
            R.drawable.ic_personal_head
        )
        // A null or empty profitNum is shown as "0", so the amount reads "+0 THB" instead of
        // "+null THB".
        val profitNumStr = if (TextUtils.isEmpty(item.profitNum)) "0" else item.profitNum
        // Only these two statuses write the amount and the label. Any other value leaves both
        // TextViews as they already were.
        when (item.cashStatus) {
            "FRIEND_REGISTER" -> {
                tv_money.text =
                    "+${profitNumStr} THB (${LocalizedStrings.getString2(R.string.cash_invite_wait_auth)})"
                // Registered friends who are not yet verified get a prompt label with an arrow in
                // the accent colour. Verified friends get a grey label.
                tv_state.text = LocalizedStrings.getString2(R.string.cash_invite_go_auth) + " >"
                tv_state.setTextColor(ResourceHelper.getColor(context, R.color._FFF34602))
            }
            "FRIEND_CREDIT" -> {
                tv_money.text = "+${profitNumStr} THB"
                tv_state.text = LocalizedStrings.getString2(R.string.cash_invite_already_auth)
                tv_state.setTextColor(ResourceHelper.getColor(context, R.color._FF999999))
            }
        }
    }
}
