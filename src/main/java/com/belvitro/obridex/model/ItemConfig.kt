/*
 * Mutable holder of a type code defaulting to 0, a payload and an adapter bound to BaseViewHolder.
 */
package com.belvitro.obridex.model

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ItemConfig {
    var type = 0
    var adapter: BaseQuickAdapter<*, BaseViewHolder>? = null

    var data: Any? = null
}
