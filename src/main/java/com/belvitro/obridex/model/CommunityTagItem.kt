/*
 * Typed payload holder whose adapter can be set only by the three-argument constructor; otherwise
 * it stays null.
 */
package com.belvitro.obridex.model

import com.chad.library.adapter.base.BaseQuickAdapter

class CommunityTagItem(
    val type: Int,
    any: Any? = null,
) : AnyContainer(any) {

    constructor(type: Int, any: Any?, adapter: BaseQuickAdapter<*, *>):this(type, any) {
        this.adapter = adapter
    }

    var adapter: BaseQuickAdapter<*, *>? = null
        private set
}
