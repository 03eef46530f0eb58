package com.taltetec.eframe.net.http

/**
 * How HttpManager.execute sends a request: GET never carries a body, POST carries the params.
 */
enum class HttpMethod {
    GET,
    POST
}
