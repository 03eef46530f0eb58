/*
 * Link entry with a fixed name, id and JumpBean target, plus mutable display, level, role and
 * region strings.
 */
package com.belvitro.obridex.model

import com.belvitro.obridex.bean.JumpBean

class JumpInfo(
    val name: String?,
    val id: String?,
    val jump: JumpBean?,
    var desc: String? = null,
    var price: String? = null,
    var image:String? = null,
    var tag:String? = null
) {
    var level: String? = null
    var role: String? = null
    var region: String? = null
}
