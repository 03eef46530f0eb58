/*
 * Order action fields: status and actionUrl are fixed at construction, the rest are mutable, and
 * enabled starts false.
 */
package com.belvitro.obridex.model

class OrderActionInfo(
    var orderId: String? = "",
    val status: String? = "",
    var actionLabel: String? = "",
    val actionUrl: String? = "",
    var service: String? = "",
    var note: String? = ""
) {
    var enabled = false
}
