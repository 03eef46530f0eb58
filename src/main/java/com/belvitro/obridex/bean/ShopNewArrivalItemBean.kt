/*
 * Pairs an optional item, held by the AnyContainer base, with a type code and an optional
 * BaseQuickAdapter. The one-argument constructor passes null as the item. Only the three-argument
 * constructor sets the adapter, which otherwise stays null. type starts at -1, but every
 * constructor overwrites it.
 */
package com.belvitro.obridex.bean

import com.chad.library.adapter.base.BaseQuickAdapter
import com.belvitro.obridex.model.AnyContainer

class ShopNewArrivalItemBean: AnyContainer {

    var type = -1 // 1019: vacation; 1020: title; 1021: empty header; 1022: goods; 1023: previously; 1024: recently
    var adapter: BaseQuickAdapter<*,*>? = null

    constructor(type: Int): super(null) {
        this.type = type
    }

    constructor(type: Int, item: Any?): super(item) {
        this.type = type
    }

    constructor(type: Int, item: Any?, adapter: BaseQuickAdapter<*,*>): super(item) {
        this.type = type
        this.adapter = adapter
    }

    companion object {
        const val SHOP_NEW_ARRIVAL_VACATION = 1019
        const val SHOP_NEW_ARRIVAL_TITLE = 1020
        const val SHOP_NEW_ARRIVAL_EMPTY_HEADER = 1021
        const val SHOP_NEW_ARRIVAL_GOODS = 1022
        const val SHOP_NEW_ARRIVAL_PREVIOUSLY = 1023
        const val SHOP_NEW_ARRIVAL_RECENTLY = 1024


    }

}
