/*
 * MultiItemEntity whose itemType selects a layout in multi-type adapters, carrying untyped data
 * and an optional adapter.
 */
package com.belvitro.obridex.model

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class MultiItemNode(
    override val itemType: Int,
    val data: Any?,
    val adapter: BaseQuickAdapter<*, BaseViewHolder>? = null
) : MultiItemEntity {

}
