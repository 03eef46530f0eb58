/*
 * Declares a callback that receives an integer type code together with an optional Bundle.
 */
package com.belvitro.obridex.weight.webview.control

import android.os.Bundle

interface H5JsControl {
    fun getH5Data(type: Int, bundle: Bundle?)
}
