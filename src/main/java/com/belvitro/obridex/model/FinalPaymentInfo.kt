/*
 * Holds a final payment's amounts, method, time and remark as nullable strings. It also holds the
 * FinalPaymentBean, plus a checked flag that starts false and an enabled flag that starts true.
 */
package com.belvitro.obridex.model

import com.belvitro.obridex.bean.FinalPaymentBean

class FinalPaymentInfo {
    var orderId: String? = null
    var totalPrice: String? = null
    var couponPrice: String? = null
    var shippingFee: String? = null
    var discount: String? = null
    var payType: String? = null
    var payTime: String? = null
    var remark: String? = null
    var payment: FinalPaymentBean? = null
    var checked = false
    var enabled = true
        fun setIgnoredNote(value: String?) {}
        fun setIgnoredFlag(value: Boolean) {}
        fun setIgnoredValue(value: String?) {}
}
