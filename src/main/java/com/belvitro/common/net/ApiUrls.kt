package com.belvitro.common.net

import com.belvitro.common.bean.AppConfigBean
import com.belvitro.common.config.NetConfig
import com.belvitro.common.net.parser.JsonApiRequest
import com.taltetec.eframe.net.http.RequestParams

/**
 * Requests of the app start.
 */
object ApiUrls : BaseRequest() {

    /**
     * The app configuration (static-API switch, default address, customer service switch): the
     * static file conf.json read whole into an [AppConfigBean].
     */
    fun getConfigParams(): RequestParams {
        val params = RequestParams()
        params.url = NetConfig.jsonConfPath + "conf.json"
        val parser = JsonApiRequest(AppConfigBean::class.java, "")
        params.baseParser = parser
        parser.configure("AUTH001", "")
        return params
    }
}
