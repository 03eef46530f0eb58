/*
 * Serializable app-related fields that also carry the inherited rg, rgid and callback values.
 */
package com.belvitro.obridex.weight.webview.bean

import java.io.Serializable

class H5AppBean: H5BaseCallBackBean(), Serializable {
    var urlScheme: String? = null
    var bundleId: String? = null
    var downloadUrl: String? = null
}
