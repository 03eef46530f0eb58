package com.belvitro.obridex.weight.webview.bean

import java.io.Serializable

/**
 * 控制H5的loading动画
 */
class H5LoadingBean : Serializable {
    /**
     * 0 不显示
     * 1 显示
     */
    var show: Int? = 0
}
