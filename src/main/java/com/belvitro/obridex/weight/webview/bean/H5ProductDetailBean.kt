package com.belvitro.obridex.weight.webview.bean

import java.io.Serializable

/**
 * 参数(h5js参数命名)：
 * 1.item_id   //商品Id
 */
class H5ProductDetailBean : Serializable {
    // 商品id
    var goodId: String? = null
}
