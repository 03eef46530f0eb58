/*
 * Shows a community tag section title. The text is the string form of item.any, or null when any
 * is null, and nothing is set when the layout has no tv_title. View type 1022 is the key the
 * multi-type adapter uses to pick this provider.
 */
package com.belvitro.obridex.adapters.provider

import android.widget.TextView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.model.CommunityTagItem
import com.thaifintech.obridex.R

/**
 * 社区-标签标题
 */
class CommunityTagTitleProvider : BaseItemProvider<CommunityTagItem>() {

    override val itemViewType: Int
        get() = 1022

    override val layoutId: Int
        get() = R.layout.module_provider_community_tag_title_layout

    override fun convert(helper: BaseViewHolder, item: CommunityTagItem) {
        val tvTitle = helper.getViewOrNull<TextView>(R.id.tv_title)
        if (tvTitle != null) {
            tvTitle.text = item.any?.toString()
        }
    }
}
