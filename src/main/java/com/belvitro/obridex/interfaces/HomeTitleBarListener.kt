package com.belvitro.obridex.interfaces

/**
 * The home screen's title bar: put back to its unscrolled look.
 */
interface HomeTitleBarListener {
    fun resetTitleBar()
}
