/*
 * Immutable pair of an integer type and nullable data.
 */
package com.belvitro.obridex.model

class TypedPayload(val type: Int, val data: Any?)
