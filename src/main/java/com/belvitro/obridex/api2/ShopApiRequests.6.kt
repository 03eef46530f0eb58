package com.belvitro.obridex.api2

import android.text.TextUtils
import app.util.JsonBuilder
import com.alibaba.fastjson.JSON
import com.belvitro.common.config.NetConfig
import com.belvitro.common.net.BaseRequest
import com.belvitro.common.net.parser.ApiRequest
import com.belvitro.common.net.parser.JsonApiRequest
import com.belvitro.obridex.bean.AfterSaleRecordBean
import com.belvitro.obridex.bean.CalculateBean
import com.belvitro.obridex.bean.DistributionShopListBean
import com.belvitro.obridex.bean.FavoritesBean
import com.belvitro.obridex.bean.NewCartsBean
import com.belvitro.obridex.bean.NewProductListBean
import com.belvitro.obridex.bean.RecommendStoreBean
import com.belvitro.obridex.model.CartRequest
import com.belvitro.obridex.utils.SettingsStore
import com.taltetec.eframe.net.http.RequestParams
import com.taltetec.eframe.net.http.c.Params
import org.json.JSONArray
import java.io.UnsupportedEncodingException

/**
 * Builds the RequestParams for each shop endpoint. Every builder follows one order: set the
 * gateway URL, attach a parser, fill the JSON body from getBaseJsonBuilder with a service code,
 * then pass that same code and the final JSON to parser.configure before wrapping the JSON in
 * Params. The code string given to getBaseJsonBuilder and to configure must match within a method.
 */
object ShopApiRequests : BaseRequest() {

