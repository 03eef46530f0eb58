/*
 * Pairs an item type with a payload handed to AnyContainer's constructor, and optionally a nested
 * BaseQuickAdapter using BaseViewHolder.
 */
package com.belvitro.obridex.model

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class BaseViewHolderItem : AnyContainer {
    val itemType: Int

    var adapter: BaseQuickAdapter<*, BaseViewHolder>? = null
        private set

    constructor(itemType: Int, any: Any?) : super(any) {
        this.itemType = itemType
    }

    /**
     * Only this constructor sets the adapter; the two-argument form leaves it null, and no other
     * code can set it.
     */
    constructor(
        itemType: Int, any: Any?, adapter: BaseQuickAdapter<*, BaseViewHolder>?
    ) : super(any) {
        this.itemType = itemType
        this.adapter = adapter
    }
}
