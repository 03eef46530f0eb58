/*
 * Shows a shop-vacation notice row under view type 18. convert ignores the LiveRemindRow entirely
 * and only fills the tips text with a localized string.
 */
package com.belvitro.obridex.adapters.provider

import android.widget.TextView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.model.LiveRemindRow
import com.thaifintech.obridex.R

// 店铺休假提示
class CommunityFollowShopVacationProvider: BaseItemProvider<LiveRemindRow>() {
    override val itemViewType: Int get() {
        return 18
    }

    override val layoutId: Int get() {
        return R.layout.module_recycle_item_community_home_follow_shop_vacation_layout
    }

    override fun convert(helper: BaseViewHolder, item: LiveRemindRow) {
        // getViewOrNull plus the safe call means a layout without tv_tips binds without throwing.
        val tvTips = helper.getViewOrNull<TextView>(R.id.tv_tips)
        tvTips?.text = LocalizedStrings.getString2(R.string.shop_vacation_tips, "shop_vacation_tips")
    }

}
