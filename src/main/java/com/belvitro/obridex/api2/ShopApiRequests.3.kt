package com.belvitro.obridex.api2

import android.text.TextUtils
import app.util.JsonBuilder
import com.alibaba.fastjson.JSON
import com.belvitro.common.bean.UploadImageBean
import com.belvitro.common.config.NetConfig
import com.belvitro.common.net.BaseRequest
import com.belvitro.common.net.parser.JsonApiRequest
import com.belvitro.obridex.bean.AttentionDynamicBrandBean
import com.belvitro.obridex.bean.AttentionDynamicStoreBean
import com.belvitro.obridex.bean.BrowseRecordBean
import com.belvitro.obridex.bean.CartActivityPriceBean
import com.belvitro.obridex.bean.GoodsDataListBean
import com.belvitro.obridex.bean.NewCartsBean
import com.belvitro.obridex.bean.OnlineServiceOrderBean
import com.belvitro.obridex.bean.RechargeListBean
import com.belvitro.obridex.bean.SearchListBean
import com.belvitro.obridex.bean.ShopDictBean
import com.belvitro.obridex.bean.SkuAttrGroupBean
import com.belvitro.obridex.utils.SettingsStore
import com.taltetec.eframe.net.http.RequestParams
import com.taltetec.eframe.net.http.c.Params
import org.json.JSONArray
import java.io.UnsupportedEncodingException

// Request builders for shop, cart, browse-history, recommendation and after-sale endpoints.
object ShopApiRequests : BaseRequest() {

