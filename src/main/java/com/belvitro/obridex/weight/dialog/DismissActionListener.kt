/*
 * Adapts a plain lambda to RetryCallback by calling it on each onRetry.
 */
package com.belvitro.obridex.weight.dialog

import com.belvitro.obridex.interfaces.RetryCallback

class DismissActionListener(private val action: () -> Unit) : RetryCallback {
    override fun onRetry() {
        action()
    }
}
