package com.belvitro.common.config

/**
 * Hosts of the community share and lottery pages of the current environment, read from
 * [NetConfig].
 */
object CountryUtils {
    /** Host of the /cms/feed share pages. */
    fun getBaseUrl(): String = NetConfig.m1ApiUrl

    /** Host of the /m/ pages (lottery). */
    fun getH5BaseUrl(): String = NetConfig.m1Url
}
