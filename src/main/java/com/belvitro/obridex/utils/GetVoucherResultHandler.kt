/*
 * Success callback for the get-voucher request. It closes any progress dialog, and only when
 * handleServerError returns true does it show the voucher-success message with a success icon.
 */
package com.belvitro.obridex.utils

import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R
import com.taltetec.eframe.net.http.ResponseInfo

internal class GetVoucherResultHandler(
    private val activity: BaseActivity?,
    private val fragment: BaseFragment?
) : (ResponseInfo, ResponseHandler<Any?>) -> Unit {

    override fun invoke(responseInfo: ResponseInfo, resultData: ResponseHandler<Any?>) {
        activity?.dismissProgressDialog()

        fragment?.dismissProgressDialog()
        if (resultData.handleServerError()) {
            // The activity shows the message with showToastWithDuration and the fragment with
            // showImageToast; both use the same string resource and key.
            activity?.apply { showToastWithDuration(getLanguageString(R.string.get_voucher_success, "member_coupon_GetVoucherSuccess"),
                R.drawable.ic_success
            ) }
            fragment?.apply { showImageToast(getLanguageString(R.string.get_voucher_success, "member_coupon_GetVoucherSuccess"),
                R.drawable.ic_success
            ) }
        }
    }
}
