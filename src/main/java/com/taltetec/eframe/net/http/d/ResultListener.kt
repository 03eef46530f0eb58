/*
 * Receives a request's outcome: onSuccess with the parsed result, or onFailure with an
 * HttpException and message.
 */
package com.taltetec.eframe.net.http.d

import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo

/**
 * 结果解析监听器
 */
interface ResultListener<T> {
    fun onSuccess(responseInfo: ResponseInfo, result:T)
    fun onFailure(exception: HttpException, msg:String?)
}
