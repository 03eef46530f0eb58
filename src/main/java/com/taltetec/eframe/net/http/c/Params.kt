/*
 * Holds a parameter string and an optional charset, left null by the one-argument constructor.
 */
package com.taltetec.eframe.net.http.c

class Params {

    var params = ""
    var charset: String? = null

    constructor(params: String) {
        this.params = params
    }

    constructor(params: String, charset: String) {
        this.params = params
        this.charset = charset
    }
}
