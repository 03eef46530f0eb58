package com.belvitro.obridex.weight.webview.bean

/**
 * h5某按钮点击区域
 */
class H5ButtonClickBean(var buttonId: String?, var index: Int?)
