/*
 * Tags an AnyContainer payload with an integer item type.
 */
package com.belvitro.obridex.model

class ItemTypeCarrier(
    val itemType: Int,
    any: Any?,

    ) : AnyContainer(any) {

}
