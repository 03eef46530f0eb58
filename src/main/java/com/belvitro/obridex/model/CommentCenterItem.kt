/*
 * Multi-type list entry that carries an item type and a payload, plus up to two nested adapters.
 * Only the secondary constructors can set the adapters.
 */
package com.belvitro.obridex.model

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity

class CommentCenterItem(override val itemType: Int, val data: Any?) : MultiItemEntity {

    /**
     * Stays null when the primary constructor is used, because the setter is private.
     */
    var adapter: BaseQuickAdapter<*, *>? = null
        private set

    var otherAdapter: BaseQuickAdapter<*, *>? = null
        private set

    constructor(type: Int, data: Any?, adapter: BaseQuickAdapter<*, *>?) : this(type, data) {
        this.adapter = adapter
    }

    /**
     * Sets both adapters. The single-adapter constructor above leaves otherAdapter null.
     */
    constructor(type: Int, data: Any?, adapter: BaseQuickAdapter<*, *>?, otherAdapter: BaseQuickAdapter<*, *>?) : this(type, data) {
        this.adapter = adapter
        this.otherAdapter = otherAdapter
    }
}
