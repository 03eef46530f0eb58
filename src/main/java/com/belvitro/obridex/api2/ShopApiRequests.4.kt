package com.belvitro.obridex.api2

import android.text.TextUtils
import app.util.JsonBuilder
import com.alibaba.fastjson.JSON
import com.belvitro.common.config.NetConfig
import com.belvitro.common.net.BaseRequest
import com.belvitro.common.net.parser.ApiRequest
import com.belvitro.common.net.parser.JsonApiRequest
import com.belvitro.obridex.bean.CashBackCountBean
import com.belvitro.obridex.bean.CommentListBean
import com.belvitro.obridex.bean.CommodityShippingBean
import com.belvitro.obridex.bean.CommunityPostBean
import com.belvitro.obridex.bean.GoodsDataListBean
import com.belvitro.obridex.bean.ProductAmount
import com.belvitro.obridex.bean.ShopCommodityListBean
import com.belvitro.obridex.bean.ShopDiscountBean
import com.belvitro.obridex.bean.ShopInfoBean
import com.belvitro.obridex.bean.SubmitCommentInfo
import com.belvitro.obridex.bean.SwitchProductBean
import com.belvitro.obridex.bean.TitleListBean
import com.belvitro.obridex.utils.SettingsStore
import com.taltetec.eframe.net.http.RequestParams
import com.taltetec.eframe.net.http.c.a
import java.io.UnsupportedEncodingException
import org.json.JSONArray

/**
 * Builds the request parameters for the shop endpoints
 * (searching, recommendations, cart, comments, shipping and address calls).
 */
object ShopApiRequests : BaseRequest() {
    /**
     * Every endpoint path is appended to the gateway base URL after this prefix, e.g. base +
     * "forward/" + "shop/item/mast/title/search".
     */
    private const val URL_Base = "forward/"

