package com.belvitro.obridex.weight.webview.bean

import java.io.Serializable

/**
 * 返回按钮不被销毁
 */
class H5EnableBean : Serializable {
    /**
     * 是否禁用h5返回按钮
     * 1为true，0为false
     * 1禁用
     * 0解除禁用
     */
    var enable : Int? = 1
}
