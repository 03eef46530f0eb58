/*
 * Row model that pairs an integer type tag with an optional payload and adapter. The constructors
 * chain from three arguments to two to the primary, so each one sets only what the shorter one
 * leaves null.
 */
package com.belvitro.obridex.bean

import com.chad.library.adapter.base.BaseQuickAdapter

class TopDiscountItemBean(var type: Int) {
    var any: Any? = null
    var adapter: BaseQuickAdapter<*, *>? = null
    constructor(type: Int, objects: Any?) : this(type) {
        any = objects
    }

    constructor(type: Int, objects: Any?, adapter: BaseQuickAdapter<*, *>?) : this(type, objects) {
        this.adapter = adapter
    }

    companion object {
        const val DISCOUNT_GIFT = 1024 // 赠品
        const val DISCOUNT_NORMAL = 1025//默认
        const val DISCOUNT_PRICE_AFTER_COUPON = 1023//优惠券后金额

    }


}
