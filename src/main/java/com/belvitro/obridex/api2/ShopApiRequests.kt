package com.belvitro.obridex.api2

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.belvitro.common.config.NetConfig
import com.belvitro.common.net.BaseRequest
import com.belvitro.common.net.parser.JsonApiRequest
import com.belvitro.obridex.bean.AddressListBean
import com.belvitro.obridex.bean.GoodsDataListBean
import com.belvitro.obridex.bean.NewProductListBean
import com.belvitro.obridex.bean.OrderDetailBean
import com.belvitro.obridex.bean.OrderListBean
import com.belvitro.obridex.bean.OrderLogisticsBean
import com.belvitro.obridex.bean.RankingEntranceBean
import com.belvitro.obridex.utils.SettingsStore
import com.taltetec.eframe.net.http.RequestParams
import app.util.JsonBuilder
import java.io.UnsupportedEncodingException
import org.json.JSONArray

/**
 * Each builder follows one sequence: set the endpoint URL, attach a JsonApiRequest, build the body
 * on the base builder for a service code, pass that code and the final body to configure, then set
 * the body. The same code goes to getBaseJsonBuilder and to configure.
 */
object ShopApiRequests : BaseRequest() {
    fun modifyTransactionRecord(account: String?, custId: String?): RequestParams {
        val params: RequestParams = createRequestParams()
        params.n(NetConfig.gatewayBaseUrl + "forward/cf/shop/transaction/record/show/modify")
        val interceptor = JsonApiRequest()
        params.l(interceptor)
        val json: JsonBuilder = getBaseJsonBuilder("SP705")
        json.put("account", account)
        json.put("custId", custId)
        try {
            val postBody: String = json.toString()
            interceptor.configure("SP705", postBody)
            // This overload of c.a gets no charset argument, unlike the builders that pass
            // "UTF-8". The encoding used here is whatever that overload chooses.
            params.j(com.taltetec.eframe.net.http.c.a(postBody))
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * 获取订单详情
     */
    fun getOrderDetail(orderId: String?): RequestParams {
        val params: RequestParams = createRequestParams()
        params.n(NetConfig.gatewayBaseUrl + "forward/shop/order/detail")
        val interceptor = JsonApiRequest(OrderDetailBean::class.java)
        params.l(interceptor)
        val json: JsonBuilder = getBaseJsonBuilder("SP102")
        // An empty or null orderId leaves the key out, so the request goes out with no orderId at
        // all.
        if (!TextUtils.isEmpty(orderId)) {
            json.put("orderId", orderId)
        }
        try {
            val postBody: String = json.toString()
            interceptor.configure("SP102", postBody)
            params.j(com.taltetec.eframe.net.http.c.a(postBody))
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    fun getLiveBroadcastItems(
        itemIds: List<String>?, categoryId: String?,
        shopId: String?, itemTitle: String?, pageNum: Int
    ): RequestParams {
        val params: RequestParams = createRequestParams()
        params.n(NetConfig.gatewayBaseUrl + "forward/cf/shop/live/broadcast/items/inquiry") // 商品直播商品信息查询
        val interceptor = JsonApiRequest(GoodsDataListBean::class.java, true)
        params.l(interceptor)
        val json: JsonBuilder = getBaseJsonBuilder("SP888")
        if (itemIds != null && !itemIds.isEmpty()) {
            // The list is serialised with fastjson and parsed back into an org.json JSONArray, so
            // it is embedded as an array rather than as a quoted string. A null or empty list
            // omits itemIds.
            json.put("itemIds", JSONArray(JSON.toJSONString(itemIds)))
        }
        if (!TextUtils.isEmpty(categoryId)) {
            json.put("categoryId", categoryId)
        }
        if (!TextUtils.isEmpty(shopId)) {
            json.put("shopId", shopId)
        }
        // itemTitle is put even when null or empty, unlike the other optional filters here, which
        // are skipped when empty.
        json.put("itemTitle", itemTitle)
        val pageJson = JsonBuilder()
        pageJson.putInt("pageNum", pageNum)
        // This query always asks for 12 items per page. Callers can pick only the page number.
        pageJson.putInt("pageSize", 12)
        json.put("page", pageJson.build())
        try {
            val postBody: String = json.toString()
            interceptor.configure("SP888", postBody)
            params.j(com.taltetec.eframe.net.http.c.a(postBody, "UTF-8"))
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * 修改 新建地址
     */
    fun modifyAddress(addressInfo: AddressListBean): RequestParams {
        val params: RequestParams = createRequestParams()
        params.n(NetConfig.gatewayBaseUrl + "forward/shop/customer/address/modify")
        val interceptor = JsonApiRequest(null)
        params.l(interceptor)
        val json: JsonBuilder = getBaseJsonBuilder("SP310")
        json.put("addressName", addressInfo.addressName)
        json.put("cityId", addressInfo.cityId)
        json.put("country", addressInfo.country)
        json.put("customerId", addressInfo.customerId)
        json.put("addressId", addressInfo.addressId)
        json.put("districtId", addressInfo.districtId)
        json.put("isDefault", addressInfo.isDefault)
        json.put("phone", addressInfo.phone)
        json.put("provId", addressInfo.provId)
        json.put("receiverName", addressInfo.receiverName)
        json.put("door", addressInfo.door)
        json.put("postNo", addressInfo.postNo)
        // A null label, or a label of "0", leaves the label key out of the body altogether.
        if (addressInfo.label != null && addressInfo.label != "0") {
            json.put("label", addressInfo.label)
        }
        try {
            val postBody: String = json.toString()
            interceptor.configure("SP310", postBody)
            params.j(com.taltetec.eframe.net.http.c.a(postBody, "UTF-8"))
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * 查询订单列表
     *
     * @param orderStatus 订单状态
     */
    fun getOrderList(
        orderStatus: String?,
        pageNum: Int?,
        pageSize: Int? = 10,
        searchKey: String?,
        shopId: String? = null
    ): RequestParams {
        val params: RequestParams = createRequestParams()
        params.n(NetConfig.gatewayBaseUrl + "forward/shop/order/list/inquiry")
        // The list response is parsed into OrderListBean with the extra arguments true and
        // "dataList". searchItems instead passes false and an empty string.
        val interceptor = JsonApiRequest<OrderListBean?>(
            OrderListBean::class.java,
            true,
            "dataList"
        )
        params.l(interceptor)
        val json: JsonBuilder = getBaseJsonBuilder("SP101") //获取订单列表
        // The customer id is read from SettingsStore at build time, not passed by the caller.
        // Params built before the account changes carry the old id.
        json.put("customerId", SettingsStore.getInstance().getUserAccount())
        json.put("orderStatus", orderStatus)
        if (!TextUtils.isEmpty(searchKey)) {
            json.put("searchKey", searchKey)
        }
        if (!TextUtils.isEmpty(shopId)) {
            json.put("shopId", shopId)
        }
        val pageJson = JsonBuilder()
        // pageNum and pageSize are boxed and may be null. They are put as given, so getOrderList
        // never applies a page default of its own. Only the default argument of 10 fills pageSize
        // when the caller omits it.
        pageJson.put("pageNum", pageNum)
        pageJson.put("pageSize", pageSize)
        json.put("page", pageJson.build())
        try {
            val jsonBody: String = json.toString()
            interceptor.configure("SP101", jsonBody)
            params.j(com.taltetec.eframe.net.http.c.a(jsonBody, "UTF-8"))
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * 搜索商品
     *
     * @param pageNum  请求页码
     * @param pageSize 每页数量
     */
    fun searchItems(
        map: HashMap<String, String>?,
        pageNum: Int?,
        pageSize: String?,
        trackInfo: JsonBuilder? = null
    ): RequestParams {
        val params: RequestParams = createRequestParams()
        params.n(NetConfig.gatewayBaseUrl + "forward/cf/shop/item/search/inquiry")
        val interceptor =
            JsonApiRequest(NewProductListBean::class.java, false, "")
        params.l(interceptor)
        val json: JsonBuilder = getBaseJsonBuilder("SP269") // 获取商品列表
        if (map != null) {
            val entrySet = map.entries
            for ((key, value) in entrySet) {
                if (!TextUtils.isEmpty(value)) {
                    // brandNo, titleBarTitle and classifyNo are dropped from the search body on
                    // purpose. Every other key with a non-empty value is sent under its own name.
                    // An entry with an empty or null value is skipped whatever its key.
                    if ("brandNo" == key || "titleBarTitle" == key || "classifyNo" == key) { // 这些键不提交

                    } else {
                        json.put(key, value)
                    }
                }
            }
        }
        val pageJson = JsonBuilder()
        pageJson.put("pageNum", pageNum)
        // A caller-supplied pageSize goes out as a string. The default of 12 goes out as an int
        // through putInt. A blank pageSize such as "" falls back to the default.
        if (!TextUtils.isEmpty(pageSize)) {
            pageJson.put("pageSize", pageSize)
        } else {
            pageJson.putInt("pageSize", 12)
        }
        json.put("page", pageJson.build())
        if (trackInfo != null) {
            // trackInfo is embedded as its string form, so the server sees a JSON string, not a
            // nested object.
            json.put("trackInfo", trackInfo.toString())
        }
        try {
            val postBody: String = json.toString()
            interceptor.configure("SP269", postBody)
            params.j(com.taltetec.eframe.net.http.c.a(postBody, "UTF-8"))
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params

    }

    /**
     * 修改收藏状态
     *
     * @param itemId         //商品主键ID
     * @param codSpuId       //商品全局唯一ID
     * @param favoriteStatus // 收藏状态 y/n
     */
    fun modifyFavorite(
        itemId: String?,
        codSpuId: String? = null,
        favoriteStatus: String = "n",
        trackInfo: JsonBuilder? = null
    ): RequestParams {
        val params: RequestParams = createRequestParams()
        params.n(NetConfig.gatewayBaseUrl + "forward/shop/item/favorite/modify")
        val interceptor = JsonApiRequest()
        params.l(interceptor)
        val json: JsonBuilder = getBaseJsonBuilder("SP087") // 修改商品收藏状态
        // userId is taken from SettingsStore when the params are built.
        json.put("userId", SettingsStore.getInstance().getUserAccount())
        json.put("itemId", itemId)
        // codSpuId is put even when it is the default null.
        json.put("codSpuId", codSpuId)
        // The default favoriteStatus is "n". Calling with only itemId sends the n status.
        json.put("favoriteStatus", favoriteStatus)
        if (trackInfo != null) {
            json.put("trackInfo", trackInfo.toString())
        }
        try {
            val postBody: String = json.toString()
            interceptor.configure("SP087", postBody)
            params.j(com.taltetec.eframe.net.http.c.a(postBody))
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    fun getOrderTrajectory(codOrderId: String): RequestParams {
        val params: RequestParams = createRequestParams()
        params.n(NetConfig.gatewayBaseUrl + "forward/cf/shop/order/new/trajectory/inquiry")
        val interceptor = JsonApiRequest<OrderLogisticsBean?>(OrderLogisticsBean::class.java)
        params.l(interceptor)
        val json: JsonBuilder = getBaseJsonBuilder("SP576") //获取订单物流轨迹
        // codOrderId is non-null in the signature, so the key is always present, though it may be
        // an empty string.
        json.put("codOrderId", codOrderId)
        try {
            val postBody: String = json.toString()
            interceptor.configure("SP576", postBody)
            params.j(com.taltetec.eframe.net.http.c.a(postBody))
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * 获取排名入口信息
     * @param itemId 商品id
     * @return RequestParams
     */
    fun getItemRankingInfo(itemId: String?): RequestParams {
        val params: RequestParams = createRequestParams()
        params.n(NetConfig.gatewayBaseUrl + "forward/shop/item/ranking/info")
        val interceptor = JsonApiRequest<RankingEntranceBean>(RankingEntranceBean::class.java)
        params.l(interceptor)
        val json: JsonBuilder = getBaseJsonBuilder("SP857")
        // itemId is put even when null. No emptiness check applies here, unlike getOrderDetail.
        json.put("itemId", itemId)
        try {
            val postBody: String = json.toString()
            interceptor.configure("SP857", postBody)
            params.j(com.taltetec.eframe.net.http.c.a(postBody))
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }
}
