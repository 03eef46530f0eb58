/*
 * Mutable tag fields: color defaults to an eight-digit hex string, kind to "n", and index to -1.
 */
package com.belvitro.obridex.model

class ColorTagStyle {

    var title: String? = ""
    var subtitle: String? = ""
    var color: String? = "#FFF34602"
    var index = -1
    var kind: String? = "n"
    var value: String? = ""
}
