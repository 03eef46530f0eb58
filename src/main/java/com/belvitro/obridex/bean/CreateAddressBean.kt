package com.belvitro.obridex.bean

/**
 * The answer to adding an address: the id the server gave it.
 */
class CreateAddressBean {
    var addressId: String? = null
}
