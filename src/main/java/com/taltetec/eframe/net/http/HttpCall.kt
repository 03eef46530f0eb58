/*
 * Wraps an OkHttp Call; cancel and isCanceled delegate to it, while isCancelled only reports the
 * flag that onCompleted sets.
 */
package com.taltetec.eframe.net.http

import com.taltetec.eframe.net.http.d.CompletedListener
import okhttp3.Call

class HttpCall(private val call: Call) : CompletedListener{
        private var cancelled: Boolean = false  //请求是否已回调

        fun cancel() {
            call.cancel()
        }

        val isCanceled: Boolean
            get() = call.isCanceled()

        val isCancelled: Boolean
            get() = cancelled

    override fun onCompleted() {
        cancelled = true
    }
}
