package com.belvitro.obridex.bean

/**
 * One withdrawal: amount, when it was asked for and its status code ("1" in progress, "16" paid, "32" failed).
 */
class WithdrawalListBean {
    var amount: String? = null
    var createDate: String? = null
    var status: String? = null
}
