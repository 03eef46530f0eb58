/*
 * Wraps a payload in AnyContainer and tags it with a view type.
 */
package com.belvitro.obridex.model

import com.chad.library.adapter.base.BaseQuickAdapter

class AdapterTypedItem(
    val type: Int,
    any: Any? = null
) : AnyContainer(any) {

    val adapter: BaseQuickAdapter<*, *>? = null
}
