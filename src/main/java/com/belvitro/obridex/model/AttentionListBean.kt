package com.belvitro.obridex.model

/**
 * A followed shop (type "1") or brand (type "2"): its id, logo, name and, for brands, the link
 * of its page.
 */
class AttentionListBean(
    var itemId: String?,
    var imageUrl: String?,
    var title: String?,
    var jumpUrl: String?,
    var type: String?
) {
    constructor(itemId: String?, imageUrl: String?, title: String?, type: String?) : this(itemId, imageUrl, title, null, type)

    val codShopId: String?
        get() = itemId
    val codBrandId: String?
        get() = itemId
}
