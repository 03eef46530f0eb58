/*
 * Lists invited friends, each row showing an avatar, a nickname, what the friend has earned for
 * the user, a status-dependent progress view or tip, and an optional nested task list. The
 * expanded flag passed in at construction caps the shown rows at two when false and also switches
 * the row colours. Each bind reads cashStatus to choose the tag and which of the process view,
 * earnings text and tip are visible. The nested list is handed the adapter held by the item
 * itself.
 */
package com.belvitro.obridex.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.CashRewardInviteInfoBean
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.weight.CashRewardApplyProcessView
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.utils.SpanTextFormatter
import lib.view.tag.ChangeTagItem

class CashRewardFriendAdapter(fragmentActivity: FragmentActivity, private var expanded: Boolean, data: MutableList<CashRewardInviteInfoBean>?) : BaseQuickAdapter<CashRewardInviteInfoBean, BaseViewHolder>(
    R.layout.module_recycle_item_cash_reward_friend_layout, data) {

    private var activity: FragmentActivity = fragmentActivity

    /**
     * Collapsed with five friends, this gives 2 rows. Collapsed with one or two friends, or
     * expanded, it gives the full count from super. So while collapsed, only the first two data
     * items are ever bound.
     */
    override fun getDefItemCount(): Int {
        return if (!expanded) {
            if (data.size <= 2) {
                super.getDefItemCount()
            }else {
                2
            }
        }else {
            super.getDefItemCount()
        }
    }

    override fun convert(holder: BaseViewHolder, item: CashRewardInviteInfoBean) {
        val ctlRoot = holder.getViewOrNull<ConstraintLayout>(R.id.ctl_root)
        val vBg = holder.getViewOrNull<View>(R.id.v_bg)
        val ivFriendHeader = holder.getViewOrNull<ImageView>(R.id.iv_friend_header)
        val tvFriendName = holder.getViewOrNull<TextView>(R.id.tv_friend_name)
        val tvCash = holder.getViewOrNull<TextView>(R.id.tv_cash)
        val tvInviteTips = holder.getViewOrNull<TextView>(R.id.tv_invite_tips)
        val cashProcessView = holder.getViewOrNull<CashRewardApplyProcessView>(R.id.cash_process_view)
        val rvTasks = holder.getViewOrNull<RecyclerView>(R.id.rv_tasks)
        val tvFriendTag = holder.getViewOrNull<TextView>(R.id.tv_friend_tag)

        // Expanded and collapsed rows use different root colours and card drawables, and both are
        // set on every bind so recycled rows follow the current mode.
        if (expanded) {
            ctlRoot?.setBackgroundColor(app.util.ResourceHelper.getColor(context, R.color._FFFFEFE3))
            vBg?.setBackgroundResource(R.drawable.shape_solid_fffbf8_corners_8dp)
        }else {
            ctlRoot?.setBackgroundColor(app.util.ResourceHelper.getColor(context, R.color._FFFFFBF8))
            vBg?.setBackgroundResource(R.drawable.shape_solid_fff0cc_corners_8dp)
        }

        ImageLoader.loadCircle(activity, ImageLoader.resolveImageUrl(item.custHeadUrl, "?x-oss-process=image/resize,w_120/format,webp/quality,q_80"), ivFriendHeader)
        tvFriendName?.text = item.custNickName

        // The friend tag only shows for status "3". codJobType "5" picks the student label and
        // gradient, and any other value picks the non-student ones. Every other status hides the
        // tag so that recycled rows don't keep it.
        if (item.cashStatus == "3") {
            if (item.codJobType == "5") {
                //學生身份
                tvFriendTag?.text = LocalizedStrings.getString2(R.string.student, "cash_reward_inviteFriendType_student")
                tvFriendTag?.setBackgroundResource(R.drawable.shape_gradient_ffaf45_fe6a37_corners_2dp)
            }else {
                tvFriendTag?.text = LocalizedStrings.getString2(R.string.not_student, "cash_reward_inviteFriendType_notStudent")
                tvFriendTag?.setBackgroundResource(R.drawable.shape_gradient_ffc722_ffa31a_corners_2dp)
            }
            tvFriendTag?.visibility = View.VISIBLE
        }else {
            tvFriendTag?.visibility = View.GONE
        }

        // The earnings text is filled on every bind, with the {T} placeholder replaced by the
        // formatted friendProfit in the highlight colour. This happens even when the status branch
        // below hides the view.
        SpanTextFormatter.setTextWithConfigArray(tvCash, LocalizedStrings.getString2(R.string.cash_reward_earn_for_you, "cash_reward_home_friendForYou"), ChangeTagItem("{T}",
            NumberFormatter.formatMoney(item.friendProfit), app.util.ResourceHelper.getColor(activity, R.color._FFFF3108), true))

        // A null status is treated as "0", which falls into the else branch. Because views are
        // recycled, that branch hides these views so the previous row's state does not show.
        when(item.cashStatus ?: "0") {
            "1" -> {
                // Statuses "1" and "2" are handled alike. A valid friend gets the process view at
                // the step given by cashStatus parsed as an int (1 or 2 here, with 1 as the
                // default argument). An invalid friend gets a grey invalid tip instead.
                if (item.isValid()) {
                    cashProcessView?.setProcessStatus(DecimalUtils.parseInt(item.cashStatus, 1))
                    cashProcessView?.visibility = View.VISIBLE
                    tvCash?.visibility = View.GONE
                    tvInviteTips?.visibility = View.GONE
                }else {
                    cashProcessView?.visibility = View.GONE
                    tvCash?.visibility = View.GONE
                    tvInviteTips?.setTextColor(app.util.ResourceHelper.getColor(context, R.color._FFCCCCCC))
                    tvInviteTips?.text = LocalizedStrings.getString2(R.string.invalid, "cash_reward_friend_invalid")
                    tvInviteTips?.visibility = View.VISIBLE
                }
            }
            "2" -> {
                if (item.isValid()) {
                    cashProcessView?.setProcessStatus(DecimalUtils.parseInt(item.cashStatus, 1))
                    cashProcessView?.visibility = View.VISIBLE
                    tvCash?.visibility = View.GONE
                    tvInviteTips?.visibility = View.GONE
                }else {
                    cashProcessView?.visibility = View.GONE
                    tvCash?.visibility = View.GONE
                    tvInviteTips?.setTextColor(app.util.ResourceHelper.getColor(context, R.color._FFCCCCCC))
                    tvInviteTips?.text = LocalizedStrings.getString2(R.string.invalid, "cash_reward_friend_invalid")
                    tvInviteTips?.visibility = View.VISIBLE
                }
            }
            "3" -> {
                // Status "3" hides the process view and shows the earnings line together with a
                // green tip.
                cashProcessView?.visibility = View.GONE
                tvCash?.visibility = View.VISIBLE
                tvInviteTips?.setTextColor(app.util.ResourceHelper.getColor(context, R.color._FF2DB32B))
                tvInviteTips?.text = LocalizedStrings.getString2(R.string.ground_tab_team_invite, "ground_activity_TabTeamInvite")
                tvInviteTips?.visibility = View.VISIBLE
            }
            else -> {
                cashProcessView?.visibility = View.GONE
                tvCash?.visibility = View.GONE
                tvInviteTips?.visibility = View.GONE
            }
        }

        // The nested list uses the item's own taskAdapter, so its task rows stay tied to each
        // friend's bean, and a new LinearLayoutManager is set on every bind. A null or empty
        // missionList only hides the list and leaves any earlier adapter attached.
        rvTasks?.run {
            if (!item.missionList.isNullOrEmpty()) {
                layoutManager = LinearLayoutManager(activity)
                adapter = item.taskAdapter
                visibility = View.VISIBLE
            }else {
                visibility = View.GONE
            }
        }

    }
}
