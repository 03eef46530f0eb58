/*
 * Holds one key/value pair of nullable strings, both null at first.
 */
package com.belvitro.obridex.model

class PlusSaveItem {
    var key: String? = null
    var value: String? = null
}
