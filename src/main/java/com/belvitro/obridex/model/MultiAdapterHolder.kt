/*
 * An immutable holder of a type, a payload and up to three list adapters for one multi-adapter
 * row. Values are fixed by whichever constructor is used. Fields it leaves out stay null, and the
 * type stays -1 unless given.
 */
package com.belvitro.obridex.model

import com.chad.library.adapter.base.BaseQuickAdapter

class MultiAdapterHolder {
    var type: Int = -1
        private set
    var data: Any? = null
        private set
    /**
     * The three adapter slots are independent; any of them may be null.
     */
    var primaryAdapter: BaseQuickAdapter<*, *>? = null
        private set
    var secondaryAdapter: BaseQuickAdapter<*, *>? = null
        private set
    var tertiaryAdapter: BaseQuickAdapter<*, *>? = null
        private set

    constructor(type: Int) {
        this.type = type
    }

    constructor(type: Int, data: Any?, primaryAdapter: BaseQuickAdapter<*, *>?) {
        this.type = type
        this.data = data
        this.primaryAdapter = primaryAdapter
    }

    constructor(
        type: Int,
        data: Any?,
        primaryAdapter: BaseQuickAdapter<*, *>?,
        secondaryAdapter: BaseQuickAdapter<*, *>?,
        tertiaryAdapter: BaseQuickAdapter<*, *>?
    ) {
        this.type = type
        this.data = data
        this.primaryAdapter = primaryAdapter
        this.secondaryAdapter = secondaryAdapter
        this.tertiaryAdapter = tertiaryAdapter
    }
}
