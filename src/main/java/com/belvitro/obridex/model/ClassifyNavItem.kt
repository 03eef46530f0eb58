package com.belvitro.obridex.model

import com.belvitro.common.utils.LocalizedStrings

/**
 * A category icon of the classify page: its name in Thai and English, its icon and id. The
 * title shown, and searched for, follows the app language.
 */
class ClassifyNavItem(
    val name: String?,
    val nameEn: String?,
    val imageUrl: String?,
    val categoryId: String?
) {
    val title: String?
        get() = if (LocalizedStrings.getLanguage() == "en") nameEn else name
    val searchTitle: String?
        get() = title
}
