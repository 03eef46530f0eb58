/*
 * Mutable carrier for one cart or purchase line: product name, quantity, an optional JsonBuilder
 * source and an extra string, with product, shop, SKU, option, service and delivery details filled
 * in after construction.
 */
package com.belvitro.obridex.model

import app.util.JsonBuilder
import com.belvitro.obridex.bean.ReqCartProductServiceBean

class CartRequest(
    var name: String?,
    var quantity: Int,
    var source: JsonBuilder?,
    var extra: String? = null
) {

    /**
     * The no-argument form starts with quantity 1 and no name or source.
     */
    constructor() : this(null, 1, null)

    var imageUrl: String? = null
    var shopName: String? = null
    var skuId: String? = null
    var productId: String? = null
    var remark: String? = null
    var options: ArrayList<String>? = null
    var tags: ArrayList<String>? = null
    var gifts: ArrayList<String>? = null
    var title: String? = null
    var couponCode: String? = null

    var errorMessage: String? = null
    var services: ArrayList<ReqCartProductServiceBean>? = null

    var cartId: String? = null

    var deliveryTime: String? = null

    /** The first payment the SKU dialog's installment order names (the buy-now body has no key for it). */
    var firstPayment: String? = null

}
