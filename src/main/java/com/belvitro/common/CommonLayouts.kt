package com.belvitro.common

import com.thaifintech.obridex.R

/**
 * Layouts of the common dialogs.
 */
object CommonLayouts {
    @JvmField val dialog_common_tips_layout = R.layout.dialog_common_tips_layout
    @JvmField val dialog_common_points_layout = R.layout.dialog_common_points_layout
    @JvmField val dialog_common_image_tips_layout = R.layout.dialog_common_image_tips_layout
}
