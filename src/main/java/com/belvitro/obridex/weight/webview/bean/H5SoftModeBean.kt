package com.belvitro.obridex.weight.webview.bean

import java.io.Serializable

/**
 * @des 键盘模式接口
 */
class H5SoftModeBean : Serializable {
    /**
     * 模式类型：0为不影响（默认），1为全屏遮住窗口，2为底部上移(按钮)，键盘一直在那里
     */
    var presentMode = 0
}
