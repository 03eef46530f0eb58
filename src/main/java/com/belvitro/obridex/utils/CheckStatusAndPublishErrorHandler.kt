/*
 * Error callback for the check-status-and-publish request: each non-null host closes its progress
 * dialog and then shows the network failure.
 */
package com.belvitro.obridex.utils

import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.ui.base.BaseFragment
import com.taltetec.eframe.exception.HttpException

internal class CheckStatusAndPublishErrorHandler(
    private val activity: BaseActivity?,
    private val fragment: BaseFragment?
) : (HttpException, String?) -> Unit {

    override fun invoke(e: HttpException, s: String?) {
        activity?.dismissProgressDialog()
        activity?.showNetFailure(e)
        fragment?.dismissProgressDialog()
        fragment?.showNetFailure(e)
    }
}
