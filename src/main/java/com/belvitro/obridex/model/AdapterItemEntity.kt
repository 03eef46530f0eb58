/*
 * A multi-type list item whose view type is set after construction, carrying an untyped payload.
 */
package com.belvitro.obridex.model

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity

class AdapterItemEntity : MultiItemEntity {
    private var viewType: Int = 0
    /**
     * Defaults to 0 until set; itemType reads this value.
     */
    fun setItemType(itemType: Int){
        this.viewType = itemType
    }
    override val itemType: Int
        get() = viewType
    var data: Any? = null
    var adapter: BaseQuickAdapter<*, *>? = null
        private set
}
