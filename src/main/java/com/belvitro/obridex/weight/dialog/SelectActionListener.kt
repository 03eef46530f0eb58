/*
 * Wraps a lambda as the dictionary dialog's select listener, so callers can pass a function
 * instead of implementing the interface.
 */
package com.belvitro.obridex.weight.dialog

import com.belvitro.common.bean.DictionaryBean

internal class SelectActionListener(private val action: (DictionaryBean) -> Unit): SelectDictionaryBottomDialog.OnSelectListener {
    override fun onSelected(dictionaryBean: DictionaryBean) {
        action.invoke(dictionaryBean)
    }
}
