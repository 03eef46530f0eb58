/*
 * Fills the empty-result row of a search list, view type 5, with a localized message and the
 * no-search image on a transparent background. The HeaderFooterItem passed to convert is not read,
 * so the row looks the same for every item.
 */
package com.belvitro.obridex.adapters.provider

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.model.HeaderFooterItem
import com.belvitro.obridex.ui.base.BaseActivity
import com.thaifintech.obridex.R
import app.util.ResourceHelper

class EmptySearchProvider(mActivity: BaseActivity) :
    BaseItemProvider<HeaderFooterItem>() {

    override val itemViewType: Int get() {
        return 5
    }

    override val layoutId: Int get() {
        return R.layout.empty_order_layout
    }

    override fun convert(helper: BaseViewHolder, data: HeaderFooterItem) {
        helper.setText(
            R.id.tv_empty_order_tips,
            LocalizedStrings.getString2(R.string.empty_search_nothing, "commodity\$search\$no_result_label")
        )
            .setImageResource(R.id.iv_empty_logo, R.drawable.ic_no_search)
        // The transparent background lets whatever lies behind the list show through the empty
        // row.
        helper.itemView.setBackgroundColor(ResourceHelper.getColor(context, R.color.transparent));
    }
}
