package com.obridex.baselib.utils

import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.HttpCall
import com.taltetec.eframe.net.http.RequestParams
import com.taltetec.eframe.net.http.ResponseInfo

/**
 * Posts the request and hands the parsed result to [onSuccess], or the failure to [onFailure], on
 * the main thread. [type] only fixes T for the lambdas, e.g. `request(ResponseHandler<Bean>(), { _, r -> })`;
 * the request's parser makes the result.
 */
fun <T> RequestParams.request(
    type: T,
    onSuccess: (ResponseInfo, T) -> Unit = { _, _ -> },
    onFailure: (HttpException, String?) -> Unit = { _, _ -> }
): HttpCall = request(onSuccess, onFailure)
