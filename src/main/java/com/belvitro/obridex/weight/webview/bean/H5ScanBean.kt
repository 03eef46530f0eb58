package com.belvitro.obridex.weight.webview.bean

/**
 * @des 扫码返回
 */
class H5ScanBean(
    /**
     * H5返回H5 二维码里的链接text
     */
    var scanText: String?
)
