/*
 * Serializable holder whose title and icon strings start empty and whose nullable index starts at
 * -1.
 */
package com.belvitro.obridex.weight.webview.bean

import java.io.Serializable

class TitleBarRightBtnBean : Serializable {

    /**
     * 跳转方法名
     */
    var title: String? = ""

    /**
     * url图标地址
     */
    var icon: String? = ""

    /**
     * 点击回调数据
     */
    var index: Int? = -1
}
