/*
 * Request callback with empty bodies. Successful responses and HTTP failures are both received and
 * discarded, so a request's outcome has no effect through this listener.
 */
package com.belvitro.tree.ui

import com.belvitro.common.net.ResponseHandler
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener

/**
 * Request callback that ignores the result
 */
class TreeMineHomeFragmentSilentCallback : ResultListener<ResponseHandler<*>> {
    override fun onSuccess(
        responseInfo: ResponseInfo,
        responseHandler: ResponseHandler<*>
    ) {
    }

    override fun onFailure(e: HttpException, s: String?) {
    }
}
