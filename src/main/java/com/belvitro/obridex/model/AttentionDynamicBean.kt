package com.belvitro.obridex.model

/**
 * A followed (or recommended) shop or brand on the attention page: itemId is its id, subtitle
 * its logo, desc its name, count its followers; name and label are the brand id and the link
 * its card opens. isSelected says whether the user follows it; isEnabled is false while a
 * follow change is being sent.
 */
class AttentionDynamicBean {
    var itemId: String? = null
    var name: String? = null
    var label: String? = null
    var subtitle: String? = null
    var desc: String? = null
    var count: Int = 0
    var isSelected: Boolean = false
    var isEnabled: Boolean = true
}