    /**
     * sku属性规格列表
     * 路由地址: SP026
     */
    fun getSkuAttributeGroups(isStandard: String, itemId: String?): RequestParams {
        val requestParams = createRequestParams()
        requestParams.charset = NetConfig.gatewayBaseUrl + "forward/shop/item/attribute/group/list/inquiry"
        // The parser is attached before the body is built. configure receives the finished body
        // string, so every field must be put before toString is called.
        val apiRequest = JsonApiRequest<SkuAttrGroupBean>(SkuAttrGroupBean::class.java, false)
        requestParams.setBaseParser(apiRequest)
        val jsonObj = getBaseJsonBuilder("SP026")
        jsonObj.put("isStandard", isStandard)
        jsonObj.put("versionNum", "1.0")
        // itemId is included only when it is non-empty. Without it the query relies on isStandard
        // and versionNum alone.
        if (!TextUtils.isEmpty(itemId)) {
            jsonObj.put("itemId", itemId)
        }
        // If UnsupportedEncodingException is thrown, the trace is printed and requestParams is
        // still returned without a body. Callers get no signal of this.
        try {
            val reqString = jsonObj.toString()
            apiRequest.configure("SP026", reqString)
            requestParams.setParams(Params(reqString))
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
        val requestParams = createRequestParams()
        var jsonObj = JsonBuilder()
        // An unknown type leaves apiRequest null, so no parser is set, charset is not assigned and
        // configure is never called for that request.
        var apiRequest = if (type == "1") {
            requestParams.charset = NetConfig.gatewayBaseUrl + "forward/cf/shop/merchant/recomment/inquiry"
            JsonApiRequest(AttentionDynamicStoreBean::class.java, true, "merchantList")
        } else if (type == "2") {
            requestParams.charset = NetConfig.gatewayBaseUrl + "forward/cf/shop/brand/recomment/inquiry"
            JsonApiRequest(AttentionDynamicBrandBean::class.java, true, "brandList")
        } else null
        // The parser is attached only when type is "1" or "2".
        apiRequest?.let { requestParams.setBaseParser(it) }
        // An unknown type keeps the plain JsonBuilder created above, so the body has no base
        // fields from getBaseJsonBuilder and carries only the page object.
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
            // The route code passed to configure must match the one given to getBaseJsonBuilder
            // above, SP194 for stores and SP195 for brands.
            if (type == "1") {
                apiRequest?.configure("SP194", reqString)
            } else if (type == "2") {
                apiRequest?.configure("SP195", reqString)
            }
            requestParams.setParams(Params(reqString))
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
        val requestParams = createRequestParams()
        requestParams.charset = NetConfig.gatewayBaseUrl + "forward/cf/shop/item/spu/list/inquiry"
        val apiRequest = JsonApiRequest(RechargeListBean::class.java, true, "spuData")
        requestParams.setBaseParser(apiRequest)
        val jsonObj = getBaseJsonBuilder("SP299")
        jsonObj.putInt("queryType", queryType)
        jsonObj.put("codShopId", codShopId)
        jsonObj.put("flgIgnoreActInfo", flgIgnoreActInfo)
        jsonObj.put("spuId", spuId)

        //推荐页码
        val pageObj = JsonBuilder()
        // The caller's page number is honoured only for queryType 2. Every other type always asks
        // for page 1, and the page size is fixed at 10.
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
            // Builders that carry free text or ids from user input pass "UTF-8" explicitly. The
            // others use the single-argument Params constructor.
            requestParams.setParams(Params(reqString, "UTF-8"))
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
        val requestParams = createRequestParams()
        requestParams.charset = NetConfig.gatewayBaseUrl + "forward/shop/dict/list/inquiry"
        val apiRequest = JsonApiRequest(ShopDictBean::class.java, true, "dataList")
        requestParams.setBaseParser(apiRequest)
        val jsonObj = getBaseJsonBuilder("SP069")
        jsonObj.put("dictType", dictType)
        try {
            val reqString = jsonObj.toString()
            apiRequest.configure("SP069", reqString)
            requestParams.setParams(Params(reqString))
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
        val requestParams = createRequestParams()
        requestParams.charset = NetConfig.gatewayBaseUrl + "forward/shop/item/footmark/inquiry"
        val apiRequest = JsonApiRequest(BrowseRecordBean::class.java, true, "windowXrefData")
        requestParams.setBaseParser(apiRequest)
        val jsonObj = getBaseJsonBuilder("SP530")
        // The customer is taken from the stored user account, not from a parameter.
        jsonObj.put("customerId", SettingsStore.getInstance().getUserAccount())
        // shopId is left out when it is null or empty, so the query is not narrowed to a shop.
        if (!TextUtils.isEmpty(shopId)) {
            jsonObj.put("shopId", shopId)
        }
        //分页对象
        val pageObj = JsonBuilder()
        // pageNum may be null and is written as given, with no default.
        pageObj.put("pageNum", pageNum)
        // A caller-supplied pageSize is written as the given string. The fallback is the integer
        // 12, so the JSON type of this field depends on the input.
        if (!TextUtils.isEmpty(pageSize)) {
            pageObj.put("pageSize", pageSize)
        } else {
            pageObj.putInt("pageSize", 12)
        }
        jsonObj.put("page", pageObj.build())

        try {
            val reqString = jsonObj.toString()
            apiRequest.configure("SP530", reqString)
            requestParams.setParams(Params(reqString))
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
        val requestParams = createRequestParams()
        requestParams.charset = NetConfig.gatewayBaseUrl + "forward/shop/recommend/list/inquiry"
        val apiRequest = JsonApiRequest(GoodsDataListBean::class.java, true, "dataList")
        requestParams.setBaseParser(apiRequest)
        val jsonObj = getBaseJsonBuilder("SP064")
        if (!TextUtils.isEmpty(recommendType)) {
            // recommendType is sent under the key isTcoin, and only when it is non-empty.
            jsonObj.put("isTcoin", recommendType)
        }
        jsonObj.put("recommendSysDictType", recommendSysDictType)
        if (!idList.isNullOrEmpty()) {
            // The list is serialized with fastjson, then parsed into an org.json JSONArray so that
            // JsonBuilder receives an array, not a quoted string.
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
            requestParams.setParams(Params(reqString, "UTF-8"))
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }


    /**
     * 在线客服查询用户最近订单接口
     */
    fun getRecentOnlineServiceOrders(): RequestParams {
        val requestParams = createRequestParams()
        requestParams.charset = NetConfig.gatewayBaseUrl + "forward/cf/shop/recent/order/list/inquiry"
        val apiRequest = JsonApiRequest(OnlineServiceOrderBean::class.java, true)
        requestParams.setBaseParser(apiRequest)
        val jsonObj = getBaseJsonBuilder("SP704")
        // Here the stored account is sent as custId, where most other builders in this object use
        // customerId.
        jsonObj.put("custId", SettingsStore.getInstance().getUserAccount())
        try {
            val reqString = jsonObj.toString()
            apiRequest.configure("SP704", reqString)
            requestParams.setParams(Params(reqString))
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
        val requestParams = createRequestParams()
        requestParams.charset = NetConfig.gatewayBaseUrl + "forward/cf/shop/cust/order/delivery/reminder"
        val apiRequest = JsonApiRequest<Any?>()
        requestParams.setBaseParser(apiRequest)
        val jsonObj = getBaseJsonBuilder("SP1004")
        jsonObj.put("orderId", orderId)
        try {
            val reqString = jsonObj.toString()
            apiRequest.configure("SP1004", reqString)
            requestParams.setParams(Params(reqString))
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }


    /**
     * 购物车满减活动可减金额
     */
    fun getCartActivityPrice(marketId: String?, shopId: String?, couponCardId: String?): RequestParams {
        val requestParams = createRequestParams()
        requestParams.charset = NetConfig.gatewayBaseUrl + "forward/shop/cart/act/item/cost/inquiry"
        val apiRequest = JsonApiRequest(CartActivityPriceBean::class.java)
        requestParams.setBaseParser(apiRequest)
        val jsonObj = getBaseJsonBuilder("SP372")
        // The remaining ids are written even when null, so the key is always present in the body.
        jsonObj.put("customerId", SettingsStore.getInstance().getUserAccount())
        jsonObj.put("marketId", marketId)
        jsonObj.put("shopId", shopId)
        jsonObj.put("couponCardId", couponCardId)
        try {
            val reqString = jsonObj.toString()
            apiRequest.configure("SP372", reqString)
            requestParams.setParams(Params(reqString))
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
        val requestParams = createRequestParams()
        requestParams.charset = NetConfig.gatewayBaseUrl + "forward/shop/merchant/recommend/inquiry"
        val apiRequest = JsonApiRequest(GoodsDataListBean::class.java, true, "dataList")
        requestParams.setBaseParser(apiRequest)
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
            requestParams.setParams(Params(reqString))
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
        val requestParams = createRequestParams()
        requestParams.charset = NetConfig.gatewayBaseUrl + "forward/cf/shop/item/comment/report/modify"
        val apiRequest = JsonApiRequest<Any?>()
        requestParams.setBaseParser(apiRequest)
        val jsonObj = getBaseJsonBuilder("SP157")
        jsonObj.put("commentId", commentId)
        jsonObj.put("reportContent", reportContent)
        try {
            val reqString = jsonObj.toString()
            apiRequest.configure("SP157", reqString)
            requestParams.setParams(Params(reqString, "UTF-8"))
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
        val requestParams = createRequestParams()
        requestParams.charset = NetConfig.gatewayBaseUrl + "forward/shop/customer/cart/item/query/count"
        // The parser reads only the count field of the response, as a String, not a number.
        val apiRequest = JsonApiRequest(String::class.java, "count")
        requestParams.setBaseParser(apiRequest)
        val jsonObj = getBaseJsonBuilder("SP314")
        jsonObj.put("customerId", SettingsStore.getInstance().getUserAccount())
        try {
            val reqString = jsonObj.toString()
            apiRequest.configure("SP314", reqString)
            requestParams.setParams(Params(reqString))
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
        val requestParams = createRequestParams()
        requestParams.charset = NetConfig.gatewayBaseUrl + "forward/shop/search/title/autofill/inquiry"
        val apiRequest = JsonApiRequest(SearchListBean::class.java, true, "dataList")
        requestParams.setBaseParser(apiRequest)
        val jsonObj = getBaseJsonBuilder("SP2104")
        jsonObj.put("itemTitle", keyword)
        try {
            val reqString = jsonObj.toString()
            apiRequest.configure("SP2104", reqString)
            requestParams.setParams(Params(reqString))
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
        val requestParams = createRequestParams()
        requestParams.charset = NetConfig.gatewayBaseUrl + "forward/shop/cart/item/list/inquiry"
        val apiRequest = JsonApiRequest(NewCartsBean::class.java)
        requestParams.setBaseParser(apiRequest)
        val jsonObj = getBaseJsonBuilder("SP321")
        jsonObj.put("customerId", SettingsStore.getInstance().getUserAccount())
        // methodType is always 0 for this list, as the method comment requires.
        jsonObj.putInt("methodType", 0)
        jsonObj.put("flgSortType", flgSortType)
        // selectCartIds is left out when the list is null or empty, not sent as an empty array.
        if (!dataIdList.isNullOrEmpty()) {
            jsonObj.put("selectCartIds", JSONArray(dataIdList))
        }
        if (!TextUtils.isEmpty(downPayRate)) {
            jsonObj.put("downPayRate", downPayRate)
        }
        if (!TextUtils.isEmpty(flgClassifyCalc)) {
            jsonObj.put("flgClassifyCalc", flgClassifyCalc)
        }
        // This is the same as term != -1. A null term is still written, and only -1 leaves the key
        // out, as the method comment states.
        if (term == null || term != -1) {
            jsonObj.put("term", term)
        }
        if (!TextUtils.isEmpty(addrId)) {
            jsonObj.put("addrId", addrId)
        }
        // The default "n" means the key is normally sent. Only an explicit null or empty value
        // leaves it out.
        if (!TextUtils.isEmpty(flgLimitExceededContinue)) {
            jsonObj.put("flgLimitExceededContinue", flgLimitExceededContinue)
        }
        // bolPlusCardFilter and version are constants sent on every cart query, whatever the
        // arguments.
        jsonObj.put("bolPlusCardFilter", "y")
        jsonObj.putInt("version", 202111)
        //分页对象
        val pageObj = JsonBuilder()
        pageObj.put("pageNum", pageNum)
        // The page size is fixed at 999, so one page is meant to hold the whole cart; pageNum
        // still comes from the caller.
        pageObj.putInt("pageSize", 999)
        jsonObj.put("page", pageObj.build())
        try {
            val reqString = jsonObj.toString()
            apiRequest.configure("SP321", reqString)
            requestParams.setParams(Params(reqString))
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
        val requestParams = createRequestParams()
        requestParams.charset = NetConfig.gatewayBaseUrl + "forward/shop/order/after/sale/addition"
        // The parser reads only the afterSaleId field of the response, as a String.
        val apiRequest = JsonApiRequest(String::class.java, "afterSaleId")
        requestParams.setBaseParser(apiRequest)
        val jsonObj = getBaseJsonBuilder("SP374")
        // flgSubmitType is always "0" from this builder.
        jsonObj.put("flgSubmitType", "0")
        jsonObj.put("flgType", flgType)
        jsonObj.put("orderId", orderId)
        jsonObj.put("orderItemIdList", orderItemIdList)
        jsonObj.put("flgReceive", flgReceive)
        jsonObj.put("reasonDictId", reasonDictId)
        jsonObj.put("returnAmount", returnAmount)
        jsonObj.putInt("payType", payType)
        // Bank fields and bank images are written only when payType is 1. Any other payType sends
        // no bank data even if values were passed in.
        if (payType == 1) {
            jsonObj.put("codbankDictId", codbankDictId)
            jsonObj.put("bankName", bankName)
            jsonObj.put("bankNo", bankNo)
            jsonObj.put("flgNewBank", flgNewBank)
            // Keys are numbered from list position, not from how many were written. For example,
            // three images with an empty second path produce bankImage1 and bankImage3, with no
            // bankImage2.
            bankImages?.forEachIndexed { index, uploadImageBean ->
                if (!TextUtils.isEmpty(uploadImageBean.urlFilePath)) {
                    jsonObj.put("bankImage${(index+1)}", uploadImageBean.urlFilePath)
                }
            }
        }
        // Every non-empty payment image path is put under the single key userPaymentImage, unlike
        // the numbered bank and order image keys.
        paymentImages?.forEach { uploadImageBean ->
            if (!TextUtils.isEmpty(uploadImageBean.urlFilePath)) {
                jsonObj.put("userPaymentImage", uploadImageBean.urlFilePath)
            }
        }
        jsonObj.put("txtReason", txtReason)
        // Numbering follows the same rule as the bank images: image1, image2 and so on by index,
        // and gaps stay where a path is empty.
        images?.forEachIndexed { index, uploadImageBean ->
            if (!TextUtils.isEmpty(uploadImageBean.urlFilePath)) {
                jsonObj.put("image${(index+1)}", uploadImageBean.urlFilePath)
            }
        }
        jsonObj.put("phoneNumber", phoneNumber)
        try {
            val reqString = jsonObj.toString()
            apiRequest.configure("SP374", reqString)
            requestParams.setParams(Params(reqString, "UTF-8"))
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }
}
