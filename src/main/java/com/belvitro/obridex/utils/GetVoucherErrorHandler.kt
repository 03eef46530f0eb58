/*
 * Error callback for the get-voucher request: each non-null host closes its progress dialog and
 * then shows the network failure, the activity before the fragment.
 */
package com.belvitro.obridex.utils

import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.ui.base.BaseFragment
import com.taltetec.eframe.exception.HttpException

internal class GetVoucherErrorHandler internal constructor(
    private val activity: BaseActivity?,
    private val fragment: BaseFragment?
) : (HttpException, String?) -> Unit {

    override fun invoke(e: HttpException, s: String?) {
        activity?.apply {
            dismissProgressDialog()
            showNetFailure(e)
        }
        fragment?.apply {
            dismissProgressDialog()
            showNetFailure(e)
        }
    }
}
