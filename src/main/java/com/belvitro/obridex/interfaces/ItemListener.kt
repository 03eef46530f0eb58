/*
 * Reports a view's toggled state and a positioned action tag.
 */
package com.belvitro.obridex.interfaces

import android.view.View

interface ItemListener {
    fun onViewToggle(view: View, isChecked: Boolean)
    fun onItemAction(position: Int, tag: String)
}
