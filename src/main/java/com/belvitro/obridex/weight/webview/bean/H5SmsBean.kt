package com.belvitro.obridex.weight.webview.bean

import java.io.Serializable

/**
 * @des 短信H5接口
 */
class H5SmsBean : Serializable {
    /**
     * 手机号
     */
    var phone: List<String>? = null

    /**
     * 短信内容
     */
    var content: String? = null
}
