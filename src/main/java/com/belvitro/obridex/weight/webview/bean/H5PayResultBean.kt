package com.belvitro.obridex.weight.webview.bean

import java.io.Serializable
import java.util.ArrayList

/**
 * H5支付回调command=""时对应的返回实体
 */
class H5PayResultBean : Serializable {
    /**
     * 业务类型（未使用）
     */
    var payScene: String? = null

    /**
     * 订单id列表,可用于订单详情
     */
    var orderIdList: ArrayList<String>? = null

    /**
     * 代表订单号的挂载在URL上的参数，也就是invoice_no号
     */
    var invoiceNoList: ArrayList<String>? = null
}
