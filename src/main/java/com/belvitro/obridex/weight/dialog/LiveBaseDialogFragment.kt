package com.belvitro.obridex.weight.dialog

import android.content.res.Configuration
import com.belvitro.common.ui.base.BaseDialogFragment

/**
 * Base of the live-room bottom dialogs (goods, vouchers, more, beauty, grab time). A pusher in
 * landscape shows them as a full-height side sheet with their landscape layouts.
 */
abstract class LiveBaseDialogFragment : BaseDialogFragment() {

    fun isLandscape(): Boolean = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
}
