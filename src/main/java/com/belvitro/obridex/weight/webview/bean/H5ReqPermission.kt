package com.belvitro.obridex.weight.webview.bean

/**
 * Payload of an H5 permission request; both fields nullable, so a missing key yields null rather
 * than a default.
 */
class H5ReqPermission(
    /**
     * 权限类型：
     * 0为相机、
     * 1为追踪器、
     * 2为短信、
     * 3为语音、
     * 4为存储
     * 5为外部存储写入权限（获取 app_id用于eKYC）
     */
    val permissionType: Int?,
    /**
     * 跳转的url链接
     */
    val link: String?
)
