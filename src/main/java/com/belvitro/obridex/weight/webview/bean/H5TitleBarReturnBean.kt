/*
 * Serializable holder of one nullable hide flag, which defaults to -1, neither documented value.
 */
package com.belvitro.obridex.weight.webview.bean

import java.io.Serializable

class H5TitleBarReturnBean : Serializable {

    /**
     * 1覆盖，0不覆盖
     */
    var hide: Int? = -1
}
