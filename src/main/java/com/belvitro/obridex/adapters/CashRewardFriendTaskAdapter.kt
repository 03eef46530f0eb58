/*
 * Binds each invite-mission record to one row of the cash-reward friend task list. The row's title
 * and highlighted reward text are chosen by missionType. The code then decides which of three
 * views to show: the guide button, the countdown and the tip line. convert resets the guide, tip
 * and countdown visibility on every bind, so a recycled row does not keep the previous mission's
 * state. calcTimeDiff turns the record's server time and end time into a millisecond gap that
 * decides whether the countdown is shown. formatAward renders the first-order reward either as
 * money or as a percentage, and taps on the guide view reach the adapter's child-click listener
 * registered in init.
 */
package com.belvitro.obridex.adapters

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.config.NetConfig
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.CashRewardInviteMissionBean
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.ExposureTracker
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.weight.time.CashTxtTimerDownView
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.SpanTextFormatter
import lib.view.tag.ChangeTagItem
import app.util.ResourceHelper
import java.text.SimpleDateFormat
import java.util.TimeZone

/**
 * highlight selects the warmer gradient background for every row and is only set through the
 * constructor.
 */
class CashRewardFriendTaskAdapter(
    private var highlight: Boolean,
    list: MutableList<CashRewardInviteMissionBean>?
) : BaseQuickAdapter<CashRewardInviteMissionBean, BaseViewHolder>(R.layout.module_recycle_item_cash_reward_friend_task_layout, list) {
    init {
        // Registering the guide view here sends taps on it to the adapter's child-click listener
        // rather than the whole-row item click.
        addChildClickViewIds(R.id.tv_task_guide)
    }

    override fun convert(holder: BaseViewHolder, item: CashRewardInviteMissionBean) {
        // Views are looked up with getViewOrNull, so a layout without one of these ids only skips
        // that view's updates instead of throwing.
        val vBg: View? = holder.getViewOrNull(R.id.v_bg)
        val tvTaskIndex: TextView? = holder.getViewOrNull(R.id.tv_task_index)
        val tvTaskTitle: TextView? = holder.getViewOrNull(R.id.tv_task_title)
        val tvTaskContent: TextView? = holder.getViewOrNull(R.id.tv_task_content)
        val tvTaskGuide: TextView? = holder.getViewOrNull(R.id.tv_task_guide)
        val tvTaskDate: CashTxtTimerDownView? = holder.getViewOrNull(R.id.tv_task_date)
        val tvTaskDateTips: TextView? = holder.getViewOrNull(R.id.tv_task_date_tips)
        if (highlight) {
            vBg?.setBackgroundResource(R.drawable.shape_gradient_fff0cc_fff9e8_corners_4dp)
        } else {
            vBg?.setBackgroundResource(R.drawable.shape_gradient_fffbf8_ffffff_corners_4dp)
        }
        // The number comes from the bound position, not from the data: layoutPosition 2 turns {T}
        // into "3". Any header views shift this count, because layoutPosition includes them.
        tvTaskIndex?.text = LocalizedStrings.getString2(R.string.cash_reward_friends_task_title, "cash_reward_home_friendTask").replace("{T}", (holder.layoutPosition + 1).toString())
        // Any missionType other than "1", "2" or "3" leaves the title and content untouched, so a
        // recycled row shows its previous mission's text.
        when (item.missionType) {
            // 限时好友登录(missionType=1)
            "1" -> {
                tvTaskTitle?.text = LocalizedStrings.getString2(R.string.cash_reward_friends_task_limit, "cash_reward_home_friendTask_limit")
                // With the student bonus, {T} shows the combined amount while {T1} shows only the
                // base award. For example, awards parsed as 10 and 5 give {T} = 15.0 and {T1} =
                // 10, both formatted as money.
                if (item.bolStudentAward == "y") {
                    val sumMoney = DecimalUtils.parseFloat(item.missionAward) + DecimalUtils.parseFloat(item.studentAwardAmt)
                    SpanTextFormatter.setTextWithConfigArray(
                        tvTaskContent,
                        LocalizedStrings.getString2(R.string.limit_with_student_tips, "cash_reward_home_friendTask_limitWithStudentTips"),
                        *arrayOf(
                            ChangeTagItem("{T}", NumberFormatter.formatMoney(sumMoney.toString()), ResourceHelper.getColor(context, R.color._FFFF3108), true),
                            ChangeTagItem("{T1}", NumberFormatter.formatMoney(item.missionAward), ResourceHelper.getColor(context, R.color._FFFF3108), true)
                        )
                    )
                } else {
                    SpanTextFormatter.setTextWithConfigArray(
                        tvTaskContent,
                        LocalizedStrings.getString2(R.string.cash_reward_friends_invite_tips, "cash_reward_home_friendTask_limitTips"),
                        *arrayOf(
                            ChangeTagItem("{T}", NumberFormatter.formatMoney(item.missionAward), ResourceHelper.getColor(context, R.color._FFFF3108), true)
                        )
                    )
                }
            }
            // 邀请好友并登录(missionType=2)
            "2" -> {
                tvTaskTitle?.text = LocalizedStrings.getString2(R.string.cash_reward_friends_task_invite, "cash_reward_home_friendTask_invite")
                SpanTextFormatter.setTextWithConfigArray(
                    tvTaskContent,
                    LocalizedStrings.getString2(R.string.cash_reward_friends_task_invite_tips, "cash_reward_home_friendTask_inviteTips"),
                    *arrayOf(
                        ChangeTagItem("{T}", NumberFormatter.formatMoney(item.missionAward), ResourceHelper.getColor(context, R.color._FFFF3108), true)
                    )
                )
            }
            // 首单消费(missionType=3)
            "3" -> {
                tvTaskTitle?.text = LocalizedStrings.getString2(R.string.cash_reward_friends_task_first_order,"cash_reward_home_friendTask_firstOrder")
                SpanTextFormatter.setTextWithConfigArray(
                    tvTaskContent,
                    LocalizedStrings.getString2(R.string.cash_reward_friends_task_first_order_tips, "cash_reward_home_friendTask_firstOrderTips"),
                    *arrayOf(
                        ChangeTagItem("{T}", NumberFormatter.formatMoney(item.orderAmtThreshold)),
                        ChangeTagItem("{T1}", formatAward(item), ResourceHelper.getColor(context, R.color._FFFF3108), true)
                    )
                )
            }
        }
        val groupId = item.uuidStr
        // Exposure is recorded on every bind, keyed by the mission's uuidStr, with the
        // "cashReward_" source prefix.
        ExposureTracker.trackExposure(groupId, holder, appExposeSourcePrefix = "cashReward_")
        tvTaskGuide?.text = LocalizedStrings.getString2(R.string.cash_reward_friends_to_guide, "cash_reward_home_friendTask_guide")
        // The guide is shown and the tip hidden by default on every bind; the first-order check
        // below can override both.
        tvTaskGuide?.isVisible = true
        tvTaskDateTips?.isVisible = false
        // The countdown view is shown only when the end time is strictly after the server's
        // current time. An empty end time, or a failed parse, yields 0 or less and hides it.
        if (calcTimeDiff(item.nowTime, item.datMaturify) > 0) { // 计算任务倒计时 -- 活动结束时间
            tvTaskDate?.isVisible = true
        } else {
            tvTaskDate?.isVisible = false
        }
        tvTaskDate?.setTextColor(ResourceHelper.getColor(context, R.color._99A13C18))
        // 首单消费(missionType=3) 判断是否已经首次消费
        if (item.missionType == "3" && item.missionStatus != "1") {
            tvTaskGuide?.isVisible = false
            tvTaskDate?.isVisible = false
            tvTaskDateTips?.text = LocalizedStrings.getString2(R.string.cash_reward_friends_task_first_order_tips1, "cash_reward_friendList_task_firstOrder_tip1")
            tvTaskDateTips?.isVisible = true
        }
    }

    @SuppressLint("SimpleDateFormat")
    private fun calcTimeDiff(startTimeTxt: String?, endTimeTxt: String?, startLong: Long = 0): Long {
        var tmpStartLong = startLong
        var timeDiff: Long = 0
        // An empty or null end time, or the literal text "null", returns 0 at once, which is
        // treated the same as an expired task.
        if (TextUtils.isEmpty(endTimeTxt) || endTimeTxt == "null") {
            return timeDiff
        }
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        // Both strings are read in NetConfig.timeZone, so the result does not depend on the
        // device's zone.
        format.timeZone = TimeZone.getTimeZone(NetConfig.timeZone)
        try {
            if (tmpStartLong == 0L) {
                if (TextUtils.isEmpty(startTimeTxt) || startTimeTxt == "null") {
                    return timeDiff
                }
                val startTime = format.parse(startTimeTxt)
                tmpStartLong = startTime.time
            }
            val endTime = format.parse(endTimeTxt)
            timeDiff = endTime.time
        } catch (e: Exception) {
            e.printStackTrace()
        }
        timeDiff -= tmpStartLong
        return timeDiff
    }

    /**
     * 格式化奖励金额
     * @param item 任务数据
     * @return 格式化后的奖励金额
     */
    private fun formatAward(item: CashRewardInviteMissionBean): String {
        // CASH cards show missionAward as money. Any other cardType shows the number, formatted
        // with false as the second argument, followed by "% off".
        return if (item.cardType == "CASH") {
            NumberFormatter.formatMoney(item.missionAward)
        } else {
            "${NumberFormatter.formatMoney(item.missionAward, false)}% off"
        }
    }
}
