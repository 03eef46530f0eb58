/*
 * Listener for the push-token upload started by uploadUserToken; it only writes one debug log line
 * for success or failure, under the activity's log tag, and takes no further action.
 */
package com.belvitro.account.ui.login

import app.util.DebugLog
import com.belvitro.common.net.ResponseHandler
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener

class UploadTokenCallback : ResultListener<ResponseHandler<*>> {
    override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<*>) {
        DebugLog.log(
            "AccountBaseActivity",
            "uploadUserToken: upload firebase token success"
        )
    }

    override fun onFailure(e: HttpException, result: String?) {
        DebugLog.log("AccountBaseActivity", "uploadUserToken: upload firebase token false")
    }
}
