/*
 * Adds an immutable view-type code to an AnyContainer payload.
 */
package com.belvitro.obridex.model

class TypedDataItem(val itemType: Int, o: Any?) : AnyContainer(o)
