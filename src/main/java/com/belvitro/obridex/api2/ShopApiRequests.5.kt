package com.belvitro.obridex.api2

import android.text.TextUtils
import app.util.JsonBuilder
import com.alibaba.fastjson.JSON
import com.belvitro.common.config.NetConfig
import com.belvitro.common.net.BaseRequest
import com.belvitro.common.net.parser.JsonApiRequest
import com.belvitro.obridex.bean.CommunityProductListBean
import com.belvitro.obridex.bean.CreateOrderBean
import com.belvitro.obridex.bean.DistributionHomeListBean
import com.belvitro.obridex.bean.DistributionOrderListBean
import com.belvitro.obridex.bean.FavoritesShopBean
import com.belvitro.obridex.bean.GoodsBean
import com.belvitro.obridex.bean.GoodsDataListBean
import com.belvitro.obridex.bean.ModifyInstallmentReqBean
import com.belvitro.obridex.bean.ModifyProductBean
import com.belvitro.obridex.bean.NewProductListBean
import com.belvitro.obridex.bean.OrderConfirmReqParam
import com.belvitro.obridex.bean.WaitCommentListBean
import com.belvitro.obridex.model.CartRequest
import com.belvitro.obridex.utils.Md5Utils
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.utils.JsonUtils
import com.taltetec.eframe.net.http.RequestParams
import com.taltetec.eframe.net.http.c.Params
import org.json.JSONArray
import java.io.UnsupportedEncodingException

object ShopApiRequests : BaseRequest() {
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
        val requestParams = createRequestParams()
        requestParams.url = NetConfig.gatewayBaseUrl + "forward/shop/order/create"
        val requestParser = JsonApiRequest(CreateOrderBean::class.java)
        requestParams.baseParser = requestParser
        val param = getBaseJsonBuilder("SP322")
        param.put("customerId", SettingsStore.getInstance().userAccount)
        if (confirmReq != null) {
            val map = JsonUtils.toMap(confirmReq)
            if (map != null) {
                for ((key, value) in map) {
                    if (value == null) continue
                    try {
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
                        continue
                    }
                }
            }
        }
        if (memoMap != null) {
            param.put("memoMap", memoMap.build())
        }

        if (!transPwd.isNullOrEmpty()) {
            param.put("transactionPwd", Md5Utils.hashString(Md5Utils.hashString(transPwd)))
        }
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
                        param.put(key, value)
                    }
                }
            }
        }
        if (trackInfo != null) {
            param.put("trackInfo", trackInfo.toString())
        }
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
        val requestParams = createRequestParams()
        requestParams.url = NetConfig.gatewayBaseUrl + "forward/shop/cust/merchant/favorites/modify"
        val requestParser = JsonApiRequest(FavoritesShopBean::class.java, true)
        requestParams.baseParser = requestParser
        val param = getBaseJsonBuilder("SP190")
        param.put("codCustId", SettingsStore.getInstance().userAccount)
        param.put("bolFavorites", flgFavorites)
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
        val requestParams = createRequestParams()
        requestParams.url = NetConfig.gatewayBaseUrl + "forward/shop/order/installment/modify"
        val requestParser = JsonApiRequest()
        requestParams.baseParser = requestParser
        val param = getBaseJsonBuilder("SP367")
        param.put("customerId", SettingsStore.getInstance().userAccount)
        param.put("isInstallment", reqBean.isInstallment)
        param.put("orderIdList", JSONArray(JSON.toJSONString(reqBean.orderIdList)))
        if (!TextUtils.isEmpty(reqBean.invoiceNo)) {
            param.put("invoiceNo", reqBean.invoiceNo)
        }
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
        val requestParams = createRequestParams()
        requestParams.url = NetConfig.gatewayBaseUrl + "forward/shop/customer/cart/item/addition"
        val requestParser = JsonApiRequest()
        requestParams.baseParser = requestParser
        val param = getBaseJsonBuilder("SP301")
        param.put("customerId", SettingsStore.getInstance().userAccount)
        param.put("flgItemType", cartRequest?.flgItemType)
        param.put("groupId", cartRequest?.groupId)
        param.put("typPlay", cartRequest?.typPlay)
        param.put("itemId", cartRequest?.itemId)
        param.put("sceneId", cartRequest?.sceneId)
        param.put("quantity", cartRequest?.quantity)
        param.put("trackInfo", cartRequest?.trackInfo?.toString())
        param.put("txtPageSource", cartRequest?.txtPageSource)
        if (!cartRequest?.insuranceItemIdList.isNullOrEmpty()) {
            param.put("insuranceItemIdList", JSONArray(cartRequest?.insuranceItemIdList))
        }
        if (!cartRequest?.insuranceList.isNullOrEmpty()) {
            param.put("insuranceList", JSONArray(JSON.toJSONString(cartRequest?.insuranceList)))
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
}
