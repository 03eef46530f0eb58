/*
 * Builds the request descriptions for four store gateway calls and returns them without sending
 * anything. Each method follows the same order. It takes a fresh RequestParams from
 * createRequestParams and sets the URL as NetConfig.gatewayBaseUrl plus an endpoint path. It then
 * attaches a JsonApiRequest parser for the expected response type and builds the JSON body from
 * getBaseJsonBuilder with a service code. Finally it passes that same code and JSON string to
 * parser.configure before wrapping the JSON in Params, so the parser and the body are always set
 * up from one identical string.
 */
package com.belvitro.obridex.api2

import android.text.TextUtils
import com.belvitro.common.config.NetConfig
import com.belvitro.common.net.BaseRequest
import com.belvitro.common.net.parser.ApiRequest
import com.belvitro.common.net.parser.JsonApiRequest
import com.belvitro.obridex.bean.ShopAddressBean
import com.belvitro.obridex.bean.ShopDataListBean
import com.belvitro.obridex.bean.ShopServiceBean
import com.taltetec.eframe.net.http.RequestParams
import com.taltetec.eframe.net.http.c.Params
import app.util.JsonBuilder
import java.io.UnsupportedEncodingException

object ShopApi : BaseRequest() {
    /**
     * Always asks for page 1 with a fixed pageSize of 200. shopId, longitude and latitude are put
     * as given, including nulls.
     */
    fun queryStoreList(shopId: String?, latitude: Double?, longitude: Double?): RequestParams {
        val requestParams = createRequestParams()
        requestParams.url = NetConfig.gatewayBaseUrl + "forward/cf/store/list/inquiry"
        // STORE545 查询门店列表(传参)
        val parser: ApiRequest = JsonApiRequest(
            ShopAddressBean::class.java,
            true
        )
        requestParams.baseParser = parser
        // "STORE545" must be the same code here and in parser.configure below, so change both
        // together.
        val jsonBuilder = getBaseJsonBuilder("STORE545")
        jsonBuilder.put("shopId", shopId)
        jsonBuilder.put("longitude", longitude)
        jsonBuilder.put("latitude", latitude)

        // The paging fields go into a separate builder whose built value is nested under "page" in
        // the main body.
        val jsonBuilder2 = JsonBuilder()
        jsonBuilder2.put("pageNum", 1)
        jsonBuilder2.put("pageSize", 200)
        jsonBuilder.put("page", jsonBuilder2.build())

        // If UnsupportedEncodingException is thrown, it is only printed, params keeps whatever
        // createRequestParams gave it, and the object is still returned.
        try {
            val json = jsonBuilder.toString()
            parser.configure("STORE545", json)
            requestParams.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }


    /**
     * Defaults are typQuery 1, pageNum 1 and pageSize 0. The caller passes pageSize explicitly
     * when it needs a page size other than 0.
     */
    fun queryMerchantInfoList(
        shopId: String? = null,
        shopName: String? = null,
        typQuery: Int = 1,
        pageNum: Int = 1,
        pageSize: Int = 0
    ): RequestParams {
        val requestParams = createRequestParams()
        requestParams.url = (
            NetConfig.gatewayBaseUrl + "forward/cf/store/merchant/info/list/inquiry"
        )
        // STORE582 查询商家信息列表
        val parser: ApiRequest = JsonApiRequest(
            ShopDataListBean::class.java,
            true,
            "dataList"
        )
        requestParams.baseParser = parser

        val jsonBuilder = getBaseJsonBuilder("STORE582")
        // TextUtils.isEmpty treats both null and "" as empty, so either value leaves shopId out of
        // the body, unlike the other methods here. shopName below works the same way, while
        // typQuery is always sent.
        if (!TextUtils.isEmpty(shopId)) {
            jsonBuilder.put("shopId", shopId)
        }
        if (!TextUtils.isEmpty(shopName)) {
            jsonBuilder.put("shopName", shopName)
        }
            jsonBuilder.put("typQuery", typQuery)

        val jsonBuilder2 = JsonBuilder()
        jsonBuilder2.put("pageNum", pageNum)
        jsonBuilder2.put("pageSize", pageSize)
        jsonBuilder.put("page", jsonBuilder2.build())

        try {
            val json = jsonBuilder.toString()
            parser.configure("STORE582", json)
            // This is the only method in this object that passes an explicit "utf-8" charset to
            // Params.
            requestParams.params = Params(json, "utf-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }

    /**
     * 查询商家销售政策
     */
    fun querySalePolicy(shopId: String?): RequestParams {
        val requestParams = createRequestParams()
        requestParams.url = (
            NetConfig.gatewayBaseUrl
                    + "forward/store/merchant/sale/policy/inquiry"
        )
        // STORE511 查询商家销售政策
        val parser: ApiRequest = JsonApiRequest(
            ShopServiceBean::class.java
        )
        requestParams.baseParser = parser

        val jsonBuilder = getBaseJsonBuilder("STORE511")
        // shopId is put even when it is null.
        jsonBuilder.put("shopId", shopId)
        try {
            val json = jsonBuilder.toString()
            parser.configure("STORE511", json)
            requestParams.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }
    /**
     * 查询商家是否关注
     */
    fun queryFavoriteShop(codShopId: String?): RequestParams {
        val requestParams = createRequestParams()
        requestParams.url = (
            NetConfig.gatewayBaseUrl
                    + "forward/cf/store/merchant/favorites/inquiry"
        )
        // STORE986 查询商家是否关注
        val parser: ApiRequest = JsonApiRequest(
            String::class.java,
            false,"bolFavoriteShop"
        )
        requestParams.baseParser = parser

        val jsonBuilder = getBaseJsonBuilder("STORE986")
        // The request key here is "codShopId", not "shopId".
        jsonBuilder.put("codShopId", codShopId)
        try {
            val json = jsonBuilder.toString()
            parser.configure("STORE986", json)
            requestParams.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }

}
