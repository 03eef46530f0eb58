/*
 * Describes a voucher-history row by type, keeping its payload in AnyContainer. Only the
 * three-argument constructor sets the nested adapter, which cannot change afterwards.
 */
package com.belvitro.obridex.model

import com.chad.library.adapter.base.BaseQuickAdapter

class VouchersHistoryItem : AnyContainer {
    var type: Int = -1
        private set

    var adapter: BaseQuickAdapter<*, *>? = null
        private set

    constructor(type: Int) : super(null) {
        this.type = type
    }

    constructor(type: Int, any: Any?, adapter: BaseQuickAdapter<*, *>?) : super(any) {
        this.type = type
        this.adapter = adapter
    }
}
