/*
 * Text plus color and drawable resource ids with app defaults; code starts at -1.
 */
package com.belvitro.obridex.model

import com.thaifintech.obridex.R

class TextStyleConfig {
    var payload: Any? = null
    var text: String = ""
    var subtext: String = ""
    var textColor: Int = R.color._FF666666
    var iconRes: Int = R.drawable.shape_stroke_bbbbbb_0_5dp_corners_24dp
    var code: Int = -1
}
