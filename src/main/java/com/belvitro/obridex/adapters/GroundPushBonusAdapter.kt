/*
 * Binds one month's bonus records, each with a reward title, a currency unit, an amount and a
 * creation date. The title comes from rewardScope. The unit text is built by SpanTextFormatter,
 * which replaces a tag with the currency string. The date is parsed from createDate and then
 * re-formatted in slash form.
 */
package com.belvitro.obridex.adapters

import android.annotation.SuppressLint
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.GroundMonthDetailBean
import com.belvitro.obridex.format.DateUtil
import com.belvitro.obridex.utils.NumberFormatter
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.SpanTextFormatter
import lib.view.tag.ChangeTagItem

/**
 * 文件描述：Ground Push 列表
 **/
class GroundPushBonusAdapter(datas: MutableList<GroundMonthDetailBean.MonthItemBean>?) :
    BaseQuickAdapter<GroundMonthDetailBean.MonthItemBean, BaseViewHolder>(
        R.layout.module_item_ground_push_bonus_layout, datas
    ) {
    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: GroundMonthDetailBean.MonthItemBean) {
        val tv_title = holder.getView<TextView>(R.id.tv_title)
        val tv_unit = holder.getView<TextView>(R.id.tv_unit)
        val tv_bonus = holder.getView<TextView>(R.id.tv_bonus)
        val tv_time = holder.getView<TextView>(R.id.tv_time)

        // 1-推荐人奖励，其余-团队奖励
        if (item.rewardScope == "1") {
            // Only the exact string "1" picks the promote title. Null or any other value falls to
            // the team reward title.
            tv_title.text = LocalizedStrings.getString(R.string.ground_promote_bonus, "ground_activity_PromoteReward")
        } else {
            tv_title.text = LocalizedStrings.getString(R.string.ground_tab_team_reward, "ground_activity_TabTeamReward")
        }

        // The currency label is read from the context's string resources rather than through
        // LocalizedStrings.
        val sourceText = context.getString(R.string.currency)
        val formatItem = ChangeTagItem(
            "{T}",
            sourceText,
            true
        )
        // The full text is only the "{T}" tag, so the whole unit line is the formatted currency
        // string.
        SpanTextFormatter.setTextWithConfigArray(
            textView = tv_unit,
            fullText = "{T}",
            formatItem
        )

        // prizeAmt is passed to NumberFormatter.formatMoney with false as its second argument.
        tv_bonus.text = NumberFormatter.formatMoney(item.prizeAmt, false)

        // createDate is parsed with DateUtil.dateFormat and then rendered by formatDateSlash.
        tv_time.text = DateUtil.formatDateSlash(
            DateUtil.parseTimestamp(
                item.createDate,
                DateUtil.dateFormat
            )
        )
    }
}
