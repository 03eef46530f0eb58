/*
 * Holds a name/value option that starts unselected, with alias starting at "n".
 */
package com.belvitro.obridex.model

class SelectOption {
    var name: String? = null
    var value: String? = null
    var selected = false
    var alias: String? = "n"
}
