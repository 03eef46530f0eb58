/*
 * Binds a fixed "view all" row for the community follow list under view type 1002. The item's data
 * is never read.
 */
package com.belvitro.obridex.adapters.provider

import android.widget.TextView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.model.RefPayload
import com.thaifintech.obridex.R

class CommunityFollowViewAllProvider : BaseItemProvider<RefPayload>() {
    override val itemViewType: Int get() {
        return 1002
    }

    override val layoutId: Int get() {
        return R.layout.module_recycle_item_community_follow_product_more_layout
    }

    override fun convert(helper: BaseViewHolder, item: RefPayload) {
        // The label is looked up through LocalizedStrings with both a string resource and a text
        // key.
        helper.getView<TextView>(R.id.tv_more).text = LocalizedStrings.getString2(R.string.view_all, "distribution_income_viewAll")
    }
}
