package com.taltetec.eframe.net.http.d

/**
 * 请求监听
 */
interface CompletedListener {
    //请求完成
    fun onCompleted()
}
