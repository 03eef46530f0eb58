/*
 * Typed list row on AnyContainer. rowType is fixed at construction and mirrored as itemType, while
 * the text fields, count and expanded stay mutable.
 */
package com.belvitro.obridex.model

class MultiTypeRow : AnyContainer {

    val rowType: Int
    val itemType get() = rowType
    var title: String? = null
    var subtitle: String? = null
    var detail: String? = null
    var count = 0
    /**
     * Rows start expanded unless a caller sets this to false.
     */
    var expanded = true

    constructor(type: Int, any: Any) : super(any) { this.rowType = type }
    constructor(type: Int) : super(null) { rowType = type }
    /**
     * The arguments come in the order title, detail, subtitle, which differs from the field order
     * above.
     */
    constructor(
        type: Int,
        title: String?,
        detail: String?,
        subtitle: String?,
        count: Int
    ) : super(null) {
        this.rowType = type
        this.title = title
        this.subtitle = subtitle
        this.detail = detail
        this.count = count
    }
}
