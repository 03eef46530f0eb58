/*
 * Holds promotion banner texts and one JumpBean target, and picks an English or a local label when
 * the label is read.
 */
package com.belvitro.obridex.model

import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.JumpBean

class PromotionBanner {

        var code: String? = ""
        var label: String? = ""
        var slogan: String? = ""
        var hint: String? = ""
        var title: String? = ""
        var note: String? = ""
        var jump: JumpBean? = null

        var englishLabel: String? = ""
        var localLabel: String? = ""
    /**
     * Returns englishLabel only when LocalizedStrings.language is exactly "en"; any other value
     * returns localLabel.
     */
    fun getLocalizedLabel(): String? {
        return if (LocalizedStrings.language == "en") englishLabel else localLabel
    }
}
