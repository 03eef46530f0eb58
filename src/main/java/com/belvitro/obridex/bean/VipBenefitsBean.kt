package com.belvitro.obridex.bean

/**
 * One benefit of the VIP centre: its kind (2 = for authenticated users, 4 = for VIP users), name,
 * description and logo.
 */
class VipBenefitsBean {
    var type: Int = 0
    var name: String? = null
    var desc: String? = null
    var logo: String? = null
}
