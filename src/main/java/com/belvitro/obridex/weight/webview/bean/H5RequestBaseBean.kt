/*
 * Pairs a payload of type T with an optional StatusBean; data is nullable only when T is.
 */
package com.belvitro.obridex.weight.webview.bean

class H5RequestBaseBean<T>(
    var status: StatusBean?,
    var data: T
)
