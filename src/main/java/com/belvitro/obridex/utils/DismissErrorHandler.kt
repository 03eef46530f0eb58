/*
 * Error callback that ignores the exception and message and only closes the progress dialog on
 * whichever of the activity and fragment is non-null.
 */
package com.belvitro.obridex.utils

import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.ui.base.BaseFragment
import com.taltetec.eframe.exception.HttpException

class DismissErrorHandler(
    private val activity: BaseActivity?,
    private val fragment: BaseFragment?
) : (HttpException, String?) -> Unit {
    override fun invoke(info: HttpException, errorMessage: String?) {
        activity?.dismissProgressDialog()
        fragment?.dismissProgressDialog()
    }
}
