/*
 * Read-only holder of a type code, plus either an adapter or a payload with a FragmentTabAdapter
 * action, depending on which constructor is used.
 */
package com.belvitro.obridex.model

import com.chad.library.adapter.base.BaseQuickAdapter
import com.belvitro.obridex.adapters.FragmentTabAdapter

class ItemHolder {

    /**
     * The -1 default is always replaced, since every constructor sets type.
     */
    var type = -1
        private set
    var adapter: BaseQuickAdapter<*, *>? = null
        private set
    var data: Any? = null
        private set
    var action: FragmentTabAdapter? = null
        private set

    constructor(type: Int) {
        this.type = type
    }

    /**
     * Leaves data and action null.
     */
    constructor(type: Int, adapter: BaseQuickAdapter<*, *>?) {
        this.type = type
        this.adapter = adapter
    }

    /**
     * Leaves adapter null.
     */
    constructor(type: Int, data: Any?, action: FragmentTabAdapter?) {
        this.type = type
        this.data = data
        this.action = action
    }
}
