package com.belvitro.common.net

import com.belvitro.common.bean.MqttAnalysisBean
import com.belvitro.common.config.NetConfig
import com.belvitro.common.net.parser.JsonApiRequest
import com.taltetec.eframe.net.http.RequestParams
import com.taltetec.eframe.net.http.c.Params
import java.io.UnsupportedEncodingException

/**
 * Requests of the common layer that are not tied to a screen: the device data upload, the static
 * file the server clock is read from, and the upload rules of the analysis logs.
 */
object AnalysisRequestFactory : BaseRequest() {

    /**
     * Uploads the device data gathered by RmsAidUtils.gatherDeviceInfo; the reply carries only a
     * status.
     *
     * @param content the gathered device data, a JSON text
     */
    fun createDeviceLogParams(content: String?): RequestParams {
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cos/device/log/collect"
        val parser = JsonApiRequest()
        params.baseParser = parser
        val builder = getBaseJsonBuilder("COS0067")
        builder.put("deviceInfo", content)
        try {
            val s = builder.toString()
            parser.configure("COS0067", s)
            params.params = Params(s)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * A GET of the app's static configuration file; ServerTimeSync reads only the reply's Date
     * header.
     */
    fun createStaticDataParams(): RequestParams {
        val params = RequestParams()
        params.url = NetConfig.jsonConfPath + "conf.json"
        val parser = JsonApiRequest()
        params.baseParser = parser
        parser.configure("TF000", "")
        return params
    }

    /**
     * The MQTT peers the analysis logs are published to, read from the "dataList" of the static
     * file mqttConf.json.
     */
    fun createMqttRulesParams(): RequestParams {
        val params = RequestParams()
        params.url = NetConfig.jsonConfPath + "mqttConf.json"
        val parser = JsonApiRequest(MqttAnalysisBean::class.java, true)
        params.baseParser = parser
        parser.configure("TF004", "")
        return params
    }
}
