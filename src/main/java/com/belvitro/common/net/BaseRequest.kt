/*
 * Assembles the shared request envelope for the gateway. buildCommonBuilder fills a JSON builder
 * with fixed routing fields, a per-request reference number, timestamps, the user and token from
 * AppPrefs, and a stringified device/risk object. getBaseJsonBuilder then nests that result under
 * "sessionContext" so subclasses can extend it. When installData is true, a stored link source
 * older than two days is cleared before it is read back into the risk message, so the expiry check
 * must run before the device info is built. createRequestParams supplies the JSON transport
 * settings and the version/platform headers that each request starts from.
 */
package com.belvitro.common.net

import com.belvitro.common.config.NetConfig
import com.belvitro.common.utils.DeviceInfo
import com.taltetec.eframe.net.http.RequestParams

open class BaseRequest {
    /**
     * Clears the stored link source and its timestamp once the timestamp, parsed as "yyyy-MM-dd
     * HH:mm:ss", is more than two days old. An empty timestamp leaves both untouched, and a parse
     * failure is only printed, so the values stay as they were.
     */
    private fun updateLinkSourceIfExpired() {
        try {
            val prefs = com.belvitro.common.utils.AppPrefs
            val time = prefs.getInstance().getLinkSourceTime()
            if (!android.text.TextUtils.isEmpty(time)) {
                val simpleDateFormat = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                val date = simpleDateFormat.parse(time)
                val linkSourceTime = date.time
                val currentTime = java.util.Calendar.getInstance().timeInMillis
                // 24*60*60*1000 is 86,400,000 ms as an Int, and the trailing 2L makes the product
                // a Long of 172,800,000 ms, i.e. strictly more than 48 hours; an age of exactly 48
                // hours does not clear.
                if (currentTime - linkSourceTime > 24 * 60 * 60 * 1000 * 2L) {
                    prefs.getInstance().setLinkSource("")
                    prefs.getInstance().setLinkSourceTime("")
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun buildCommonBuilder(serviceCode: String, referenceNo: String?, account: String?, installData: Boolean): app.util.JsonBuilder {
        @Suppress("LocalVariableName")
        val referenceNo1 = if (android.text.TextUtils.isEmpty(referenceNo)) {
            java.util.UUID.randomUUID().toString().replace("-", "")
        } else {
            referenceNo
        }
        @Suppress("SimpleDateFormat")
        val simpleDateFormat = java.text.SimpleDateFormat("yyyyMMddHHmmss")
        val format = simpleDateFormat.format(java.util.Date())
        val builder = app.util.JsonBuilder()
        builder.put("accessSource", "android")
        builder.put("accessSourceType", "pc")
        builder.put("channel", "android")
        builder.put("entityCode", "1")
        builder.put("externalReferenceNo", referenceNo1)
        builder.put("localDateTimeText", format)
        builder.put("marketCode", "1")
        builder.put("originalReferenceNo", referenceNo1)
        builder.put("password", "1")
        builder.put("postingDateText", format)
        // 链接来源超过两天则清空
        if (installData) {
            updateLinkSourceIfExpired()
        }

        // When putNetType yields null, the risk message is a hand-built JSON string with zero
        // sizes, blank device fields and netType -1; in that case, if installData is false, it
        // reports linkSource "app" instead of the stored values. Otherwise the link-source fields
        // are added to the object returned by another putNetType call. Either way, toString()
        // stores riskMessage as text, not as a nested object.
        val deviceInfo: Any? = when (DeviceInfo.getInstance().putNetType(NetConfig.networkState)) {
            null -> {
                val extra = if (installData) {
                    val prefs = com.belvitro.common.utils.AppPrefs
                    "\"linkSource\":\"" + prefs.getInstance().getLinkSource() + "\",\"linksourceTime\":\"" + prefs.getInstance().getLinkSourceTime() + "\",\"channelAttributeNo\":\"" + prefs.getInstance().getInstallReferrerMsg() + "\""
                } else {
                    "\"linkSource\":\"app\",\"channelAttributeNo\":\"" + com.belvitro.common.utils.AppPrefs.getInstance().getInstallReferrerMsg() + "\""
                }
                "{\"width\":0,\"height\":0,\"versionCode\":" + com.belvitro.common.config.BuildInfo.versionCode +
                    ",\"versionName\":\"" + com.belvitro.common.config.BuildInfo.versionName +
                    "\",\"deviceName\":\"\",\"deviceVersion\":\"\",\"deviceBrand\":\"\",\"flavor\":\"" +
                    com.belvitro.common.config.BuildInfo.buildFlavor + "\",\"netType\":-1," + extra + "}"
            }
            else -> {
                if (installData) {
                    val obj = DeviceInfo.getInstance().putNetType(NetConfig.networkState)
                    obj?.put("linkSource", com.belvitro.common.utils.AppPrefs.getInstance().getLinkSource())
                    obj?.put("linksourceTime", com.belvitro.common.utils.AppPrefs.getInstance().getLinkSourceTime())
                    obj?.put("channelAttributeNo", com.belvitro.common.utils.AppPrefs.getInstance().getInstallReferrerMsg())
                    obj
                } else {
                    DeviceInfo.getInstance().putNetType(NetConfig.networkState)
                }
            }
        }.toString()
        builder.put("riskMessage", deviceInfo)
        builder.put("serviceCode", serviceCode)
        builder.put("stepCode", "1")
        builder.put("superPassword", "1")
        builder.put("superUserId", "sysadmin")
        builder.put("transactionBranch", "TFT_ORG_0000")
        // An empty account falls back to the stored user number.
        builder.put("userId", if (android.text.TextUtils.isEmpty(account)) {
            com.belvitro.common.utils.AppPrefs.getInstance().getUserNum()
        } else {
            account
        })
        builder.put("authorizationReason", com.belvitro.common.utils.AppPrefs.getInstance().getToken())
        val deviceId = DeviceInfo.getInstance().deviceId
        // Without a device id, the reference number stands in as tokenKey.
        if (android.text.TextUtils.isEmpty(deviceId)) {
            builder.put("tokenKey", referenceNo1)
        } else {
            builder.put("tokenKey", deviceId)
        }
        builder.put("userReferenceNumber", referenceNo1)
        builder.put("valueDateText", format)
        builder.put("locale", com.belvitro.common.utils.LocalizedStrings.getLanguageTag())
        return builder
    }

    /**
     * Defaults refNo to empty, so a new UUID is generated, and installData to true, so the two-day
     * link-source check runs. Callers add their own fields beside sessionContext at the top level.
     */
    protected fun getBaseJsonBuilder(serviceCode: String, refNo: String? = "", account: String? = "", installData: Boolean = true) = app.util.JsonBuilder().apply {
        put("sessionContext", buildCommonBuilder(serviceCode, refNo, account, installData).build())
    }

    /**
     * Each call returns a new RequestParams; callers still set the url, parser and body.
     */
    protected fun createRequestParams(): RequestParams = RequestParams().apply {
        contentType = "application/json"
        addHeader("Datatype", "json")
        addHeader("X-Thisshop-Version", com.belvitro.common.config.BuildInfo.versionName)
        addHeader("X-Thisshop-Platform", "Android")
    }

}
