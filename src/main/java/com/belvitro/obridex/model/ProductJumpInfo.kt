/*
 * Product info with several JumpBean targets (main, url, share, cart, buy), each null until set,
 * plus name, brand, unit, category, code, image and description text, and two flags that start
 * false.
 */
package com.belvitro.obridex.model

import com.belvitro.obridex.bean.JumpBean

class ProductJumpInfo(
    var name: String? = "",
    var jumpMain: JumpBean? = null,
    var brand: String? = "",
    var unit: String? = "",
    var category: String? = ""
) {
    var nameAlt: String? = ""
    var code: String? = ""
    var image: String? = ""
    var desc: String? = ""
    var jumpUrl: JumpBean? = null
    var jumpShare: JumpBean? = null
    var jumpCart: JumpBean? = null
    var jumpBuy: JumpBean? = null
    var flagA = false
    var flagB = false
}
