package com.belvitro.obridex.weight.webview.bean

import java.io.Serializable

/**
 * @des 请求登陆返回
 */
class H5ReqTokenBean: H5BaseCallBackBean(), Serializable {
    /**
     * 是否需要跳转登陆页：0不需要，1需要
     */
    var shouldRequireLogin: Int? = 0
    /**
     * 是否调用退出登陆：0不需要，1不需要
     */
    var logout: Int? = 0
    /**
     * 登陆类型：0普通登录、1微信绑定场景
     */
    var operateType: Int? = 0

    /**
     * 微信绑定code
     */
    var invitationInfo: String? = null
}
