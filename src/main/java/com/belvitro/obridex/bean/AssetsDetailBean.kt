package com.belvitro.obridex.bean

/**
 * One row of an account's transaction record: the signed amount, its note, when it was made and,
 * for credited bonuses (types "9" and "10"), when it expires.
 */
class AssetsDetailBean {
    var amount: String? = null
    var memo: String? = null
    var createDate: String? = null
    var expiredDate: String? = null
    var type: String? = null
}
