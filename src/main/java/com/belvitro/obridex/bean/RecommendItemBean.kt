/*
 * Passes an item to the AnyContainer base and tags it with itemType; the companion defines codes
 * 0, 1 and 2.
 */
package com.belvitro.obridex.bean

import com.belvitro.obridex.model.AnyContainer

class RecommendItemBean(var itemType: Int, item: Any?): AnyContainer(item) {

    companion object {
        const val PRODUCT = 0
        const val CARD_ONE = 1
        const val IMAGE_ONE = 2
    }

}
