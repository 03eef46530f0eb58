package com.belvitro.common.utils

/**
 * Per-install flags kept in [AppPrefs].
 */
class SessionStore private constructor() {

    /** True once the install referrer has been asked for and answered. */
    fun isReferrerChecked(): Boolean = AppPrefs.getInstance().isInstallReferrer()

    companion object {
        val instance: SessionStore by lazy { SessionStore() }
    }
}
