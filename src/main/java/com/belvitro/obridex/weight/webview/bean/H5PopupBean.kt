package com.belvitro.obridex.weight.webview.bean

import java.io.Serializable

/**
 * h5弹窗
 */
class H5PopupBean : Serializable {
    // 0 不弹窗 1 弹窗
    var shouldAlert: Int? = 0

    // 弹窗文字描述
    var message: String? = null

    // 弹窗取消按钮文字
    var cancelTitle: String? = null

    // 弹窗确认按钮文字
    var sureTitle: String? = null

    // 弹窗标题
    var title: String? = null
}
