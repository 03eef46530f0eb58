/*
 * Binds each ranking row with its displayed rank, avatar, name and a styled invite count, and
 * hides the divider under the final row. The invite template and highlight text size are built
 * once in init. A fresh ChangeTagItem is made per row, so one row's count never leaks into
 * another.
 */
package com.belvitro.obridex.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.GroundPushRankingBean
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.utils.NumberFormatter
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.utils.SpanTextFormatter
import com.obridex.baselib.utils.TextStyleHelper
import lib.view.tag.ChangeTagItem

class GroundPushRankingAdapter(mActivity: com.belvitro.obridex.ui.base.BaseActivity,
                            list: MutableList<GroundPushRankingBean.RankingBean>?)
    : BaseQuickAdapter<GroundPushRankingBean.RankingBean, BaseViewHolder>(R.layout.module_item_ground_push_ranking_layout, list) {

    private val activity: com.belvitro.obridex.ui.base.BaseActivity = mActivity

    private var inviteText: String = ""
    /**
     * Used as the pixel text size of the count: 15sp at the activity's density.
     */
    private var radius: Int

    init {
        inviteText = LocalizedStrings.getString2(R.string.ground_tab_team_invite, "ground_activity_TabTeamInvite") + " {T} " + LocalizedStrings.getString2(R.string.cash_reward_invite_task_unit, "cash_reward_InviteTaskUnit")
        radius = DensityUtils.spToPx(mActivity, 15f)
    }

    override fun convert(holder: BaseViewHolder, item: GroundPushRankingBean.RankingBean) {
        val tvIndex = holder.getView<TextView>(R.id.tv_index)
        val ivHead = holder.getView<ImageView>(R.id.iv_head)
        val tvName = holder.getView<TextView>(R.id.tv_name)
        val tvInvite = holder.getView<TextView>(R.id.tv_invite)
        val vLine = holder.getView<View>(R.id.v_line)

        // no divider under the last item
        if (data.size == holder.layoutPosition + 1) vLine.visibility = View.GONE else vLine.visibility = View.VISIBLE


        TextStyleHelper.setFakeBold(tvIndex, true)
        TextStyleHelper.setFakeBold(tvName, true)

        // The rank is offset by four from the adapter position, so position 0 shows 4 and position
        // 2 shows 6.
        tvIndex.text = "${holder.layoutPosition + 4}"

        ImageLoader.loadCircle(activity, ImageLoader.resolveImageUrl(item.codAgentPic, "?x-oss-process=image/resize,w_120/format,webp/quality,q_80"), ivHead, R.drawable.ic_personal_profile)
        tvName.text = item.codAgentName

        // The count goes through the money formatter so it gets the same number formatting as
        // amounts.
        val changeTagItem = ChangeTagItem("{T}", NumberFormatter.formatMoney(item.toTalNum, goldSimble = false), isSelected = true)
        changeTagItem.textColor = activity.getColorCompat(R.color._FFF90033)
        changeTagItem.textSize = radius
        SpanTextFormatter.setTextWithConfigArray(tvInvite, inviteText, changeTagItem)
    }
}
