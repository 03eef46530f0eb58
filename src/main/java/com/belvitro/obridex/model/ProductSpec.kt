/*
 * Holds a product's size and weight as floats starting at 0, plus color, size, image and SKU
 * strings starting empty.
 */
package com.belvitro.obridex.model

class ProductSpec {
    var width: Float = 0f
    var height: Float = 0f
    var depth: Float = 0f
    var weight: Float = 0f
    var colorName: String? = ""
    var sizeName: String? = ""
    var imageUrl: String? = ""
    var skuCode: String? = ""
        fun setIgnoredText(value: String?) {}
        fun setIgnoredLabel(value: String?) {}
}
