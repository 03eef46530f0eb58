package com.belvitro.obridex.ui.h5

/**
 * 默认的H5容器。只有url是公用的（key:url）。标题默认是url接口返回的，也可传入（key:urlTitle）。
 *
 */
class DefaultWebViewActivity : DefaultBaseWebViewActivity() {
}
