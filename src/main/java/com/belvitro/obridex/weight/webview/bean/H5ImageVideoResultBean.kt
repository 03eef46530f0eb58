package com.belvitro.obridex.weight.webview.bean

/**
 * 调起原生相机拍照或者录视频返回H5结果实体
 */
class H5ImageVideoResultBean(val first: String? = null, val second: String? = null)
