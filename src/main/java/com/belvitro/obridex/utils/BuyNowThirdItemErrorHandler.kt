/*
 * Error callback for the buy-now request of a third-party item. For each non-null host it closes
 * the progress dialog and shows the network failure. It then opens the agreement for packageName
 * and sends a pay broadcast carrying businessNo and the value 1.
 */
package com.belvitro.obridex.utils

import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.ui.base.BaseFragment
import com.taltetec.eframe.exception.HttpException

internal class BuyNowThirdItemErrorHandler internal constructor(
    private val activity: BaseActivity?,
    private val fragment: BaseFragment?,
    private val packageName: String?,
    private val businessNo: String?
) : (HttpException, String?) -> Unit {

    override fun invoke(e: HttpException, s: String?) {
        activity?.apply {
            dismissProgressDialog()
            showNetFailure(e)
            AgreementOpener.openAgreement(
                this,
                packageName, ""
            )
            AppLaunchUtils.sendPayBroadcast(this, packageName, businessNo, 1)
        }
        fragment?.apply {
            dismissProgressDialog()
            showNetFailure(e)
            // A fragment with no context still gets its dialog closed and the failure shown, but
            // it skips the agreement and the broadcast.
            context?.let {
                AgreementOpener.openAgreement(
                    it, packageName, ""
                )
                AppLaunchUtils.sendPayBroadcast(it, packageName, businessNo, 1)
            }
        }
    }
}
