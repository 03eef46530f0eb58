package com.belvitro.common.config

/**
 * Whether the static configuration requests are used, as the app configuration set it in
 * [NetConfig] ("isStaticApi" = "y").
 */
object RemoteConfig {
    fun isStaticConfigEnabled(): Boolean = NetConfig.debugMode
}
