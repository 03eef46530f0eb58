/*
 * Handles the app-config response for the analysis uploader. A failed request or a response with
 * no data marks the fallback as not initialised and retries the settings fetch. On success the
 * fallback is marked initialised, and the config's isStaticApi flag sets NetConfig.debugMode. That
 * mode then decides whether upload rules are fetched next or the settings fetch is retried.
 */
package com.belvitro.common.analysis

import com.belvitro.common.bean.AppConfigBean
import com.belvitro.common.config.NetConfig
import com.belvitro.common.net.ResponseHandler
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener

class AppConfigCallback : ResultListener<ResponseHandler<AppConfigBean>> {
    override fun onFailure(e: HttpException, msg: String?) {
        AnalysisLogFileUtils.setFallbackInitialized(false)
        AnalysisLogFileUtils.retryFetchSettingStatic(AnalysisLogFileUtils)
    }

    override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<AppConfigBean>) {
        val bean = resultData.data
        if (bean == null) {
            AnalysisLogFileUtils.setFallbackInitialized(false)
            AnalysisLogFileUtils.retryFetchSettingStatic(AnalysisLogFileUtils)
            return
        }
        AnalysisLogFileUtils.setFallbackInitialized(true)
        // Only the exact lowercase "y" gives true. Null, "Y" and "n" all give false.
        val debugMode = "y".equals(bean.isStaticApi)
        NetConfig.debugMode = debugMode
        if (NetConfig.debugMode) {
            AnalysisLogFileUtils.fetchUploadRulesStatic(AnalysisLogFileUtils)
        } else {
            AnalysisLogFileUtils.retryFetchSettingStatic(AnalysisLogFileUtils)
        }
    }
}
