/*
 * Serializable holder nesting one optional SharePopupBean, which stays null until assigned.
 */
package com.belvitro.obridex.weight.webview.bean

import java.io.Serializable

class MenuPopupBean : Serializable {
    /**
     * 分享弹窗数据
     */
    var shareModel: SharePopupBean? = null
}
