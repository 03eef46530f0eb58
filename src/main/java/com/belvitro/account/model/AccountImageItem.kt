package com.belvitro.account.model

import androidx.annotation.DrawableRes

/**
 * One picture slot of the appeal and change-phone forms: the placeholder drawable and label shown
 * while empty, and the local file picked for it (imagePath; the adapter reads it as imageUrl).
 */
class AccountImageItem(
    @DrawableRes var defaultImageRes: Int,
    var title: String?
) {
    /** Local path of the picked picture; empty until one is picked. */
    var imagePath: String? = ""

    val imageUrl: String?
        get() = imagePath

    /** A slot that may be taken out of the list (the first one stays). */
    var isDeletable: Boolean = true

    var isReadOnly: Boolean = false

    var isWithoutWatermark: Boolean = false
}
