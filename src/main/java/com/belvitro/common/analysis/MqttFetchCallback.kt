/*
 * Handles the response to the MQTT settings fetch. A failed request or a null list triggers
 * retryFetchSettingStatic. A returned list is stored, and the list index, requesting flag and
 * retry count are all reset for it.
 */
package com.belvitro.common.analysis

import com.belvitro.common.bean.MqttAnalysisBean
import com.belvitro.common.net.ResponseHandler
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener

class MqttFetchCallback : ResultListener<ResponseHandler<List<MqttAnalysisBean>>> {
    override fun onFailure(e: HttpException, msg: String?) {
        AnalysisLogFileUtils.retryFetchSettingStatic(AnalysisLogFileUtils)
    }

    override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<List<MqttAnalysisBean>>) {
        val mqttBeans = resultData.data
        if (mqttBeans == null) {
            AnalysisLogFileUtils.retryFetchSettingStatic(AnalysisLogFileUtils)
            return
        }
        AnalysisLogFileUtils.setMqttBeans(mqttBeans)
        AnalysisLogFileUtils.setListIndex(0)
        // The requesting flag is cleared only on this success path. The failure paths leave it
        // unchanged and go straight to the retry.
        AnalysisLogFileUtils.setRequesting(false)
        AnalysisLogFileUtils.setRetryCount(0)
    }
}
