/*
 * Holds a view type, untyped data, and an adapter that can be assigned later.
 */
package com.belvitro.obridex.model

import com.chad.library.adapter.base.BaseQuickAdapter

class AdapterEntry(
    val type: Int,
    val data: Any?
) {

    var adapter: BaseQuickAdapter<*, *>? = null
}
