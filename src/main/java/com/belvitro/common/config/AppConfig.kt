package com.belvitro.common.config

/**
 * Web hosts of the current environment, read from [NetConfig] when asked.
 */
object AppConfig {
    /** Host of the /m/ pages. */
    fun getWebUrl(): String = NetConfig.m1Url

    /** Host of the /m/apppage pages. */
    fun getWebHost(): String = NetConfig.m1Url
}
