/*
 * Models a selectable cart row with an item type, display text and key, keeping its payload in
 * AnyContainer.
 */
package com.belvitro.obridex.model

class CartItem : AnyContainer {
    var checked: Boolean = false
    // Stored with a "cart" prefix
    var cartKey: String? = ""
        set(value) {
            // Setting "42" stores "cart42", and null stores "cartnull"; the initial "" has no
            // prefix.
            field = "cart$value"
        }
    var text: String? = ""
    val itemType: Int

    constructor(itemType: Int) : super(null) {
        this.itemType = itemType
    }

    constructor(itemType: Int, any: Any?) : super(any) {
        this.itemType = itemType
    }
}
