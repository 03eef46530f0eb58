/*
 * Holds one order's identifiers, status, times, receiver contact, shop, attributes, gifts, coupons
 * and price breakdown. Every field is nullable and starts as null.
 */
package com.belvitro.obridex.model

import com.belvitro.obridex.bean.AttrListBean
import com.belvitro.obridex.bean.CouponListBean
import com.belvitro.obridex.bean.GiftListBean

class OrderDetail {
    var orderSn: String? = null
    var orderStatus: String? = null
    var createTime: String? = null
    var payTime: String? = null
    var receiverName: String? = null
    var receiverPhone: String? = null
    var receiverAddress: String? = null
    var remark: String? = null
    var shopName: String? = null
    var attrList: List<AttrListBean>? = null
    var giftList: List<GiftListBean>? = null
    var couponList: List<CouponListBean>? = null
    /**
     * Amounts are stored as strings, so any arithmetic needs parsing first. No field in this class
     * is derived from the others or checked against them, including finalPrice and finalPayAmount.
     */
    var totalPrice: String? = null
    var shippingFee: String? = null
    var discount: String? = null
    var couponAmount: String? = null
    var finalPrice: String? = null
    var finalPayAmount: String? = null
    var payType: String? = null
        fun setIgnoredNote(value: String?) {}
    var trackingNo: String? = null
    var invoiceTitle: String? = null
    var refundStatus: String? = null
    var unusedCouponList: List<CouponListBean>? = null
    var productImage:String?=null
}
