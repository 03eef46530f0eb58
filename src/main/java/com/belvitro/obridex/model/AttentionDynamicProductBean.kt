package com.belvitro.obridex.model

/**
 * A product of a followed shop or brand: province holds the item id, city the image, street the
 * original price, categoryRisk the price and distributionCode the discount label.
 */
class AttentionDynamicProductBean {
    var province: String? = null
    var city: String? = null
    var street: String? = null
    var categoryRisk: String? = null
    var distributionCode: String? = null
}
