/*
 * Passes each successful response to handleError(null) and does nothing else with it. Failures are
 * dropped without any action, so the caller receives no result either way.
 */
package com.belvitro.tree.ui

import com.belvitro.common.net.ResponseHandler
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener

/**
 * Request callback that leaves error handling to the response handler
 */
class TreeMineHomeFragmentCheckCallback : ResultListener<ResponseHandler<*>> {
    override fun onSuccess(
        responseInfo: ResponseInfo,
        responseHandler: ResponseHandler<*>
    ) {
        responseHandler.handleError(null)
    }

    override fun onFailure(e: HttpException, s: String?) {
    }
}
