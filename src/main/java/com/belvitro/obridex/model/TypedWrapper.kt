package com.belvitro.obridex.model

/**
 * Pairs a view type with nullable data.
 */
class TypedWrapper<T>(
    val itemType: Int,
    data: T?
) : AnyContainer<T>(data)
