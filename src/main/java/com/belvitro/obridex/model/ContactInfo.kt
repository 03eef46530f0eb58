/*
 * Mutable address and phone record; fields are non-null and start empty.
 */
package com.belvitro.obridex.model

class ContactInfo {
    var addressLine: String = ""
    var city: String = ""
    var province: String = ""
    var phone: String = ""
    var district: String = ""
    var zipCode: String = ""
    var country: String = ""
}
