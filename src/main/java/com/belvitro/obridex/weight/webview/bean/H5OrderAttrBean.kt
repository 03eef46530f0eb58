package com.belvitro.obridex.weight.webview.bean

/**
 * 参数说明：
 *
 * reset:0 (0:保留首页。1：不保留首页。2：不保留首页并且关闭全部H5页面，优先级高于closeWeb:1)
 * rg:按钮编码(箭头上)
 * rgid:(箭头下)
 * callback:if(rg){"where":rg,"id":rgid,"callback":callback}else {"id":rgid,"callback":callback} (最外层的calllback)
 */
class H5OrderAttrBean : H5BaseCallBackBean() {

    /**
     * h5 订单组详情 attr为0 时 reset传0 留在首页，其他情况传1
     */
    var reset: Int = 0
}
