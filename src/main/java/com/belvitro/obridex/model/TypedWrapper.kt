/*
 * Wraps data in AnyContainer with a fixed integer itemType.
 */
package com.belvitro.obridex.model

class TypedWrapper(
    val itemType: Int,
    data: Any?
) : AnyContainer(data)
