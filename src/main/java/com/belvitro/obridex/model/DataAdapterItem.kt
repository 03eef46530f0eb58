/*
 * Describes a list row by type. Its data object and nested adapter can only be set together,
 * through the three-argument constructor; the one-argument form leaves both null.
 */
package com.belvitro.obridex.model

import com.chad.library.adapter.base.BaseQuickAdapter

class DataAdapterItem {
    var type: Int = -1
        private set

    var data: Any? = null
        private set

    var adapter: BaseQuickAdapter<*, *>? = null
        private set

    constructor(type: Int) {
        this.type = type
    }

    constructor(type: Int, data: Any?, adapter: BaseQuickAdapter<*, *>?) {
        this.type = type
        this.data = data
        this.adapter = adapter
    }
}
