/*
 * Typed value holder whose adapter or count is set only by the matching secondary constructor;
 * otherwise adapter stays null and count stays 0.
 */
package com.belvitro.obridex.model

import com.chad.library.adapter.base.BaseQuickAdapter

class TypedAdapterHolder(
    val type: Int,
    val value: Any?
) {
    constructor(
        type: Int,
        adapter: BaseQuickAdapter<*,*>
    ):this(type, null) {
        this.adapter = adapter
    }

    constructor(
        type: Int,
        value: Any?,
        count: Int
    ):this(type, value) {
        this.count = count
    }
    var adapter:BaseQuickAdapter<*,*>? = null
        private set
    var count:Int = 0
        private set
}
