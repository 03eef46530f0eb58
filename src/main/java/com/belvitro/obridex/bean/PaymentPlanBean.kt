/*
 * Holds one plan's status, value, price and fee as non-null strings; status starts as "y".
 */
package com.belvitro.obridex.bean

class PaymentPlanBean {
    var status: String = "y"
    var value: String = ""
    var price: String = ""
    var fee: String = ""
}
