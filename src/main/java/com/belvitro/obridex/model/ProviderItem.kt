/*
 * Describes a list row by item type. Each constructor fills different fields, and none of them can
 * change afterwards.
 */
package com.belvitro.obridex.model

import com.chad.library.adapter.base.BaseQuickAdapter
import com.belvitro.obridex.adapters.FragmentTabAdapter

class ProviderItem {
    var itemType: Int = -1
        private set

    var adapter: BaseQuickAdapter<*, *>? = null
        private set

    var data: Any? = null
        private set

    var provider: FragmentTabAdapter? = null
        private set


    constructor(itemType: Int) {
        this.itemType = itemType
    }

    /**
     * Sets only the nested adapter; data and provider stay null.
     */
    constructor(itemType: Int, adapter: BaseQuickAdapter<*, *>?) {
        this.itemType = itemType
        this.adapter = adapter
    }

    /**
     * Sets data and the FragmentTabAdapter but leaves adapter null. So a row never holds both a
     * nested adapter and a provider.
     */
    constructor(itemType: Int, data: Any?, provider: FragmentTabAdapter?) {
        this.itemType = itemType
        this.data = data
        this.provider = provider
    }
}
