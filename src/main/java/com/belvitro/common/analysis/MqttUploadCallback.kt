package com.belvitro.common.analysis

import com.belvitro.common.bean.MqttAnalysisBean
import com.belvitro.common.net.ResponseHandler
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener

/**
 * Works like MqttFetchCallback but never retries. The requesting flag is cleared on every outcome,
 * and the list, index and retry count change only when the response carries a list.
 */
class MqttUploadCallback : ResultListener<ResponseHandler<List<MqttAnalysisBean>>> {
    override fun onFailure(e: HttpException, msg: String?) {
        AnalysisLogFileUtils.setRequesting(false)
    }

    override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<List<MqttAnalysisBean>>) {
        val beans = resultData.data
        // A null list leaves the previously stored beans and index in place.
        if (beans != null) {
            AnalysisLogFileUtils.setMqttBeans(beans)
            AnalysisLogFileUtils.setListIndex(0)
            AnalysisLogFileUtils.setRetryCount(0)
        }
        AnalysisLogFileUtils.setRequesting(false)
    }
}
