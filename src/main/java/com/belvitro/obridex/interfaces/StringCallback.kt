/*
 * Delivers one non-null string result.
 */
package com.belvitro.obridex.interfaces

interface StringCallback {
    fun onResult(result: String)
}
