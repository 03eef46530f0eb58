/*
 * Success callback for a follow request. When the response passes handleServerError, it shows the
 * localized follow-success text through showToast on the activity and showToastIfActive on the
 * fragment.
 */
package com.belvitro.obridex.utils

import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R
import com.taltetec.eframe.net.http.ResponseInfo

class FollowResultHandler(
    private val activity: BaseActivity?,
    private val fragment: BaseFragment?
) : (ResponseInfo, ResponseHandler<Any>) -> Unit {
    override fun invoke(
        info: ResponseInfo,
        resultData: ResponseHandler<Any>
    ) {
        // When the check returns false, nothing is shown. The progress dialog is never closed
        // here. If both hosts are non-null, both get the message.
        if (resultData.handleServerError()) {
            activity?.showToast(
                LocalizedStrings.getString2(R.string.follow_success, "store_common_followSuccess")
            )
            fragment?.showToastIfActive(
                LocalizedStrings.getString2(R.string.follow_success, "store_common_followSuccess")
            )
        }
    }
}
