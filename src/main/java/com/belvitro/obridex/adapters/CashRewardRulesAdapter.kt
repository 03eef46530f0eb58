/*
 * Fills a list of rule rows, each with an index icon, a title and a body text taken from a
 * TitleSubtitle item. Views missing from the layout are skipped through the nullable lookups.
 */
package com.belvitro.obridex.adapters

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.model.TitleSubtitle
import com.belvitro.obridex.utils.setVipLevelIcon
import com.thaifintech.obridex.R

class CashRewardRulesAdapter(list: MutableList<TitleSubtitle>?) :
    BaseQuickAdapter<TitleSubtitle, BaseViewHolder>(R.layout.module_recycle_item_cash_reward_rules_layout, list) {

    override fun convert(holder: BaseViewHolder, item: TitleSubtitle) {
        val ivIndex = holder.getViewOrNull<ImageView>(R.id.iv_index)
        val tvRuleTitle = holder.getViewOrNull<TextView>(R.id.tv_rule_title)
        val tvRuleContent = holder.getViewOrNull<TextView>(R.id.tv_rule_content)

        ivIndex?.let {
            // The icon depends on the row's layout position rather than on the item, so any header
            // rows would shift which icon each rule gets.
            setVipLevelIcon(it, holder.layoutPosition)
        }
        tvRuleTitle?.text = item.title
        tvRuleContent?.text = item.subtitle
    }
}
