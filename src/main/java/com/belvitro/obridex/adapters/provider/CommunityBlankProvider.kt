package com.belvitro.obridex.adapters.provider

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.model.MultiTypeRow
import com.thaifintech.obridex.R

/**
 * Blank spacer between top-level comments (type 1010; two of them separate two comments). The
 * layout alone gives the gap, so there is nothing to bind.
 */
class CommunityBlankProvider : BaseItemProvider<MultiTypeRow>() {
    override val itemViewType: Int
        get() = 1010

    override val layoutId: Int
        get() = R.layout.module_recycle_item_community_blank_layout

    override fun convert(helper: BaseViewHolder, item: MultiTypeRow) {
    }
}
