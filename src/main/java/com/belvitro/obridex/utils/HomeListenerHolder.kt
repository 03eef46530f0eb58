package com.belvitro.obridex.utils

import com.belvitro.obridex.interfaces.HomeTitleBarListener

/**
 * Holds the home screen's title bar while the home page is shown; the home page clears it when it
 * releases its resources.
 */
object HomeListenerHolder {
    private var titleBarListener: HomeTitleBarListener? = null

    fun setListener(listener: HomeTitleBarListener?) {
        titleBarListener = listener
    }

    fun getListener(): HomeTitleBarListener? = titleBarListener
}
