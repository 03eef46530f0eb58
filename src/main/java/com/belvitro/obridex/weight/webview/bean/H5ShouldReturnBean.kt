/*
 * Serializable holder of one nullable shouldReturn flag, which starts at 1.
 */
package com.belvitro.obridex.weight.webview.bean

import java.io.Serializable

class H5ShouldReturnBean : Serializable {
    var shouldReturn: Int? = 1

}
