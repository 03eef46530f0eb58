package com.belvitro.obridex.weight.webview.bean

import java.io.Serializable

/**
 * h5关闭页面参数
 */
class H5CloseBean : Serializable {
    /**
     * 类型为字符串，只需要传递一个值：all ，关闭所有 webview
     */
    var close: String? = null

    /**
     * 0 关闭 webview
     * 1 不关闭webview，隐藏顶部 标题栏的关闭
     * 2 仅关闭当前 webview，其
     * 他 webview 不受影响
     */
    var showCloseButton: Int? = 0
}
