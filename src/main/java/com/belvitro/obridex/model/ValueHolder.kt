/*
 * Read-only pairing of an integer type with an optional value.
 */
package com.belvitro.obridex.model

class ValueHolder(
    val type: Int,
    val value: Any? = null
) {

}
