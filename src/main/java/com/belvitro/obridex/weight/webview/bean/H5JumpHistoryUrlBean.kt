package com.belvitro.obridex.weight.webview.bean

import java.io.Serializable

/**
 * h5跳转目标页面的参数(h5js参数命).这个通用
 *
 *     backOrForward : 0 (有两种值: 0 , 1 (1表示返回上一级)，"去掉这个字段"表示回到最上面一级)
 *     refresh : 1 (参数：1 表示刷新 0 或 不传该字段 不刷新)
 *     dismissWebViewIfNoneHistory : 1 (参数：1 表示当页面没有上一页可返回时,直接关闭webview, 参数不传不关闭)
 *     reset:0 (0:保留首页。1：不保留首页。2.不保留首页并且关闭全部H5页面 （优先级高于closeWeb:1）)
 *     closeWeb:0 (0:不关闭。1：关闭除订单中心和秒杀专用的H5页面， （被closeWeb关闭的H5页面，重新push到该页面，默认会刷新）)
 *     callback:  替换掉url+naviCallback  (最外层的calllback)
 */
class H5JumpHistoryUrlBean : Serializable {

    /**
     * refresh defaults to 0, matching the documented rule that an absent field means no refresh.
     */
    var url: String? = null
    var refresh: Int? = 0

    /**
     * onNavigatorCallBack返回参数
     * 复活也要返回该方法
     */
    var callback: String? = null

    /**
     * 后退页面数。负数后退，正数前进，例如-1后退一页，1前进一页
     */
    var backOrForward: Int? = 0

    /**
     * 1 表示当页面没有上一页可返回时,直接关闭webview
     */
    var dismissWebViewIfNoneHistory: Int? = 0

    /**
     * 0:保留首页。
     * 1：不保留首页。
     * 2.不保留首页并且关闭全部H5页面 （优先级高于closeWeb:1）
     */
    var reset: Int? = 0

    /**
     * 0:不关闭。
     * 1：关闭除订单中心和秒杀专用的H5页面，
     * （被closeWeb关闭的H5页面，重新push到该页面，默认会刷新）
     */
    var closeWebView: Int? = 0
}
