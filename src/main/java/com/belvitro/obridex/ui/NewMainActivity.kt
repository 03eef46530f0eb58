package com.belvitro.obridex.ui

import android.net.Uri
import android.text.TextUtils
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.belvitro.auth.bean.AuthApplyStatusBean
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.net.RequestFactory2
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.net.parser.JsonApiRequest
import com.belvitro.common.utils.AppPrefs
import com.belvitro.common.utils.FileStore
import com.belvitro.obridex.bean.AppDataConfigBean
import com.belvitro.obridex.bean.BrowseActivityBean
import com.belvitro.obridex.utils.HomeDialogManager
import com.belvitro.obridex.utils.SessionCacheHelper
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.utils.url.UrlParamUtils
import com.obridex.baselib.utils.request
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.util.DebugLog

/**
 * Marks the install referrer as handled and records the utm_source; one instance is registered per
 * client connection.
 */
class InstallReferrerListener(private val client: InstallReferrerClient) : InstallReferrerStateListener {
    /**
     * Codes 0, 1 and 2 all set installReferrerFlag, so the lookup is not retried after an answer,
     * even a negative one; any other code leaves the flag unset.
     */
    override fun onInstallReferrerSetupFinished(responseCode: Int) {
        try {
            when (responseCode) {
                0 -> {
                    AppPrefs.getInstance().installReferrerFlag = true
                    val response = client.installReferrer
                    val referrerUrl = response.installReferrer
                    // The connection is ended before parsing, so a parse failure below cannot
                    // leave it open.
                    client.endConnection()
                    // The placeholder with both utm values "(not set)" counts as no referrer, so
                    // installReferrerMsg keeps its previous value.
                    if (!TextUtils.isEmpty(referrerUrl) && referrerUrl?.trim() != "utm_source=(not%20set)&utm_medium=(not%20set)") {
                        // A host is prepended so the referrer query string can be parsed as a URI
                        val uri = Uri.parse("https://www.baidu.com?$referrerUrl")
                        val utmSource = UrlParamUtils.UriParamUtil.getQueryParam(uri, "utm_source")
                        AppPrefs.getInstance().installReferrerMsg = utmSource
                    }
                }
                1 -> {
                    DebugLog.log("NewMainActivity", "InstallReferrer SERVICE_UNAVAILABLE")
                    AppPrefs.getInstance().installReferrerFlag = true
                }
                2 -> {
                    DebugLog.log("NewMainActivity", "InstallReferrer FEATURE_NOT_SUPPORTED")
                    AppPrefs.getInstance().installReferrerFlag = true
                }
            }
        } catch (error: Exception) {
            error.printStackTrace()
        }
    }

    override fun onInstallReferrerServiceDisconnected() {
        DebugLog.log("NewMainActivity", "InstallReferrer onInstallReferrerServiceDisconnected")
    }
}


/**
 * Used when app_config cannot be fetched; it falls back to the last cached copy on disk, and if
 * there is none, to the defaults.
 */
class AppConfigFallback(private val activity: NewMainActivity) : () -> Unit {
    override fun invoke() {
        try {
            val content = FileStore.readFile("app_config")
            // With no cached copy, the defaults are applied and both the app data and risk config
            // failure paths run, in the same order as the catch block below.
            if (TextUtils.isEmpty(content)) {
                activity.applyDefaultConfig()
                activity.refreshConfigViews()
                activity.onAppDataFailed()
                activity.onRiskConfigRetry()
                return
            }

            // A parsed response with null data does nothing at all: neither the defaults nor the
            // failure hooks run.
            val configResponse = JsonApiRequest<AppDataConfigBean>(AppDataConfigBean::class.java, "").parse(content).data
            if (configResponse != null) {
                // The config is only handed to the activity on the UI thread, which implies invoke
                // may run off it.
                activity.runOnUiThread {
                    activity.onAppDataConfigLoaded(configResponse)
                }
            }
        } catch (error: Exception) {
            error.printStackTrace()
            activity.applyDefaultConfig()
            activity.refreshConfigViews()
            activity.onAppDataFailed()
            activity.onRiskConfigRetry()
        }
    }
}

/**
 * Reads only the marketingConfig section of the cached app_config and shows the entry keyed by
 * usePage.
 */
class MarketingFallback(
    private val activity: NewMainActivity,
    private val usePage: String
) : () -> Unit {
    override fun invoke() {
        try {
            val content = FileStore.readFile("app_config")
            // With no cached file there is nothing to show, so the marketing request is retried
            // instead.
            if (TextUtils.isEmpty(content)) {
                activity.onMarketingRetry()
                return
            }

            val configResponse = JsonApiRequest<AppDataConfigBean.ConfigMarketingBean>(
                AppDataConfigBean.ConfigMarketingBean::class.java,
                "marketingConfig",
                ""
            ).parse(content).data
            // When the page has no entry, nothing is shown and no retry happens, unlike the
            // empty-file case.
            configResponse?.dataMap?.get(usePage)?.let { bean ->
                HomeDialogManager.showMarketingMessage(activity, bean, usePage)
            }
        } catch (error: Exception) {
            error.printStackTrace()
            activity.onMarketingRetry()
        }
    }
}

class NullResultCallback : ResultListener<ResponseHandler<Any>> {
    override fun onSuccess(
        responseInfo: ResponseInfo,
        resultData: ResponseHandler<Any>
    ) {
        // Every success response is passed to the error handler with a null argument; failures are
        // silently dropped.
        resultData.handleError(null)
    }

    override fun onFailure(
        e: HttpException,
        errorMessage: String?
    ) {
    }
}

class ConfigStringCallback : ResultListener<ResponseHandler<String>> {
    override fun onSuccess(
        responseInfo: ResponseInfo,
        resultData: ResponseHandler<String>
    ) {
        if (resultData.status.isSuccess()) {
            SettingsStore.getInstance().netDunMsg = resultData.data
        }
    }

    override fun onFailure(
        e: HttpException,
        errorMessage: String?
    ) {
    }
}

class BrowseActivityCallback : ResultListener<ResponseHandler<List<BrowseActivityBean>>> {
    override fun onSuccess(
        responseInfo: ResponseInfo,
        resultData: ResponseHandler<List<BrowseActivityBean>>
    ) {
        if (resultData.status.isSuccess()) {
            SessionCacheHelper.saveBrowseActivities(resultData.data)
        }
    }

    override fun onFailure(
        e: HttpException,
        errorMessage: String?
    ) {
    }
}

class AuthApplyStatusCallback : ResultListener<ResponseHandler<AuthApplyStatusBean>> {
    override fun onSuccess(
        responseInfo: ResponseInfo,
        resultData: ResponseHandler<AuthApplyStatusBean>
    ) {
        // The event is posted before the bean is stored, so listeners for 1033 may read the
        // settings value from before this update.
        if (resultData.status.isSuccess()) {
            resultData.data?.let {
                EventPoster.postWhatWithObj(1033, it)
            }
            // On success a null data value also clears the stored bean.
            SettingsStore.getInstance().authApplyBean = resultData.data
        }
    }

    override fun onFailure(
        e: HttpException,
        errorMessage: String?
    ) {
    }
}

object GatherMsgHandler : (org.json.JSONObject) -> Unit {
    override fun invoke(json: org.json.JSONObject) {
        // Sends the gathered device JSON as a log request whose result is ignored.
        request(RequestFactory2.createDeviceLogParams(json), ResponseHandler<Any>())
    }
}
