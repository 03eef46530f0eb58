package com.belvitro.obridex.weight.webview.bean

import java.io.Serializable

/**
 * Fields default to empty strings or 0, yet stay nullable, so callers must check both.
 */
class SharePopupBean : Serializable {
    /**
     * h5弹窗回调数据的方法名
     */
    var callback: String? = ""

    /**
     * 背景图为 URL 时，链接点击时的跳转链接，注意：跳转链接为 APP 内部的 URL 字段 String
     */
    var link: String? = ""

    /**
     * 点击分享按钮分享出去的H5分享连接
     */
    var shareLink: String? = ""

    /**
     * 分享内容的回调参数 Number
     */
    var type: Int? = 0

    /**
     * 弹窗确认回调数据
     */
    var data: String? = ""

    /**
     * 提示框的内容 String
     */
    var alertTitle: String? = ""

    /**
     * 提示框标题类型 0 - 问号 Number
     */
    var titleType: Int? = 0
    /**
     * Kept as String, not a number; empty by default.
     */
    var rewardCoins: String? = ""
    var imageUrlStr: String? = ""
    var title: String? = ""
    var subtitle: String? = ""
    /**
     * No documented meaning; empty by default like the other display texts.
     */
    var linkTitle: String? = ""

    /**
     * shareContentType  分享内容的类型 Number
     */
    var shareContentType: Int? = 0
}
