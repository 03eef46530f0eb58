/*
 * Open serializable base class; subclasses such as H5AppBean inherit its three nullable strings,
 * each null until assigned.
 */
package com.belvitro.obridex.weight.webview.bean

import java.io.Serializable

/**
 * 非基础H5请求bean的回调
 * rgid为区分请求type的id，若H5不做任何明显操作（即点了确认按钮，还是取消按钮）的回调
 * 则不需要rg，直接传一个rgid，若需要H5区分是点了哪一个按钮（编码where）的回调，则需要传一个rg，再传一个rgid
 */
open class H5BaseCallBackBean : Serializable {
    var rg: String? = null
    var rgid: String? = null
    var callback: String? = null
}
