package com.belvitro.obridex.weight.webview.bean

/**
 * @des 返回token实体类
 */
class H5TokenBean(
    var token: String?,
    var uid: String?,
    var phone: String?,
    var customerId: String?,
    var signinAccount: String?,
    var headerURL: String?,
    var customerName: String?,
    var customerType: Int?,
    var memberCertificationAuth: Int?,
    var memberBusinessAuth: Int?,
    var customerStatus: Int?,
    var casaAccount: String?,
    var icNumber: String?,
    var mail: String?,
    var rcmdCode: String?,
    var customerNickname: String?,
    var us: String?,
    var iforder: String?
)
