package com.belvitro.common.config

/**
 * Whether the static (cached) request family is used, as the app configuration set it in
 * [NetConfig] ("isStaticApi" = "y").
 */
object AppSwitch {
    fun isStaticApiEnabled(): Boolean = NetConfig.debugMode
}
