/*
 * Collects the settings for one request and sends it: request wraps two callbacks into a
 * ResultListener and hands this object with it to HttpManager's post, returning that HttpCall.
 */
package com.taltetec.eframe.net.http

import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.c.Params
import com.taltetec.eframe.net.http.d.ResultListener
import app.http.client.HttpManager
import app.text.TextSource

class RequestParams {

    var url: String? = null
    var headers: HashMap<String, String>? = null
    var charset = ""
    var contentType: String? = null
    var baseParser: TextSource?=null    //基础解析器
    var timeout: Long = 20 * 1000
    var params: Params?=null

    /**
     * 添加头
     */
    fun addHeader(name: String, value: String) {
        // The map is created on first use, so headers stays null until a header is added.
        if (headers == null) {
            headers = HashMap()
        }
        headers?.put(name, value)
    }

    /**
     * 请求接口
     */
    fun <T> request(onSuccess:(ResponseInfo,T)->Unit={responseInfo: ResponseInfo, t: T ->},
                    onFailure:(HttpException,String?)->Unit={httpException: HttpException, s: String? ->}): HttpCall {
        // The default callbacks do nothing, so a caller may pass only the outcome it needs.
        val ac= object :ResultListener<T>{
            override fun onSuccess(responseInfo: ResponseInfo, result: T) {
                onSuccess(responseInfo,result)
            }

            override fun onFailure(exception: HttpException, msg: String?) {
                onFailure(exception,msg)
            }

        }
        return HttpManager.getInstance().post(this, ac)
    }
}
