/*
 * Tags any payload with an item type, HEAD or CONTENT, for a multi-type adapter through
 * MultiItemEntity.
 */
package com.belvitro.obridex.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

class BrowseRecordMultiItem(var mItemType: Int, var any: Any?)
    : MultiItemEntity {
    companion object {
        const val HEAD = 1
        const val CONTENT = 2
    }

    override val itemType: Int
        get() = mItemType

}
