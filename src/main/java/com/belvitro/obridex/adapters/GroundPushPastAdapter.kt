/*
 * Binds each past-winner row: a circular avatar, the month and year followed by a winner label,
 * the agent name, and an invite line whose {T} placeholder is replaced by a styled count. The
 * invite template, the winner label and the highlight text size are built once in init and reused
 * for every row, so convert only does per-item work. The host activity is kept for image loading
 * and color lookup.
 */
package com.belvitro.obridex.adapters

import android.annotation.SuppressLint
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.GroundPushPastBean
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.utils.DateTimeUtils
import com.belvitro.obridex.utils.NumberFormatter
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.utils.SpanTextFormatter
import com.obridex.baselib.utils.TextStyleHelper
import lib.view.tag.ChangeTagItem

class GroundPushPastAdapter(mActivity: com.belvitro.obridex.ui.base.BaseActivity,
                            list: MutableList<GroundPushPastBean>?)
    : BaseQuickAdapter<GroundPushPastBean, BaseViewHolder>(R.layout.module_item_ground_push_past_layout, list) {

    private val activity: com.belvitro.obridex.ui.base.BaseActivity = mActivity

    private var inviteText: String = ""
    private var winnerText: String = ""
    /**
     * Despite the name, this is used as the pixel text size of the highlighted count: 15sp
     * converted at the activity's density.
     */
    private var radius: Int

    init {
        // The literal {T} sits between the two localized phrases, and SpanTextFormatter later
        // swaps that token for the count, so the spaces around it stay in the final text.
        inviteText = LocalizedStrings.getString2(R.string.ground_tab_team_invite, "ground_activity_TabTeamInvite") + " {T} " + LocalizedStrings.getString2(R.string.cash_reward_invite_task_unit, "cash_reward_InviteTaskUnit")
        winnerText = LocalizedStrings.getString2(R.string.ground_past_winner, "ground_activity_PastWinner")
        radius = DensityUtils.spToPx(mActivity, 15f)
    }

    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: GroundPushPastBean) {
        val tvTime = holder.getView<TextView>(R.id.tv_time)
        val ivHead = holder.getView<ImageView>(R.id.iv_head)
        val tvName = holder.getView<TextView>(R.id.tv_name)
        val tvInvite = holder.getView<TextView>(R.id.tv_invite)

        TextStyleHelper.setFakeBold(tvName, true)


        // Requests the avatar with a suffix for a 120px-wide webp image at quality 80, and the
        // profile drawable is the placeholder.
        ImageLoader.loadCircle(activity, ImageLoader.resolveImageUrl(item.codAgentPic, "?x-oss-process=image/resize,w_120/format,webp/quality,q_80"), ivHead, R.drawable.ic_personal_profile)
        tvTime.text = "${DateTimeUtils.formatMonthYear(item.datUsed)} $winnerText"
        tvName.text = item.codAgentName

        // Count is formatted without the currency marker (goldSimble = false) because it is a number of
        // people, not money.
        val changeTagItem = ChangeTagItem("{T}", NumberFormatter.formatMoney(item.codToTalNum, goldSimble = false), isSelected = true)
        // A new ChangeTagItem is created for each row, so each count is coloured and sized
        // independently of the others.
        changeTagItem.textColor = activity.getColorCompat(R.color._FFF90033)
        changeTagItem.textSize = radius
        SpanTextFormatter.setTextWithConfigArray(tvInvite, inviteText, changeTagItem)
    }
}
