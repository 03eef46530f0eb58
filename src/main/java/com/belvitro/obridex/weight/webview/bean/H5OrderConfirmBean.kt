package com.belvitro.obridex.weight.webview.bean

import java.io.Serializable

/**
 * item_id  商品id
 * quantity 商品购买的数量
 */
class H5OrderConfirmBean : Serializable {
    /**
     * quantity is nullable, so an explicit null can replace the default of 1.
     */
    var itemId: String? = null

    // 默认 1
    var quantity: Int? = 1
}
