/*
 * Describes a voucher row by type, keeping its payload in AnyContainer. A nested adapter is
 * optional and is fixed once the row is built.
 */
package com.belvitro.obridex.model

import com.chad.library.adapter.base.BaseQuickAdapter

class VouchersItem : AnyContainer {
    var type: Int = -1
        private set

    var adapter: BaseQuickAdapter<*, *>? = null
        private set

    constructor(type: Int) : super(null) {
        this.type = type
    }

    constructor(type: Int, any: Any?) : super(any) {
        this.type = type
    }

    /**
     * This is the only constructor that sets the adapter, and it requires a non-null one.
     */
    constructor(type: Int, any: Any?, adapter: BaseQuickAdapter<*, *>) : super(any) {
        this.type = type
        this.adapter = adapter
    }
}
