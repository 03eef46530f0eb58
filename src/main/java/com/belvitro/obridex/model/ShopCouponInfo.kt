/*
 * Data class of a tcoin string and a list of TypedItem coupons, with generated equals.
 */
package com.belvitro.obridex.model

data class ShopCouponInfo(
    var tcoin: String?,
    var couponList: ArrayList<TypedItem>?
)
