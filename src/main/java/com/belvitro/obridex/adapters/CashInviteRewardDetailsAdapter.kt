/*
 * Binds rows of the invite reward detail list from CashInviteUserBean. Each row shows a 1-based
 * rank, name, level description and circular avatar, with the THB reward amount placed in the
 * state view. A bottom view under each row is hidden only on the last data row, measured against
 * the adapter's current data size.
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

/**
 * 邀请奖励明细列表
 */
class CashInviteRewardDetailsAdapter protected constructor() :
    BaseQuickAdapter<CashInviteUserBean, BaseViewHolder>(0) {

    private var activity: BaseActivity? = null

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: CashInviteUserBean) {
        helper.setText(
            R.id.tv_index,
            (helper.layoutPosition - headerLayoutCount + 1).toString()
        ).setText(R.id.tv_name, item.showName).setText(R.id.tv_level, item.levelDesc)
        val iv_head: ImageView = helper.getView(R.id.iv_head)
        val tv_state: TextView = helper.getView(R.id.tv_state)
        val v_bottom: View = helper.getView(R.id.v_bottom)
        ImageLoader.loadCircle(
            context,
            ImageLoader.resolveImageUrl(item.heardUrl),
            iv_head,
            R.drawable.ic_personal_head
        )
        // A null or empty profitNum falls back to "0".
        val profitNumStr = if (TextUtils.isEmpty(item.profitNum)) "0" else item.profitNum
        // FRIEND_REGISTER appends the localized waiting-for-verification text in parentheses.
        // Statuses other than the two listed leave tv_state unchanged.
        when (item.cashStatus) {
            "FRIEND_REGISTER" -> {
                tv_state.text =
                    "+${profitNumStr} THB (${
                        LocalizedStrings.getString2(
                            R.string.cash_invite_wait_auth,
                            "member_cash_waitVerify"
                        )
                    })"
            }
            "FRIEND_CREDIT" -> {
                tv_state.text = "+${profitNumStr} THB"
            }
        }
        // The data index is layoutPosition - headerLayoutCount. With one header and 5 items, the
        // last row has layoutPosition 5, giving index 4, and 4 >= 4, so its bottom view becomes
        // GONE. Earlier rows set it back to VISIBLE, which matters because holders are reused.
        if (helper.layoutPosition - headerLayoutCount >= data.size - 1) {
            v_bottom.visibility = View.GONE
        } else {
            v_bottom.visibility = View.VISIBLE
        }
    }
}
