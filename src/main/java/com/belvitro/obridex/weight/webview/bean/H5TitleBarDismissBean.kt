package com.belvitro.obridex.weight.webview.bean

import java.io.Serializable

/**
 * @des 隐藏标题栏
 */
class H5TitleBarDismissBean : Serializable {
    /**
     * 1 隐藏，0 不隐藏
     */
    var hide: Int? = -1
}
