/*
 * Mutable pair of a count starting at 0 and text starting empty.
 */
package com.belvitro.obridex.model

class TextCounter {

    // count
    var count = 0
    var text = ""
}
