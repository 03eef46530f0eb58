package com.belvitro.obridex.bean

/**
 * A ranking category on the home classify page: its name and picture.
 */
class HomeRankingBean {
    var categoryId: String? = null
    var categoryName: String? = null
    var imageUrl: String? = null
}
