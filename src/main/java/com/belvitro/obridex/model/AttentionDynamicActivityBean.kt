package com.belvitro.obridex.model

/**
 * An activity of a followed shop: its title, the page it opens (description), the market code it
 * belongs to and the two prices shown on its detail page (qrCode, shareUrl).
 */
class AttentionDynamicActivityBean {
    var title: String? = null
    var description: String? = null
    var codMarketCode: String? = null
    var qrCode: String? = null
    var shareUrl: String? = null
}
