/*
 * Reports a new integer value with its key, id and index.
 */
package com.belvitro.obridex.interfaces

interface RangeListener {
    fun onRangeChanged(key: String, id: Int, index: Int, value: Int)
}
