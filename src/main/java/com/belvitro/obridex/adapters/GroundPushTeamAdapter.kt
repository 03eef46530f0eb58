/*
 * Binds team member rows with rank, name, avatar, invite count and prize amount. The invite line
 * is filled by plain string replacement. The bonus line goes through SpanTextFormatter with two
 * tags: a shared currency tag built once, and a per-row amount tag sized by the constructor's
 * radius.
 */
package com.belvitro.obridex.adapters

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.GroundPushTeamBean
import com.belvitro.obridex.utils.NumberFormatter
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.utils.SpanTextFormatter
import com.obridex.baselib.utils.TextStyleHelper
import lib.view.tag.ChangeTagItem

class GroundPushTeamAdapter(mFragment: com.belvitro.obridex.ui.base.BaseFragment,
                              list: MutableList<GroundPushTeamBean>?,
                              radius: Int)
    : BaseQuickAdapter<GroundPushTeamBean, BaseViewHolder>(R.layout.module_item_ground_push_team_layout, list) {

    private val fragment: com.belvitro.obridex.ui.base.BaseFragment = mFragment
    private val radius: Int = radius

    /**
     * Built once and reused by every row. Only its colour is set, in init, so it keeps the default
     * size while the {T2} amount uses radius.
     */
    private var currencyUnit: ChangeTagItem = ChangeTagItem("{T1}", mFragment.getString(R.string.currency), isSelected = true)
    private var inviteText: String = ""
    private var bonusText: String = ""

    init {
        currencyUnit.textColor = fragment.getColorCompat(R.color._FFF34602)
        // The newline puts the count under the label. Here {T} is replaced as plain text in
        // convert, so the count is not styled.
        inviteText = LocalizedStrings.getString2(R.string.ground_tab_team_invite, "ground_activity_TabTeamInvite") + "\n{T} " + LocalizedStrings.getString2(R.string.cash_reward_invite_task_unit, "cash_reward_InviteTaskUnit")
        // {T1} and {T2} are adjacent, so the currency appears directly before the amount with no
        // space.
        bonusText = LocalizedStrings.getString2(R.string.ground_tab_team_reward, "ground_activity_TabTeamReward") + "\n{T1}{T2}"
    }

    override fun convert(holder: BaseViewHolder, item: GroundPushTeamBean) {

        val tvIndex = holder.getView<TextView>(R.id.tv_index)
        val ivHead = holder.getView<ImageView>(R.id.iv_head)
        val tvName = holder.getView<TextView>(R.id.tv_name)
        val tvInvite = holder.getView<TextView>(R.id.tv_invite)
        val tvBonus = holder.getView<TextView>(R.id.tv_bonus)

        TextStyleHelper.setFakeBold(tvIndex, true)
        TextStyleHelper.setFakeBold(tvName, true)

        // The rank counts from one, so position 0 shows 1.
        tvIndex.text = "${holder.layoutPosition + 1}"

        tvName.text = item.custName

        ImageLoader.loadCircle(fragment, ImageLoader.resolveImageUrl(item.custPic, "?x-oss-process=image/resize,w_120/format,webp/quality,q_80"), ivHead, R.drawable.ic_personal_profile)

        tvInvite.text = inviteText.replace("{T}", NumberFormatter.formatMoney(item.scoreFolkNum, goldSimble = false))

        // A new tag is made per row because the amount differs, while the currency tag is shared.
        val changeTagItem1 = ChangeTagItem("{T2}", NumberFormatter.formatMoney(item.prizeAmt, goldSimble = false), isSelected = true)
        changeTagItem1.textSize = radius
        changeTagItem1.textColor = fragment.getColorCompat(R.color._FFF34602)
        SpanTextFormatter.setTextWithConfigArray(tvBonus, bonusText, currencyUnit, changeTagItem1)
    }
}
