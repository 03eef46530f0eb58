/*
 * Serializable record of five nullable strings, all null until set, codes included.
 */
package com.belvitro.obridex.weight.webview.bean

import java.io.Serializable

/**
 * 统计H5接口的错误
 */
class H5ErrorBean : Serializable {
    var urlCode: String? = null
    var requestPara: String? = null
    var errorMsg: String? = null
    var errorCode: String? = null
    var userId: String? = null
}
