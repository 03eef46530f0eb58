package com.belvitro.common.config

/**
 * Web hosts of the current environment, read from [NetConfig] when asked.
 */
object ApiConfig {
    /** Host of the /m/ pages. */
    val m1Url: String
        get() = NetConfig.m1Url

    /** Host of the static help pages (/app/help/...). */
    val h5Url: String
        get() = NetConfig.mUrl
}
