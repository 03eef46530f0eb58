/*
 * Finds activityNo among the response data's keys and caches the matching value as the user
 * account through SessionCacheHelper. The data is converted to JSON and back into a HashMap so its
 * entries can be scanned, and any exception is silently swallowed by runCatching.
 */
package com.belvitro.obridex.utils

import com.belvitro.common.net.ResponseHandler
import com.taltetec.eframe.net.http.ResponseInfo

internal class QueryStaticMarketChannelResultHandler(
    private val activityNo: String
) : (ResponseInfo, ResponseHandler<Any?>) -> Unit {

    override fun invoke(responseInfo: ResponseInfo, resultData: ResponseHandler<Any?>) {
        runCatching {
            val data = resultData.data
            if (data != null) {
                val map = JsonUtils.fromJson(JsonUtils.toJson(data), HashMap::class.java)
                val set = map.entries
                for (key in set) {
                    if (key.key == activityNo) {
                        SessionCacheHelper.saveUserAccount(key.value?.toString())
                    }
                }
            }
        }
    }
}
