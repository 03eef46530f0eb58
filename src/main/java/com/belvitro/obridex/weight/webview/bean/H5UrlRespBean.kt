package com.belvitro.obridex.weight.webview.bean

/**
 * Answer to an H5 open-url request (1005): the url it asked to open.
 */
class H5UrlRespBean(
    val url: String?
)
