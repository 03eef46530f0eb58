package com.belvitro.obridex.weight.webview.bean

import com.belvitro.obridex.bean.AddressListBean

/**
 * 更新收货地址的传参
 */
class H5AddressBean(var address: AddressListBean?)
