/*
 * A filter choice; code defaults to -1, and text fields default to "".
 */
package com.belvitro.obridex.model

class FilterOption{
    var category: GoodsDetail? = null
    var count: Int? = null
    var code: Int? = -1
    var name: String? = ""
    var icon: String? = ""
    var desc: String? = ""
}
