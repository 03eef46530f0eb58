/*
 * Typed row with data and an optional adapter; the two-argument constructor passes a null adapter.
 */
package com.belvitro.obridex.model

import com.chad.library.adapter.base.BaseQuickAdapter

class QuickAdapterItem(
    val type: Int,
    val data: Any?,
    val adapter: BaseQuickAdapter<*, *>?
) {
    constructor(type: Int, data: Any?) : this(type, data, null)
}
