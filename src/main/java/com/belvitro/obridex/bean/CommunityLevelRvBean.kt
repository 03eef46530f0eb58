package com.belvitro.obridex.bean

/**
 * A benefit of a community level: its icon and title.
 */
class CommunityLevelRvBean {
    var image: String? = null
    var title: String? = null
}
