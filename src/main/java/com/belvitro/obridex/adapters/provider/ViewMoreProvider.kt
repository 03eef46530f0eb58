/*
 * Renders a view-all row for a community tag list, setting only its title to localized text.
 */
package com.belvitro.obridex.adapters.provider

import android.widget.TextView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.model.CommunityTagItem
import com.thaifintech.obridex.R

class ViewMoreProvider : BaseItemProvider<CommunityTagItem>() {
    override val layoutId: Int = R.layout.module_provider_community_tag_more_layout
    override val itemViewType: Int = 1025

    override fun convert(helper: BaseViewHolder, item: CommunityTagItem) {
        // The payload is not read, and a layout without tv_title is left untouched.
        val tvTitle = helper.getViewOrNull<TextView>(R.id.tv_title)
        if (tvTitle != null) {
            // 查看全部
            tvTitle.text = LocalizedStrings.getString2(R.string.view_all, "member\$home\$view_more")
        }
    }
}
