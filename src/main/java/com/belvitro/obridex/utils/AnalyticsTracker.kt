/*
 * Connects the app to the AppsFlyer SDK and stores attribution results in SettingsStore.
 * initAppsFlyer runs once at startup. It registers the deep-link callback, initialises the SDK
 * with the app id from resources and the conversion listener, then starts tracking. Deep links
 * reach handleDeepLink and app-open attribution reaches AttributionListener; both only write to
 * SettingsStore. The event methods forward to the same SDK singleton.
 */
package com.belvitro.obridex.utils

import android.app.Application
import android.content.Context
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.appsflyer.deeplink.DeepLinkResult
import com.belvitro.obridex.ObridexApp
import com.thaifintech.obridex.R

/**
 * @Description: AppsFlyer 数据分析
 */
object AnalyticsTracker {

    fun initAppsFlyer(application: Application, context: Context) {
        val listener = AttributionListener()
        // Registered before start is called, so the callback is in place once tracking begins.
        AppsFlyerLib.getInstance().subscribeForDeepLink { handleDeepLink(it) }
        AppsFlyerLib.getInstance().init(context.getString(R.string.af_app_id), listener, context)
        AppsFlyerLib.getInstance().start(application)
        AppsFlyerLib.getInstance().setCollectIMEI(false)
    }

    fun setCustomerUserId2(userId: String) {
        AppsFlyerLib.getInstance().setCustomerUserId(userId)
    }

    fun logDefaultEvent(eventName: String) {
        // Every default event carries the same two fixed tags, client and channel, alongside its
        // name.
        val valueMap = hashMapOf<String, Any>()
        valueMap["client"] = "Android"
        valueMap["channel"] = "google"
        logEvent3(eventName, valueMap)
    }

    fun logEvent3(eventName: String, eventValue: Map<String, Any>) {
        AppsFlyerLib.getInstance().logEvent(ObridexApp.app, eventName, eventValue)
    }

    // 未登录时保存归因回调里的 shortlink
    class AttributionListener : AppsFlyerConversionListener {

        override fun onAppOpenAttribution(attributionData: MutableMap<String, String>?) {
            attributionData?.let { data ->
                if (!SettingsStore.getInstance().hasUserToken()) {
                    data["shortlink"]?.let {
                        SettingsStore.getInstance().setAppsFlyerShortLink(it)
                    }
                }
            }
        }

        override fun onConversionDataSuccess(conversionData: MutableMap<String, Any>?) {
        }
        override fun onAttributionFailure(p0: String?) {

        }

        override fun onConversionDataFail(p0: String?) {
        }
    }

    private fun handleDeepLink(deepLinkResult: DeepLinkResult) {
        // Each field is saved on its own, and a missing deep link or null field leaves the stored
        // value untouched.
        deepLinkResult.deepLink?.mediaSource?.let {
            SettingsStore.getInstance().setAppsFlyerSource(it)
        }
        deepLinkResult.deepLink?.deepLinkValue?.let {
            SettingsStore.getInstance().setAppsFlyerJumpLink(it)
        }
    }
}
