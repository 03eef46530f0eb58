package com.belvitro.obridex.model

/**
 * A tab of the home page: its type ("0" home, "2" channel, or a category), id, English and local
 * names and icon; an advert tab has an image and the link it opens instead.
 */
class HomeTabItem(
    var type: String? = null,
    var id: String? = null,
    var nameEn: String? = null,
    var nameLocal: String? = null,
    var imgUrl: String? = null
) {
    var jumpUrl: String? = null
    var isSelected: Boolean = false
}
