package com.belvitro.obridex.model

class TypedItem<T>(
    val type: Int,
    data: T?) : AnyContainer<T>(data) {
    /**
     * Builds an item of the given type with no data.
     */
    constructor(type: Int) : this(type, null)
}
