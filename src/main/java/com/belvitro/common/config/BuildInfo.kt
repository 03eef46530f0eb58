/*
 * Holds build metadata as process-wide state. Every property starts at an empty, zero or false
 * default and changes only through setBuildInfo, which overwrites all five at once, so anything
 * read before that call sees the defaults.
 */
package com.belvitro.common.config

object BuildInfo {
    var versionName: String = ""
        private set
    var versionCode: Int = 0
        private set
    var buildFlavor: String = ""
        private set
    var buildType: String = ""
        private set
    var debuggable: Boolean = false
        private set

    fun setBuildInfo(
        packName: String,
        versionName: String,
        versionCode: Int,
        buildFlavor: String,
        buildType: String,
        debuggable: Boolean
    ) {
        this.versionName = versionName
        this.versionCode = versionCode
        this.buildFlavor = buildFlavor
        this.buildType = buildType
        this.debuggable = debuggable
    }
}
