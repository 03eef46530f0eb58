package com.belvitro.common.net

/**
 *  会话失效
 */
interface SessionCallback {
    /**
     * 需要双因子认证
     */
    fun onVerificationRequired(authorizationReason: String?)

    /**
     * 无执行权限
     */
    fun onAuthError(replyText: String?)

    /**
     * session失效
     */
    fun onSessionExpired()
}
