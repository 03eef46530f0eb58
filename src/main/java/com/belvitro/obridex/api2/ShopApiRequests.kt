/*
 * Builds request descriptions for the shop gateway. Each public method returns a RequestParams
 * holding a target URL, a response parser and a serialized JSON body. Every builder follows the
 * same sequence: call createRequestParams, set url to NetConfig.gatewayBaseUrl plus a forward
 * path, attach a JsonApiRequest (HomeBlockDataHandler in queryBlockHome) as baseParser, start the
 * body with getBaseJsonBuilder and a transaction code, add fields, serialize once, pass the code
 * and body text to the parser's configure, and wrap the text in Params. User-bound fields are read
 * from SettingsStore.getInstance().userAccount at build time. Nothing is sent here: callers run
 * the returned RequestParams, and no builder depends on another having run first.
 */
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
import com.belvitro.common.bean.UploadImageBean
import com.belvitro.obridex.bean.AfterSaleCalculateBean
import com.belvitro.obridex.bean.AfterSaleDetailBean
import com.belvitro.obridex.bean.AttentionBrandBean
import com.belvitro.obridex.bean.AttentionDynamicBrandBean
import com.belvitro.obridex.bean.AttentionDynamicStoreBean
import com.belvitro.obridex.bean.AttentionStoreBean
import com.belvitro.obridex.bean.BasicGoodsBean
import com.belvitro.obridex.bean.CommunityShopHotSaleBean
import com.belvitro.obridex.bean.OrderNumBean
import com.belvitro.obridex.bean.ParentOrderIdBean
import com.belvitro.obridex.bean.PaymentResultBean
import com.belvitro.obridex.bean.RankingDetailBean
import com.belvitro.obridex.bean.ReasonListBean
import com.belvitro.obridex.bean.RechargeHistory
import com.belvitro.obridex.bean.ShopCategoriesBean
import com.belvitro.obridex.bean.ShopNewArrivalBean
import com.taltetec.eframe.net.http.c.Params
import com.belvitro.obridex.bean.BrowseRecordBean
import com.belvitro.obridex.bean.CartActivityPriceBean
import com.belvitro.obridex.bean.NewCartsBean
import com.belvitro.obridex.bean.OnlineServiceOrderBean
import com.belvitro.obridex.bean.RechargeListBean
import com.belvitro.obridex.bean.SearchListBean
import com.belvitro.obridex.bean.ShopDictBean
import com.belvitro.obridex.bean.SkuAttrGroupBean
import com.belvitro.common.net.parser.ApiRequest
import com.belvitro.obridex.bean.CashBackCountBean
import com.belvitro.obridex.bean.CommentListBean
import com.belvitro.obridex.bean.CommodityShippingBean
import com.belvitro.obridex.bean.CommunityPostBean
import com.belvitro.obridex.bean.ProductAmount
import com.belvitro.obridex.bean.ShopCommodityListBean
import com.belvitro.obridex.bean.ShopDiscountBean
import com.belvitro.obridex.bean.ShopInfoBean
import com.belvitro.obridex.bean.SubmitCommentInfo
import com.belvitro.obridex.bean.SwitchProductBean
import com.belvitro.obridex.bean.TitleListBean
import com.belvitro.obridex.bean.CommunityProductListBean
import com.belvitro.obridex.bean.CreateOrderBean
import com.belvitro.obridex.bean.DistributionHomeListBean
import com.belvitro.obridex.bean.DistributionOrderListBean
import com.belvitro.obridex.bean.FavoritesShopBean
import com.belvitro.obridex.bean.GoodsBean
import com.belvitro.obridex.bean.ModifyInstallmentReqBean
import com.belvitro.obridex.bean.ModifyProductBean
import com.belvitro.obridex.bean.OrderConfirmReqParam
import com.belvitro.obridex.bean.WaitCommentListBean
import com.belvitro.obridex.model.CartRequest
import com.belvitro.obridex.utils.Md5Utils
import com.belvitro.obridex.utils.JsonUtils
import com.belvitro.obridex.bean.AfterSaleRecordBean
import com.belvitro.obridex.bean.CalculateBean
import com.belvitro.obridex.bean.DistributionShopListBean
import com.belvitro.obridex.bean.FavoritesBean
import com.belvitro.obridex.bean.RecommendStoreBean
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.ObridexApp
import com.belvitro.obridex.bean.BrandBasicBean
import com.belvitro.obridex.bean.CheckOrderPaymentBean
import com.belvitro.obridex.bean.ClassifyBrandBean
import com.belvitro.obridex.bean.CommentBean
import com.belvitro.obridex.bean.CommodityBean
import com.belvitro.obridex.bean.DiscoverySearchBean
import com.belvitro.obridex.bean.HomeDataBean
import com.belvitro.obridex.bean.HomeRankingBean
import com.belvitro.obridex.bean.HotGoodsRankingBean
import com.belvitro.obridex.bean.LiveRewardBean
import com.belvitro.obridex.bean.LogisticsCompanyBean
import com.belvitro.obridex.bean.NewCashierBean
import com.belvitro.obridex.bean.ShopCategoryBean
import com.thaifintech.obridex.R
import com.belvitro.obridex.api.HomeBlockDataHandler
import com.belvitro.obridex.bean.CreateAddressBean
import com.belvitro.obridex.bean.GoodsDetailsBean
import com.belvitro.obridex.bean.HomeClassifyBean
import com.belvitro.obridex.bean.HomeConfigBean
import com.belvitro.obridex.bean.HotSearchBean
import com.belvitro.obridex.bean.NewHomeDataBean

/**
 * The object's only declared property is the private URL_Base constant. Each call creates its own
 * RequestParams, parser and JsonBuilder, so two calls never share a returned instance.
 * createRequestParams and getBaseJsonBuilder come from BaseRequest. Every builder passes the same
 * transaction code to getBaseJsonBuilder and to configure, so when changing a code, change both
 * places together.
 */
