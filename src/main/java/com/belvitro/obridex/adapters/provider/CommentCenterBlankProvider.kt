/*
 * Supplies a blank spacer row with view type 1025 in a multi-type list. convert binds nothing, so
 * the row shows only its layout.
 */
package com.belvitro.obridex.adapters.provider

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.model.ItemHolder
import com.thaifintech.obridex.R

class CommentCenterBlankProvider : BaseItemProvider<ItemHolder>() {

    override fun convert(helper: BaseViewHolder, item: ItemHolder) {
    }

    override val itemViewType: Int get() {
        return 1025
    }

    override val layoutId: Int get() {
        return R.layout.module_provider_comment_center_blank_layout
    }

}
