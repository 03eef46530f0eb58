/*
 * Describes a list row whose item type and its header, footer and body adapters can all be
 * reassigned from outside. The row's payload is kept by AnyContainer.
 */
package com.belvitro.obridex.model

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class HeaderFooterItem : AnyContainer {
    var itemType: Int = 0

    var headerAdapter: BaseQuickAdapter<*, BaseViewHolder>? = null
    var footerAdapter: BaseQuickAdapter<*, BaseViewHolder>? = null
    var adapter: BaseQuickAdapter<*, BaseViewHolder>? = null

    constructor(itemType: Int, any: Any?) : super(any) {
        this.itemType = itemType
    }
}
