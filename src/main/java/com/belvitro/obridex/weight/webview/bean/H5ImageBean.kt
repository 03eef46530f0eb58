package com.belvitro.obridex.weight.webview.bean

import java.io.Serializable

/**
 * 获取H5的图片
 */
class H5ImageBean : H5BaseCallBackBean(), Serializable {
    // 图片的网络链接
    var imageUrl: String = ""

    // 图片的base64编码
    var imageBase64Str: String = ""

    // 图片对象的base64对象 (给base64对象要加image/png的imageData前缀)
    var imageData: String = ""
}
