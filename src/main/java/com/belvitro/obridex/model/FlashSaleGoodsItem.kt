/*
 * Multi-type list entry whose item type is the constructor's type, with a payload and a settable
 * adapter.
 */
package com.belvitro.obridex.model

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity

class FlashSaleGoodsItem(private val type: Int, val data: Any?) : MultiItemEntity {
    override val itemType: Int
        get() = type

    /**
     * Publicly settable, unlike the other fields, and null until assigned.
     */
    var adapter: BaseQuickAdapter<*, *>? = null
}
