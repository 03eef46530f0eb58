/*
 * Error callback that passes the HttpException to showNetFailure on each non-null activity and
 * fragment. It ignores the error message string and leaves any progress dialog open.
 */
package com.belvitro.obridex.utils

import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.ui.base.BaseFragment
import com.taltetec.eframe.exception.HttpException

class NetErrorHandler(
    private val activity: BaseActivity?,
    private val fragment: BaseFragment?
) : (HttpException, String?) -> Unit {
    override fun invoke(
        info: HttpException,
        errorMessage: String?
    ) {
        activity?.showNetFailure(info)
        fragment?.showNetFailure(info)
    }
}
