/*
 * Mutable holder of an integer index, default 0, and any value.
 */
package com.belvitro.obridex.model

class ObjectHolder {

    var index: Int = 0
    var value: Any? = null
}
