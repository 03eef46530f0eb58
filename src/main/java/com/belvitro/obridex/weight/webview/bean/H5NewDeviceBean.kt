package com.belvitro.obridex.weight.webview.bean

/**
 * 获取设备参数
 */
class H5NewDeviceBean(
    var appVersion: String?,
    var system: String?,
    var systemVersion: String?,
    //device_id
    var deviceId: String?,
    //本地ip
    var ipAddress: String?,
    //push_token
    var pushToken: String?,
    //statusBarHeight
    var statusBarHeight: Int?,
    //navigationBarHeight
    var navBarHeight: Int?,
    //app_name （语言）
    var language: String?,
    //net_ws ([0-5]0:未知1:WIFI2:手机网络3:2G 4:3G 5:4G)
    var networkStatus: Int?,
    //enablePush
    var openAPNS: Int?,
    //consultId
    var deviceMode: String?,
)
