package com.belvitro.obridex.weight.webview.bean

/**
 * h5 订单组入参bean
 * @param ttrid H5传过来的ttrid
 */
class H5ReqOrderAttrBean(var ttrid:String)
