/*
 * Receives the result of the token upload posted by uploadFirebaseToken. It only writes a debug
 * log line for success or failure, with no retry and nothing shown to the user.
 */
package com.belvitro.account.ui.base

import com.belvitro.common.net.ResponseHandler
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.util.DebugLog

class FirebaseTokenUploadCallback : ResultListener<ResponseHandler<*>> {
    override fun onFailure(e: HttpException, strMsg: String?) {
        DebugLog.log("BaseAccountActivity", "uploadUserToken: upload firebase token false")
    }

    /**
     * resultData is not inspected, so any delivered response is logged as success.
     */
    override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<*>) {
        DebugLog.log("BaseAccountActivity", "uploadUserToken: upload firebase token success")
    }
}
