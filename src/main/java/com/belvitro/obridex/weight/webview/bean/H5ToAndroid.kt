package com.belvitro.obridex.weight.webview.bean

/**
 * @des h5到Android
 */
class H5ToAndroid {
    /**
     * 总标记
     * 可传入静态变量
     * H5MarkType 协议辅助类
     */
    var type = -1

    /**
     * 返回信息
     * 可传入静态变量
     * H5MarkRespMsg 返回类
     */
    var data: Any? = null
}
