/*
 * Receives the reply to modifyUserMsg. On success it posts the stored message, which is the token
 * argument, as event 1029 through EventPoster when that message is non-empty; failures are
 * ignored.
 */
package com.belvitro.account.ui.base

import android.text.TextUtils
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.net.ResponseHandler
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener

/**
 * 修改用户信息
 */
class ModifyUserMsgCallback(private val message: String?) : ResultListener<ResponseHandler<*>> {
    override fun onFailure(e: HttpException, strMsg: String?) {

    }

    override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<*>) {
        // A null or empty message posts nothing, and the response body is never checked.
        if (!TextUtils.isEmpty(message)) {
            EventPoster.postWhatWithObj(1029, message!!)
        }
    }
}