    /**
     * 【SP104 手机端-商铺商品搜索】
     */
    fun searchItemTitles(keyword: String?): RequestParams {
        val params = createRequestParams()

        val api = "SP104"
        params.n(NetConfig.getGatewayBaseUrl() + URL_Base + "shop/item/mast/title/search")
        val baseParser: ApiRequest = JsonApiRequest(TitleListBean::class.java)
        params.l(baseParser)
        // The base builder is created with the API code, so each request body carries the same
        // code that is passed to configure below.
        val jsonBuilder: JsonBuilder = getBaseJsonBuilder(api)
        jsonBuilder.put("itemTitle", keyword)
        try {
            // The same JSON string is handed to the parser and used as the body, so the parser is
            // configured with exactly what is sent.
            val json = jsonBuilder.toString()
            baseParser.configure(api, json)
            params.j(a(json))
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * 【SP463 商铺-推荐列表】
     */
    fun getShopRecommendList(shopId: String?): RequestParams {
        val params = createRequestParams()
        val api = "SP463"
        params.n(
            NetConfig.getGatewayBaseUrl() + URL_Base
                    + "cf/shop/item/merchant/recommend/list/inquiry"
        )
        val baseParser: ApiRequest = JsonApiRequest(ShopCommodityListBean::class.java, true)
        params.l(baseParser)
        val jsonBuilder: JsonBuilder = getBaseJsonBuilder(api)
        jsonBuilder.put("shopId", shopId)
        try {
            val json = jsonBuilder.toString()
            baseParser.configure(api, json)
            params.j(a(json))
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
        val params = createRequestParams()
        val api = "SP316"
        params.n(
            NetConfig.getGatewayBaseUrl() + URL_Base
                    + "shop/customer/cart/item/modify/selected"
        )
        val baseParser: ApiRequest = JsonApiRequest()
        params.l(baseParser)
        val jsonBuilder: JsonBuilder = getBaseJsonBuilder(api)
        // An empty list leaves "selectCartIds" out of the body entirely rather than sending an
        // empty array, so the server sees the field as absent.
        if (selectCartIds.size != 0) {
            jsonBuilder.put("selectCartIds", JSONArray(selectCartIds))
        }
        // Both null and "" count as empty here, so "isSelected" is omitted rather than sent blank.
        if (!TextUtils.isEmpty(selected)) {
            jsonBuilder.put("isSelected", selected)
        }
        jsonBuilder.put(
            "customerId",
            SettingsStore.getInstance().getUserAccount()
        )
        try {
            val json = jsonBuilder.toString()
            baseParser.configure(api, json)
            params.j(a(json))
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * 【SP847 手机端-累计cashback笔数】
     */
    fun getCashBackStatistics(): RequestParams {
        val params = createRequestParams()
        val api = "SP847"
        params.n(
            NetConfig.getGatewayBaseUrl() + URL_Base
                    + "cf/shop/cust/cashback/statistics/inquiry"
        )
        val baseParser: ApiRequest = JsonApiRequest(CashBackCountBean::class.java)
        params.l(baseParser)
        val jsonBuilder: JsonBuilder = getBaseJsonBuilder(api)
        try {
            val json = jsonBuilder.toString()
            baseParser.configure(api, json)
            params.j(a(json))
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * 【SP411 商品详情-商品组合优惠】
     */
    fun getItemSuitDiscounts(itemId: String?): RequestParams {
        val params = createRequestParams()
        val api = "SP411"
        params.n(
            NetConfig.getGatewayBaseUrl() + URL_Base
                    + "cf/shop/item/suit/list/inquiry"
        )
        val baseParser: ApiRequest = JsonApiRequest(ShopDiscountBean::class.java, true)
        params.l(baseParser)
        val jsonBuilder: JsonBuilder = getBaseJsonBuilder(api)
        jsonBuilder.put("itemId", itemId)
        try {
            val json = jsonBuilder.toString()
            baseParser.configure(api, json)
            params.j(a(json))
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * 【SP803 商品到货提醒接口】
     */
    fun addArrivalNotice(itemId: String?, typRemind: Int): RequestParams {
        val params = createRequestParams()
        val api = "SP803"
        params.n(
            NetConfig.getGatewayBaseUrl() + URL_Base
                    + "cf/shop/item/arrival/notice/add"
        )
        val baseParser: ApiRequest = JsonApiRequest()
        params.l(baseParser)
        val jsonBuilder: JsonBuilder = getBaseJsonBuilder(api)
        // The user id comes from the stored account, not from a parameter, so callers cannot
        // request notices for another account.
        jsonBuilder.put("userId", SettingsStore.getInstance().getUserAccount())
        jsonBuilder.put("itemId", itemId)
        jsonBuilder.putInt("typRemind", typRemind)
        try {
            val json = jsonBuilder.toString()
            baseParser.configure(api, json)
            params.j(a(json))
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
        val params = createRequestParams()
        val api = "SP423"
        params.n(
            NetConfig.getGatewayBaseUrl() + URL_Base
                    + "cf/shop/recharge/account/check/inquiry"
        )
        // The parser is told to read the "bolStatus" field as a Boolean, so the result of this
        // check is a single flag rather than a bean.
        val baseParser: ApiRequest = JsonApiRequest(Boolean::class.java, "bolStatus")
        params.l(baseParser)
        val jsonBuilder: JsonBuilder = getBaseJsonBuilder(api)
        jsonBuilder.put("accountNo", accountNo)
        jsonBuilder.put("spuId", spuId)
        jsonBuilder.put("spuName", input)
        try {
            val json = jsonBuilder.toString()
            baseParser.configure(api, json)
            // This call and a few others pass "UTF-8" explicitly to the body wrapper, while most
            // rely on its default charset; the catch below exists because naming a charset can
            // throw UnsupportedEncodingException.
            params.j(a(json, "UTF-8"))
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * 【SP202 商品详情-商品明细推荐】
     */
    fun getItemDetailRecommend(itemId: String?): RequestParams {
        val params = createRequestParams()
        val api = "SP202"
        params.n(
            NetConfig.getGatewayBaseUrl() + URL_Base
                    + "shop/item/details/recommend/inquiry"
        )
        val baseParser: ApiRequest = JsonApiRequest(ShopInfoBean::class.java)
        params.l(baseParser)
        val jsonBuilder: JsonBuilder = getBaseJsonBuilder(api)
        jsonBuilder.put("itemId", itemId)
        try {
            val json = jsonBuilder.toString()
            baseParser.configure(api, json)
            params.j(a(json))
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
        val params = createRequestParams()
        val api = "SP312"
        params.n(
            NetConfig.getGatewayBaseUrl() + URL_Base
                    + "shop/customer/address/defulat/modify"
        )
        // The parser is built with a null target type, so no response bean is produced for this
        // call.
        val baseParser: ApiRequest = JsonApiRequest(null)
        params.l(baseParser)
        val jsonBuilder: JsonBuilder = getBaseJsonBuilder(api)
        // Empty customerId or addressId values are left out rather than sent blank; the server
        // receives only the fields that were supplied.
        if (!TextUtils.isEmpty(customerId)) {
            jsonBuilder.put("customerId", customerId)
        }
        if (!TextUtils.isEmpty(addressId)) {
            jsonBuilder.put("addressId", addressId)
        }
        try {
            val json = jsonBuilder.toString()
            baseParser.configure(api, json)
            params.j(a(json))
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * 【SP146 用户-商品评论】
     */
    fun getCustomerComments(perPageAmount: Int): RequestParams {
        val params = createRequestParams()
        val api = "SP146"
        params.n(
            NetConfig.getGatewayBaseUrl() + URL_Base
                    + "shop/item/comment/list/inquiry"
        )
        // The empty string passed with the bean class is the same value used by the other comment
        // query below; both calls share the SP146 endpoint and parse into CommentListBean.
        val baseParser: ApiRequest = JsonApiRequest(CommentListBean::class.java, "")
        params.l(baseParser)
        val jsonBuilder: JsonBuilder = getBaseJsonBuilder(api)
        jsonBuilder.put("custId", SettingsStore.getInstance().getUserAccount())
        val jsonPage = JsonBuilder()
        // The argument named perPageAmount is written as the page number, while the page size is
        // fixed below at 10; for example perPageAmount = 3 with size 10 requests the third page of
        // ten.
        jsonPage.putInt("pageNum", perPageAmount)
        val pageSize = 10
        jsonPage.putInt("pageSize", pageSize)
        jsonBuilder.put("page", jsonPage.build())
        try {
            val json = jsonBuilder.toString()
            baseParser.configure(api, json)
            params.j(a(json))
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
        val params = createRequestParams()
        val api = "SP528"
        params.n(
            NetConfig.getGatewayBaseUrl() + URL_Base
                    + "shop/merchant/recommend/inquiry"
        )
        // The list is read from the "dataList" field of the response.
        val baseParser: ApiRequest = JsonApiRequest(GoodsDataListBean::class.java, true, "dataList")
        params.l(baseParser)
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
            params.j(a(json, "UTF-8"))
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
        val params = createRequestParams()
        val api = "SP438"
        params.n(
            NetConfig.getGatewayBaseUrl() + URL_Base
                    + "cf/shop/item/ship/calculation/inquiry"
        )
        val baseParser: ApiRequest = JsonApiRequest(CommodityShippingBean::class.java)
        params.l(baseParser)
        val jsonBuilder: JsonBuilder = getBaseJsonBuilder(api)
        jsonBuilder.put("provId", provId)
        jsonBuilder.put("cityId", cityId)
        jsonBuilder.put("itemId", itemId)
        try {
            val json = jsonBuilder.toString()
            baseParser.configure(api, json)
            params.j(a(json))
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
        val params = createRequestParams()
        val api = "SP146"
        params.n(
            NetConfig.getGatewayBaseUrl() + URL_Base
                    + "shop/item/comment/list/inquiry"
        )
        val baseParser: ApiRequest = JsonApiRequest(CommentListBean::class.java, "")
        params.l(baseParser)
        val jsonBuilder: JsonBuilder = getBaseJsonBuilder(api)
        jsonBuilder.put("itemId", itemId)
        if (!TextUtils.isEmpty(labelId)) {
            jsonBuilder.put("labelId", labelId)
        }
        if (!TextUtils.isEmpty(commentId)) {
            jsonBuilder.put("commentId", commentId)
        }
        // Zero is treated as "no query type" and the field is dropped, so 0 can never be sent as
        // an explicit value.
        if (queryType != 0) {
            jsonBuilder.putInt("queryType", queryType)
        }
        if (!TextUtils.isEmpty(bolContent)) {
            jsonBuilder.put("bolContent", bolContent)
        }
        // Only the non-default case sends "orderRule"; the default ordering is whatever the server
        // applies when the field is absent.
        if (!isDefaultComment) {
            jsonBuilder.put("orderRule", "commentDate")
        }
        val jsonPage = JsonBuilder()
        // Unlike the other page builders this uses put with a nullable Int, so a null pageNum
        // reaches the builder as null instead of being forced to a number.
        jsonPage.put("pageNum", pageNum)
        jsonPage.putInt(
            "pageSize",
            10
        )
        jsonBuilder.put("page", jsonPage.build())
        try {
            val json = jsonBuilder.toString()
            baseParser.configure(api, json)
            params.j(a(json))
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
        val params = createRequestParams()
        val api = "SP152"
        params.n(
            NetConfig.getGatewayBaseUrl() + URL_Base
                    + "shop/item/comment/additon"
        )
        val baseParser: ApiRequest = JsonApiRequest()
        params.l(baseParser)
        val jsonBuilder: JsonBuilder = getBaseJsonBuilder(api)
        jsonBuilder.put("commentType", commentType)
        // A null or empty list drops "dataList"; otherwise the beans are serialised with fastjson
        // and re-read as an org.json array so the builder stores a JSON array, not a quoted
        // string.
        if (submitList != null && !submitList.isEmpty()) {
            jsonBuilder.put("dataList", JSONArray(JSON.toJSONString(submitList)))
        }
        jsonBuilder.putInt("deliveryScore", deliveryScore)
        jsonBuilder.putInt("expressScore", expressScore)
        jsonBuilder.putInt("serviceScore", service_score)
        try {
            val json = jsonBuilder.toString()
            baseParser.configure(api, json)
            params.j(a(json, "UTF-8"))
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
        val params = createRequestParams()
        val api = "SP325"
        params.n(
            NetConfig.getGatewayBaseUrl() + URL_Base
                    + "shop/product/integral/calculation/inquiry"
        )
        val baseParser: ApiRequest = JsonApiRequest(ProductAmount::class.java)
        params.l(baseParser)
        val jsonBuilder: JsonBuilder = getBaseJsonBuilder(api)
        // The customer id is always taken from the stored account, whatever product or amount is
        // passed in.
        jsonBuilder.put("customerId", SettingsStore.getInstance().getUserAccount())
        jsonBuilder.put("productAmount", productAmount)
        jsonBuilder.put("productId", productId)
        // Only null omits "orderIdList"; an empty list is still sent as an empty array, unlike the
        // cart selection call above.
        if (orderIdList != null) {
            jsonBuilder.put("orderIdList", JSONArray(JSON.toJSONString(orderIdList)))
        }
        try {
            val json = jsonBuilder.toString()
            baseParser.configure(api, json)
            params.j(a(json))
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * 【SP356 购物车商品切换】
     */
    fun switchCartProduct(cartId: String?, newItemId: String?): RequestParams {
        val params = createRequestParams()
        val api = "SP356"
        params.n(
            NetConfig.getGatewayBaseUrl() + URL_Base
                    + "shop/customer/cart/item/switch"
        )
        val baseParser: ApiRequest = JsonApiRequest(SwitchProductBean::class.java)
        params.l(baseParser)
        val jsonBuilder: JsonBuilder = getBaseJsonBuilder(api)
        jsonBuilder.put(
            "customerId",
            SettingsStore.getInstance().getUserAccount()
        )
        jsonBuilder.put("cartId", cartId)
        jsonBuilder.put("newItemId", newItemId)
        try {
            val json = jsonBuilder.toString()
            baseParser.configure(api, json)
            params.j(a(json))
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * 【SP169 手机端-查看社区分享内容】
     */
    fun getSunOrderList(): RequestParams {
        val params = createRequestParams()
        val api = "SP169"
        params.n(
            NetConfig.getGatewayBaseUrl() + URL_Base
                    + "cf/shop/sun/order/list/inquiry"
        )
        // As with the merchant recommendation list, entries are read from the "dataList" field.
        val baseParser: ApiRequest = JsonApiRequest(CommunityPostBean::class.java, true, "dataList")
        params.l(baseParser)
        val jsonBuilder: JsonBuilder = getBaseJsonBuilder(api)
        jsonBuilder.put("custId", SettingsStore.getInstance().getUserAccount())
        try {
            val json = jsonBuilder.toString()
            baseParser.configure(api, json)
            params.j(a(json))
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }
}
