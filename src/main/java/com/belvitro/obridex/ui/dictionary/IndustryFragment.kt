/*
 * Industry dictionary list that fetches through the auth request, with a type key chosen by the
 * app language.
 */
package com.belvitro.obridex.ui.dictionary

import com.belvitro.common.utils.LocalizedStrings

/**
 * @Description: 行业
 */
class IndustryFragment: DictionaryFragment() {

    override fun usesAuthRequest(): Boolean {
        return true
    }

    override fun dictionaryKey(): String {
        // Unknown languages fall back to the Thai key, for example "fr" gives industry_type_th-TH.
        return when (LocalizedStrings.instance.getLanguage()) {
            "en" -> "industry_type_en-US"
            "th" -> "industry_type_th-TH"
            "cn" -> "industry_type_zh-CN"
            else -> "industry_type_th-TH"
        }
    }
}