object ShopApiRequests : BaseRequest() {
    /**
     * Sends account and custId as given, with no empty checks, under SP705, and the parser gets no
     * bean class. The body is serialized once, and that one string goes both to configure and to
     * Params. Any field put on the builder after toString would reach neither the parser nor the
     * server, so every put must come before serialization in this and every other builder.
     */
    fun modifyTransactionRecord(account: String?, custId: String?): RequestParams {
        val params: RequestParams = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/shop/transaction/record/show/modify"
        val interceptor = JsonApiRequest()
        params.baseParser = interceptor
        val json: JsonBuilder = getBaseJsonBuilder("SP705")
        json.put("account", account)
        json.put("custId", custId)
        // Only UnsupportedEncodingException is caught, and it is just printed. The RequestParams
        // is still returned with its url and parser set, but params is never assigned on that
        // path. Any other exception thrown by configure or by the Params constructor is not caught
        // here and propagates to the caller.
        try {
            val postBody: String = json.toString()
            interceptor.configure("SP705", postBody)
            params.params = Params(postBody)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * 获取订单详情
     */
    fun getOrderDetail(orderId: String?): RequestParams {
        // Builds the SP102 order-detail request and parses the reply into OrderDetailBean.
        val params: RequestParams = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/shop/order/detail"
        val interceptor = JsonApiRequest(OrderDetailBean::class.java)
        params.baseParser = interceptor
        val json: JsonBuilder = getBaseJsonBuilder("SP102")
        // TextUtils.isEmpty treats null and "" alike. A null or empty orderId therefore produces a
        // body that holds only what getBaseJsonBuilder("SP102") put in, with no orderId key at
        // all.
        if (!TextUtils.isEmpty(orderId)) {
            json.put("orderId", orderId)
        }
        try {
            val postBody: String = json.toString()
            interceptor.configure("SP102", postBody)
            params.params = Params(postBody)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    fun getLiveBroadcastItems(
        itemIds: List<String>?, categoryId: String?,
        shopId: String?, itemTitle: String?, pageNum: Int
    ): RequestParams {
        // Builds the SP888 live-broadcast item query. itemIds, categoryId and shopId are optional
        // filters, each added only when it has content. itemTitle is put unconditionally, even
        // when it is null.
        val params: RequestParams = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/shop/live/broadcast/items/inquiry" // 商品直播商品信息查询
        val interceptor = JsonApiRequest(GoodsDataListBean::class.java, true)
        params.baseParser = interceptor
        val json: JsonBuilder = getBaseJsonBuilder("SP888")
        // The null check and the isEmpty check both apply. A null list and an empty list both
        // leave itemIds out, and only a list with at least one id is sent.
        if (itemIds != null && !itemIds.isEmpty()) {
            // The list is serialized by fastjson and then re-parsed into an org.json JSONArray.
            // This way the body holds a real JSON array rather than a string of its text. Several
            // other builders use the same round trip for list fields.
            json.put("itemIds", JSONArray(JSON.toJSONString(itemIds)))
        }
        if (!TextUtils.isEmpty(categoryId)) {
            json.put("categoryId", categoryId)
        }
        if (!TextUtils.isEmpty(shopId)) {
            json.put("shopId", shopId)
        }
        json.put("itemTitle", itemTitle)
        // Paging is a nested page object with pageSize fixed at 12. For example, pageNum 3 sends
        // page as {pageNum: 3, pageSize: 12}, and only pageNum comes from the caller.
        val pageJson = JsonBuilder()
        pageJson.putInt("pageNum", pageNum)
        pageJson.putInt("pageSize", 12)
        json.put("page", pageJson.build())
        try {
            val postBody: String = json.toString()
            interceptor.configure("SP888", postBody)
            // This builder passes the "UTF-8" charset name to Params explicitly, whereas
            // modifyTransactionRecord and getOrderDetail use the one-argument form.
            params.params = Params(postBody, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * 修改 新建地址
     */
    fun modifyAddress(addressInfo: AddressListBean): RequestParams {
        // Copies the address fields of addressInfo into the body under the same names and sends
        // them under SP310, with a parser built from null. Unlike addAddress (SP309), this body
        // also carries addressId. All fields except label are put without null or empty checks.
        val params: RequestParams = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/shop/customer/address/modify"
        val interceptor = JsonApiRequest(null)
        params.baseParser = interceptor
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
        // label is sent only when it is non-null and not the string "0". For example, label "2" is
        // sent, while "0" or null leaves the key out entirely.
        if (addressInfo.label != null && addressInfo.label != "0") {
            json.put("label", addressInfo.label)
        }
        try {
            val postBody: String = json.toString()
            interceptor.configure("SP310", postBody)
            params.params = Params(postBody, "UTF-8")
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
        // pageSize defaults to 10 only when the caller omits the argument. An explicit null is
        // passed straight into the page object. orderStatus is put even when null, while searchKey
        // and shopId are added only when non-empty.
        val params: RequestParams = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/shop/order/list/inquiry"
        val interceptor = JsonApiRequest(
            OrderListBean::class.java,
            true,
            "dataList"
        )
        params.baseParser = interceptor
        val json: JsonBuilder = getBaseJsonBuilder("SP101") //获取订单列表
        // customerId always comes from the signed-in account held by SettingsStore, never from an
        // argument. The list returned is therefore the current user's.
        json.put("customerId", SettingsStore.getInstance().userAccount)
        json.put("orderStatus", orderStatus)
        if (!TextUtils.isEmpty(searchKey)) {
            json.put("searchKey", searchKey)
        }
        if (!TextUtils.isEmpty(shopId)) {
            json.put("shopId", shopId)
        }
        // pageNum and pageSize are Int? here, so put is used rather than putInt, and a null value
        // is handed to put as is.
        val pageJson = JsonBuilder()
        pageJson.put("pageNum", pageNum)
        pageJson.put("pageSize", pageSize)
        json.put("page", pageJson.build())
        try {
            val jsonBody: String = json.toString()
            interceptor.configure("SP101", jsonBody)
            params.params = Params(jsonBody, "UTF-8")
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
        // Builds the SP269 item search. Every map entry with a non-empty value is copied to the
        // top level of the body, except the keys brandNo, titleBarTitle and classifyNo, which are
        // never sent. For example, {keyword: "tv", brandNo: "B1", sort: ""} sends only keyword.
        val params: RequestParams = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/shop/item/search/inquiry"
        val interceptor =
            JsonApiRequest(NewProductListBean::class.java, false, "")
        params.baseParser = interceptor
        val json: JsonBuilder = getBaseJsonBuilder("SP269") // 获取商品列表
        // A null map skips all filters, so the body carries only the base fields, page and, if
        // given, trackInfo.
        if (map != null) {
            val entrySet = map.entries
            for ((key, value) in entrySet) {
                if (!TextUtils.isEmpty(value)) {
                    if ("brandNo" == key || "titleBarTitle" == key || "classifyNo" == key) { // 这些键不提交

                    } else {
                        json.put(key, value)
                    }
                }
            }
        }
        val pageJson = JsonBuilder()
        pageJson.put("pageNum", pageNum)
        // A non-empty pageSize string is sent as given, as a string value. Otherwise the integer
        // 12 is used, so the JSON type of pageSize depends on what the caller passed.
        if (!TextUtils.isEmpty(pageSize)) {
            pageJson.put("pageSize", pageSize)
        } else {
            pageJson.putInt("pageSize", 12)
        }
        json.put("page", pageJson.build())
        // trackInfo is embedded as its serialized text, not as a nested object. The server
        // therefore receives a string under trackInfo.
        if (trackInfo != null) {
            json.put("trackInfo", trackInfo.toString())
        }
        try {
            val postBody: String = json.toString()
            interceptor.configure("SP269", postBody)
            params.params = Params(postBody, "UTF-8")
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
        // favoriteStatus defaults to "n" and codSpuId to null. userId is the signed-in account.
        // itemId, codSpuId and favoriteStatus are put without empty checks, so a null itemId is
        // still passed to put.
        val params: RequestParams = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/shop/item/favorite/modify"
        val interceptor = JsonApiRequest()
        params.baseParser = interceptor
        val json: JsonBuilder = getBaseJsonBuilder("SP087") // 修改商品收藏状态
        json.put("userId", SettingsStore.getInstance().userAccount)
        json.put("itemId", itemId)
        json.put("codSpuId", codSpuId)
        json.put("favoriteStatus", favoriteStatus)
        if (trackInfo != null) {
            json.put("trackInfo", trackInfo.toString())
        }
        try {
            val postBody: String = json.toString()
            interceptor.configure("SP087", postBody)
            params.params = Params(postBody)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * codOrderId is non-null by type and is sent as is under SP576. The reply is parsed into
     * OrderLogisticsBean.
     */
    fun getOrderTrajectory(codOrderId: String): RequestParams {
        val params: RequestParams = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/shop/order/new/trajectory/inquiry"
        val interceptor = JsonApiRequest(OrderLogisticsBean::class.java)
        params.baseParser = interceptor
        val json: JsonBuilder = getBaseJsonBuilder("SP576") //获取订单物流轨迹
        json.put("codOrderId", codOrderId)
        try {
            val postBody: String = json.toString()
            interceptor.configure("SP576", postBody)
            params.params = Params(postBody)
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
        // itemId is put even when null. The SP857 reply is parsed into RankingEntranceBean.
        val params: RequestParams = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/shop/item/ranking/info"
        val interceptor = JsonApiRequest(RankingEntranceBean::class.java)
        params.baseParser = interceptor
        val json: JsonBuilder = getBaseJsonBuilder("SP857")
        json.put("itemId", itemId)
        try {
            val postBody: String = json.toString()
            interceptor.configure("SP857", postBody)
            params.params = Params(postBody)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    // Request builders for shop address, order, after-sale, category, favourite and
    // recharge calls. Each builder assembles its parameters and returns the
    // RequestParams for the call.
    /**地址列表*******/
     fun requestAddressList(isDefualt:String?): RequestParams? {
        // The return type is nullable, but every path in this builder returns the request it
        // created. The !! operators would throw at once if createRequestParams yielded null.
        val request = createRequestParams()
        // Every builder stores the full gateway URL in url and combines the gateway base with
        // a fixed forward path.
        request!!.url = NetConfig.gatewayBaseUrl + "forward/shop/customer/address/list/inquiry"
        // The parser gets AddressListBean, the flag true and the key arrayStartParent. Changing
        // that key changes what the parser is configured with.
        val parser = JsonApiRequest(AddressListBean::class.java,true,"arrayStartParent")
        request!!.baseParser = parser
        val json = getBaseJsonBuilder("SP313")
        json.put("customerId", SettingsStore.getInstance().userAccount)
        // The optional flag is sent under the key isDefualt, spelled exactly as the parameter
        // name, and only when it is non-empty. Renaming the key changes the request the server
        // receives.
        if(!TextUtils.isEmpty(isDefualt)){
            json.put("isDefualt", isDefualt)
        }
        // Every page field is fixed: count, limit, offset, pageNum and pageSize are all the string
        // "0", orderBy is empty and returnCount is false. Callers cannot page this list through
        // this builder.
        val pageJson=JsonBuilder()
        pageJson.put("count", "0")
        pageJson.put("limit", "0")
        pageJson.put("offset", "0")
        pageJson.put("orderBy", "")
        pageJson.put("pageNum", "0")
        pageJson.put("pageSize", "0")
        pageJson.putBoolean("returnCount", false)

        json.put("page", pageJson.build())
        try {
            val transcode = "SP313"
            val jsonString: String = json.toString()
            parser.configure(transcode,jsonString)
            val params = Params(jsonString)
            request.params = params
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return request
    }
    /***订单不同状态的数量*/fun requestOrderStatusCount(): RequestParams? {
        // Sends only the base SP351 fields plus the signed-in customerId. The reply is parsed into
        // OrderNumBean.
        val request = createRequestParams()
        request.url = NetConfig.gatewayBaseUrl + "forward/shop/order/status/query/count"
        val parser = JsonApiRequest(OrderNumBean::class.java)
        request.baseParser = parser
        val json = getBaseJsonBuilder("SP351")
        json.put("customerId", SettingsStore.getInstance().userAccount)
        try {
            val transcode = "SP351"
            val jsonString: String = json.toString()
            parser.configure(transcode,jsonString)
            val params = Params(jsonString)
            request.params = params
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return request
    }

    /****添加关联销售
     * @param paramsKV 参数集合
     * @param page 页码
     * @param pageNum 每页显示条数*/
    fun requestTiedSalesList(paramsKV: HashMap<String, String>?, page: Int?, pageNum: String?,trackInfoBuilder: JsonBuilder?): RequestParams? {
        // Applies the same filtering and page defaults as searchItems, under SP279. Entries with
        // empty values are dropped, as are the keys brandNo, titleBarTitle and classifyNo. Note
        // where the arguments go: page fills the pageNum field and pageNum fills pageSize. For
        // example, page 2 with pageNum "20" sends {pageNum: 2, pageSize: "20"}.
        val request = createRequestParams()
        request!!.url =
            NetConfig.gatewayBaseUrl + "forward/cf/shop/item/tied/sales/search/inquiry"
        val parser = JsonApiRequest(NewProductListBean::class.java, false, "")
        request!!.baseParser = parser
        val json = getBaseJsonBuilder("SP279")
        if(paramsKV!=null) {
            for ((key, value) in paramsKV.entries) {
                // A single condition combines the value check and the excluded-key check, so the
                // filtering is the same as the nested if in searchItems.
                if (!TextUtils.isEmpty(value) && "brandNo" != key && "titleBarTitle" != key && "classifyNo" != key) {
                    json.put(key, value)
                }
            }
        }
        // When the pageNum argument is null or empty, pageSize falls back to the integer 12. A
        // given string is sent as a string.
        val pageJson=JsonBuilder()
        pageJson.put("pageNum", page)
        if(!TextUtils.isEmpty(pageNum)){
            pageJson.put("pageSize",pageNum)
        }else{
            pageJson.putInt("pageSize",12)
        }
        json.put("page", pageJson.build())
        if(trackInfoBuilder!=null){
            json.put("trackInfo",trackInfoBuilder.toString())
        }
        try {
            val transcode = "SP279"
            val jsonString: String = json.toString()
            parser.configure(transcode,jsonString)
            val params = Params(jsonString,"UTF-8")
            request.params = params
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return request
    }

    /**父订单id接口**/
     fun requestParentOrderId(orderId : String): RequestParams? {
        // orderId is non-null by type and is sent as is under SP370. The reply is parsed into
        // ParentOrderIdBean.
        val request = createRequestParams()
        request!!.url = NetConfig.gatewayBaseUrl + "forward/shop/order/parent/id/inquiry"
        val parser = JsonApiRequest(ParentOrderIdBean::class.java)
        request!!.baseParser = parser
        val json = getBaseJsonBuilder("SP370")
        json.put("orderId", orderId)
        try {
            val transcode = "SP370"
            val jsonString: String = json.toString()
            parser.configure(transcode,jsonString)
            val params = Params(jsonString)
            request.params = params
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return request
    }

    /***退款计算**/
     fun requestAfterSaleCalculation(orderId: String?, orderItemIds: JSONArray?): RequestParams? {
        // orderItemIds arrives as an org.json JSONArray and is put directly, with no conversion.
        // Both it and orderId are put even when null.
        val request = createRequestParams()
        request!!.url =
            NetConfig.gatewayBaseUrl + "forward/cf/shop/after/sale/apply/Calculation"
        val parser = JsonApiRequest(AfterSaleCalculateBean::class.java)
        request!!.baseParser = parser
        val json = getBaseJsonBuilder("SP404")
        json.put("orderId", orderId)
        // The JSONArray chosen by the caller is placed in the body unchanged, so the caller
        // decides exactly which order items the SP404 calculation covers.
        json.put("orderItemIds", orderItemIds)

        try {
            val transcode = "SP404"
            val jsonString: String = json.toString()
            parser.configure(transcode,jsonString)
            val params = Params(jsonString)
            request.params = params
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return request
    }


    fun requestPaymentResult(orderIdList:List<String>?,invoiceNoList: List<String>?,isVirtual:String?): RequestParams? {
        // orderIdList goes through the fastjson-to-JSONArray round trip with no null or empty
        // check. invoiceNoList is added only when it has entries. The parser is built from
        // PaymentResultBean and an empty string.
        val request = createRequestParams()
        request!!.url = NetConfig.gatewayBaseUrl + "forward/shop/order/pay/result/info/inquiry"
        val parser = JsonApiRequest(PaymentResultBean::class.java,"")
        request!!.baseParser = parser
        val json = getBaseJsonBuilder("SP371")
        json.put("customerId", SettingsStore.getInstance().userAccount)
        // This conversion sits outside the try block, so any exception thrown by JSONArray here
        // reaches the caller rather than the UnsupportedEncodingException handler.
        json.put("orderIdList", JSONArray(JSON.toJSONString(orderIdList)))
        if(invoiceNoList!=null&&invoiceNoList.isNotEmpty()){
            json.put("invoiceNoList", JSONArray(JSON.toJSONString(invoiceNoList)))
        }
        // isVirtual is sent under the key isFree, and only when it is non-empty. A null or empty
        // value leaves isFree out.
        if (!TextUtils.isEmpty(isVirtual)){
            json.put("isFree", isVirtual)
        }

        try {
            val transcode = "SP371"
            val jsonString: String = json.toString()
            parser.configure(transcode,jsonString)
            val params = Params(jsonString)
            request.params = params
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return request
    }

    fun requestShopCategories(shopId:String?): RequestParams? {
        // Sends shopId, even when null, under SP881. The reply is parsed into ShopCategoriesBean.
        val request = createRequestParams()
        request!!.url = NetConfig.gatewayBaseUrl + "forward/cf/shop/shop/category/list/inquiry"
        val parser = JsonApiRequest(ShopCategoriesBean::class.java)
        request!!.baseParser = parser
        val json = getBaseJsonBuilder("SP881")
        json.put("shopId", shopId)
        try {
            val transcode = "SP881"
            val jsonString: String = json.toString()
            parser.configure(transcode,jsonString)
            val params = Params(jsonString)
            request.params = params
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return request
    }


    fun requestAfterSaleDetail(afterSaleId: String?): RequestParams? {
        // Sends afterSaleId, even when null, under SP376.
        val request = createRequestParams()
        request!!.url =
            NetConfig.gatewayBaseUrl + "forward/shop/order/after/sale/detail/inquiry"
        // The parser uses the two-argument form with a bean class and an empty string, the same
        // form used in requestPaymentResult and requestRechargeHistory.
        val parser = JsonApiRequest(AfterSaleDetailBean::class.java, "")
        request!!.baseParser = parser
        val json = getBaseJsonBuilder("SP376")
        json.put("afterSaleId", afterSaleId)
        try {
            val transcode = "SP376"
            val jsonString: String = json.toString()
            parser.configure(transcode, jsonString)
            val params = Params(jsonString)
            request.params = params
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return request
    }

    /***按分类排行榜*****/
    fun requestCategoryRanking(categoryId: String?, pageNum :Int, pageSize:Int, flag:Int?): RequestParams? {
        // Unlike the nested page objects elsewhere, pageNum and pageSize sit at the top level of
        // this body. For example, categoryId "12", pageNum 2, pageSize 20 and flag 1 send
        // categoryId, finallySign, pageNum and pageSize as sibling keys.
        val request = createRequestParams()
        request!!.url =
            NetConfig.gatewayBaseUrl + "forward/shop/category/ranking/inquiry"
        val parser = JsonApiRequest(RankingDetailBean::class.java, "")
        request!!.baseParser = parser
        val json = getBaseJsonBuilder("SP916")
        json.put("categoryId", categoryId)
        // flag is sent under the key finallySign. Because it is Int?, it goes through put rather
        // than putInt, so a null flag is passed to put as null.
        json.put("finallySign", flag)
        json.putInt("pageNum", pageNum)
        json.putInt("pageSize", pageSize)
        try {
            val transcode = "SP916"
            val jsonString: String = json.toString()
            parser.configure(transcode, jsonString)
            val params = Params(jsonString)
            request.params = params
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return request
    }

    //店铺热销排行
    fun requestShopHotSales(shopId: String?,page:Int,pageSize:Int): RequestParams? {
        // Builds the SP425 shop hot-sales board. The reply is parsed into
        // CommunityShopHotSaleBean.
        val request = createRequestParams()
        request!!.url =
            NetConfig.gatewayBaseUrl + "forward/shop/item/sale/leader/board"
        val parser = JsonApiRequest(CommunityShopHotSaleBean::class.java)
        request!!.baseParser = parser
        val json = getBaseJsonBuilder("SP425")
        json.put("shopId", shopId)
        // Sorting is fixed: sortPrice "0" and sortSale "1" are always sent. Only shopId and the
        // paging values vary between calls.
        json.put("sortPrice", "0")
        json.put("sortSale", "1")

        val pageJson = JsonBuilder()
        pageJson.putInt("pageNum",page)
        pageJson.putInt("pageSize",pageSize)
        json.put("page", pageJson.build())

        try {
            val transcode = "SP425"
            val jsonString: String = json.toString()
            parser.configure(transcode, jsonString)
            val params = Params(jsonString)
            request.params = params
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return request
    }


    //售后凭证接口
    fun requestAfterSaleProof(afterSaleId:String? ,operatorDesc:String? ,images :List<UploadImageBean>?): RequestParams? {
        // Builds the SP440 after-sale proof submission. operatorType is fixed at 1, and
        // operatorDesc is put even when null. Images whose urlFilePath is null or empty are
        // skipped, and a null images list sends no image keys at all.
        val request = createRequestParams()
        request!!.url =
            NetConfig.gatewayBaseUrl + "forward/cf/shop/after/sale/proof"
        val parser = JsonApiRequest()
        request!!.baseParser = parser
        val json = getBaseJsonBuilder("SP440")
        json.put("afterSaleId", afterSaleId)
        json.putInt("operatorType", 1)
        json.put("operatorDesc", operatorDesc)

        if(images != null){
            // image keys follow the list position, so skipped entries leave a gap
            images.forEachIndexed { index, value ->
                if(!TextUtils.isEmpty(value.urlFilePath)){
                    // index+1 makes the numbering start at 1. For paths [a, "", c] the keys are
                    // image1 and image3.
                    json.put("image"+(index+1) , value.urlFilePath)
                }
            }
        }

        try {
            val transcode = "SP440"
            val jsonString: String = json.toString()
            parser.configure(transcode, jsonString)
            val params = Params(jsonString,"utf-8")
            request.params = params
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return request
    }

    //根据店铺ID查询新品
    fun requestShopNewArrivals(shopId: String?,page:Int): RequestParams? {
        // Page size is fixed at 12, so only shopId and page vary.
        val request = createRequestParams()
        request!!.url =
            NetConfig.gatewayBaseUrl + "forward/cf/shop/merchant/new/arrival/list/inquiry"
        val parser = JsonApiRequest(ShopNewArrivalBean::class.java)
        request!!.baseParser = parser
        val json = getBaseJsonBuilder("SP885")
        json.put("shopId", shopId)
        val pageJson = JsonBuilder()
        pageJson.putInt("pageNum",page)
        pageJson.putInt("pageSize", 12)
        json.put("page", pageJson.build())
        try {
            val transcode = "SP885"
            val jsonString: String = json.toString()
            parser.configure(transcode, jsonString)
            val params = Params(jsonString)
            request.params = params
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return request
    }

    //关注动态（店铺和品牌）
    fun requestDynamicFavorites(pageNum: Int,pageSize:Int,type:String): RequestParams? {
        val request = createRequestParams()
        request!!.url =
            NetConfig.gatewayBaseUrl + "forward/cf/shop/cust/favorite/dynamic/inquiry"
        // type picks both the response bean and the list key. "1" uses AttentionDynamicStoreBean
        // with merchantList, and "2" uses AttentionDynamicBrandBean with brandList. For any other
        // type, parser stays null and no baseParser is assigned here.
        var parser :JsonApiRequest?=null
         if(type == "1"){
            parser = JsonApiRequest(AttentionDynamicStoreBean::class.java,true,"merchantList")
            request!!.baseParser = parser
        }else if(type == "2"){
            parser = JsonApiRequest(AttentionDynamicBrandBean::class.java,true,"brandList")
            request!!.baseParser = parser
        }

        // The body is built the same way whichever type was given. favoriteType carries type as
        // is, and codCustId is the signed-in account.
        val json = getBaseJsonBuilder("SP193")
        json.put("codCustId", SettingsStore.getInstance().userAccount)
        json.put("favoriteType", type)
        val pageJson =JsonBuilder()
        pageJson.putInt("pageNum", pageNum)
        pageJson.putInt("pageSize", pageSize)
        json.put("page", pageJson.build())
        try {
            val transcode = "SP193"
            val jsonString: String = json.toString()
            // The safe call skips configure when no parser was chosen. The body is still wrapped
            // into Params and attached, even then.
            parser?.configure(transcode,jsonString)
            val params = Params(jsonString)
            request.params = params
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return request
    }

    /***字典接口****/
    fun requestDictList(dictType : String): RequestParams? {
        // Shares the path and code SP069 with getShopDictList, but parses the reply into
        // ReasonListBean with the flag true and no key. getShopDictList uses ShopDictBean with the
        // key dataList. Pick the builder by the bean the caller expects.
        val request = createRequestParams()
        request!!.url = NetConfig.gatewayBaseUrl + "forward/shop/dict/list/inquiry"
        val parser = JsonApiRequest(ReasonListBean::class.java,true)
        request!!.baseParser = parser
        val json = getBaseJsonBuilder("SP069")
        json.put("dictType", dictType)

        try {
            val transcode = "SP069"
            val jsonString: String = json.toString()
            parser.configure(transcode, jsonString)
            val params = Params(jsonString)
            request.params = params
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return request
    }

    /**
     * 单个商品简单信息
     */
    fun requestBasicGoodsDetail(itemId :String? ): RequestParams {
        // Unlike the nullable builders above it, this one returns a non-null RequestParams and
        // uses no !!. itemId is put even when null.
        val request = createRequestParams()
        request.url = NetConfig.gatewayBaseUrl + "forward/cf/shop/item/simple/details/inquiry"
        val parser = JsonApiRequest(BasicGoodsBean::class.java)
        request.baseParser = parser
        val json = getBaseJsonBuilder("SP600")
        json.put("itemId", itemId)

        try {
            val transcode = "SP600"
            val jsonString: String = json.toString()
            parser.configure(transcode, jsonString)
            val params = Params(jsonString)
            request.params = params
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return request
    }

    //关注列表（店铺和品牌）
    fun requestMerchantFavorites(pageNum: Int,pageSize:Int,type:String): RequestParams? {
        // Uses the same type switch as requestDynamicFavorites, but on SP191 and a different path.
        val request = createRequestParams()
        request!!.url =
            NetConfig.gatewayBaseUrl + "forward/shop/cust/merchant/favorites/inquiry"
        // "1" selects AttentionStoreBean with no key, and "2" selects AttentionBrandBean with
        // brandFavoriteList. Any other type leaves parser null, so configure is skipped through
        // the safe call below.
        var parser :JsonApiRequest?=null
        if(type == "1"){
            parser = JsonApiRequest(AttentionStoreBean::class.java,true)
            request!!.baseParser = parser
        }else if(type == "2"){
            parser = JsonApiRequest(AttentionBrandBean::class.java,true,"brandFavoriteList")
            request!!.baseParser = parser
        }

        val json = getBaseJsonBuilder("SP191")
        json.put("codCustId", SettingsStore.getInstance().userAccount)
        json.put("favoriteType", type)
        val pageJson =JsonBuilder()
        pageJson.putInt("pageNum", pageNum)
        pageJson.putInt("pageSize", pageSize)
        json.put("page", pageJson.build())
        try {
            val transcode = "SP191"
            val jsonString: String = json.toString()
            parser?.configure(transcode, jsonString)
            val params = Params(jsonString)
            request.params = params
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return request
    }

    /***充值金额列表*****/
    fun requestRechargeHistory(shopId:String?): RequestParams? {
        // Sends shopId and the signed-in customerId under SP421. The parser gets RechargeHistory
        // and an empty string.
        val request = createRequestParams()
        request!!.url = NetConfig.gatewayBaseUrl + "forward/cf/shop/cust/recharge/base/info/inquiry"
        val parser = JsonApiRequest(RechargeHistory::class.java,"")
        request!!.baseParser = parser
        val json = getBaseJsonBuilder("SP421")
        json.put("shopId", shopId)
        json.put("customerId", SettingsStore.getInstance().userAccount)

        try {
            val transcode = "SP421"
            val jsonString: String = json.toString()
            parser.configure(transcode,jsonString)
            val params = Params(jsonString,"UTF-8")
            request.params = params
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return request
    }



    // Request builders for shop, cart, browse-history, recommendation and after-sale endpoints.

    /**
     * sku属性规格列表
     * 路由地址: SP026
     */
    fun getSkuAttributeGroups(isStandard: String, itemId: String?): RequestParams {
        // isStandard is always sent, and itemId only when it is non-empty.
        val requestParams = createRequestParams()
        requestParams.url = NetConfig.gatewayBaseUrl + "forward/shop/item/attribute/group/list/inquiry"
        val apiRequest = JsonApiRequest(SkuAttrGroupBean::class.java, false)
        requestParams.baseParser = apiRequest
        val jsonObj = getBaseJsonBuilder("SP026")
        jsonObj.put("isStandard", isStandard)
        // versionNum is fixed at the string "1.0" for every call.
        jsonObj.put("versionNum", "1.0")
        if (!TextUtils.isEmpty(itemId)) {
            jsonObj.put("itemId", itemId)
        }
        try {
            val reqString = jsonObj.toString()
            apiRequest.configure("SP026", reqString)
            requestParams.params = Params(reqString)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }


    /**
     * 获取店铺、品牌推荐
     * 路由地址: SP194,SP195
     * type 类型（1：查询店铺推荐，2：查询品牌推荐）
     */
    fun getRecommendList(pageNum: Int, pageSize: Int, type: String): RequestParams {
        // type drives three things together: the URL, the parser and the transaction code. "1"
        // uses the merchant path with SP194, and "2" uses the brand path with SP195. For any other
        // value the url is never set, no parser is attached, and the body stays a bare JsonBuilder
        // without base fields, holding only page.
        val requestParams = createRequestParams()
        var jsonObj = JsonBuilder()
        // The if-else produces the parser as the value of the expression while setting the url as
        // a side effect in the same branch. The url and the parser therefore always come from the
        // same type test.
        var apiRequest = if (type == "1") {
            requestParams.url = NetConfig.gatewayBaseUrl + "forward/cf/shop/merchant/recomment/inquiry"
            JsonApiRequest(AttentionDynamicStoreBean::class.java, true, "merchantList")
        } else if (type == "2") {
            requestParams.url = NetConfig.gatewayBaseUrl + "forward/cf/shop/brand/recomment/inquiry"
            JsonApiRequest(AttentionDynamicBrandBean::class.java, true, "brandList")
        } else null
        apiRequest?.let { requestParams.baseParser = it }
        // Replacing jsonObj here discards the bare builder from above. For types "1" and "2", the
        // page object is added to the based builder instead.
        if (type == "1") {
            jsonObj = getBaseJsonBuilder("SP194")
        } else if (type == "2") {
            jsonObj = getBaseJsonBuilder("SP195")
        }

        //推荐页码
        val pageObj = JsonBuilder()
        pageObj.putInt("pageNum", pageNum)
        pageObj.putInt("pageSize", pageSize)
        jsonObj.put("page", pageObj.build())

        try {
            val reqString = jsonObj.toString()
            // The code given to configure repeats the same test as the one used for
            // getBaseJsonBuilder above. Adding a new type means updating the url branch, the
            // builder branch and this branch together.
            if (type == "1") {
                apiRequest?.configure("SP194", reqString)
            } else if (type == "2") {
                apiRequest?.configure("SP195", reqString)
            }
            requestParams.params = Params(reqString)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }


    /**
     * 商品推荐
     * 路由地址：SP299
     * @param queryType 获取类型
     * @param codShopId 店铺id
     * @param flgIgnoreActInfo 是否需要返回商品活动信息 y：否 n:是
     * @param spuId spuId
     * @param pageNumValue 商品页码（仅 queryType 为 2 时使用）
     */
    fun getSpuList(
        queryType: Int, codShopId: String?, flgIgnoreActInfo: String?, spuId: String?, pageNumValue: Int
    ): RequestParams {
        // Builds the SP299 SPU recommendation list. All four leading arguments are put without
        // empty checks.
        val requestParams = createRequestParams()
        requestParams.url = NetConfig.gatewayBaseUrl + "forward/cf/shop/item/spu/list/inquiry"
        // The parser reads RechargeListBean with the key spuData, although this call lists
        // recommended SPUs.
        val apiRequest = JsonApiRequest(RechargeListBean::class.java, true, "spuData")
        requestParams.baseParser = apiRequest
        val jsonObj = getBaseJsonBuilder("SP299")
        jsonObj.putInt("queryType", queryType)
        jsonObj.put("codShopId", codShopId)
        jsonObj.put("flgIgnoreActInfo", flgIgnoreActInfo)
        jsonObj.put("spuId", spuId)

        //推荐页码
        val pageObj = JsonBuilder()
        // pageNumValue is honoured only when queryType is 2. Any other queryType always asks for
        // page 1, so queryType 1 with pageNumValue 4 still sends pageNum 1. Page size is fixed at
        // 10.
        if (queryType == 2) {
            pageObj.putInt("pageNum", pageNumValue)
        } else {
            pageObj.putInt("pageNum", 1)
        }
        pageObj.putInt("pageSize", 10)
        jsonObj.put("page", pageObj.build())
        try {
            val reqString = jsonObj.toString()
            apiRequest.configure("SP299", reqString)
            requestParams.params = Params(reqString, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }


    /**
     * 查询常量
     *
     * 路由地址: SP069
     */
    fun getShopDictList(dictType: String?): RequestParams {
        // Same endpoint and SP069 code as requestDictList, parsed into ShopDictBean with the key
        // dataList. dictType is nullable here and is put even when null.
        val requestParams = createRequestParams()
        requestParams.url = NetConfig.gatewayBaseUrl + "forward/shop/dict/list/inquiry"
        val apiRequest = JsonApiRequest(ShopDictBean::class.java, true, "dataList")
        requestParams.baseParser = apiRequest
        val jsonObj = getBaseJsonBuilder("SP069")
        jsonObj.put("dictType", dictType)
        try {
            val reqString = jsonObj.toString()
            apiRequest.configure("SP069", reqString)
            requestParams.params = Params(reqString)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }


    /**
     * 浏览记录查询
     * 路由地址 SP530
     * @param shopId 店铺id 非必传
     * @param pageSize 非必传，默认 12
     */
    fun getBrowseRecords(pageNum: Int?, pageSize: String?, shopId: String?): RequestParams {
        // Builds the SP530 browse-history query for the signed-in customer. shopId narrows the
        // records only when it is non-empty. The reply is parsed into BrowseRecordBean with the
        // key windowXrefData.
        val requestParams = createRequestParams()
        requestParams.url = NetConfig.gatewayBaseUrl + "forward/shop/item/footmark/inquiry"
        val apiRequest = JsonApiRequest(BrowseRecordBean::class.java, true, "windowXrefData")
        requestParams.baseParser = apiRequest
        val jsonObj = getBaseJsonBuilder("SP530")
        jsonObj.put("customerId", SettingsStore.getInstance().userAccount)
        if (!TextUtils.isEmpty(shopId)) {
            jsonObj.put("shopId", shopId)
        }
        //分页对象
        val pageObj = JsonBuilder()
        pageObj.put("pageNum", pageNum)
        // A null or empty pageSize falls back to the integer 12, and a given string is sent as a
        // string. pageNum is put as is, even when null.
        if (!TextUtils.isEmpty(pageSize)) {
            pageObj.put("pageSize", pageSize)
        } else {
            pageObj.putInt("pageSize", 12)
        }
        jsonObj.put("page", pageObj.build())

        try {
            val reqString = jsonObj.toString()
            apiRequest.configure("SP530", reqString)
            requestParams.params = Params(reqString)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }


    /**
     * 查询推荐商品
     *
     * @param pageNum
     * @param pageSize 非必传
     * @param recommendType 非必传
     * @param recommendSysDictType
     * @param idList 非必传
     *
     * 路由地址: SP064
     */
    fun getRecommendGoods(
        pageNum: Int?, pageSize: String?, recommendType: String?, recommendSysDictType: String?, idList: MutableList<String>?,
        spuId: String?
    ): RequestParams {
        // Builds the SP064 recommendation query. The reply is parsed into GoodsDataListBean with
        // the key dataList. recommendSysDictType and spuId are always put.
        val requestParams = createRequestParams()
        requestParams.url = NetConfig.gatewayBaseUrl + "forward/shop/recommend/list/inquiry"
        val apiRequest = JsonApiRequest(GoodsDataListBean::class.java, true, "dataList")
        requestParams.baseParser = apiRequest
        val jsonObj = getBaseJsonBuilder("SP064")
        // recommendType is sent under the key isTcoin, and only when it is non-empty.
        if (!TextUtils.isEmpty(recommendType)) {
            jsonObj.put("isTcoin", recommendType)
        }
        jsonObj.put("recommendSysDictType", recommendSysDictType)
        // isNullOrEmpty covers both a null list and an empty list. Only a list with ids becomes
        // itemIdList, through the fastjson round trip.
        if (!idList.isNullOrEmpty()) {
            jsonObj.put("itemIdList", JSONArray(JSON.toJSONString(idList)))
        }
        jsonObj.put("spuId", spuId)
        //分页对象
        val pageObj = JsonBuilder()
        pageObj.put("pageNum", pageNum)
        if (!TextUtils.isEmpty(pageSize)) {
            pageObj.put("pageSize", pageSize)
        } else {
            pageObj.putInt("pageSize", 12)
        }
        jsonObj.put("page", pageObj.build())

        try {
            val reqString = jsonObj.toString()
            apiRequest.configure("SP064", reqString)
            requestParams.params = Params(reqString, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }


    /**
     * 在线客服查询用户最近订单接口
     */
    fun getRecentOnlineServiceOrders(): RequestParams {
        // Takes no arguments. The body is the base SP704 fields plus custId from the signed-in
        // account.
        val requestParams = createRequestParams()
        requestParams.url = NetConfig.gatewayBaseUrl + "forward/cf/shop/recent/order/list/inquiry"
        val apiRequest = JsonApiRequest(OnlineServiceOrderBean::class.java, true)
        requestParams.baseParser = apiRequest
        val jsonObj = getBaseJsonBuilder("SP704")
        jsonObj.put("custId", SettingsStore.getInstance().userAccount)
        try {
            val reqString = jsonObj.toString()
            apiRequest.configure("SP704", reqString)
            requestParams.params = Params(reqString)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }


    /**
     * 催单
     * @param orderId 订单id
     */
    fun remindDelivery(orderId: String?): RequestParams {
        // Sends orderId as is under SP1004, with a parser that has no bean class.
        val requestParams = createRequestParams()
        requestParams.url = NetConfig.gatewayBaseUrl + "forward/cf/shop/cust/order/delivery/reminder"
        val apiRequest = JsonApiRequest()
        requestParams.baseParser = apiRequest
        val jsonObj = getBaseJsonBuilder("SP1004")
        jsonObj.put("orderId", orderId)
        try {
            val reqString = jsonObj.toString()
            apiRequest.configure("SP1004", reqString)
            requestParams.params = Params(reqString)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }


    /**
     * 购物车满减活动可减金额
     */
    fun getCartActivityPrice(marketId: String?, shopId: String?, couponCardId: String?): RequestParams {
        // Sends the signed-in customerId and puts marketId, shopId and couponCardId
        // unconditionally. A null argument is handed to put as is.
        val requestParams = createRequestParams()
        requestParams.url = NetConfig.gatewayBaseUrl + "forward/shop/cart/act/item/cost/inquiry"
        val apiRequest = JsonApiRequest(CartActivityPriceBean::class.java)
        requestParams.baseParser = apiRequest
        val jsonObj = getBaseJsonBuilder("SP372")
        jsonObj.put("customerId", SettingsStore.getInstance().userAccount)
        jsonObj.put("marketId", marketId)
        jsonObj.put("shopId", shopId)
        jsonObj.put("couponCardId", couponCardId)
        try {
            val reqString = jsonObj.toString()
            apiRequest.configure("SP372", reqString)
            requestParams.params = Params(reqString)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }


    /**
     * 查询商家推荐商品
     *
     * @param pageNum
     * @param pageSize 非必传
     * @param shopId 店铺id
     *
     * 路由地址: SP528
     */
    fun getMerchantRecommendGoods(shopId: String?, pageNum: Int?, pageSize: String?): RequestParams {
        // Shares the path and SP528 with getMerchantRecommendList. This one always sends shopId
        // and takes pageSize as a string defaulting to the integer 12. The other takes Int paging
        // and omits an empty shopId or recommendType.
        val requestParams = createRequestParams()
        requestParams.url = NetConfig.gatewayBaseUrl + "forward/shop/merchant/recommend/inquiry"
        val apiRequest = JsonApiRequest(GoodsDataListBean::class.java, true, "dataList")
        requestParams.baseParser = apiRequest
        val jsonObj = getBaseJsonBuilder("SP528")
        jsonObj.put("shopId", shopId)
        //分页对象
        val pageObj = JsonBuilder()
        pageObj.put("pageNum", pageNum)
        if (!TextUtils.isEmpty(pageSize)) {
            pageObj.put("pageSize", pageSize)
        } else {
            pageObj.putInt("pageSize", 12)
        }
        jsonObj.put("page", pageObj.build())

        try {
            val reqString = jsonObj.toString()
            apiRequest.configure("SP528", reqString)
            requestParams.params = Params(reqString)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }


    /**
     * 举报评论
     * 路由地址: SP157
     * @param commentId 评论id
     * @param reportContent 举报内容
     */
    fun reportComment(commentId: String?, reportContent: String?): RequestParams {
        // Sends commentId and reportContent under SP157, with the UTF-8 charset named because
        // reportContent is free text from the caller.
        val requestParams = createRequestParams()
        requestParams.url = NetConfig.gatewayBaseUrl + "forward/cf/shop/item/comment/report/modify"
        val apiRequest = JsonApiRequest()
        requestParams.baseParser = apiRequest
        val jsonObj = getBaseJsonBuilder("SP157")
        jsonObj.put("commentId", commentId)
        jsonObj.put("reportContent", reportContent)
        try {
            val reqString = jsonObj.toString()
            apiRequest.configure("SP157", reqString)
            requestParams.params = Params(reqString, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }

    /**
     * 查询购物车数量
     *
     * 路由地址: SP314
     */
    fun getCartItemCount(): RequestParams {
        // Sends only the base fields and the signed-in customerId.
        val requestParams = createRequestParams()
        requestParams.url = NetConfig.gatewayBaseUrl + "forward/shop/customer/cart/item/query/count"
        // The parser is built with String and the key count rather than a bean class.
        // queryItemAssist uses the same form with favoriteStatus, and submitAfterSaleAddition with
        // afterSaleId.
        val apiRequest = JsonApiRequest(String::class.java, "count")
        requestParams.baseParser = apiRequest
        val jsonObj = getBaseJsonBuilder("SP314")
        jsonObj.put("customerId", SettingsStore.getInstance().userAccount)
        try {
            val reqString = jsonObj.toString()
            apiRequest.configure("SP314", reqString)
            requestParams.params = Params(reqString)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }


    /**
     * 搜索框自动补全
     *
     * 路由地址: SP2104
     */
    fun getSearchTitleAutofill(keyword: String?): RequestParams {
        // keyword is sent under the key itemTitle. The reply is parsed into SearchListBean with
        // the key dataList.
        val requestParams = createRequestParams()
        requestParams.url = NetConfig.gatewayBaseUrl + "forward/shop/search/title/autofill/inquiry"
        val apiRequest = JsonApiRequest(SearchListBean::class.java, true, "dataList")
        requestParams.baseParser = apiRequest
        val jsonObj = getBaseJsonBuilder("SP2104")
        jsonObj.put("itemTitle", keyword)
        try {
            val reqString = jsonObj.toString()
            apiRequest.configure("SP2104", reqString)
            requestParams.params = Params(reqString)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }

    /** 获取购物车列表商品列表
     * selectCartIds 为空时不传
     * methodType 固定传 0
     * term 为 -1 时不传
     */
    fun getCartItems(
        dataIdList: MutableList<String>?, downPayRate: String?, term: Int?, pageNum: Int?,
        flgClassifyCalc: String, flgSortType: String?, addrId: String?, flgLimitExceededContinue: String? = "n"
    ): RequestParams {
        // Builds the SP321 cart listing for the signed-in customer. flgSortType is always put,
        // even when null.
        val requestParams = createRequestParams()
        requestParams.url = NetConfig.gatewayBaseUrl + "forward/shop/cart/item/list/inquiry"
        val apiRequest = JsonApiRequest(NewCartsBean::class.java)
        requestParams.baseParser = apiRequest
        val jsonObj = getBaseJsonBuilder("SP321")
        jsonObj.put("customerId", SettingsStore.getInstance().userAccount)
        // methodType is fixed at 0 here, while createBuyNowRequest sends 1 on its own path.
        jsonObj.putInt("methodType", 0)
        jsonObj.put("flgSortType", flgSortType)
        if (!dataIdList.isNullOrEmpty()) {
            // dataIdList is wrapped directly with the JSONArray collection constructor, not
            // through fastjson. It is added only when it has entries.
            jsonObj.put("selectCartIds", JSONArray(dataIdList))
        }
        if (!TextUtils.isEmpty(downPayRate)) {
            jsonObj.put("downPayRate", downPayRate)
        }
        if (!TextUtils.isEmpty(flgClassifyCalc)) {
            jsonObj.put("flgClassifyCalc", flgClassifyCalc)
        }
        // term is left out only when it equals -1. term 6 is sent, term -1 is dropped, and a null
        // term passes the test and is handed to put as null.
        if (term == null || term != -1) {
            jsonObj.put("term", term)
        }
        if (!TextUtils.isEmpty(addrId)) {
            jsonObj.put("addrId", addrId)
        }
        if (!TextUtils.isEmpty(flgLimitExceededContinue)) {
            jsonObj.put("flgLimitExceededContinue", flgLimitExceededContinue)
        }
        // bolPlusCardFilter "y" and version 202111 are fixed. flgLimitExceededContinue defaults to
        // "n", so it is sent unless a caller passes null or empty.
        jsonObj.put("bolPlusCardFilter", "y")
        jsonObj.putInt("version", 202111)
        //分页对象
        val pageObj = JsonBuilder()
        pageObj.put("pageNum", pageNum)
        // Page size is fixed at 999, so a single page is requested to hold the whole cart. Only
        // pageNum comes from the caller.
        pageObj.putInt("pageSize", 999)
        jsonObj.put("page", pageObj.build())
        try {
            val reqString = jsonObj.toString()
            apiRequest.configure("SP321", reqString)
            requestParams.params = Params(reqString)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }


    /**
     * 售后提交接口
     * @param flgType 交易申请类型编号
     * @param orderId 订单编号
     * @param orderItemIdList 商品订单编号
     * @param flgReceive 是否收货
     * @param reasonDictId 售后类型(商品质量问题等)
     * @param returnAmount 退货金额
     * @param payType 退款方式(1:银行卡)
     * @param codbankDictId 银行码表id
     * @param bankName 银行父名称
     * @param bankNo 银行账号
     * @param flgNewBank 是否使用新银行卡
     * @param bankImages 银行卡图片
     * @param paymentImages 打款图片
     * @param txtReason 售后说明
     * @param images 图片
     * @param phoneNumber 电话
     */
    fun submitAfterSaleAddition(
        flgType: Int?, orderId: String?, orderItemIdList: JSONArray?, flgReceive: String?, reasonDictId: String?,
        returnAmount: String?, payType: Int, codbankDictId: String?, bankName: String?, bankNo: String?, flgNewBank: String?,
        bankImages: List<UploadImageBean>?, paymentImages: List<UploadImageBean>?, txtReason: String?,
        images: List<UploadImageBean>?, phoneNumber: String?
    ): RequestParams {
        // Builds the SP374 after-sale submission. orderItemIdList is an org.json JSONArray put
        // directly. flgType, orderId, flgReceive, reasonDictId, returnAmount, txtReason and
        // phoneNumber are put without empty checks.
        val requestParams = createRequestParams()
        requestParams.url = NetConfig.gatewayBaseUrl + "forward/shop/order/after/sale/addition"
        // The reply is read through String with the key afterSaleId, the same parser form that
        // getCartItemCount uses with count.
        val apiRequest = JsonApiRequest(String::class.java, "afterSaleId")
        requestParams.baseParser = apiRequest
        val jsonObj = getBaseJsonBuilder("SP374")
        // flgSubmitType is the fixed string "0" for every call.
        jsonObj.put("flgSubmitType", "0")
        jsonObj.put("flgType", flgType)
        jsonObj.put("orderId", orderId)
        jsonObj.put("orderItemIdList", orderItemIdList)
        jsonObj.put("flgReceive", flgReceive)
        jsonObj.put("reasonDictId", reasonDictId)
        jsonObj.put("returnAmount", returnAmount)
        jsonObj.putInt("payType", payType)
        // Bank details and numbered bank images are sent only when payType is 1. Any other payType
        // sends payType alone and ignores codbankDictId, bankName, bankNo, flgNewBank and
        // bankImages.
        if (payType == 1) {
            jsonObj.put("codbankDictId", codbankDictId)
            jsonObj.put("bankName", bankName)
            jsonObj.put("bankNo", bankNo)
            jsonObj.put("flgNewBank", flgNewBank)
            bankImages?.forEachIndexed { index, uploadImageBean ->
                if (!TextUtils.isEmpty(uploadImageBean.urlFilePath)) {
                    jsonObj.put("bankImage${(index+1)}", uploadImageBean.urlFilePath)
                }
            }
        }
        // Each non-empty payment image is put under the one key userPaymentImage, not under
        // numbered keys like the bank and proof images. With two payment images, both calls write
        // to the same key. The images are not gated on payType.
        paymentImages?.forEach { uploadImageBean ->
            if (!TextUtils.isEmpty(uploadImageBean.urlFilePath)) {
                jsonObj.put("userPaymentImage", uploadImageBean.urlFilePath)
            }
        }
        jsonObj.put("txtReason", txtReason)
        // Proof images use the same index-based numbering as requestAfterSaleProof. An empty path
        // at index 1 leaves image2 out, while image1 and image3 remain.
        images?.forEachIndexed { index, uploadImageBean ->
            if (!TextUtils.isEmpty(uploadImageBean.urlFilePath)) {
                jsonObj.put("image${(index+1)}", uploadImageBean.urlFilePath)
            }
        }
        jsonObj.put("phoneNumber", phoneNumber)
        try {
            val reqString = jsonObj.toString()
            apiRequest.configure("SP374", reqString)
            requestParams.params = Params(reqString, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }

    /**
     * Builds the request parameters for the shop endpoints
     * (searching, recommendations, cart, comments, shipping and address calls).
     */
    private const val URL_Base = "forward/"

    /**
     * 【SP104 手机端-商铺商品搜索】
     */
    fun searchItemTitles(keyword: String?): RequestParams {
        val params = createRequestParams()

        // The transaction code is kept in a local so that getBaseJsonBuilder and configure cannot
        // drift apart, a pattern this group of builders shares.
        val api = "SP104"
        // URL_Base supplies the forward prefix for the builders from here through getSunOrderList.
        // All other builders spell the prefix inline, so editing the constant changes only this
        // group.
        params.url = NetConfig.gatewayBaseUrl + URL_Base + "shop/item/mast/title/search"
        val baseParser: ApiRequest = JsonApiRequest(TitleListBean::class.java)
        params.baseParser = baseParser
        val jsonBuilder: JsonBuilder = getBaseJsonBuilder(api)
        jsonBuilder.put("itemTitle", keyword)
        try {
            val json = jsonBuilder.toString()
            baseParser.configure(api, json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * 【SP463 商铺-推荐列表】
     */
    fun getShopRecommendList(shopId: String?): RequestParams {
        // Sends shopId, even when null, under SP463. The reply is parsed into
        // ShopCommodityListBean with the flag true.
        val params = createRequestParams()
        val api = "SP463"
        params.url = (
            NetConfig.gatewayBaseUrl + URL_Base
                    + "cf/shop/item/merchant/recommend/list/inquiry"
        )
        val baseParser: ApiRequest = JsonApiRequest(ShopCommodityListBean::class.java, true)
        params.baseParser = baseParser
        val jsonBuilder: JsonBuilder = getBaseJsonBuilder(api)
        jsonBuilder.put("shopId", shopId)
        try {
            val json = jsonBuilder.toString()
            baseParser.configure(api, json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * 【SP316 用户-购物车商品选中状态修改】
     */
    fun modifySelectedCartItems(
        selectCartIds: List<String>,
        selected: String?
    ): RequestParams {
        // Builds the SP316 cart-selection change. customerId is always the signed-in account and
        // is added after the optional keys.
        val params = createRequestParams()
        val api = "SP316"
        params.url = (
            NetConfig.gatewayBaseUrl + URL_Base
                    + "shop/customer/cart/item/modify/selected"
        )
        val baseParser: ApiRequest = JsonApiRequest()
        params.baseParser = baseParser
        val jsonBuilder: JsonBuilder = getBaseJsonBuilder(api)
        // selectCartIds is non-null by type, so only its size is checked. An empty list omits the
        // key, and an empty selected omits isSelected. A call with both empty sends only
        // customerId.
        if (selectCartIds.size != 0) {
            jsonBuilder.put("selectCartIds", JSONArray(selectCartIds))
        }
        if (!TextUtils.isEmpty(selected)) {
            jsonBuilder.put("isSelected", selected)
        }
        jsonBuilder.put(
            "customerId",
            SettingsStore.getInstance().userAccount
        )
        try {
            val json = jsonBuilder.toString()
            baseParser.configure(api, json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * 【SP847 手机端-累计cashback笔数】
     */
    fun getCashBackStatistics(): RequestParams {
        // The body holds only what getBaseJsonBuilder("SP847") put in. No user, filter or page
        // fields are added here.
        val params = createRequestParams()
        val api = "SP847"
        params.url = (
            NetConfig.gatewayBaseUrl + URL_Base
                    + "cf/shop/cust/cashback/statistics/inquiry"
        )
        val baseParser: ApiRequest = JsonApiRequest(CashBackCountBean::class.java)
        params.baseParser = baseParser
        val jsonBuilder: JsonBuilder = getBaseJsonBuilder(api)
        try {
            val json = jsonBuilder.toString()
            baseParser.configure(api, json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * 【SP411 商品详情-商品组合优惠】
     */
    fun getItemSuitDiscounts(itemId: String?): RequestParams {
        // Sends itemId, even when null, under SP411. The reply is parsed into ShopDiscountBean
        // with the flag true.
        val params = createRequestParams()
        val api = "SP411"
        params.url = (
            NetConfig.gatewayBaseUrl + URL_Base
                    + "cf/shop/item/suit/list/inquiry"
        )
        val baseParser: ApiRequest = JsonApiRequest(ShopDiscountBean::class.java, true)
        params.baseParser = baseParser
        val jsonBuilder: JsonBuilder = getBaseJsonBuilder(api)
        jsonBuilder.put("itemId", itemId)
        try {
            val json = jsonBuilder.toString()
            baseParser.configure(api, json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * 【SP803 商品到货提醒接口】
     */
    fun addArrivalNotice(itemId: String?, typRemind: Int): RequestParams {
        // typRemind is an Int and goes in through putInt. userId is the signed-in account, and
        // itemId is put as given.
        val params = createRequestParams()
        val api = "SP803"
        params.url = (
            NetConfig.gatewayBaseUrl + URL_Base
                    + "cf/shop/item/arrival/notice/add"
        )
        val baseParser: ApiRequest = JsonApiRequest()
        params.baseParser = baseParser
        val jsonBuilder: JsonBuilder = getBaseJsonBuilder(api)
        jsonBuilder.put("userId", SettingsStore.getInstance().userAccount)
        jsonBuilder.put("itemId", itemId)
        jsonBuilder.putInt("typRemind", typRemind)
        try {
            val json = jsonBuilder.toString()
            baseParser.configure(api, json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * 【SP423 手机端-充值账号校验】
     */
    fun checkRechargeAccount(
        accountNo: String?,
        spuId: String?,
        input: String?
    ): RequestParams {
        // Builds the SP423 recharge-account check. accountNo and spuId are put as given.
        val params = createRequestParams()
        val api = "SP423"
        params.url = (
            NetConfig.gatewayBaseUrl + URL_Base
                    + "cf/shop/recharge/account/check/inquiry"
        )
        // The parser is built with Boolean and the key bolStatus rather than a bean class.
        val baseParser: ApiRequest = JsonApiRequest(Boolean::class.java, "bolStatus")
        params.baseParser = baseParser
        val jsonBuilder: JsonBuilder = getBaseJsonBuilder(api)
        jsonBuilder.put("accountNo", accountNo)
        jsonBuilder.put("spuId", spuId)
        // The argument named input is sent under the key spuName.
        jsonBuilder.put("spuName", input)
        try {
            val json = jsonBuilder.toString()
            baseParser.configure(api, json)
            params.params = Params(json, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * 【SP202 商品详情-商品明细推荐】
     */
    fun getItemDetailRecommend(itemId: String?): RequestParams {
        // Sends itemId, even when null, under SP202. The reply is parsed into ShopInfoBean.
        val params = createRequestParams()
        val api = "SP202"
        params.url = (
            NetConfig.gatewayBaseUrl + URL_Base
                    + "shop/item/details/recommend/inquiry"
        )
        val baseParser: ApiRequest = JsonApiRequest(ShopInfoBean::class.java)
        params.baseParser = baseParser
        val jsonBuilder: JsonBuilder = getBaseJsonBuilder(api)
        jsonBuilder.put("itemId", itemId)
        try {
            val json = jsonBuilder.toString()
            baseParser.configure(api, json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * 【SP312 修改默认地址】
     */
    fun setDefaultAddress(
        customerId: String?,
        addressId: String?
    ): RequestParams {
        // Both ids are optional: an empty customerId or addressId leaves that key out. The path
        // segment defulat is part of the endpoint as written and must stay spelled that way.
        val params = createRequestParams()
        val api = "SP312"
        params.url = (
            NetConfig.gatewayBaseUrl + URL_Base
                    + "shop/customer/address/defulat/modify"
        )
        // The parser is built from null, the same form used by modifyAddress and deleteAddress.
        val baseParser: ApiRequest = JsonApiRequest(null)
        params.baseParser = baseParser
        val jsonBuilder: JsonBuilder = getBaseJsonBuilder(api)
        if (!TextUtils.isEmpty(customerId)) {
            jsonBuilder.put("customerId", customerId)
        }
        if (!TextUtils.isEmpty(addressId)) {
            jsonBuilder.put("addressId", addressId)
        }
        try {
            val json = jsonBuilder.toString()
            baseParser.configure(api, json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * 【SP146 用户-商品评论】
     */
    fun getCustomerComments(perPageAmount: Int): RequestParams {
        // Shares the path and SP146 with getItemCommentList, but filters by the signed-in custId
        // instead of an itemId.
        val params = createRequestParams()
        val api = "SP146"
        params.url = (
            NetConfig.gatewayBaseUrl + URL_Base
                    + "shop/item/comment/list/inquiry"
        )
        val baseParser: ApiRequest = JsonApiRequest(CommentListBean::class.java, "")
        params.baseParser = baseParser
        val jsonBuilder: JsonBuilder = getBaseJsonBuilder(api)
        jsonBuilder.put("custId", SettingsStore.getInstance().userAccount)
        val jsonPage = JsonBuilder()
        // perPageAmount is sent as the page number, not the page size. pageSize is fixed at 10, so
        // perPageAmount 3 sends {pageNum: 3, pageSize: 10}.
        jsonPage.putInt("pageNum", perPageAmount)
        val pageSize = 10
        jsonPage.putInt("pageSize", pageSize)
        jsonBuilder.put("page", jsonPage.build())
        try {
            val json = jsonBuilder.toString()
            baseParser.configure(api, json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * 【SP528 独家推荐列表】
     */
    fun getMerchantRecommendList(
        shopId: String?,
        pageNum: Int, pageSize: Int, recommendType: String?
    ): RequestParams {
        // Unlike getMerchantRecommendGoods on the same SP528 path, shopId and recommendType are
        // omitted when empty, and both paging values are plain Ints through putInt.
        val params = createRequestParams()
        val api = "SP528"
        params.url = (
            NetConfig.gatewayBaseUrl + URL_Base
                    + "shop/merchant/recommend/inquiry"
        )
        val baseParser: ApiRequest = JsonApiRequest(GoodsDataListBean::class.java, true, "dataList")
        params.baseParser = baseParser
        val jsonBuilder: JsonBuilder = getBaseJsonBuilder(api)
        if (!TextUtils.isEmpty(shopId)) {
            jsonBuilder.put("shopId", shopId)
        }
        if (!TextUtils.isEmpty(recommendType)) {
            jsonBuilder.put("recommendType", recommendType)
        }
        val jsonPage = JsonBuilder()
        jsonPage.putInt("pageNum", pageNum)
        jsonPage.putInt("pageSize", pageSize)
        jsonBuilder.put("page", jsonPage.build())
        try {
            val json = jsonBuilder.toString()
            baseParser.configure(api, json)
            params.params = Params(json, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * 【SP438 商品运费试算】
     */
    fun calculateShipping(
        provId: String?, cityId: String?,
        itemId: String?
    ): RequestParams {
        // provId, cityId and itemId are put without checks. The reply is parsed into
        // CommodityShippingBean.
        val params = createRequestParams()
        val api = "SP438"
        params.url = (
            NetConfig.gatewayBaseUrl + URL_Base
                    + "cf/shop/item/ship/calculation/inquiry"
        )
        val baseParser: ApiRequest = JsonApiRequest(CommodityShippingBean::class.java)
        params.baseParser = baseParser
        val jsonBuilder: JsonBuilder = getBaseJsonBuilder(api)
        jsonBuilder.put("provId", provId)
        jsonBuilder.put("cityId", cityId)
        jsonBuilder.put("itemId", itemId)
        try {
            val json = jsonBuilder.toString()
            baseParser.configure(api, json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * 【SP146 商品评论查询】
     *
     * @param itemId           商品id
     * @param labelId          标签id
     * @param commentId        评论id
     * @param isDefaultComment false:按评论时间(commentDate)排序返回数据
     */
    fun getItemCommentList(
        itemId: String?, labelId: String?,
        commentId: String?, queryType: Int, bolContent: String?,
        pageNum: Int?, isDefaultComment: Boolean
    ): RequestParams {
        // Builds the SP146 comment list for one item. itemId is always put. Page size is fixed at
        // 10, and pageNum is put as is, even when null.
        val params = createRequestParams()
        val api = "SP146"
        params.url = (
            NetConfig.gatewayBaseUrl + URL_Base
                    + "shop/item/comment/list/inquiry"
        )
        val baseParser: ApiRequest = JsonApiRequest(CommentListBean::class.java, "")
        params.baseParser = baseParser
        val jsonBuilder: JsonBuilder = getBaseJsonBuilder(api)
        jsonBuilder.put("itemId", itemId)
        if (!TextUtils.isEmpty(labelId)) {
            jsonBuilder.put("labelId", labelId)
        }
        if (!TextUtils.isEmpty(commentId)) {
            jsonBuilder.put("commentId", commentId)
        }
        // Each optional filter is added only when set. labelId, commentId and bolContent need
        // non-empty text, and queryType must differ from 0, so queryType 0 sends no queryType key.
        if (queryType != 0) {
            jsonBuilder.putInt("queryType", queryType)
        }
        if (!TextUtils.isEmpty(bolContent)) {
            jsonBuilder.put("bolContent", bolContent)
        }
        // When isDefaultComment is false, orderRule "commentDate" is added. When it is true, no
        // orderRule key is sent at all.
        if (!isDefaultComment) {
            jsonBuilder.put("orderRule", "commentDate")
        }
        val jsonPage = JsonBuilder()
        jsonPage.put("pageNum", pageNum)
        jsonPage.putInt(
            "pageSize",
            10
        )
        jsonBuilder.put("page", jsonPage.build())
        try {
            val json = jsonBuilder.toString()
            baseParser.configure(api, json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * 【SP152 商品追加评论】
     */
    fun submitCommentAddition(
        commentType: String,
        submitList: List<SubmitCommentInfo>?, deliveryScore: Int,
        expressScore: Int, service_score: Int
    ): RequestParams {
        // Builds the SP152 follow-up comment. commentType and the three scores are always sent,
        // and service_score goes under serviceScore. The path segment additon is part of the
        // endpoint as written.
        val params = createRequestParams()
        val api = "SP152"
        params.url = (
            NetConfig.gatewayBaseUrl + URL_Base
                    + "shop/item/comment/additon"
        )
        val baseParser: ApiRequest = JsonApiRequest()
        params.baseParser = baseParser
        val jsonBuilder: JsonBuilder = getBaseJsonBuilder(api)
        jsonBuilder.put("commentType", commentType)
        // dataList is sent only when submitList has entries. The list items go through fastjson,
        // so their serialized field names become the array's keys.
        if (submitList != null && !submitList.isEmpty()) {
            jsonBuilder.put("dataList", JSONArray(JSON.toJSONString(submitList)))
        }
        jsonBuilder.putInt("deliveryScore", deliveryScore)
        jsonBuilder.putInt("expressScore", expressScore)
        jsonBuilder.putInt("serviceScore", service_score)
        try {
            val json = jsonBuilder.toString()
            baseParser.configure(api, json)
            params.params = Params(json, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * 【SP325】积分试算
     */
    fun calculateProductIntegral(
        productAmount: String,
        productId: String?, orderIdList: ArrayList<String>?
    ): RequestParams {
        // Builds the SP325 points calculation for the signed-in customer. productAmount is
        // required by type, and productId is put as given.
        val params = createRequestParams()
        val api = "SP325"
        params.url = (
            NetConfig.gatewayBaseUrl + URL_Base
                    + "shop/product/integral/calculation/inquiry"
        )
        val baseParser: ApiRequest = JsonApiRequest(ProductAmount::class.java)
        params.baseParser = baseParser
        val jsonBuilder: JsonBuilder = getBaseJsonBuilder(api)
        jsonBuilder.put("customerId", SettingsStore.getInstance().userAccount)
        jsonBuilder.put("productAmount", productAmount)
        jsonBuilder.put("productId", productId)
        // orderIdList is added whenever it is non-null, even when empty. An empty list becomes an
        // empty JSON array.
        if (orderIdList != null) {
            jsonBuilder.put("orderIdList", JSONArray(JSON.toJSONString(orderIdList)))
        }
        try {
            val json = jsonBuilder.toString()
            baseParser.configure(api, json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * 【SP324】商品积分: the coins rule of one SKU of an item (the commodity page's T-coin line).
     */
    fun queryGoodIntegral(skuId: String, itemId: String?): RequestParams {
        // skuId is non-null by type and itemId nullable. Both are put as given, alongside the
        // signed-in customerId.
        val params = createRequestParams()
        val api = "SP324"
        params.url = NetConfig.gatewayBaseUrl + URL_Base + "shop/product/integral/inquiry"
        val baseParser: ApiRequest = JsonApiRequest(ProductAmount::class.java)
        params.baseParser = baseParser
        val jsonBuilder: JsonBuilder = getBaseJsonBuilder(api)
        jsonBuilder.put("customerId", SettingsStore.getInstance().userAccount)
        jsonBuilder.put("skuId", skuId)
        jsonBuilder.put("itemId", itemId)
        try {
            val json = jsonBuilder.toString()
            baseParser.configure(api, json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * 【SP356 购物车商品切换】
     */
    fun switchCartProduct(cartId: String?, newItemId: String?): RequestParams {
        // Sends the signed-in customerId, cartId and newItemId under SP356. The reply is parsed
        // into SwitchProductBean.
        val params = createRequestParams()
        val api = "SP356"
        params.url = (
            NetConfig.gatewayBaseUrl + URL_Base
                    + "shop/customer/cart/item/switch"
        )
        val baseParser: ApiRequest = JsonApiRequest(SwitchProductBean::class.java)
        params.baseParser = baseParser
        val jsonBuilder: JsonBuilder = getBaseJsonBuilder(api)
        jsonBuilder.put(
            "customerId",
            SettingsStore.getInstance().userAccount
        )
        jsonBuilder.put("cartId", cartId)
        jsonBuilder.put("newItemId", newItemId)
        try {
            val json = jsonBuilder.toString()
            baseParser.configure(api, json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * 【SP169 手机端-查看社区分享内容】
     */
    fun getSunOrderList(): RequestParams {
        // Sends only the signed-in custId under SP169. The reply is parsed into CommunityPostBean
        // with the key dataList.
        val params = createRequestParams()
        val api = "SP169"
        params.url = (
            NetConfig.gatewayBaseUrl + URL_Base
                    + "cf/shop/sun/order/list/inquiry"
        )
        val baseParser: ApiRequest = JsonApiRequest(CommunityPostBean::class.java, true, "dataList")
        params.baseParser = baseParser
        val jsonBuilder: JsonBuilder = getBaseJsonBuilder(api)
        jsonBuilder.put("custId", SettingsStore.getInstance().userAccount)
        try {
            val json = jsonBuilder.toString()
            baseParser.configure(api, json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * SP322
     */
    fun createOrder(
        confirmReq: OrderConfirmReqParam?,
        memoMap: JsonBuilder?,
        transPwd: String?,
        plusOrder: Int,
        riskToken: String?,
        trackInfo: JsonBuilder?,
    ): RequestParams {
        // Builds the SP322 order creation. The body starts with the signed-in customerId, then
        // confirmReq is flattened into the top level, followed by memoMap, the password,
        // flgPlusIsCancel, riskToken, trackInfo and the fixed version.
        val requestParams = createRequestParams()
        requestParams.url = NetConfig.gatewayBaseUrl + "forward/shop/order/create"
        val requestParser = JsonApiRequest(CreateOrderBean::class.java)
        requestParams.baseParser = requestParser
        val param = getBaseJsonBuilder("SP322")
        param.put("customerId", SettingsStore.getInstance().userAccount)
        if (confirmReq != null) {
            // JsonUtils.toMap turns confirmReq into key/value pairs. A null confirmReq or a null
            // map adds nothing, and the order is built from the remaining fields alone.
            val map = JsonUtils.toMap(confirmReq)
            if (map != null) {
                for ((key, value) in map) {
                    // Entries whose value is null are skipped, so absent optional fields of
                    // confirmReq never produce keys.
                    if (value == null) continue
                    try {
                        // There are three cases. installmentInfoReq is mapped again and rebuilt as
                        // a nested object without its null entries. couponCardIdList,
                        // expressCouponIdList and dataList are parsed from their toString text
                        // into JSONArray, which requires that text to be a JSON array. Every other
                        // value is put as is.
                        when (key) {
                            "installmentInfoReq" -> {
                                val installBuilder = JsonBuilder()
                                val installMap = JsonUtils.toMap(value)
                                if (installMap != null) {
                                    for ((key2, value2) in installMap) {
                                        if (value2 == null) continue
                                        installBuilder.put(key2, value2)
                                    }
                                }

                                param.put(key, installBuilder.build())
                            }

                            "couponCardIdList", "expressCouponIdList", "dataList" -> {
                                param.put(key, JSONArray(value.toString()))
                            }

                            else -> {
                                param.put(key, value)
                            }
                        }
                    } catch (e: Exception) {
                        // Any exception while handling one entry, such as list text that is not a
                        // JSON array, drops only that key. The loop moves on to the next entry,
                        // and the order body is built without it.
                        continue
                    }
                }
            }
        }
        // memoMap is nested as a built object, whereas trackInfo below is sent as its serialized
        // text.
        if (memoMap != null) {
            param.put("memoMap", memoMap.build())
        }

        // The transaction password goes through Md5Utils.hashString twice, so the body carries the
        // hash of the hash and never the plain value. A null or empty password leaves
        // transactionPwd out.
        if (!transPwd.isNullOrEmpty()) {
            param.put("transactionPwd", Md5Utils.hashString(Md5Utils.hashString(transPwd)))
        }
        // plusOrder goes under flgPlusIsCancel, and riskToken is put even when null. The version
        // fixed below, 202202, is the same one createBuyNowRequest sends.
        param.put("flgPlusIsCancel", plusOrder)
        param.put("riskToken", riskToken)
        trackInfo?.let {
            param.put("trackInfo", it.toString())
        }
        param.put("version", 202202)
        try {
            val paramStr = param.toString()
            requestParser.configure("SP322", paramStr)
            requestParams.params = Params(paramStr, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }

    /**
     *   1.1.	SP584 社区商品列表
     * 根据分类查询商品列表
     */
    fun queryCommunityProducts(type: Int, pageNum: Int, pageSize: Int): RequestParams {
        // type and both paging values are Ints but are added with put rather than putInt. Paging
        // is nested under page.
        val requestParams = createRequestParams()
        val apiName = "SP584"
        requestParams.url = NetConfig.gatewayBaseUrl + "forward/cf/shop/community/item/info/list/inquiry"
        val requestParser = JsonApiRequest(CommunityProductListBean::class.java, true)
        requestParams.baseParser = requestParser
        val param = getBaseJsonBuilder(apiName)
        param.put("type", type)
        val job = JsonBuilder()
        job.put("pageNum", pageNum)
        job.put("pageSize", pageSize)
        param.put("page", job.build())
        try {
            val paramStr = param.toString()
            requestParser.configure(apiName, paramStr)
            requestParams.params = Params(paramStr)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }

    /**
     * SP106
     * 查询商品列表
     */
    fun searchActivityProducts(
        params: HashMap<String?, String?>?,
        pageNum: Int?,
        pageSize: String?,
        trackInfo: JsonBuilder?,
    ): RequestParams {
        // Filters like searchItems, but merchantNo is also excluded, so the four keys brandNo,
        // titleBarTitle, classifyNo and merchantNo are never sent. Values must be non-empty.
        val requestParams = createRequestParams()
        requestParams.url = NetConfig.gatewayBaseUrl + "forward/shop/item/activity/search/inquiry"
        val requestParser = JsonApiRequest(NewProductListBean::class.java, false, "")
        requestParams.baseParser = requestParser
        val param = getBaseJsonBuilder("SP106")
        if (params != null) {
            for ((key, value) in params) {
                if (!TextUtils.isEmpty(value)) {
                    if ("brandNo" != key && "titleBarTitle" != key &&
                        "classifyNo" != key && "merchantNo" != key) {
                        // The map allows null keys. The elvis continue skips such an entry instead
                        // of putting it.
                        param.put(key ?: continue, value)
                    }
                }
            }
        }
        if (trackInfo != null) {
            param.put("trackInfo", trackInfo.toString())
        }
        // pageSize defaults to 12 through put rather than putInt when the string is null or empty.
        // A given string is sent as a string.
        val job = JsonBuilder()
        job.put("pageNum", pageNum)
        if (!TextUtils.isEmpty(pageSize)) {
            job.put("pageSize", pageSize)
        } else {
            job.put("pageSize", 12)
        }
        param.put("page", job.build())
        try {
            val paramStr = param.toString()
            requestParser.configure("SP106", paramStr)
            requestParams.params = Params(paramStr, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }

    /**
     * SP1909  待点评订单列表
     */
    fun getWaitCommentList(limit: Int?, pageNum: Int?, pageSize: Int?): RequestParams {
        // limit, pageNum and pageSize are all nullable and are put without checks. Only limit sits
        // at the top level.
        val requestParams = createRequestParams()
        requestParams.url = NetConfig.gatewayBaseUrl + "forward/shop/order/wait/comment/list"
        val requestParser = JsonApiRequest(WaitCommentListBean::class.java, true, "dataList")
        requestParams.baseParser = requestParser
        val param = getBaseJsonBuilder("SP1909")
        param.put("limit", limit)
        val job = JsonBuilder()
        job.put("pageNum", pageNum)
        job.put("pageSize", pageSize)
        param.put("page", job.build())
        try {
            val paramStr = param.toString()
            requestParser.configure("SP1909", paramStr)
            requestParams.params = Params(paramStr, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }

    /**
     * SP526
     * 猜你喜欢
     */
    fun getRecommendedGoods(itemId: String?, pageNum: Int?, pageSize: Int?): RequestParams {
        // Sends itemId and nested paging under SP526. The reply is parsed into GoodsDataListBean
        // with the key dataList.
        val requestParams = createRequestParams()
        requestParams.url = NetConfig.gatewayBaseUrl + "forward/shop/item/detail/recommend/inquiry"
        val requestParser = JsonApiRequest(GoodsDataListBean::class.java, true, "dataList")
        requestParams.baseParser = requestParser
        val param = getBaseJsonBuilder("SP526")
        param.put("itemId", itemId)
        val job = JsonBuilder()
        job.put("pageNum", pageNum)
        job.put("pageSize", pageSize)
        param.put("page", job.build())
        try {
            val paramStr = param.toString()
            requestParser.configure("SP526", paramStr)
            requestParams.params = Params(paramStr, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }

    /**
     * SP190
     * 店铺、品牌收藏
     */
    fun modifyFavorites(
        flgFavorites: String?,
        itemId: String?,
        prdType: String?,
        trackInfo: JsonBuilder?,
        pageSource: String?,
        pageSourceId: String?,
    ): RequestParams {
        // Builds the SP190 shop or brand follow change for the signed-in codCustId. flgFavorites
        // goes under bolFavorites.
        val requestParams = createRequestParams()
        requestParams.url = NetConfig.gatewayBaseUrl + "forward/shop/cust/merchant/favorites/modify"
        val requestParser = JsonApiRequest(FavoritesShopBean::class.java, true)
        requestParams.baseParser = requestParser
        val param = getBaseJsonBuilder("SP190")
        param.put("codCustId", SettingsStore.getInstance().userAccount)
        param.put("bolFavorites", flgFavorites)
        // prdType picks which key itemId fills. "1" sends codShopId plus pageSource and
        // pageSourceId, "2" sends codBrandId without the page-source keys, and any other value
        // sends neither id.
        if ("1" == prdType) {
            param.put("codShopId", itemId)
            param.put("pageSource", pageSource)
            param.put("pageSourceId", pageSourceId)
        } else if ("2" == prdType) {
            param.put("codBrandId", itemId)
        }
        if (trackInfo != null) {
            param.put("trackInfo", trackInfo.toString())
        }
        try {
            val paramStr = param.toString()
            requestParser.configure("SP190", paramStr)
            requestParams.params = Params(paramStr)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }

    /**
     * SP615
     * 查询分佣商品列表
     */
    fun getDistributionItemList(): RequestParams {
        // Takes no arguments. The body holds only the base SP615 fields.
        val requestParams = createRequestParams()
        requestParams.url = NetConfig.gatewayBaseUrl + "forward/cf/shop/spcial/dist/item/list/inquiry"
        val requestParser = JsonApiRequest(DistributionHomeListBean::class.java)
        requestParams.baseParser = requestParser
        val param = getBaseJsonBuilder("SP615")
        try {
            val paramStr = param.toString()
            requestParser.configure("SP615", paramStr)
            requestParams.params = Params(paramStr)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }

    /**
     * SP845
     */
    fun getCashbackOrderList(queryStatus: Int, pageNum: Int, pageSize: Int?): RequestParams {
        // queryStatus goes in at the top level and paging is nested. The reply is parsed into
        // DistributionOrderListBean with the key orderDataList.
        val requestParams = createRequestParams()
        requestParams.url = NetConfig.gatewayBaseUrl + "forward/cf/shop/cust/cashback/order/list/inquiry"
        val requestParser = JsonApiRequest(DistributionOrderListBean::class.java, true, "orderDataList")
        requestParams.baseParser = requestParser
        val param = getBaseJsonBuilder("SP845")
        param.put("queryStatus", queryStatus)
        val job = JsonBuilder()
        job.put("pageNum", pageNum)
        job.put("pageSize", pageSize)
        param.put("page", job.build())
        try {
            val paramStr = param.toString()
            requestParser.configure("SP845", paramStr)
            requestParams.params = Params(paramStr)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }

    /**
     * SP1064
     * 修改订单地址接口
     * [orderId]
     * [addressId]
     */
    fun modifyOrderAddress(orderId: String?, addressId: String?): RequestParams {
        // Sends orderId and addressId as given under SP1064, with a parser that has no bean class.
        val requestParams = createRequestParams()
        requestParams.url = NetConfig.gatewayBaseUrl + "forward/cf/shop/order/address/modify/maintenance"
        val requestParser = JsonApiRequest()
        requestParams.baseParser = requestParser
        val param = getBaseJsonBuilder("SP1064")
        param.put("orderId", orderId)
        param.put("addressId", addressId)
        try {
            val paramStr = param.toString()
            requestParser.configure("SP1064", paramStr)
            requestParams.params = Params(paramStr)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }

    /**
     * SP367
     * 修改支付时的分期信息
     * [reqBean]
     */
    fun modifyInstallment(reqBean: ModifyInstallmentReqBean): RequestParams {
        // Builds the SP367 installment change for the signed-in customer. isInstallment is put as
        // given.
        val requestParams = createRequestParams()
        requestParams.url = NetConfig.gatewayBaseUrl + "forward/shop/order/installment/modify"
        val requestParser = JsonApiRequest()
        requestParams.baseParser = requestParser
        val param = getBaseJsonBuilder("SP367")
        param.put("customerId", SettingsStore.getInstance().userAccount)
        param.put("isInstallment", reqBean.isInstallment)
        // orderIdList goes through the fastjson round trip unconditionally. invoiceNo is added
        // only when it is non-empty.
        param.put("orderIdList", JSONArray(JSON.toJSONString(reqBean.orderIdList)))
        if (!TextUtils.isEmpty(reqBean.invoiceNo)) {
            param.put("invoiceNo", reqBean.invoiceNo)
        }
        // When installmentInfo is present, its seven fields, from cardId through term, are copied
        // one by one into a nested installmentInfo object. When it is null, the key is left out.
        if (reqBean.installmentInfo != null) {
            val job = JsonBuilder()
            job.put("cardId", reqBean.installmentInfo?.cardId)
            job.put("downPayAmt", reqBean.installmentInfo?.downPayAmt)
            job.put("downPayRate", reqBean.installmentInfo?.downPayRate)
            job.put("installmentAmt", reqBean.installmentInfo?.installmentAmt)
            job.put("installmentId", reqBean.installmentInfo?.installmentId)
            job.put("isInstallment", reqBean.installmentInfo?.isInstallment)
            job.put("term", reqBean.installmentInfo?.term)
            param.put("installmentInfo", job.build())
        }
        try {
            val paramStr = param.toString()
            requestParser.configure("SP367", paramStr)
            requestParams.params = Params(paramStr)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }

    /**
     * SP298
     * 商品详情
     */
    fun getDistributionItemDetail(itemId: String?, distRuleId: String?, shopId: String?): RequestParams {
        // itemId is always sent. distRuleId and shopId are sent only when non-empty, with shopId
        // going under codShopId.
        val requestParams = createRequestParams()
        requestParams.url = NetConfig.gatewayBaseUrl + "forward/cf/shop/dist/item/details/inquiry"
        val requestParser = JsonApiRequest(GoodsBean::class.java)
        requestParams.baseParser = requestParser
        val param = getBaseJsonBuilder("SP298")
        param.put("itemId", itemId)
        if (!TextUtils.isEmpty(distRuleId)) {
            param.put("distRuleId", distRuleId)
        }
        if (!TextUtils.isEmpty(shopId)) {
            param.put("codShopId", shopId)
        }
        try {
            val paramStr = param.toString()
            requestParser.configure("SP298", paramStr)
            requestParams.params = Params(paramStr)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }

    /**
     * SP304
     * 修改购物车中商品数量
     */
    fun modifyCartItem(itemId: String?, itemType: String?, quantity: String?): RequestParams {
        // itemId, itemType and quantity are each omitted when empty. A call with only quantity set
        // sends just quantity and customerId.
        val requestParams = createRequestParams()
        requestParams.url = NetConfig.gatewayBaseUrl + "forward/shop/customer/cart/item/modify"
        val requestParser = JsonApiRequest(ModifyProductBean::class.java)
        requestParams.baseParser = requestParser
        val param = getBaseJsonBuilder("SP304")
        if (!TextUtils.isEmpty(itemId)) {
            param.put("itemId", itemId)
        }
        if (!TextUtils.isEmpty(itemType)) {
            param.put("itemType", itemType)
        }
        if (!TextUtils.isEmpty(quantity)) {
            param.put("quantity", quantity)
        }
        param.put("customerId", SettingsStore.getInstance().userAccount)
        try {
            val paramStr = param.toString()
            requestParser.configure("SP304", paramStr)
            requestParams.params = Params(paramStr)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }

    /**
     * SP301
     * 添加购物车
     */
    fun addCartItemAddition(cartRequest: CartRequest?): RequestParams {
        // Builds the SP301 cart addition for the signed-in customer, with the UTF-8 charset named.
        val requestParams = createRequestParams()
        requestParams.url = NetConfig.gatewayBaseUrl + "forward/shop/customer/cart/item/addition"
        val requestParser = JsonApiRequest()
        requestParams.baseParser = requestParser
        val param = getBaseJsonBuilder("SP301")
        param.put("customerId", SettingsStore.getInstance().userAccount)
        param.put("flgItemType", cartRequest?.skuId)
        param.put("groupId", cartRequest?.productId)
        param.put("typPlay", cartRequest?.cartId)
        param.put("itemId", cartRequest?.name)
        param.put("sceneId", cartRequest?.shopName)
        param.put("quantity", cartRequest?.quantity)
        param.put("trackInfo", cartRequest?.source?.toString())
        param.put("txtPageSource", cartRequest?.extra)
        // The tags list is wrapped directly with JSONArray, while services go through the fastjson
        // round trip. Each is added only when it has entries.
        if (!cartRequest?.tags.isNullOrEmpty()) {
            param.put("insuranceItemIdList", JSONArray(cartRequest?.tags))
        }
        if (!cartRequest?.services.isNullOrEmpty()) {
            param.put("insuranceList", JSONArray(JSON.toJSONString(cartRequest?.services)))
        }
        try {
            val paramStr = param.toString()
            requestParser.configure("SP301", paramStr)
            requestParams.params = Params(paramStr, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }


    /**
     * 立即购买下单接口
     * @param t CartRequest? 下单参数
     * @return RequestParams
     */
    fun createBuyNowRequest(t: CartRequest?): RequestParams {
        // Builds the SP326 buy-now request for the signed-in customer, with methodType fixed at 1.
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/shop/item/buy/now/new"
        val parser: ApiRequest = JsonApiRequest(NewCartsBean::class.java)
        params.baseParser = parser
        val sb = getBaseJsonBuilder("SP326")
        sb.put("accountNo", t?.title)
        sb.put("customerId", SettingsStore.getInstance().userAccount)
        sb.put("methodType", 1)
        sb.put("downPayRate", t?.imageUrl)
        sb.put("itemId", t?.name)
        sb.put("quantity", t?.quantity)
        sb.put("term", t?.remark)
        sb.put("itemType", t?.skuId)
        val options: ArrayList<String>? = t?.options
        // options, gifts and tags are each added only when non-empty, as couponCardIdList,
        // marketCodes and insuranceItemIdList. A null request t makes all three checks fail.
        if (!options.isNullOrEmpty()) {
            sb.put("couponCardIdList", JSONArray(t?.options))
        }
        sb.put("sceneId", t?.shopName)
        sb.put("marketOrderType", t?.couponCode)
        sb.put("marketId", t?.deliveryTime)
        val gifts: List<String>? = t?.gifts
        if (!gifts.isNullOrEmpty()) {
            sb.put("marketCodes", JSONArray(t?.gifts))
        }
        sb.put("participateId", t?.errorMessage)
        val tags: ArrayList<String>? = t?.tags
        if (!tags.isNullOrEmpty()) {
            sb.put("insuranceItemIdList", JSONArray(t?.tags))
        }
        // A null request or a null source leaves trackInfo out, like the optional keys above.
        sb.put("trackInfo", t?.source?.toString())
        // bolPlusCardFilter "y" and version 202202 are fixed. getCartItems sends the same flag
        // with version 202111.
        sb.put("bolPlusCardFilter", "y")
        sb.put("version", 202202)
        try {
            val json: String = sb.toString()
            parser.configure("SP326", json)
            params.params = Params(json, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * 添加分销渠道记录
     */
    fun addDistChannelRecord(channelId: String?, itemId: String?, shareCustId: String?, transactionId: String?,
            shopId: String?, url: String?): RequestParams {
        // All six values are put as given, with no empty checks.
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/shop/dist/channel/record/add"
        val parser: ApiRequest = JsonApiRequest()
        params.baseParser = parser
        val sb = getBaseJsonBuilder("SP688")
        sb.put("channelId", channelId)
        sb.put("itemId", itemId)
        sb.put("shareCustId", shareCustId)
        sb.put("transactionId", transactionId)
        sb.put("shopId", shopId)
        sb.put("url", url)

        try {
            val json: String = sb.toString()
            parser.configure("SP688", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * 查询商品列表
     */
    fun queryDistItemList(filterMaps: HashMap<String, String>?, pageNum: Int?, pageSize: String?,
            trackInfoSjb: JsonBuilder?): RequestParams {
        // Builds the SP614 distribution item list. The reply is parsed into NewProductListBean
        // with the flag false and an empty key.
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/shop/dist/item/list/inquiry"
        val parser: ApiRequest = JsonApiRequest(NewProductListBean::class.java, false, "")
        params.baseParser = parser
        val sb = getBaseJsonBuilder("SP614")
        // 解析查询参数
        filterMaps?.entries?.forEach {
            // Unlike searchItems, every filter entry is copied, including empty values and the
            // brandNo, titleBarTitle and classifyNo keys.
            sb.put(it.key, it.value)
        }
        val sjb: JsonBuilder = JsonBuilder()
        sjb.put("pageNum", pageNum)
        if (!TextUtils.isEmpty(pageSize)) {
            sjb.put("pageSize", pageSize)
        } else {
            sjb.put("pageSize", 12)
        }
        // The nested page object is produced by sjb.build() and stored under the single key page.
        sb.put("page", sjb.build())
        // 添加商品跟踪信息
        if (trackInfoSjb != null) {
            sb.put("trackInfo", trackInfoSjb.toString())
        }
        try {
            val json: String = sb.toString()
            parser.configure("SP614", json)
            params.params = Params(json, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * 确认签收
     */
    fun confirmOrderSign(orderId: String?): RequestParams {
        // Sends orderId and the signed-in customerId under SP391, with a parser that has no bean
        // class.
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/shop/order/sign/confirm"
        val parser: ApiRequest = JsonApiRequest()
        params.baseParser = parser
        val sb = getBaseJsonBuilder("SP391")
        sb.put("orderId", orderId)
        sb.put("customerId", SettingsStore.getInstance().userAccount)

        try {
            val json: String = sb.toString()
            parser.configure("SP391", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * 添加加价购商品到加购车
     * addItemIdList 需要添加到购物车的加价购商品列表
     * delItemIdList 需要从购物车删除的加价购商品列表
     */
    fun addPriceMoreBatchToCart(maxAddItemList: String?, addItemIdList: List<String>?,
            delItemIdList: List<String>?): RequestParams {
        // Builds the SP282 add-on purchase batch for the signed-in customer.
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/shop/price/more/batch/add/cart"
        val parser: ApiRequest = JsonApiRequest()
        params.baseParser = parser
        val sb = getBaseJsonBuilder("SP282")
        sb.put("customerId", SettingsStore.getInstance().userAccount)
        // The argument maxAddItemList is sent under the key marketId. The add and delete lists are
        // each sent only when they have entries, so one call can add items, remove them, or both.
        sb.put("marketId", maxAddItemList)
        if (!addItemIdList.isNullOrEmpty()) {
            sb.put("addItemIdList", JSONArray(JSON.toJSONString(addItemIdList)))
        }
        if (!delItemIdList.isNullOrEmpty()) {
            sb.put("delItemIdList", JSONArray(JSON.toJSONString(delItemIdList)))
        }
        try {
            val json: String = sb.toString()
            parser.configure("SP282", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * 查询推荐商品
     * flgRecoup 是否复购推荐 y:是 不传:否
     * pageNum 页码
     * pageSize 每页条数
     * categoryId 分类ID
     */
    fun queryRecommendItems(categoryId: String?, pageNum: Int, pageSize: String?,
            flgRecoup: Boolean): RequestParams {
        // Builds the SP1033 recommended item list. categoryId is put even when null.
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/shop/advirtis/recommend/item/list"
        val parser: ApiRequest = JsonApiRequest(NewProductListBean::class.java, false, "")
        params.baseParser = parser
        val sb = getBaseJsonBuilder("SP1033")
        // flgRecoup true adds flgRecoup "y". false leaves the key out rather than sending a
        // negative value.
        if (flgRecoup) {
            sb.put("flgRecoup", "y")
        }
        sb.put("categoryId", categoryId)
        val sjb = JsonBuilder()
        sjb.put("pageNum", pageNum)
        if (!TextUtils.isEmpty(pageSize)) {
            sjb.put("pageSize", pageSize)
        } else {
            sjb.put("pageSize", 12)
        }
        sb.put("page", sjb.build())
        try {
            val json: String = sb.toString()
            parser.configure("SP1033", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * 删除加购车中商品
     * cartIds 购物车id list
     * customerId 用户id
     */
    fun deleteCartItems(cartIds: List<String>?): RequestParams {
        // Builds the SP323 batch cart deletion.
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/shop/cart/item/batch/delete"
        val parser: ApiRequest = JsonApiRequest()
        params.baseParser = parser
        val sb = getBaseJsonBuilder("SP323")
        // A null or empty cartIds list omits cartIds, leaving only customerId in the body.
        if (!cartIds.isNullOrEmpty()) {
            sb.put("cartIds", JSONArray(cartIds))
        }
        sb.put("customerId", SettingsStore.getInstance().userAccount)
        try {
            val json: String = sb.toString()
            parser.configure("SP323", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * 查询分销商城信息
     */
    fun queryDistShopInfo(shopId: String?): RequestParams {
        // Sends shopId under SP886. The reply is parsed into DistributionShopListBean.
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/shop/dist/shop/info/inquiry"
        val parser: ApiRequest = JsonApiRequest(DistributionShopListBean::class.java)
        params.baseParser = parser
        val sb = getBaseJsonBuilder("SP886")
        sb.put("shopId", shopId)

        try {
            val json: String = sb.toString()
            parser.configure("SP886", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * 收藏购物车商品
     */
    fun favoriteCartItems(itemIds: List<String>?, trackInfoSjb: JsonBuilder?): RequestParams {
        // itemIds is wrapped directly with JSONArray and added only when non-empty. trackInfo is
        // sent as text when given.
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/shop/cart/item/batch/favorite"
        val parser: ApiRequest = JsonApiRequest()
        params.baseParser = parser
        val sb = getBaseJsonBuilder("SP357")
        sb.put("customerId", SettingsStore.getInstance().userAccount)
        if (!itemIds.isNullOrEmpty()) {
            sb.put("itemIds", JSONArray(itemIds))
        }
        // 添加商品跟踪信息
        if (trackInfoSjb != null) {
            sb.put("trackInfo", trackInfoSjb.toString())
        }
        try {
            val json: String = sb.toString()
            parser.configure("SP357", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * 查询分销商城内店铺列表
     * shopName 商城名称
     * pageNum 页码
     * pageSize 每页条数
     */
    fun queryDistShopList(shopName: String, pageNum: Int, pageSize: Int?): RequestParams {
        // shopName is non-null by type and always sent. pageSize is nullable and is put as is into
        // the nested page.
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/shop/dist/shop/list/inquiry"
        val parser: ApiRequest = JsonApiRequest(DistributionShopListBean::class.java, true, "dataList")
        params.baseParser = parser
        val sb = getBaseJsonBuilder("SP884")
        sb.put("shopName", shopName)
        val sjb = JsonBuilder()
        sjb.put("pageNum", pageNum)
        sjb.put("pageSize", pageSize)
        sb.put("page", sjb.build())

        try {
            val json: String = sb.toString()
            parser.configure("SP884", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * 查询推荐店铺
     * categoryId ：分类ID
     * pageSize:每页条数
     */
    fun queryRecommendStores(categoryId: String?, pageSize: Int?): RequestParams {
        // Builds the SP1032 recommended store list. The reply is parsed into RecommendStoreBean
        // with the key dataList.
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/shop/advirtis/recommend/store/list"
        val parser: ApiRequest = JsonApiRequest(RecommendStoreBean::class.java, true, "dataList")
        params.baseParser = parser
        val sb = getBaseJsonBuilder("SP1032")
        sb.put("categoryId", categoryId)
        // pageSize sits at the top level with no page object and no pageNum, so this call always
        // asks for a single batch.
        sb.put("pageSize", pageSize)
        try {
            val json: String = sb.toString()
            parser.configure("SP1032", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * 再来一单接口
     */
    fun buyAgain(orderId: String?, trackInfoSjb: JsonBuilder?): RequestParams {
        // orderId is added only when non-empty. customerId is always the signed-in account, and
        // trackInfo is sent as text when given.
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/shop/order/buy/again"
        val parser: ApiRequest = JsonApiRequest()
        params.baseParser = parser
        val sb = getBaseJsonBuilder("SP317")
        sb.put("customerId", SettingsStore.getInstance().userAccount)
        if (!TextUtils.isEmpty(orderId)) {
            sb.put("orderId", orderId)
        }
        // 添加商品跟踪信息
        if (trackInfoSjb != null) {
            sb.put("trackInfo", trackInfoSjb.toString())
        }
        try {
            val json: String = sb.toString()
            parser.configure("SP317", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * 查询售后记录
     */
    fun queryAfterSaleRecord(afterSaleId: String?): RequestParams {
        // Sends afterSaleId under SP382. The reply is parsed into AfterSaleRecordBean.
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/shop/order/after/sale/record/inquiry"
        val parser: ApiRequest = JsonApiRequest(AfterSaleRecordBean::class.java)
        params.baseParser = parser
        val sb = getBaseJsonBuilder("SP382")
        sb.put("afterSaleId", afterSaleId)

        try {
            val json: String = sb.toString()
            parser.configure("SP382", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * 计算加购车价格
     * customerId 客户id
     * totalAmt  总的商品金额
     * installmentDef  分期付款期数
     * tsplFreeTotalAmt  参与分期0息总金额
     * tsplCommonTotalAmt  参与分期常规金额
     * isInterestFree 是否0息
     * skuId 商品skuId
     */
    fun calculateCart(totalAmt: String, installment: String?, tsplFreeTotalAmt: String?, tsplCommonTotalAmt: String?,
            isInterestFree: String?, skuId: String?): RequestParams {
        // Builds the SP360 cart price calculation. totalAmt is non-null by type and always sent.
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/shop/cart/calculation/inquiry"
        val parser: ApiRequest = JsonApiRequest(CalculateBean::class.java)
        params.baseParser = parser
        val sb = getBaseJsonBuilder("SP360")
        sb.put("customerId", SettingsStore.getInstance().userAccount)
        sb.put("totalAmt", totalAmt)
        // installment is sent under installmentDef. Each of the five optional fields is sent only
        // when non-empty.
        if (!TextUtils.isEmpty(installment)) {
            sb.put("installmentDef", installment)
        }
        if (!TextUtils.isEmpty(tsplFreeTotalAmt)) {
            sb.put("tsplFreeTotalAmt", tsplFreeTotalAmt)
        }
        if (!TextUtils.isEmpty(tsplCommonTotalAmt)) {
            sb.put("tsplCommonTotalAmt", tsplCommonTotalAmt)
        }
        if (!TextUtils.isEmpty(isInterestFree)) {
            sb.put("isInterestFree", isInterestFree)
        }
        if (!TextUtils.isEmpty(skuId)) {
            sb.put("skuId", skuId)
        }
        try {
            val json: String = sb.toString()
            parser.configure("SP360", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * 通用的分页方式 pageNum pageSize
     * shopId 可选参数
     */
    fun queryFavorites(pageNum: Int, pageSize: String?, shopId: String?): RequestParams {
        // Builds the SP088 favourite item list for the signed-in userId. shopId is added only when
        // non-empty.
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/shop/item/favorite/inquiry"
        val parser: ApiRequest = JsonApiRequest(FavoritesBean::class.java, true, "windowXrefData")
        params.baseParser = parser
        val sb = getBaseJsonBuilder("SP088")
        sb.put("userId", SettingsStore.getInstance().userAccount)
        if (!TextUtils.isEmpty(shopId)) {
            sb.put("shopId", shopId)
        }
        val sjb = JsonBuilder()
        sjb.put("pageNum", pageNum)
        if (!TextUtils.isEmpty(pageSize)) {
            sjb.put("pageSize", pageSize)
        } else {
            // The fallback page size here is 10, not the 12 used by most other list builders.
            sjb.put("pageSize", 10)
        }
        sb.put("page", sjb.build())

        try {
            val json: String = sb.toString()
            parser.configure("SP088", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * 查询商品详情辅助信息
     * itemId    :商品id
     * userId: 用户id
     */
    fun queryItemAssist(itemId: String, marketCodes: ArrayList<String>?): RequestParams {
        // itemId is non-null by type and always sent, together with the signed-in userId.
        // marketCodes is added only when non-empty.
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/shop/item/details/assist/inquiry"
        // The parser is built with String and the key favoriteStatus rather than a bean class.
        val parser: ApiRequest = JsonApiRequest(String::class.java, "favoriteStatus")
        params.baseParser = parser
        val sb = getBaseJsonBuilder("SP201")
        sb.put("itemId", itemId)
        sb.put("userId", SettingsStore.getInstance().userAccount)
        if (!marketCodes.isNullOrEmpty()) {
            sb.put("marketCodes", JSONArray(JSON.toJSONString(marketCodes)))
        }

        try {
            val json: String = sb.toString()
            parser.configure("SP201", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }


    // Request builders for shop, order and ranking endpoints.

    fun getBrandInfo(brandId: String?): RequestParams {
        // Sends brandId under SP577. The reply is parsed into BrandBasicBean.
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/shop/brand/info/inquiry"

        val parser = JsonApiRequest(BrandBasicBean::class.java)
        params.baseParser = parser

        // The body text is produced inside let before the try block, so only configure and the
        // Params construction run under the exception handler.
        val json =
            getBaseJsonBuilder("SP577").let { builder ->
                builder.put("brandId", brandId)
                builder.toString()
            }
        try {
            parser.configure("SP577", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }
    /**
     * 用户取消售后申请
     */
    fun cancelAfterSale(afterSaleId: String?): RequestParams {
        // Sends afterSaleId and the signed-in userId under SP377, with a parser that has no bean
        // class.
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/shop/order/after/sale/cancel"
        val parser = JsonApiRequest()
        params.baseParser = parser

        val json =
            getBaseJsonBuilder("SP377").let { builder ->
                builder.put("afterSaleId", afterSaleId)
                builder.put("userId", SettingsStore.getInstance().userAccount)
                builder.toString()
            }
        try {
            parser.configure("SP377", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }
    /**
     * 获取区块数据
     * blockPage 区块位置
     */
    fun getBlockHost(
        blockPage: String,
        pageNum: Int,
        dataValue: String?,
        needCache: Boolean,
        cacheFileName: String,
        isTemp: String?,
        index: Int?
    ): RequestParams {
        // Builds the SP092 block page query with channelType fixed at "mobile" and a nested page
        // of up to 200 rows. dataValue, isTemp and userLabel are added only when non-empty.
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/shop/block/host/inquiry"

        val parser = JsonApiRequest(HomeDataBean::class.java, false, "")
        // The cache key is set only for the first page and only when needCache is true. Later
        // pages and uncached calls leave the parser without cacheFileName.
        if (pageNum == 1 && needCache) {
            parser.setCacheKey(cacheFileName)
        }
        params.baseParser = parser

        val json =
            getBaseJsonBuilder("SP092").let { builder ->
                builder.put("blockPage", blockPage)
                builder.put("channelType", "mobile")
                if (!dataValue.isNullOrEmpty()) {
                    builder.put("dataValue", dataValue)
                }
                if (!TextUtils.isEmpty(isTemp)) {
                    builder.put("isTemp", isTemp)
                }
                // index is skipped only when it equals -1. A null index passes the test and is
                // handed to put as null.
                if (index != -1) {
                    builder.put("index", index)
                }
                val userMessageBean = SettingsStore.getInstance().userMessage
                val userLabel = userMessageBean?.labelKey
                if (!userLabel.isNullOrEmpty()) {
                    builder.put("userLabel", userLabel)
                }

                // For blockPage "Start_page", the request timeout is set to 500. This runs inside
                // the body-building block but changes params, not the JSON.
                if (blockPage == "Start_page") {
                    params.timeout = 500L
                }

                val pageJsonBuilder = JsonBuilder()
                pageJsonBuilder.putInt("pageNum", pageNum)
                // pageSize is fixed at 200 for every block page. pageNum comes from the caller and
                // also decides whether caching applies.
                pageJsonBuilder.putInt("pageSize", 200)
                builder.put("page", pageJsonBuilder.build())
                builder.toString()
            }
        try {
            parser.configure("SP092", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * 查询分类信息
     */
    fun getShopCategoryInfo(categoryId: String?): RequestParams {
        // Sends categoryId under SP472. The reply is parsed into ShopCategoryBean.
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/shop/category/info/inquiry"
        val parser = JsonApiRequest(ShopCategoryBean::class.java)
        params.baseParser = parser
        val json =
            getBaseJsonBuilder("SP472").let { builder ->
                builder.put("categoryId", categoryId)
                builder.toString()
            }
        try {
            parser.configure("SP472", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * 用户取消订单
     */
    fun cancelOrderMaintenance(
        orderId: String?,
        content: String?,
        reasonKey: String?
    ): RequestParams {
        // Builds the SP124 order cancellation for the signed-in customer, naming the charset in
        // lower case.
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/shop/order/cancel/maintenance"
        val parser = JsonApiRequest()
        params.baseParser = parser

        val builder = getBaseJsonBuilder("SP124")
        // orderId, reasonKey and content are each sent only when non-empty. A cancellation without
        // a reason sends just the available fields and customerId.
        if (!TextUtils.isEmpty(orderId))
            builder.put("orderId", orderId)
        if (!TextUtils.isEmpty(reasonKey))
            builder.put("reasonKey", reasonKey)
        if (!TextUtils.isEmpty(content))
            builder.put("content", content)
        builder.put("customerId", SettingsStore.getInstance().userAccount)

        val json = builder.toString()
        try {
            parser.configure("SP124", json)
            params.params = Params(json, "utf-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * 根据分类id查询属性信息
     */
    fun getCategoryAttList(categoryId: String?): RequestParams {
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/shop/item/category/att/list/inquiry"

        // The parser is built with String, the flag false and the key dataList.
        val parser = JsonApiRequest(String::class.java, false, "dataList")
        params.baseParser = parser

        val json =
            getBaseJsonBuilder("SP267").let { builder ->
                builder.put("categoryId", categoryId)
                builder.toString()
            }
        try {
            parser.configure("SP267", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * 随机查询排行榜列表
     */
    fun getRandomRankingList(categoryId: String?): RequestParams {
        // Builds the SP856 random ranking list. The reply is parsed into HomeRankingBean with the
        // key list.
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/shop/ranking/list/random"
        val parser = JsonApiRequest(HomeRankingBean::class.java, true, "list")
        params.baseParser = parser

        // categoryId is sent under the key codCategoryI, and type is fixed at 1.
        val json =
            getBaseJsonBuilder("SP856").let { builder ->
                builder.put("codCategoryI", categoryId)
                builder.putInt("type", 1)
                builder.toString()
            }
        try {
            parser.configure("SP856", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * 二级分类页子分类品牌搜索
     */
    fun searchCategoryBrands(map: HashMap<String?, String?>?): RequestParams {
        // Builds the SP268 brand search within a subcategory, with the UTF-8 charset named.
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/shop/category/brand/search/inquiry"
        val parser = JsonApiRequest(ClassifyBrandBean::class.java)
        params.baseParser = parser

        val builder = getBaseJsonBuilder("SP268")
        // The same three keys as in searchItems are excluded, values must be non-empty, and null
        // keys are skipped through the elvis continue.
        map?.let { keys ->
            for ((key, value) in keys) {
                if (!value.isNullOrEmpty() && "brandNo" != key && "titleBarTitle" != key && "classifyNo" != key) {
                    builder.put(key ?: continue, value)
                }
            }
        }
        val json = builder.toString()
        try {
            parser.configure("SP268", json)
            params.params = Params(json, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * 开通收银台
     * [installmentId] String 期数id
     */
    fun openCashier(orderIdList: List<String>, clientIp: String?, flgZeroDownPayment: String?, installmentId: String?): RequestParams {
        // Builds the SP122 cashier opening for the signed-in customer. orderIdList goes through
        // the fastjson round trip without checks.
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/shop/order/cashier/opening"
        val parser = JsonApiRequest(NewCashierBean::class.java)
        params.baseParser = parser

        val jsonBuilder = getBaseJsonBuilder("SP122")
        // currency, merchantId and terminalType are fixed. The redirect URL comes from a string
        // resource, and language comes from LocalizedStrings.getLanguageTag().
        jsonBuilder.put("currency", "THB")
        jsonBuilder.put("customerId", SettingsStore.getInstance().userAccount)
        jsonBuilder.put("merchantId", "order")
        jsonBuilder.put("merchantRedirectURL", ObridexApp.app.getString(R.string.cashier_call_back_url))
        jsonBuilder.put("orderIdList", JSONArray(JSON.toJSONString(orderIdList)))
        jsonBuilder.put("terminalType", "ANDROID")
        jsonBuilder.put("language", LocalizedStrings.getLanguageTag())
        // A null or empty clientIp is replaced by a fixed loopback address, so the body always
        // carries clientIp.
        if (!clientIp.isNullOrEmpty()) {
            jsonBuilder.put("clientIp", clientIp)
        } else {
            jsonBuilder.put("clientIp", "127.0.0.1")
        }
        // isNullOrBlank also rejects whitespace-only text. A flgZeroDownPayment or installmentId
        // of "  " is left out, just like null or "".
        if (!flgZeroDownPayment.isNullOrBlank()) {
            jsonBuilder.put("flgZeroDownPayment", flgZeroDownPayment)
        }
        if (!installmentId.isNullOrBlank()) {
            jsonBuilder.put("installmentId", installmentId)
        }

        val json = jsonBuilder.toString()
        try {
            parser.configure("SP122", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * 精品商品列表 -- 分页
     */
    fun getFineGoodsRanking(pageNum: Int, pageSize: Int): RequestParams {
        // pageNum and pageSize sit at the top level, not in a page object. The reply is parsed
        // into HotGoodsRankingBean with the key list.
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/shop/fineGoods/ranking/inquiry"
        val parser = JsonApiRequest(HotGoodsRankingBean::class.java, true, "list")
        params.baseParser = parser

        val json =
            getBaseJsonBuilder("SP917").let { builder ->
                builder.putInt("pageNum", pageNum)
                builder.putInt("pageSize", pageSize)
                builder.toString()
            }
        try {
            parser.configure("SP917", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * 商品订单评论 --
     */
    fun getOrderComments(orderId: String): RequestParams {
        // orderId is non-null by type and sent under SP149. The reply is parsed into CommentBean.
        val params = createRequestParams()
        // URL
        params.url = NetConfig.gatewayBaseUrl + "forward/shop/item/comment/inquiry"
        // parser
        val parser = JsonApiRequest(CommentBean::class.java)
        params.baseParser = parser
        // params
        val json =
            getBaseJsonBuilder("SP149").let { builder ->
                builder.put("orderId", orderId)
                builder.toString()
            }
        // configure
        try {
            parser.configure("SP149", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * 商品直播领取礼物--
     * definitionId String 领奖配置id
     * liveId String 对应的直播id
     */
    fun receiveLiveReward(definitionId: String?, liveId: String?): RequestParams {
        // Uses the code MMS564 and a path outside the shop segment. definitionId is always sent,
        // and liveId only when non-empty. The reply is parsed into LiveRewardBean.
        val params = createRequestParams()
        // URL
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/mms/live/award/receiving"
        // parser
        val parser = JsonApiRequest(LiveRewardBean::class.java)
        params.baseParser = parser
        // params
        val json = getBaseJsonBuilder("MMS564").let { builder ->
            builder.put("definitionId", definitionId)
            if (!TextUtils.isEmpty(liveId)) {
                builder.put("liveId", liveId)
            }
            builder.toString()
        }
        // configure
        try {
            parser.configure("MMS564", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * 商品详情
     * @param marketCode String? 营销标识
     * @param groupId String? 分组标识
     */
    fun getCommodityDetails(itemId: String?, marketCode: String?, groupId: String?, trackInfoBuilder: JsonBuilder?): RequestParams {
        // Builds the SP198 item detail request. itemId is always put.
        val params = createRequestParams()
        // URL
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/shop/item/details/inquiry"
        // parser
        val parser = JsonApiRequest(CommodityBean::class.java, "")
        params.baseParser = parser
        // params
        val json = getBaseJsonBuilder("SP198").let { builder ->
            builder.put("itemId", itemId)
            // marketCode and groupId are added only when non-empty.
            if (!TextUtils.isEmpty(marketCode)) {
                builder.put("marketCode", marketCode)
            }
            if (!TextUtils.isEmpty(groupId)) {
                builder.put("groupId", groupId)
            }
            // trackInfo is sent as its serialized text when a builder is given.
            trackInfoBuilder?.let { builder.put("trackInfo", it.toString()) }
            builder.toString()
        }
        // configure
        try {
            parser.configure("SP198", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * 查询客户订单详情
     */
    fun getCustomerOrderInfo(orderId: String?, shopId: String?): RequestParams {
        // orderId and shopId are each sent only when non-empty. customerId is always the signed-in
        // account.
        val params = createRequestParams()
        // URL
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/shop/cust/order/info/inquiry"
        // parser
        val parser = JsonApiRequest()
        params.baseParser = parser
        // params
        val json = getBaseJsonBuilder("SP699").let { builder ->
            if (!TextUtils.isEmpty(orderId))
                builder.put("orderId", orderId)
            if (!TextUtils.isEmpty(shopId))
                builder.put("shopId", shopId)
            builder.put("customerId", SettingsStore.getInstance().userAccount)
            builder.toString()
        }
        // configure
        try {
            parser.configure("SP699", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * 发起售后提交物流
     */
    fun updateAfterSaleExpress(afterSaleId: String?, expressId: String?, codShipNo: String?): RequestParams {
        // Sends afterSaleId, expressId and codShipNo as given under SP375, with a parser that has
        // no bean class.
        val params = createRequestParams()
        // URL
        params.url = NetConfig.gatewayBaseUrl + "forward/shop/order/update/after/sale/express"
        // parser
        val parser = JsonApiRequest()
        params.baseParser = parser
        val json = getBaseJsonBuilder("SP375").let { builder ->
            builder.put("afterSaleId", afterSaleId)
            builder.put("expressId", expressId)
            builder.put("codShipNo", codShipNo)
            builder.toString()
        }
        try {
            parser.configure("SP375", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * 订单支付查询
     */
    fun checkOrderPayment(orderId: String?): RequestParams {
        // Sends orderId and the signed-in customerId under SP365. The reply is parsed into
        // CheckOrderPaymentBean.
        val params = createRequestParams()
        // URL
        params.url = NetConfig.gatewayBaseUrl + "forward/shop/order/payment/check/inquiry"
        // parser
        val parser = JsonApiRequest(CheckOrderPaymentBean::class.java)
        params.baseParser = parser

        val json = getBaseJsonBuilder("SP365").let { builder ->
            builder.put("orderId", orderId)
            builder.put("customerId", SettingsStore.getInstance().userAccount)
            builder.toString()
        }
        try {
            parser.configure("SP365", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }
    /**
     * 物流公司列表
     */
    fun getLogisticsCompanyList(): RequestParams {
        // Builds the SP533 express company list. The reply is parsed into LogisticsCompanyBean
        // with the flag true.
        val params = createRequestParams()
        // URL
        params.url = NetConfig.gatewayBaseUrl + "forward/shop/express/company/list/inquiry"
        // parser
        val parser = JsonApiRequest(LogisticsCompanyBean::class.java, true)
        params.baseParser = parser

        // Paging is fixed to page 1 with 200 rows, so the caller cannot choose a page.
        val json = getBaseJsonBuilder("SP533").let { builder ->
            val pageJsonBuilder = JsonBuilder()
            pageJsonBuilder.putInt("pageNum", 1)
            pageJsonBuilder.putInt("pageSize", 200)
            builder.put("page", pageJsonBuilder.build())
            builder.toString()
        }
        try {
            parser.configure("SP533", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * 查询搜索发现词
     */
    fun getDiscoverySearch(): RequestParams {
        // Builds the SP921 discovery words query, parsed into DiscoverySearchBean with the flag
        // true.
        val params = createRequestParams()
        // URL
        params.url = NetConfig.gatewayBaseUrl + "forward/shop/search/discovery/inquiry"
        // parser
        val parser = JsonApiRequest(DiscoverySearchBean::class.java, true)
        params.baseParser = parser

        // The let adds nothing to the builder, so the body is only the base fields.
        val json = getBaseJsonBuilder("SP921").let { builder ->
            builder.toString()
        }
        try {
            parser.configure("SP921", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }


    // Request builders of the shop API: each one assembles an endpoint URL,
    // its JSON parameters and the parser for one shop call.
    /**
     * 操作子评论点赞/踩
     *
     * @param commentId   小评论id
     * @param operateType 操作类型
     */
    fun updateCommentOperation(commentId: String?, operateType: Int, map: HashMap<String?, String?>?): RequestParams {
        // Builds the SP175 comment operation with the charset named in lower case. commentId and
        // operateType are always sent.
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/shop/item/comment/modify"
        val parser = JsonApiRequest(CommunityPostBean::class.java, true, "dataList")
        params.baseParser = parser
        val obj = getBaseJsonBuilder("SP175")
        obj.put("commentId", commentId)
        obj.putInt("operateType", operateType)
        // Every map entry with a non-null key is copied as is, including null or empty values, and
        // these puts come after commentId and operateType.
        if (map != null) {
            for ((key, value) in map) {
                obj.put(key ?: continue, value)
            }
        }
        try {
            val json = obj.toString()
            parser.configure("SP175", json)
            params.params = Params(json, "utf-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * 商家店铺主页
     * shop_merchant_host_inquiry
     *
     * @param codShopId 店铺id
     * @param isTemp    是否是临时店铺
     */
    fun queryMerchantHome(codShopId: String?, isTemp: String?): RequestParams {
        // Builds the SP192 merchant home query. The reply is parsed into HomeDataBean with the
        // flag false and an empty key.
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/shop/merchant/host/inquiry"
        val parser = JsonApiRequest(HomeDataBean::class.java, false, "")
        params.baseParser = parser
        val obj = getBaseJsonBuilder("SP192")
        obj.put("codShopId", codShopId)
        // blockPage "Merchant_Home_Page" and channelType "mobile" are fixed. isTemp is added only
        // when non-empty.
        obj.put("blockPage", "Merchant_Home_Page")
        obj.put("channelType", "mobile")
        if (!TextUtils.isEmpty(isTemp)) {
            obj.put("isTemp", isTemp)
        }
        try {
            val json = obj.toString()
            parser.configure("SP192", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * 商品详情
     * shop_item_detail_inquiry
     *
     * @param itemId 商品sku
     * @param spuId  商品spuid
     */
    fun queryItemDetail(itemId: String?, spuId: String?): RequestParams {
        // itemId and spuId are each sent only when non-empty. The reply is parsed into
        // GoodsDetailsBean with the flag true.
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/shop/item/detail/inquiry"
        val parser = JsonApiRequest(GoodsDetailsBean::class.java, true)
        params.baseParser = parser
        val obj = getBaseJsonBuilder("SP004")
        if (!TextUtils.isEmpty(itemId)) {
            obj.put("itemId", itemId)
        }
        if (!TextUtils.isEmpty(spuId)) {
            obj.put("spuId", spuId)
        }
        try {
            val json = obj.toString()
            parser.configure("SP004", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * 删除评论
     * cf_shop_sun_order_modify
     *
     * @param commentId 评论id
     */
    fun updateOrderComment(commentId: String?): RequestParams {
        // Sends commentId under SP174, with a parser that has no bean class.
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/shop/sun/order/modify"
        val parser = JsonApiRequest()
        params.baseParser = parser
        val obj = getBaseJsonBuilder("SP174")
        obj.put("commentId", commentId)
        try {
            val json = obj.toString()
            parser.configure("SP174", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * 修改银行信息
     * shop_finance_bank_info_update
     *
     * @param afterSaleId 售后单id
     * @param bankDictId  银行id
     * @param bankName    银行名称
     * @param bankNo      银行卡号
     * @param newBankFlag 是否是新银行
     */
    fun updateBankInfo(
        afterSaleId: String?,
        bankDictId: String?,
        bankName: String?,
        bankNo: String?,
        newBankFlag: String?,
        bankImages: List<UploadImageBean>?,
        paymentImages: List<UploadImageBean>?
    ): RequestParams {
        // Builds the SP443 bank info update. Bank images are numbered by list index, starting at
        // 1, the same way as the payType 1 branch of submitAfterSaleAddition.
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/shop/finance/bank/info/update"
        val parser = JsonApiRequest()
        params.baseParser = parser
        val obj = getBaseJsonBuilder("SP443")
        obj.put("afterSaleId", afterSaleId)
        obj.put("codbankDictId", bankDictId)
        obj.put("bankName", bankName)
        obj.put("bankNo", bankNo)
        obj.put("flgNewBank", newBankFlag)
        // Empty paths are skipped but still use up their index. Paths [a, "", c] give bankImage1
        // and bankImage3.
        if (bankImages != null) {
            val size = bankImages.size
            for (i in 0 until size) {
                val item = bankImages[i]
                val itemUrl = item.urlFilePath
                if (!TextUtils.isEmpty(itemUrl)) {
                    obj.put("bankImage" + (i + 1), itemUrl)
                }
            }
        }
        // Every non-empty payment image is put under the single key userPaymentImage.
        if (paymentImages != null) {
            for (paymentItem in paymentImages) {
                val paymentItemUrl = paymentItem.getUrlFilePath()
                if (!TextUtils.isEmpty(paymentItemUrl)) {
                    obj.put("userPaymentImage", paymentItemUrl)
                }
            }
        }
        try {
            val json = obj.toString()
            parser.configure("SP443", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * 商品基本信息
     * shop_basic_details_inquiry
     *
     * @param itemId      商品itemID
     * @param reqFromType 请求入口
     */
    fun queryGoodsBasicDetails(itemId: String?, reqFromType: String?): RequestParams {
        // itemId is always put, and reqFromType only when non-empty. The reply is parsed into
        // GoodsBean with an empty key.
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/shop/basic/details/inquiry"
        val parser = JsonApiRequest(GoodsBean::class.java, "")
        params.baseParser = parser
        val obj = getBaseJsonBuilder("SP098")
        obj.put("itemId", itemId)
        if (!TextUtils.isEmpty(reqFromType)) {
            obj.put("reqFromType", reqFromType)
        }
        try {
            val json = obj.toString()
            parser.configure("SP098", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * 新增地址
     */
    fun addAddress(addressInfo: AddressListBean): RequestParams {
        // Builds the SP309 new address request. Unlike modifyAddress, no addressId is sent, and
        // the reply is parsed into CreateAddressBean.
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/shop/customer/address/addition"
        val parser = JsonApiRequest(CreateAddressBean::class.java)
        params.baseParser = parser
        val obj = getBaseJsonBuilder("SP309")
        obj.put("addressName", addressInfo.addressName)
        obj.put("cityId", addressInfo.cityId)
        obj.put("country", addressInfo.country)
        obj.put("customerId", addressInfo.customerId)
        obj.put("districtId", addressInfo.districtId)
        obj.put("isDefault", addressInfo.isDefault)
        obj.put("phone", addressInfo.phone)
        obj.put("provId", addressInfo.provId)
        obj.put("receiverName", addressInfo.receiverName)
        obj.put("door", addressInfo.door)
        obj.put("postNo", addressInfo.postNo)
        // label is read once into a local. The same null and "0" rule as modifyAddress applies, so
        // label "0" or null sends no label key.
        val label = addressInfo.label
        if (label != null && label != "0") {
            // 0：未设置地址标签 非0：地址标签
            obj.put("label", addressInfo.label)
        }
        try {
            val json = obj.toString()
            parser.configure("SP309", json)
            params.params = Params(json, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * shop_block_host_inquiry
     */
    fun queryBlockHome(
        blockPage: String,
        pageNum: Int,
        dataValue: String?,
        useCache: Boolean,
        cacheFileName: String,
        index: Int?
    ): RequestParams {
        // Same path and SP092 code as getBlockHost, but with different rules. There is no isTemp
        // parameter and no Start_page timeout, and the reply goes to HomeBlockDataHandler with
        // NewHomeDataBean.
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/shop/block/host/inquiry"
        // As in getBlockHost, the cache key is set only for page 1 and only when useCache is true.
        val parser = HomeBlockDataHandler(NewHomeDataBean::class.java, false, "")
        if (pageNum == 1 && useCache) {
            parser.setCacheKey(cacheFileName)
        }
        params.baseParser = parser
        val obj = getBaseJsonBuilder("SP092")
        obj.put("blockPage", blockPage)
        obj.put("channelType", "mobile")
        // index is put unconditionally here, including -1 and null, unlike getBlockHost, which
        // drops -1.
        obj.put("index", index)
        if (!TextUtils.isEmpty(dataValue)) {
            obj.put("dataValue", dataValue)
        }
        // userLabel is taken from the stored user message and added only when non-empty.
        val userLabel = SettingsStore.getInstance().userMessage?.labelKey
        if (!TextUtils.isEmpty(userLabel)) {
            obj.put("userLabel", userLabel)
        }
        val `object` = JsonBuilder()
        `object`.putInt("pageNum", pageNum)
        `object`.putInt("pageSize", 200)
        obj.put("page", `object`.build())
        try {
            val json = obj.toString()
            parser.configure("SP092", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * 商品一级列表
     * cf_shop_home_page_category_list_inquiry
     *
     * @param fatherCategoryId 父级列表一级列表传""
     * @param bolStatus        是否查所有
     */
    fun queryHomeCategoryList(fatherCategoryId: String?, bolStatus: String): RequestParams {
        // bolStatus is always sent. fatherCategoryId goes under codCategoryId, and only when
        // non-empty.
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/shop/home/page/category/list/inquiry"
        val parser = JsonApiRequest(HomeClassifyBean::class.java, true)
        params.baseParser = parser
        val obj = getBaseJsonBuilder("SP578")
        obj.put("bolStatus", bolStatus)
        if (!TextUtils.isEmpty(fatherCategoryId)) {
            obj.put("codCategoryId", fatherCategoryId)
        }
        try {
            val json = obj.toString()
            parser.configure("SP578", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * 删除订单
     * shop_order_delete
     */
    fun deleteOrder(orderId: String?): RequestParams {
        // orderId is added only when non-empty. customerId is always the signed-in account.
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/shop/order/delete"
        val parser = JsonApiRequest()
        params.baseParser = parser
        val obj = getBaseJsonBuilder("SP120")
        if (!TextUtils.isEmpty(orderId)) {
            obj.put("orderId", orderId)
        }
        obj.put("customerId", SettingsStore.getInstance().userAccount)
        try {
            val json = obj.toString()
            parser.configure("SP120", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * 删除地址
     */
    fun deleteAddress(customerId: String, addressId: String): RequestParams {
        // Both parameters are non-null by type but are still checked for emptiness, so an empty id
        // leaves its key out.
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/shop/customer/address/delete"
        val parser = JsonApiRequest(null)
        params.baseParser = parser
        val obj = getBaseJsonBuilder("SP311")
        if (!TextUtils.isEmpty(customerId)) {
            obj.put("customerId", customerId)
        }
        if (!TextUtils.isEmpty(addressId)) {
            obj.put("addressId", addressId)
        }
        try {
            val json = obj.toString()
            parser.configure("SP311", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * 固定推荐列表
     * shop_recommend_list_inquiry
     *
     * @param pageSize                 一页条数
     * @param isTcoin                  是否是TC商家
     * @param itemIds 历史推荐作为下次推荐的参数传过去
     * @param spuId    spuId
     * @param flgRecommendCard 是否是推荐卡片请求
     * @param historyItemIds 历史推荐出现过的卡片数据所带的商品Id
     */
    fun queryRecommendList(
        pageNum: Int?,
        pageSize: String?,
        isTcoin: String?,
        recommendSysDictType: String?,
        itemIds: List<String?>?,
        spuId: String?,
        flgRecommendCard: String?,
        historyItemIds: List<String?>?
    ): RequestParams {
        // Builds the SP064 recommendation query on the same path as getRecommendGoods, but parses
        // the reply into NewProductListBean with the flag false and an empty key.
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/shop/recommend/list/inquiry"
        val parser = JsonApiRequest(NewProductListBean::class.java, false, "")
        params.baseParser = parser
        val obj = getBaseJsonBuilder("SP064")
        if (!TextUtils.isEmpty(flgRecommendCard)) {
            obj.put("flgRecommendCard", flgRecommendCard)
        }
        // historyItemIds become historyCardItemIdList, and itemIds become itemIdList. Each list is
        // added only when it has entries, through the fastjson round trip.
        if (historyItemIds != null && !historyItemIds.isEmpty()) {
            val idsData = JSON.toJSONString(historyItemIds)
            val jsonArray = JSONArray(idsData)
            obj.put("historyCardItemIdList", jsonArray)
        }
        if (!TextUtils.isEmpty(isTcoin)) {
            obj.put("isTcoin", isTcoin)
        }
        obj.put("recommendSysDictType", recommendSysDictType)
        if (itemIds != null && !itemIds.isEmpty()) {
            val idsData = JSON.toJSONString(itemIds)
            val jsonArray = JSONArray(idsData)
            obj.put("itemIdList", jsonArray)
        }
        obj.put("spuId", spuId)
        val `object` = JsonBuilder()
        `object`.put("pageNum", pageNum)
        if (!TextUtils.isEmpty(pageSize)) {
            `object`.put("pageSize", pageSize)
        } else {
            `object`.putInt("pageSize", 12)
        }
        obj.put("page", `object`.build())
        try {
            val json = obj.toString()
            parser.configure("SP064", json)
            params.params = Params(json, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * Sends blockPage and codPageXrefId under SP575, each only when non-empty. The reply is parsed
     * into HomeConfigBean.
     */
    fun queryPageConfig(blockPage: String?, codPageXrefId: String?): RequestParams {
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/shop/page/config/inquiry"
        val parser = JsonApiRequest(HomeConfigBean::class.java)
        params.baseParser = parser
        val obj = getBaseJsonBuilder("SP575")
        if (!TextUtils.isEmpty(blockPage)) {
            obj.put("blockPage", blockPage)
        }
        if (!TextUtils.isEmpty(codPageXrefId)) {
            obj.put("codPageXrefId", codPageXrefId)
        }
        try {
            val json = obj.toString()
            parser.configure("SP575", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * 删除足迹
     * shop_item_footmark_delete
     */
    fun deleteFootmarks(itemIds: List<String?>?): RequestParams {
        // Builds the SP531 footmark deletion for the signed-in customer.
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/shop/item/footmark/delete"
        val parser = JsonApiRequest()
        params.baseParser = parser
        val obj = getBaseJsonBuilder("SP531")
        obj.put("customerId", SettingsStore.getInstance().userAccount)
        // itemIds is converted with no null or empty check, so the body always carries whatever
        // array fastjson produces for it.
        val itemString = JSON.toJSONString(itemIds)
        val array = JSONArray(itemString)
        obj.put("itemIds", array)
        try {
            val json = obj.toString()
            parser.configure("SP531", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * 热门搜索词
     * shop_keyword_config_list_inquiry
     */
    fun queryHotSearch(): RequestParams {
        // Takes no arguments. The body holds only the base SP907 fields, and the reply is parsed
        // into HotSearchBean with the flag true.
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/shop/keyword/config/list/inquiry"
        val parser = JsonApiRequest(HotSearchBean::class.java, true)
        params.baseParser = parser
        val obj = getBaseJsonBuilder("SP907")
        try {
            val json = obj.toString()
            parser.configure("SP907", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }
}
