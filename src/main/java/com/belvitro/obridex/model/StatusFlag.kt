/*
 * Mutable status: an integer code, a unit defaulting to "n", and a flag that starts false.
 */
package com.belvitro.obridex.model

class StatusFlag(
    var code: Int = 0,
    var unit: String? = "n",
    var enabled: Boolean = false
)
