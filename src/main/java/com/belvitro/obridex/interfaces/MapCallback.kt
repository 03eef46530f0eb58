/*
 * Delivers a string-to-string HashMap, which may be null.
 */
package com.belvitro.obridex.interfaces

import java.util.HashMap

interface MapCallback {
    fun onDataReady(data: HashMap<String, String>?)
}
