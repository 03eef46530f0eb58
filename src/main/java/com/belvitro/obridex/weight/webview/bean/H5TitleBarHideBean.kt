/*
 * Serializable holder of one nullable hide flag, which defaults to 0.
 */
package com.belvitro.obridex.weight.webview.bean

import java.io.Serializable

class H5TitleBarHideBean: Serializable {
    /**
     * 1 隐藏，0 不隐藏
     */
    var hide: Int? = 0
}
