/*
 * Puts an empty filler row under view type 1003. Its size and look come entirely from the layout,
 * and convert reads nothing from the TabState.
 */
package com.belvitro.obridex.adapters.provider

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.model.TabState
import com.thaifintech.obridex.R

/**
 * 用于填充位置
 *
 */
class EffectiveBlankProvider : BaseItemProvider<TabState>() {
    override val itemViewType: Int
        get() = 1003

    override val layoutId: Int
        get() = R.layout.module_recycle_item_effective_blank_layout

    override fun convert(helper: BaseViewHolder, item: TabState) {

    }
}
