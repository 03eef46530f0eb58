/*
 * Adapts a lambda to SearchTypeMenuPopup's listener interface, forwarding each selected position.
 */
package com.belvitro.obridex.ui.distribution.dialog

class ItemSelectedWrapper(private val action: (Int) -> Unit) : SearchTypeMenuPopup.OnItemSelectedListener {
    override fun onItemSelected(position: Int) {
        action(position)
    }
}
