/*
 * Turns OkHttp callbacks into ResultListener calls posted to the main thread's Handler. Failures
 * map to -1 for cancelled, -2 for timeout, -3 for a connect failure, -11 for a null result, -12
 * for a parse exception, or the HTTP status for non-200 replies. completedListener.onCompleted
 * runs on the OkHttp thread right after posting, so it does not wait for the listener.
 */
package com.taltetec.eframe.net.http.d

import android.os.Handler
import android.os.Looper
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import app.text.TextSource
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

class ResponseCallback<T>(private val listener: ResultListener<T>, private val baseParser: TextSource, private val completedListener: CompletedListener) : Callback{

    private val handler = Handler(Looper.getMainLooper())
    override fun onFailure(call: Call, e: IOException) {
        handler.post(java.lang.Runnable {
            if (call.isCanceled()) {
                listener.onFailure(HttpException(-1, "request is cancelled"), "request is cancelled")
            } else if (e is SocketTimeoutException) {
                listener.onFailure(HttpException(-2, e.message), e.message)
            } else if (e is ConnectException) {
                listener.onFailure(HttpException(-3, e.message), e.message)
            } else {
                listener.onFailure(HttpException(e), e.message)
            }
        })
        completedListener.onCompleted()
    }

    override fun onResponse(call: Call, response: Response) {
        // The body is read once into bodyString, and that string is reused for parsing and for
        // every ResponseInfo; it stays null when there is no body.
        var bodyString:String?=null
        val responseBody= response.body
        if(responseBody!=null){
            bodyString= response.body!!.string()
        }
        // Only status 200 counts as success; any other code, such as 404, becomes exceptionCode
        // 404 with parseError's result as failedAny.
        if (response.code == 200) {
            try {
                val o = baseParser.parse(bodyString)
                @Suppress("UNCHECKED_CAST")
                val t=o as? T
                if (t!= null) {
                    handler.post(java.lang.Runnable {
                        listener.onSuccess(ResponseInfo(response, bodyString), t)
                    })
                } else {
                    handler.post(java.lang.Runnable { listener.onFailure(HttpException(-11, ResponseInfo(response, bodyString), "response is null"), "response is null") })
                }
            } catch (e: Exception) {
                handler.post(java.lang.Runnable {
                    listener.onFailure(HttpException(-12, ResponseInfo(response, bodyString), "response parse fail"), "response parse fail")
                })
            }
        } else {
            val `object` = baseParser.parseError(bodyString)
            handler.post(java.lang.Runnable { listener.onFailure(HttpException(response.code, ResponseInfo(response, bodyString), `object`, response.networkResponse?.message), response.networkResponse?.message) })
        }
        completedListener.onCompleted()
    }
}
