package com.belvitro.obridex.weight.webview.bean

import java.io.Serializable

/**
 * Title bar settings from H5; Int defaults here, so absent flags keep 1 for reset and
 * rightButtonRest and 0 elsewhere.
 */
class H5TitleBarBean : Serializable {
    /**
     * 标题栏 右侧是否显示默认按钮
     * 1显示/0隐藏，默认1  套一层 ToH5ToAndroid<SharePopupBean>
     */
    var reset = 1

    /**
     * 标题栏 右侧不显示重设参数，1显示/0隐藏，默认 1
     */
    var rightButtonRest = 1

    /**
     * 标题类型
     */
    var titleType = 0
    /**
     * Undocumented flag; absent value stays 0.
     */
    var titleCenter = 0
    /**
     * Null when H5 sends no buttons, distinct from an empty list.
     */
    var buttons: List<ButtonBean>? = null

    /**
     * webViewExtendToNav  :  为了适配，有些位置需要webview延伸到titleBar底下，0-不延伸  1-延伸  默认是不延伸
     */
    var webViewExtendToNav = 0

    /**
     * 标题栏颜色
     */
    var backgroundColor: String = ""

    /**
     * 是否显示线条 0显示 1隐藏
     */
    var hideLine = 0

    /**
     * 是否显示标题栏 0显示 1隐藏
     */
    var hideNavBar = 0

    /**
     * 标题
     */
    var title: String = ""
    /**
     * Defaults to 0 when H5 omits it.
     */
    var version = 0

    /**
     * 右按钮回调
     */
    var callback: String = ""
    /**
     * Serializable so it can travel with the enclosing bean.
     */
    class ButtonBean : Serializable {
        // 按钮展示的文字
        var button: String? = null

        /**
         * Undocumented type code, defaulting to 0.
         */
        var buttonType = 0

        // 按钮位置（按钮点击回调用）
        var index = 0
        /**
         * Undocumented action code, defaulting to 0.
         */
        var backActionType = 0

        // 按钮标识
        var buttonId: String = ""
    }
}
