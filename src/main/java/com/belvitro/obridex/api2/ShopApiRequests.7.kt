package com.belvitro.obridex.api2

import android.text.TextUtils
import app.util.JsonBuilder
import com.alibaba.fastjson.JSON
import com.belvitro.common.config.NetConfig
import com.belvitro.common.net.BaseRequest
import com.belvitro.common.net.parser.JsonApiRequest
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
import com.belvitro.obridex.utils.SettingsStore
import com.thaifintech.obridex.R
import com.taltetec.eframe.net.http.RequestParams
import com.taltetec.eframe.net.http.c.Params
import org.json.JSONArray
import java.io.UnsupportedEncodingException

// Request builders for shop, order and ranking endpoints.
class ShopApiRequests : BaseRequest() {

    fun getBrandInfo(brandId: String?): RequestParams {
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/shop/brand/info/inquiry"

        val parser = JsonApiRequest(BrandBasicBean::class.java)
        params.setBaseParser(parser)

        val json =
            getBaseJsonBuilder("SP577").let { builder ->
                builder.put("brandId", brandId)
                builder.toString()
            }
        // If encoding fails, the error is only printed. The returned params then have no body set,
        // and callers still get a request object.
        try {
            // Each method passes the same code to configure that it gave to getBaseJsonBuilder,
            // such as SP577 here. The two must stay in step.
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
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/shop/order/after/sale/cancel"
        val parser = JsonApiRequest()
        params.setBaseParser(parser)

        val json =
            getBaseJsonBuilder("SP377").let { builder ->
                builder.put("afterSaleId", afterSaleId)
                builder.put("userId", SettingsStore.instance.userAccount)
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
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/shop/block/host/inquiry"

        val parser = JsonApiRequest(HomeDataBean::class.java, false, "")
        // The response is cached under cacheFileName only when the first page is asked for and the
        // caller wants a cache. Later pages are never cached, so the cache always holds the top of
        // the list.
        if (pageNum == 1 && needCache) {
            parser.cacheKey = cacheFileName
        }
        params.setBaseParser(parser)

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
                // Only an explicit -1 means "no index". A null index is not equal to -1, so a null
                // index still passes this check and is put into the body.
                if (index != -1) {
                    builder.put("index", index)
                }
                val userMessageBean = SettingsStore.instance.userMessage
                val userLabel = userMessageBean?.labelKey
                if (!userLabel.isNullOrEmpty()) {
                    builder.put("userLabel", userLabel)
                }

                // The start page gets a 500 ms timeout, set on params even though it sits inside
                // the body builder. A slow block request then cannot hold up the start screen.
                // Every other blockPage keeps the default timeout.
                if (blockPage == "Start_page") {
                    params.setTimeout(500L)
                }

                val pageJsonBuilder = JsonBuilder()
                pageJsonBuilder.putInt("pageNum", pageNum)
                // pageSize is fixed at 200 whatever the caller needs, so one request is expected
                // to return a whole page of blocks.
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
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/shop/category/info/inquiry"
        val parser = JsonApiRequest(ShopCategoryBean::class.java)
        params.setBaseParser(parser)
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
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/shop/order/cancel/maintenance"
        val parser = JsonApiRequest()
        params.setBaseParser(parser)

        val builder = getBaseJsonBuilder("SP124")
        // Each optional field is added only when non-empty. customerId is always added from the
        // stored account, even if that value is null.
        if (!TextUtils.isEmpty(orderId))
            builder.put("orderId", orderId)
        if (!TextUtils.isEmpty(reasonKey))
            builder.put("reasonKey", reasonKey)
        if (!TextUtils.isEmpty(content))
            builder.put("content", content)
        builder.put("customerId", SettingsStore.instance.userAccount)

        val json = builder.toString()
        try {
            parser.configure("SP124", json)
            // This body is encoded as UTF-8 explicitly, so reason text in any script survives. The
            // methods that call Params(json) rely on that constructor's default charset.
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

        // The response is read as strings from the dataList field.
        val parser = JsonApiRequest(String::class.java, false, "dataList")
        params.setBaseParser(parser)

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
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/shop/ranking/list/random"
        // The parser reads the list field of the response. type is fixed at 1 for this request.
        val parser = JsonApiRequest(HomeRankingBean::class.java, true, "list")
        params.setBaseParser(parser)

        val json =
            getBaseJsonBuilder("SP856").let { builder ->
                builder.put("codCategoryI", categoryId)
                // type is always 1. The caller has no way to change it.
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
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/shop/category/brand/search/inquiry"
        val parser = JsonApiRequest(ClassifyBrandBean::class.java)
        params.setBaseParser(parser)

        val builder = getBaseJsonBuilder("SP268")
        map?.let { keys ->
            for ((key, value) in keys) {
                // Every non-empty map entry is sent as a body field, except brandNo, titleBarTitle
                // and classifyNo. Those three keys are left out of the request. Null or empty
                // values are also dropped rather than sent as blanks.
                if (!value.isNullOrEmpty() && "brandNo" != key && "titleBarTitle" != key && "classifyNo" != key) {
                    builder.put(key, value)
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
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/shop/order/cashier/opening"
        val parser = JsonApiRequest(NewCashierBean::class.java)
        params.setBaseParser(parser)

        val jsonBuilder = getBaseJsonBuilder("SP122")
        jsonBuilder.put("currency", "THB")
        jsonBuilder.put("customerId", SettingsStore.instance.userAccount)
        jsonBuilder.put("merchantId", "order")
        // The redirect URL comes from a string resource, so it follows the app's resources rather
        // than being fixed in code.
        jsonBuilder.put("merchantRedirectURL", ObridexApp.instance.getString(R.string.cashier_call_back_url))
        // The id list is serialised with fastjson and re-parsed into an org.json JSONArray. This
        // makes orderIdList a real JSON array in the body, not a quoted string. An empty list
        // gives [].
        jsonBuilder.put("orderIdList", JSONArray(JSON.toJSONString(orderIdList)))
        jsonBuilder.put("terminalType", "ANDROID")
        jsonBuilder.put("language", LocalizedStrings.getLanguageTag())
        if (!clientIp.isNullOrEmpty()) {
            jsonBuilder.put("clientIp", clientIp)
        } else {
            jsonBuilder.put("clientIp", "127.0.0.1")
        }
        // flgZeroDownPayment and installmentId use isNullOrBlank. Whitespace-only values are
        // skipped here, while other methods only skip null or empty.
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
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/shop/fineGoods/ranking/inquiry"
        // Paging values are sent as given, with no range check. Callers must pass a page number
        // and size the server accepts.
        val parser = JsonApiRequest(HotGoodsRankingBean::class.java, true, "list")
        params.setBaseParser(parser)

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
        val params = createRequestParams()
        // URL
        params.url = NetConfig.gatewayBaseUrl + "forward/shop/item/comment/inquiry"
        // parser
        val parser = JsonApiRequest(CommentBean::class.java)
        params.setBaseParser(parser)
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
        val params = createRequestParams()
        // URL
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/mms/live/award/receiving"
        // parser
        val parser = JsonApiRequest(LiveRewardBean::class.java)
        params.setBaseParser(parser)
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
        val params = createRequestParams()
        // URL
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/shop/item/details/inquiry"
        // parser
        val parser = JsonApiRequest(CommodityBean::class.java, "")
        params.setBaseParser(parser)
        // params
        val json = getBaseJsonBuilder("SP198").let { builder ->
            builder.put("itemId", itemId)
            if (!TextUtils.isEmpty(marketCode)) {
                builder.put("marketCode", marketCode)
            }
            if (!TextUtils.isEmpty(groupId)) {
                builder.put("groupId", groupId)
            }
            // The tracking info is put in as its string form. It is therefore a JSON string inside
            // the body, not a nested object.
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
        val params = createRequestParams()
        // URL
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/shop/cust/order/info/inquiry"
        // parser
        val parser = JsonApiRequest()
        params.setBaseParser(parser)
        // params
        val json = getBaseJsonBuilder("SP699").let { builder ->
            if (!TextUtils.isEmpty(orderId))
                builder.put("orderId", orderId)
            if (!TextUtils.isEmpty(shopId))
                builder.put("shopId", shopId)
            // customerId always comes from the stored account, never from a parameter.
            builder.put("customerId", SettingsStore.instance.userAccount)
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
        val params = createRequestParams()
        // URL
        params.url = NetConfig.gatewayBaseUrl + "forward/shop/order/update/after/sale/express"
        // parser
        val parser = JsonApiRequest()
        params.setBaseParser(parser)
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
        val params = createRequestParams()
        // URL
        params.url = NetConfig.gatewayBaseUrl + "forward/shop/order/payment/check/inquiry"
        // parser
        val parser = JsonApiRequest(CheckOrderPaymentBean::class.java)
        params.setBaseParser(parser)

        val json = getBaseJsonBuilder("SP365").let { builder ->
            builder.put("orderId", orderId)
            builder.put("customerId", SettingsStore.instance.userAccount)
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
        val params = createRequestParams()
        // URL
        params.url = NetConfig.gatewayBaseUrl + "forward/shop/express/company/list/inquiry"
        // parser
        val parser = JsonApiRequest(LogisticsCompanyBean::class.java, true)
        params.setBaseParser(parser)

        val json = getBaseJsonBuilder("SP533").let { builder ->
            val pageJsonBuilder = JsonBuilder()
            // The company list is requested as a single page of up to 200 entries. Entries past
            // 200 are not fetched.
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
        val params = createRequestParams()
        // URL
        params.url = NetConfig.gatewayBaseUrl + "forward/shop/search/discovery/inquiry"
        // parser
        val parser = JsonApiRequest(DiscoverySearchBean::class.java, true)
        params.setBaseParser(parser)

        // Only the base fields for SP921 are sent. This request carries no extra parameters.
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

}
