/*
 * Holds a button's index, name and client string, all nullable.
 */
package com.belvitro.obridex.bean

class LogEventQuickEntryBean(
    var ButtonIndex: Int?,
    var ButtonName: String?,
    var Client: String?
)
