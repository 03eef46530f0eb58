/*
 * Pairs an optional item, handed to the AnyContainer base, with a type code; type starts at -1,
 * but both constructors overwrite it, and the one-argument form passes null to the base.
 */
package com.belvitro.obridex.bean

import com.belvitro.obridex.model.AnyContainer

class FavoriteItemBean: AnyContainer {

    var type = -1 // 1022: recommand goods; 1023: recommand title; 1024: empty; 1025: normal data

    constructor(itemType: Int): super(null) {
        type = itemType
    }

    constructor(itemType: Int, item: Any?): super(item) {
        type = itemType
    }

    companion object {
        const val RECOMMAND_GOODS = 1022
        const val RECOMMAND_TITLE = 1023
        const val EMPTY = 1024
        const val NORMAL = 1025
    }

}
