/*
 * Carries an HTTP request failure: a numeric code, optionally the response wrapper, and optionally
 * an object parsed from an error body, each settable only through the constructors.
 */
package com.taltetec.eframe.exception

import com.taltetec.eframe.net.http.ResponseInfo

class HttpException : Exception {
    /**
     * Stays 0 with the no-code constructors; ResponseCallback fills in negative values for local
     * failures and the HTTP status otherwise.
     */
    var exceptionCode: Int = 0
        private set
    var responseInfo: ResponseInfo? = null
        private set
    var failedAny: Any? = null
        private set


    constructor(): super()
    constructor(throwable: Throwable?): super(throwable)
    constructor(exceptionCode:Int,msg: String?): super(msg){
        this.exceptionCode=exceptionCode
    }
    constructor(exceptionCode:Int, responseInfo: ResponseInfo, msg: String?): super(msg) {
        this.exceptionCode = exceptionCode
        this.responseInfo = responseInfo
    }

    constructor(exceptionCode: Int, responseInfo: ResponseInfo, failedAny: Any?, msg: String?): super(msg) {
        this.exceptionCode = exceptionCode
        this.responseInfo = responseInfo
        this.failedAny = failedAny
    }



}
