/*
 * Serializable holder of four nullable strings, paired as pg/pgid and bg/bgid.
 */
package com.belvitro.obridex.weight.webview.bean

import java.io.Serializable

/**
 * 上报页数的以及其id
 */
class H5PageBean : Serializable {
    var pg: String? = null
    var pgid: String? = null
    var bg: String? = null
    var bgid: String? = null
}
