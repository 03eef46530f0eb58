/*
 * Error callback for the buy-now request: it closes any progress dialog and shows the network
 * failure on whichever of the activity or fragment is non-null.
 */
package com.belvitro.obridex.utils

import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.ui.base.BaseFragment
import com.taltetec.eframe.exception.HttpException

internal class BuyNowErrorHandler internal constructor(
    private val activity: BaseActivity?,
    private val fragment: BaseFragment?
) : (HttpException, String?) -> Unit {

    override fun invoke(e: HttpException, s: String?) {
        activity?.dismissProgressDialog()
        fragment?.dismissProgressDialog()
        activity?.showNetFailure(e)
        fragment?.showNetFailure(e)
    }
}
