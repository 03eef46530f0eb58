/*
 * Describes one stock-out row. The one-argument constructor sets type 1, matching C.COMMODITY. The
 * three-argument constructor sets type 2, matching C.GIFT, and stores the gift title.
 */
package com.belvitro.obridex.bean

class CartStockOutSubBean {
    constructor(title: String?) {
        this.title = title
        this.type = 1
    }

    constructor(title: String?, giftTitle: String?, isShowTitle : Boolean? = false) {
        this.isShowTitle = isShowTitle
        this.title = title
        this.giftTitle = giftTitle
        this.type = 2
    }
    var type : Int? = 0
    var title: String? = null
    var giftTitle: String? = null
    var isShowTitle: Boolean? = false

    object C {
        const val COMMODITY = 1
        const val GIFT = 2
    }
}
