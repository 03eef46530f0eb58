/*
 * Pairs an item passed to the AnyContainer base with an integer type code and a tab index; the
 * one-argument constructor passes null as the item and leaves mTab at 0.
 */
package com.belvitro.obridex.bean

import com.belvitro.obridex.model.AnyContainer

class ExtraItemBean: AnyContainer {

    var type = -1 // 1024: other award; 1025: cash award

    var mTab = 0

    constructor(type: Int): super(null) {
        this.type = type
    }

    constructor(type: Int, tab: Int, item: Any?): super(item) {
        this.type = type
        this.mTab = tab
    }

    companion object {
        const val OTHER_AWARD = 1024
        const val CASH_AWARD = 1025
    }
}
