/*
 * Carries a response code, message and payload, plus a mutable state that starts at -1.
 */
package com.belvitro.obridex.model

class ApiResult(code: Int, message: String?, data: Any?) {
    val code: Int = code
    val message: String? = message
    val data: Any? = data
     var state: Int = -1
}
