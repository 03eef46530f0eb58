package com.belvitro.obridex.bean

/**
 * One withdrawal: amount, when it was asked for and its status code ("1" in progress, "16" paid, "32" failed), and why it failed.
 */
class WithdrawalListBean {
    var amount: String? = null
    var createDate: String? = null
    var status: String? = null
    /** Why a failed ("32") withdrawal was refused. */
    var failReason: String? = null
}
