/*
 * Renders the empty-result placeholder for view type 5 with a localized tip, grey text and a
 * no-result image; the bound LiveRemindRow is not read.
 */
package com.belvitro.obridex.adapters.provider

import app.util.ResourceHelper
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.model.LiveRemindRow
import com.thaifintech.obridex.R

class EmptyOrderProvider : BaseItemProvider<LiveRemindRow>() {
    override val itemViewType: Int get() {
        return 5
    }

    override val layoutId: Int get() {
        return R.layout.empty_order_layout
    }

    override fun convert(helper: BaseViewHolder, item: LiveRemindRow) {
        helper.setText(R.id.tv_empty_order_tips, LocalizedStrings.getString2(R.string.community_search_empty_tips, "cm_search_content_emptyTip"))
                .setTextColor(R.id.tv_empty_order_tips, ResourceHelper.getColor(context, R.color._FF999999))
                .setImageResource(R.id.iv_empty_logo, R.drawable.ic_no_result)
        // The row background is set to transparent so the list's own background shows behind the
        // placeholder.
        helper.itemView.setBackgroundColor(ResourceHelper.getColor(context, R.color.transparent))
    }
}
