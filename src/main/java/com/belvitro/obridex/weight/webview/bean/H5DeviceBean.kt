package com.belvitro.obridex.weight.webview.bean

/**
 * 获取设备信息
 */
class H5DeviceBean(
    var appVersion: String?,
    var system: String?,
    var systemVersion: String?,
    var deviceUuid: String?,
    var ipAddress: String?,
    var deviceToken: String?,
    var statusBarHeight: Int?,
    var navBarHeight: Int?,
)
