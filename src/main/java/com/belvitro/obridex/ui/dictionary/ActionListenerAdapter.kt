/*
 * Wraps a lambda as a DictionarySelectListener and passes each selected entry to it unchanged.
 */
package com.belvitro.obridex.ui.dictionary

import com.belvitro.common.bean.DictionaryBean

/**
 * @Description: 字典选择事件 Adapter
 */
internal class ActionListenerAdapter(private val action: (DictionaryBean) -> Unit) :
    DictionaryFragment.DictionarySelectListener {
    override fun onDictionarySelected(dictionaryBean: DictionaryBean) {
        action(dictionaryBean)
    }
}
