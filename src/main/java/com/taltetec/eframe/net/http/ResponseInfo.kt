package com.taltetec.eframe.net.http

import okhttp3.Response

/**
 * 返回封装信息
 */
class ResponseInfo( val response: Response, bodyString: String?) {

}
