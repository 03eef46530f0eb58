/*
 * Callback with three no-argument actions that an implementer handles separately.
 */
package com.belvitro.obridex.interfaces

interface ActionCallback {
    fun onFirst()
    fun onSecond()
    fun onThird()
}
