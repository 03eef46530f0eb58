/*
 * Four nullable status fields with no defaults, so every value is passed in.
 */
package com.belvitro.obridex.weight.webview.bean

class StatusBean(
    var type: Int?,
    var code: Int?,
    var message: String?,
    var platform: Int?
)
