/*
 * Adds nullable url and params strings to the fields inherited from H5BaseCallBackBean.
 */
package com.belvitro.obridex.weight.webview.bean

class H5UrlParamsBean: H5BaseCallBackBean() {
    /**
     * 跳转的url链接
     */
    var url: String? = null

    /**
     * 入参
     */
    var params: String? = null
}
