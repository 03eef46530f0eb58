/*
 * Pairs an integer type with optional data; the one-argument constructor leaves data null.
 */
package com.belvitro.obridex.model

class IdPayload(val type: Int, val data: Any?) {
    constructor(type: Int) : this(type, null)
}
