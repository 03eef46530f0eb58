/*
 * Holds one nullable integer flag, openAPNS, which has no default value.
 */
package com.belvitro.obridex.bean

class H5NotificationBean(
    var openAPNS: Int?
)
