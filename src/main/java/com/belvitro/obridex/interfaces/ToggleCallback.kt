/*
 * Reports a tag together with whether it is now enabled.
 */
package com.belvitro.obridex.interfaces

interface ToggleCallback {
    fun onToggle(tag: String, isEnabled: Boolean)
}
