/*
 * Same shape as IdPayload: an integer type with data that defaults to null.
 */
package com.belvitro.obridex.model

class RefPayload(val type: Int, val data: Any?) {
    constructor(type: Int) : this(type, null)
}
