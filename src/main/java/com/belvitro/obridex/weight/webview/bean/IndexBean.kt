/*
 * Wraps a single nullable Int index, so an absent value stays null.
 */
package com.belvitro.obridex.weight.webview.bean

class IndexBean(
    var index: Int?
)
