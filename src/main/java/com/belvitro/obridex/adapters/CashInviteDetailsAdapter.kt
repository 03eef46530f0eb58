/*
 * Binds the rows of invited friends on the cash-invite screen. Each row shows a 1-based rank,
 * name, round avatar, reward amount in THB, and a status line chosen by cashStatus. The rank and
 * the last-row check both subtract headerLayoutCount, so they count data rows only.
 */
package com.belvitro.obridex.adapters

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.CashInviteUserBean
import com.belvitro.obridex.ui.base.BaseActivity
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import app.util.ResourceHelper

class CashInviteDetailsAdapter protected constructor() : BaseQuickAdapter<CashInviteUserBean, BaseViewHolder>(0) {
    private var activity: BaseActivity? = null
    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: CashInviteUserBean) {
        // With one header, layoutPosition 1 gives rank 1.
        helper.setText(R.id.tv_index, (helper.layoutPosition - headerLayoutCount + 1).toString())
            .setText(R.id.tv_name, item.showName)
        val iv = helper.getView<ImageView>(R.id.iv_head)
        val tvState = helper.getView<TextView>(R.id.tv_state)
        val tvMoney = helper.getView<TextView>(R.id.tv_money)
        val vBottom = helper.getView<View>(R.id.v_bottom)
        ImageLoader.loadCircle(
            context,
            ImageLoader.resolveImageUrl(item.heardUrl),
            iv,
            R.drawable.ic_personal_head
        )
        // A null or empty profitNum is shown as "0", so the amount line always carries a number.
        val profitNum = if (TextUtils.isEmpty(item.profitNum)) "0" else item.profitNum
        // Only FRIEND_REGISTER and FRIEND_CREDIT set the money and state texts. FRIEND_REGISTER
        // adds a waiting label and an orange prompt ending in " >". FRIEND_CREDIT shows the bare
        // amount with a grey received label. Any other status leaves both views as they were.
        when (item.cashStatus) {
            "FRIEND_REGISTER" -> {
                val numString = profitNum.toString()
                tvMoney.text = "+$numString THB (${LocalizedStrings.getString2(R.string.cash_invite_wait_auth,"member_cash_waitVerify")})"
                tvState.text =LocalizedStrings.getString2(R.string.cash_invite_go_auth,"member_cash_toActive") + " >"
                tvState.setTextColor(ResourceHelper.getColor(context, R.color._FFF34602))
            }
            "FRIEND_CREDIT" -> {
                tvMoney.text = "+$profitNum THB"
                tvState.text = LocalizedStrings.getString2(R.string.cash_invite_already_auth,"member_cash_received")
                tvState.setTextColor(ResourceHelper.getColor(context, R.color._FF999999))
            }
        }
        // Using >= hides v_bottom on the last data row; with 3 items and no header, position 2
        // hides it.
        if (helper.layoutPosition - headerLayoutCount >= data.size - 1) {
            vBottom.visibility = View.GONE
        } else {
            vBottom.visibility = View.VISIBLE
        }
    }
}
