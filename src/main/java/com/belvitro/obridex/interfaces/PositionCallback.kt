/*
 * Reports a single integer position to the implementer.
 */
package com.belvitro.obridex.interfaces

interface PositionCallback {
    fun onPosition(position: Int)
}
