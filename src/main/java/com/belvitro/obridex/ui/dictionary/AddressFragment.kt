/*
 * Picks the address dictionary key from the current language: "cn" and "en" get their own keys,
 * and every other value gets the Thai one.
 */
package com.belvitro.obridex.ui.dictionary

import com.belvitro.common.utils.LocalizedStrings

/**
 * @ClassName AddressFragment
 * @Description 地址选择页面，继承自 DictionaryFragment
 */
class AddressFragment : DictionaryFragment() {

    override fun dictionaryKey(): String {
        return when (LocalizedStrings.getLanguage()) {
            "cn" -> "area_thailand_zh-CN"
            "en" -> "area_thailand_en-US"
            else -> "area_thailand_th-TH"
        }
    }
}
