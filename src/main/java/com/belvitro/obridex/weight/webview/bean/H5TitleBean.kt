package com.belvitro.obridex.weight.webview.bean

import java.io.Serializable

/**
 * Title text set from H5 (601); carried in the bundle, so Serializable.
 */
class H5TitleBean : Serializable {
    var title: String? = null
}
