/*
 * Single-method callback that hands an integer count to its implementer.
 */
package com.belvitro.widget.view.edittext

interface OnCountChangeListener {
    fun onCountChanged(count: Int)
}
