package com.belvitro.obridex.weight.webview.bean

/**
 * Field name piont is spelled as used and must not be changed.
 */
class WindowBlankTouch(
    var url: String?,
    var piont: String?,// 点击坐标点
    var uid: String?,
    var size: String?,// 屏幕大小
    var connected: Int?// 是否保持点击效果 1保持 0 不保持
)
