/*
 * Holds a goods entry with English and Chinese names and descriptions, its product items,
 * quantity, selection state and a CountDownManager. The title and description getters pick the
 * English or Chinese field each time they are read, based on LocalizedStrings.language, so
 * changing the language needs no copy of the data. The reserved properties and position keep no
 * backing state.
 */
package com.belvitro.obridex.model

import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.utils.CountDownManager

class GoodsDetail {

    var nameEn: String? = ""
    var nameCn: String? = ""
    var code: String? = ""
    var unit: String? = ""
    var brand: String? = ""
    var category: String? = ""
    var descEn: String? = ""
    var descCn: String? = ""
    var tag: String? = ""

    var selected: Boolean = false
    var items: List<ProductDetail>? = null
    var quantity: Int = 0
    var extraInfo: CountDownManager? = null
    var sortOrder: Int? = 0
    var updateTime: Long = 0
    var subtitle: String? = ""
    var remark: String? = ""

    /**
     * Only an exact "en" selects English; any other language value falls back to the Chinese
     * field, which may itself be empty.
     */
    val description: String? get() = if (LocalizedStrings.language == "en") descEn else descCn
    val title get() = if (LocalizedStrings.language == "en") nameEn else nameCn

    /**
     * Reads always return an empty string and writes are dropped, as with the other reserved
     * properties below; reservedTime always reads 0 and position always reads null.
     */
    var reservedText: String?
        get() = ""
        set(value) { Unit }

    var reservedName: String?
        get() = ""
        set(value) { Unit }

    var reservedLabel: String?
        get() = ""
        set(value) { Unit }

    var reservedTime: Long
        get() = 0
        set(value) { Unit }

    var position: String?
        get() = null
        set(position) {
            // No-op
        }

    var reservedNote: String?
        get() = ""
        set(value) { Unit }

    var reservedTag: String?
        get() = ""
        set(value) { Unit }

    var reservedDesc: String?
        get() = ""
        set(value) { Unit }
}
