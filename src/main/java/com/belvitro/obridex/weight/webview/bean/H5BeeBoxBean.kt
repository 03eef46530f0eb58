package com.belvitro.obridex.weight.webview.bean

/**
 * 获取beebox的标识
 */
class H5BeeBoxBean(val token: String?, val customerNumber: String?, val customerIp: String)
