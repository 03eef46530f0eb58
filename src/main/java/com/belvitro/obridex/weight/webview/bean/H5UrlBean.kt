package com.belvitro.obridex.weight.webview.bean

import java.io.Serializable

/**
 * @des 跳转页面接口 url
 */
class H5UrlBean : Serializable {
    /**
     * 0为二级刷新页，1为评论刷新页 活动页：H5活动页面 url跳转 （只在TyActWebActivity页面中跳转）  3为活动页 实名认证页 ：实名认证  （只在实名认证页面中跳转）  4为实名认证密码页面 登录页：登录页（只在登录页面中跳转） 5为登录页面 支付页：支付相关页面（只在支付页面中跳转）  6为支付页面
     */
    var pageType: Int = 0

    /**
     * 1使用Push,2使用Modal,默认是使用Push
     */
    var method = 0

    /**
     * 导航栏是否显示右上角弹出分享，返回跳转按钮
     */
    var rg: String? = null

    /**
     * 导航栏是否隐藏 2 隐藏
     */
    var rgid: String? = null

    /**
     * 跳转的url链接
     */
    var url: String? = null

    /**
     * 入参
     */
    var data: String? = null

    /**
     * 跳转回调需要执行的H5方法名；如果不实现回调，则不返回
     */
    var callback: String? = null
}
