/*
 * Sends Firebase Analytics events through the FirebaseAnalytics instance obtained from
 * ObridexApp.app. logObjectEvent serialises any object with JsonUtils and flattens the JSON into
 * string parameters via toBundle; the other two senders build a Bundle from one key/value pair.
 * Every send catches exceptions and only prints the stack trace, so failures never reach the
 * caller.
 */
package com.belvitro.obridex.utils

import android.os.Bundle
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.google.firebase.analytics.FirebaseAnalytics
import com.belvitro.obridex.ObridexApp

object AnalyticsHelper {

    /**
     * Null or empty JSON yields an empty Bundle; otherwise each top-level entry becomes a string
     * parameter via toString and null values are dropped, so {"a":1,"b":null} gives only a="1".
     */
    private fun toBundle(json: String?) = Bundle().apply {
        json?.takeIf {
            !TextUtils.isEmpty(it)
        }?.let {
            JSON.parseObject(json, HashMap::class.java)
        }?.forEach {
            if (it.value != null) {
                putString(it.key.toString(), it.value.toString())
            }
        }
    }

    fun logObjectEvent(eventId: String?, value: Any?) {
        // TextUtils.isEmpty is true for null, so a missing id sends nothing and the !! below
        // holds.
        if (TextUtils.isEmpty(eventId)) {
            return
        }
        try {
            val firebaseAnalytics = FirebaseAnalytics.getInstance(ObridexApp.app)
            firebaseAnalytics.logEvent(eventId!!, toBundle(JsonUtils.toJson(value)))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 打点所有：公共参数：客户端
     *
     * eventId 打点类型
     * key 打点参数
     * value 打点参数值
     */
    fun logEventWithClient(
        eventId: String = "myBillsPageSource_fromUserClick",
        key: String = "source",
        value: String
    ) {
        val bundle = Bundle()
        bundle.putString(key, value)
        // Put after key, so a key of "client" ends up holding "android".
        bundle.putString("client","android")
        try {
            val firebaseAnalytics = FirebaseAnalytics.getInstance(ObridexApp.app)
            firebaseAnalytics.logEvent(eventId, bundle)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 打点所有：公共参数：客户端
     *
     * eventId 打点类型
     * key 打点参数
     * value 打点参数值
     */
    fun logEvent2(
        eventId: String,
        key: String = "client",
        value: String = "android"
    ) {
        val parameters = Bundle()
        parameters.putString(key, value)
        try {
            val firebaseAnalytics = FirebaseAnalytics.getInstance(ObridexApp.app)
            firebaseAnalytics.logEvent(eventId, parameters)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
