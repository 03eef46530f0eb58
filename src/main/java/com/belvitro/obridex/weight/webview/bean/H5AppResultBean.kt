/*
 * Two integer result fields, both -1 until assigned.
 */
package com.belvitro.obridex.weight.webview.bean

/**
 * 获取app是否安装
 */
class H5AppResultBean {
    var success: Int = -1
    var isInstall: Int = -1
}
