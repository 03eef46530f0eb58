/*
 * Holds banner texts and two JumpBean targets, and picks an English or a local string when the
 * text is read.
 */
package com.belvitro.obridex.model

import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.JumpBean

class LocalizedBanner {
    var headerText: String? = ""
    var titleText: String? = ""
    var subtitle: String? = ""
    var footerText: String? = ""
    var description: String? = ""
    var leftJump: JumpBean? = null
    var rightJump: JumpBean? = null

    var englishText: String? = ""
    var localText: String? = ""
    /**
     * Returns englishText only when LocalizedStrings.language is exactly "en". Any other value,
     * such as "en-US", returns localText.
     */
    fun getLocalizedText(): String? {
        return if (LocalizedStrings.language == "en") englishText else localText
    }
}
