/*
 * An AnyContainer payload tagged with a type and, optionally, the adapter that renders it.
 */
package com.belvitro.obridex.model

import com.chad.library.adapter.base.BaseQuickAdapter

class TypedAdapterItem: AnyContainer {
    var type: Int = -1
        private set
    var adapter: BaseQuickAdapter<*, *>? = null
        private set
    /**
     * The payload o is passed to AnyContainer; adapter stays null here.
     */
    constructor(type: Int, o: Any?) : super(o) {
        this.type = type
    }
    constructor(type: Int, o: Any?, adapter: BaseQuickAdapter<*, *>) : super(o) {
        this.type = type
        this.adapter = adapter
    }
}
