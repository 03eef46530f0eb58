/*
 * Mutable cell with a title, text and an optional JumpBean target.
 */
package com.belvitro.obridex.model

import com.belvitro.obridex.bean.JumpBean

class JumpCell {

    var title: String? = ""
    var text: String? = ""
    var jump: JumpBean? = null
}
