package com.belvitro.obridex.bean

/**
 * A bank the user can pick: its dictionary id (sent as the bank code), its shown name and value.
 */
class BankListBean {
    var dicttypeId: String? = null
    var configName: String? = null
    var configValue: String? = null
}
