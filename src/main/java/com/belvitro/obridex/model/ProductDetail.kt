/*
 * Mutable product fields with empty-string defaults; count starts null, level -1 and icon null.
 */
package com.belvitro.obridex.model

class ProductDetail {

    var name: String? = ""
    var code: String? = ""
    var price: String? = ""
    var label: String? = ""
    var url: String? = ""
    var image: String? = ""
    var link: String? = ""
    var desc: String? = ""
    var remark: String? = ""

    var count: Int? = null
    var level: Int? = -1
    var icon: String? = null

    /**
     * The reserved properties below keep no state: reads give a constant (an empty string or
     * false) and writes are discarded.
     */
    var reservedNote: String?
        get() = ""
        set(value) { Unit }

    var reservedTag: String?
        get() = ""
        set(value) { Unit }

    var reservedFlag: Boolean
        get() = false
        set(value) { Unit }

    var reservedText: String?
        get() = ""
        set(value) { Unit }
}
