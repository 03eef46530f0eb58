/*
 * Holds a nullable list of URL strings together with the current URL.
 */
package com.belvitro.obridex.weight.webview.bean

class HistoryUrlListBean(
    var backForwardList: List<String>?,
    var currentUrl: String?
)
