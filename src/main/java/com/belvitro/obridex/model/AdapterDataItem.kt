/*
 * Describes one row of a multi-type list: an item type plus either a data object or a nested
 * BaseQuickAdapter. Each constructor sets at most one of the two, and neither can change
 * afterwards.
 */
package com.belvitro.obridex.model

import com.chad.library.adapter.base.BaseQuickAdapter

class AdapterDataItem {
    var itemType: Int = -1
        private set

    var adapter: BaseQuickAdapter<*, *>? = null
        private set

    var data: Any? = null
        private set

    constructor(itemType: Int) {
        this.itemType = itemType
    }

    constructor(itemType: Int, data: Any?) {
        this.itemType = itemType
        this.data = data
    }

    constructor(itemType: Int, adapter: BaseQuickAdapter<*, *>?) {
        this.itemType = itemType
        this.adapter = adapter
    }
}
