package com.belvitro.obridex.model

/**
 * The container's type parameter is T?, so data stays nullable even when T is not.
 */
class TypedValue2<T>(val type: Int, data: T?) : AnyContainer<T?>(data)
