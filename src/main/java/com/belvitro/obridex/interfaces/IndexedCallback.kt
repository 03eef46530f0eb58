/*
 * Reports a selected index together with its string value.
 */
package com.belvitro.obridex.interfaces

interface IndexedCallback {
    fun onItemSelected(index: Int, value: String)
}
