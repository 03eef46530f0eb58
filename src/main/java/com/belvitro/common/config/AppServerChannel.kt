package com.belvitro.common.config

/**
 * Host of the wish-tree web pages of the current environment, read from [NetConfig].
 */
object AppServerChannel {
    fun getApiHost(): String = NetConfig.m1Url
}
