/*
 * Typed row on AnyContainer; the one-argument constructor stores null data.
 */
package com.belvitro.obridex.model

class TypedItem(
    val type: Int,
    data: Any?) : AnyContainer(data) {
    constructor(type: Int) : this(type, null)
}