    /**
     * 立即购买下单接口
     * @param t CartRequest? 下单参数
     * @return RequestParams
     */
    fun createBuyNowRequest(t: CartRequest?): RequestParams {
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/shop/item/buy/now/new"
        val parser: ApiRequest = JsonApiRequest(NewCartsBean::class.java)
        params.baseParser = parser
        val sb = getBaseJsonBuilder("SP326")
        // The CartRequest fields are reused under other names: title goes out as accountNo,
        // imageUrl as downPayRate, name as itemId, remark as term and skuId as itemType. Callers
        // must fill the CartRequest fields named here, not the ones the JSON key suggests.
        sb.e("accountNo", t?.title)
        sb.e("customerId", SettingsStore.getInstance().userAccount)
        sb.c("methodType", 1)
        sb.e("downPayRate", t?.imageUrl)
        sb.e("itemId", t?.name)
        sb.e("quantity", t?.quantity)
        sb.e("term", t?.remark)
        sb.e("itemType", t?.skuId)
        val options: ArrayList<String>? = t?.options
        // A null or empty options list leaves couponCardIdList out of the body entirely rather
        // than sending an empty array. The gifts and tags lists below follow the same rule.
        if (!options.isNullOrEmpty()) {
            sb.e("couponCardIdList", JSONArray(t?.options))
        }
        // shopName is sent as sceneId, couponCode as marketOrderType and deliveryTime as marketId.
        // The same field-to-key remapping applies as above.
        sb.e("sceneId", t?.shopName)
        sb.e("marketOrderType", t?.couponCode)
        sb.e("marketId", t?.deliveryTime)
        val gifts: List<String>? = t?.gifts
        if (!gifts.isNullOrEmpty()) {
            sb.e("marketCodes", JSONArray(t?.gifts))
        }
        // errorMessage carries participateId and tags carries insuranceItemIdList.
        sb.e("participateId", t?.errorMessage)
        val tags: ArrayList<String>? = t?.tags
        if (!tags.isNullOrEmpty()) {
            sb.e("insuranceItemIdList", JSONArray(t?.tags))
        }
        // String interpolation turns a null request or a null source into the literal text "null",
        // so trackInfo is always present, unlike the optional keys above.
        sb.e("trackInfo", "${t?.source}")
        sb.e("bolPlusCardFilter", "y")
        // methodType and version go through c(), while the mapped fields go through e(). Both are
        // fixed by this method and do not depend on the request.
        sb.c("version", 202202)
        try {
            // Serialising and configuring happen only after every key is set. A key added after
            // this point would reach neither the parser nor the body. If Params throws the
            // encoding exception, the RequestParams is still returned, but without a body.
            val json: String = sb.toString()
            parser.configure("SP326", json)
            // This method, queryDistItemList and queryDistShopList-style callers differ here: some
            // pass an explicit UTF-8 charset to Params, while most use the single-argument
            // constructor.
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
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/shop/dist/channel/record/add"
        val parser: ApiRequest = JsonApiRequest()
        params.baseParser = parser
        val sb = getBaseJsonBuilder("SP688")
        sb.e("channelId", channelId)
        sb.e("itemId", itemId)
        sb.e("shareCustId", shareCustId)
        sb.e("transactionId", transactionId)
        sb.e("shopId", shopId)
        sb.e("url", url)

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
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/shop/dist/item/list/inquiry"
        val parser: ApiRequest = JsonApiRequest(NewProductListBean::class.java, false, "")
        params.baseParser = parser
        val sb = getBaseJsonBuilder("SP614")
        // 解析查询参数
        filterMaps?.entries?.forEach {
            sb.e(it.key, it.value)
        }
        val sjb: JsonBuilder = JsonBuilder()
        // pageNum is nullable here and goes through e(), unlike the Int taken by the other paging
        // builders.
        sjb.e("pageNum", pageNum)
        // A null or empty pageSize falls back to 12 items per page. For example, a null value
        // produces page = {pageNum, pageSize: 12}.
        if (!TextUtils.isEmpty(pageSize)) {
            sjb.e("pageSize", pageSize)
        } else {
            sjb.c("pageSize", 12)
        }
        // The nested page object is produced by sjb.a() and stored under the single key page.
        sb.e("page", sjb.a())
        // 添加商品跟踪信息
        if (trackInfoSjb != null) {
            // The tracking builder is sent as its string form, so trackInfo holds serialised JSON
            // text rather than a nested object.
            sb.e("trackInfo", trackInfoSjb.toString())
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
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/shop/order/sign/confirm"
        val parser: ApiRequest = JsonApiRequest()
        params.baseParser = parser
        val sb = getBaseJsonBuilder("SP391")
        sb.e("orderId", orderId)
        sb.e("customerId", SettingsStore.getInstance().userAccount)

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
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/shop/price/more/batch/add/cart"
        val parser: ApiRequest = JsonApiRequest()
        params.baseParser = parser
        val sb = getBaseJsonBuilder("SP282")
        sb.e("customerId", SettingsStore.getInstance().userAccount)
        // The parameter named maxAddItemList is sent as marketId.
        sb.e("marketId", maxAddItemList)
        if (!addItemIdList.isNullOrEmpty()) {
            // The lists are serialised with fastjson and then re-parsed into an org.json
            // JSONArray, so the builder receives a JSONArray and not a string. Null or empty lists
            // are omitted.
            sb.e("addItemIdList", JSONArray(JSON.toJSONString(addItemIdList)))
        }
        if (!delItemIdList.isNullOrEmpty()) {
            sb.e("delItemIdList", JSONArray(JSON.toJSONString(delItemIdList)))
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
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/shop/advirtis/recommend/item/list"
        val parser: ApiRequest = JsonApiRequest(NewProductListBean::class.java, false, "")
        params.baseParser = parser
        val sb = getBaseJsonBuilder("SP1033")
        // flgRecoup is sent only as "y" when true. When false the key is left out altogether,
        // never sent as "n".
        if (flgRecoup) {
            sb.e("flgRecoup", "y")
        }
        sb.e("categoryId", categoryId)
        val sjb = JsonBuilder()
        // Paging here uses the same default of 12 as queryDistItemList when pageSize is null or
        // empty.
        sjb.c("pageNum", pageNum)
        if (!TextUtils.isEmpty(pageSize)) {
            sjb.e("pageSize", pageSize)
        } else {
            sjb.c("pageSize", 12)
        }
        sb.e("page", sjb.a())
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
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/shop/cart/item/batch/delete"
        val parser: ApiRequest = JsonApiRequest()
        params.baseParser = parser
        val sb = getBaseJsonBuilder("SP323")
        // An empty or null cartIds list omits the key, yet the request is still built and returned
        // with only customerId.
        if (!cartIds.isNullOrEmpty()) {
            sb.e("cartIds", JSONArray(cartIds))
        }
        sb.e("customerId", SettingsStore.getInstance().userAccount)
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
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/shop/dist/shop/info/inquiry"
        val parser: ApiRequest = JsonApiRequest(DistributionShopListBean::class.java)
        params.baseParser = parser
        val sb = getBaseJsonBuilder("SP886")
        sb.e("shopId", shopId)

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
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/shop/cart/item/batch/favorite"
        val parser: ApiRequest = JsonApiRequest()
        params.baseParser = parser
        val sb = getBaseJsonBuilder("SP357")
        sb.e("customerId", SettingsStore.getInstance().userAccount)
        if (!itemIds.isNullOrEmpty()) {
            sb.e("itemIds", JSONArray(itemIds))
        }
        // 添加商品跟踪信息
        if (trackInfoSjb != null) {
            sb.e("trackInfo", trackInfoSjb.toString())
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
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/shop/dist/shop/list/inquiry"
        // Both list builders below pass true and "dataList" to JsonApiRequest, along with the bean
        // class that matches the entries under that key.
        val parser: ApiRequest = JsonApiRequest(DistributionShopListBean::class.java, true, "dataList")
        params.baseParser = parser
        val sb = getBaseJsonBuilder("SP884")
        sb.e("shopName", shopName)
        val sjb = JsonBuilder()
        // pageSize is nullable and has no default here, unlike the String-based paging builders in
        // this object.
        sjb.c("pageNum", pageNum)
        sjb.e("pageSize", pageSize)
        sb.e("page", sjb.a())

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
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/shop/advirtis/recommend/store/list"
        val parser: ApiRequest = JsonApiRequest(RecommendStoreBean::class.java, true, "dataList")
        params.baseParser = parser
        val sb = getBaseJsonBuilder("SP1032")
        sb.e("categoryId", categoryId)
        // pageSize sits at the top level of the body, not inside a page object.
        sb.e("pageSize", pageSize)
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
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/shop/order/buy/again"
        val parser: ApiRequest = JsonApiRequest()
        params.baseParser = parser
        val sb = getBaseJsonBuilder("SP317")
        sb.e("customerId", SettingsStore.getInstance().userAccount)
        // An empty orderId is left out instead of being sent as an empty string.
        if (!TextUtils.isEmpty(orderId)) {
            sb.e("orderId", orderId)
        }
        // 添加商品跟踪信息
        if (trackInfoSjb != null) {
            sb.e("trackInfo", trackInfoSjb.toString())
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
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/shop/order/after/sale/record/inquiry"
        val parser: ApiRequest = JsonApiRequest(AfterSaleRecordBean::class.java)
        params.baseParser = parser
        val sb = getBaseJsonBuilder("SP382")
        sb.e("afterSaleId", afterSaleId)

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
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/shop/cart/calculation/inquiry"
        val parser: ApiRequest = JsonApiRequest(CalculateBean::class.java)
        params.baseParser = parser
        val sb = getBaseJsonBuilder("SP360")
        sb.e("customerId", SettingsStore.getInstance().userAccount)
        sb.e("totalAmt", totalAmt)
        // Every optional field that is null or empty is left out. Note that the installment
        // parameter is sent under the key installmentDef. totalAmt is always sent.
        if (!TextUtils.isEmpty(installment)) {
            sb.e("installmentDef", installment)
        }
        if (!TextUtils.isEmpty(tsplFreeTotalAmt)) {
            sb.e("tsplFreeTotalAmt", tsplFreeTotalAmt)
        }
        if (!TextUtils.isEmpty(tsplCommonTotalAmt)) {
            sb.e("tsplCommonTotalAmt", tsplCommonTotalAmt)
        }
        if (!TextUtils.isEmpty(isInterestFree)) {
            sb.e("isInterestFree", isInterestFree)
        }
        if (!TextUtils.isEmpty(skuId)) {
            sb.e("skuId", skuId)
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
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/shop/item/favorite/inquiry"
        // JsonApiRequest is given true and the key "windowXrefData" here, unlike the "dataList"
        // key used elsewhere.
        val parser: ApiRequest = JsonApiRequest(FavoritesBean::class.java, true, "windowXrefData")
        params.baseParser = parser
        val sb = getBaseJsonBuilder("SP088")
        // The account goes under userId here, whereas other builders in this object send the same
        // value as customerId.
        sb.e("userId", SettingsStore.getInstance().userAccount)
        if (!TextUtils.isEmpty(shopId)) {
            sb.e("shopId", shopId)
        }
        val sjb = JsonBuilder()
        sjb.c("pageNum", pageNum)
        if (!TextUtils.isEmpty(pageSize)) {
            sjb.e("pageSize", pageSize)
        } else {
            // The fallback page size here is 10, not the 12 used by the product list builders.
            sjb.c("pageSize", 10)
        }
        sb.e("page", sjb.a())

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
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/shop/item/details/assist/inquiry"
        // The parser is built with String and the key "favoriteStatus".
        val parser: ApiRequest = JsonApiRequest(String::class.java, "favoriteStatus")
        params.baseParser = parser
        val sb = getBaseJsonBuilder("SP201")
        sb.e("itemId", itemId)
        sb.e("userId", SettingsStore.getInstance().userAccount)
        if (!marketCodes.isNullOrEmpty()) {
            // marketCodes goes through the same fastjson-to-JSONArray conversion as
            // addPriceMoreBatchToCart, and the key is left out when the list is null or empty.
            sb.e("marketCodes", JSONArray(JSON.toJSONString(marketCodes)))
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

}
