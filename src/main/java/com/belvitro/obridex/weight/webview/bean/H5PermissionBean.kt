package com.belvitro.obridex.weight.webview.bean

/**
 * 请求权限申请或跳转去设置界面实体
 * type 全部枚举NavRequestPermissionType
 * operateType 枚举值
 * 申请权限 ：request: 1 （这个比较固定）
 * 跳转到设置界面 ：jumpToSetting:1
 */
class H5PermissionBean : H5BaseCallBackBean() {

    /**
     * 权限类型 1.定位权限   2.推送消息  3.通知权限  4.相册权限  5.麦克风权限  6.通讯录权限
     */
    var permissionType: Int? = 0

    /**
     * 操作类型 request:跳转到应用申请权限（先检测，未申请过才申请） 1    jumpToSetting:仅进行跳转到应用信息界面  2
     */
    var operateType = 1

    /**
     * 通知权限的跳转地址
     */
    var link: String = ""
}
