package com.belvitro.account.model

import androidx.annotation.DrawableRes

/**
 * One certificate picture of the change-phone form (ChangePhoneAdapter): its type code, placeholder
 * and label, and the uploaded picture's URL once there is one.
 */
class ChangePhoneItem(
    @DrawableRes var defaultImageRes: Int,
    var title: String?,
    var typeCode: String? = null
) {
    var imageUrl: String? = null

    var isDeletable: Boolean = true

    var isReadOnly: Boolean = false
}
