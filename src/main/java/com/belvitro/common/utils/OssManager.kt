/*
 * Holds one OSS client for the app, built by initClient from an endpoint and STS token
 * credentials; client stays null until the first call, and each later call replaces it.
 */
package com.belvitro.common.utils

import android.content.Context
import com.alibaba.sdk.android.oss.OSS
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider

object OssManager {
    var client: OSS? = null
        private set

    fun initClient(context: Context, endpoint: String, accessKeyId: String, accessKeySecret: String, securityToken: String): OssManager {
        val provider = OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken)
        client = OSSClient(context, endpoint, provider)
        // Returns the object so a call can be chained straight to client.
        return this
    }
}
