/*
 * Wraps a single untyped parameter value.
 */
package com.belvitro.obridex.weight.webview.bean

/**
 * req_json的参数父类
 */
class H5ReqJson {
    /**
     * Defaults to an empty string rather than null.
     */
    var parameter: Any? = ""
}
