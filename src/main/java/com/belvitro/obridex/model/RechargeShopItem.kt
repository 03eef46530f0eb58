/*
 * Multi-type list entry that exposes its constructor's type as the item type and carries a
 * payload.
 */
package com.belvitro.obridex.model

import com.chad.library.adapter.base.entity.MultiItemEntity

class RechargeShopItem(private val type: Int, val data: Any?) : MultiItemEntity {
    override val itemType: Int
        get() = type
}
