package com.belvitro.obridex.api2

import android.text.TextUtils
import app.util.JsonBuilder
import com.alibaba.fastjson.JSON
import com.belvitro.common.bean.UploadImageBean
import com.belvitro.common.config.NetConfig
import com.belvitro.common.net.BaseRequest
import com.belvitro.common.net.parser.JsonApiRequest
import com.belvitro.obridex.api.HomeBlockDataHandler
import com.belvitro.obridex.bean.AddressListBean
import com.belvitro.obridex.bean.CommunityPostBean
import com.belvitro.obridex.bean.CreateAddressBean
import com.belvitro.obridex.bean.GoodsBean
import com.belvitro.obridex.bean.GoodsDetailsBean
import com.belvitro.obridex.bean.HomeClassifyBean
import com.belvitro.obridex.bean.HomeConfigBean
import com.belvitro.obridex.bean.HomeDataBean
import com.belvitro.obridex.bean.HotSearchBean
import com.belvitro.obridex.bean.NewHomeDataBean
import com.belvitro.obridex.bean.NewProductListBean
import com.belvitro.obridex.utils.SettingsStore
import com.taltetec.eframe.net.http.RequestParams
import org.json.JSONArray
import java.io.UnsupportedEncodingException

// Request builders of the shop API: each one assembles an endpoint URL,
// its JSON parameters and the parser for one shop call.
class ShopApiRequests : BaseRequest() {
    /**
     * 操作子评论点赞/踩
     *
     * @param commentId   小评论id
     * @param operateType 操作类型
     */
    fun updateCommentOperation(commentId: String?, operateType: Int, map: HashMap<String?, String?>?): RequestParams {
        val params = createRequestParams()
        params.n(NetConfig.getGatewayBaseUrl() + "forward/cf/shop/item/comment/modify")
        val parser = JsonApiRequest(CommunityPostBean::class.java, true, "dataList")
        params.l(parser)
        val obj = getBaseJsonBuilder("SP175")
        obj.put("commentId", commentId)
        obj.putInt("operateType", operateType)
        if (map != null) {
            // Extra entries are put after commentId and operateType, so a key repeated in the map
            // replaces the value set above.
            for ((key, value) in map) {
                obj.put(key, value)
            }
        }
        // If encoding fails, the error is only printed, and the params are still returned with URL
        // and parser but no body.
        try {
            val json = obj.toString()
            // The parser is configured with the same service code and the exact body that is sent,
            // so it is set after the JSON is final.
            parser.configure("SP175", json)
            // This call and the add-address and recommend-list calls name the body charset
            // explicitly; the others use the one-argument form.
            params.j(com.taltetec.eframe.net.http.c.a(json, "utf-8"))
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
        val params = createRequestParams()
        params.n(NetConfig.getGatewayBaseUrl() + "forward/shop/merchant/host/inquiry")
        val parser = JsonApiRequest(HomeDataBean::class.java, false, "")
        params.l(parser)
        val obj = getBaseJsonBuilder("SP192")
        obj.put("codShopId", codShopId)
        // The block page and channel are fixed for the merchant home page; isTemp is added only
        // when it is present.
        obj.put("blockPage", "Merchant_Home_Page")
        obj.put("channelType", "mobile")
        if (!TextUtils.isEmpty(isTemp)) {
            obj.put("isTemp", isTemp)
        }
        try {
            val json = obj.toString()
            parser.configure("SP192", json)
            params.j(com.taltetec.eframe.net.http.c.a(json))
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
        val params = createRequestParams()
        params.n(NetConfig.getGatewayBaseUrl() + "forward/shop/item/detail/inquiry")
        val parser = JsonApiRequest(GoodsDetailsBean::class.java, true)
        params.l(parser)
        val obj = getBaseJsonBuilder("SP004")
        // Either id may be left out; whichever ones are empty are simply not sent.
        if (!TextUtils.isEmpty(itemId)) {
            obj.put("itemId", itemId)
        }
        if (!TextUtils.isEmpty(spuId)) {
            obj.put("spuId", spuId)
        }
        try {
            val json = obj.toString()
            parser.configure("SP004", json)
            params.j(com.taltetec.eframe.net.http.c.a(json))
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
        val params = createRequestParams()
        params.n(NetConfig.getGatewayBaseUrl() + "forward/cf/shop/sun/order/modify")
        val parser = JsonApiRequest()
        params.l(parser)
        val obj = getBaseJsonBuilder("SP174")
        obj.put("commentId", commentId)
        try {
            val json = obj.toString()
            parser.configure("SP174", json)
            params.j(com.taltetec.eframe.net.http.c.a(json))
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
        val params = createRequestParams()
        params.n(NetConfig.getGatewayBaseUrl() + "forward/shop/finance/bank/info/update")
        val parser = JsonApiRequest()
        params.l(parser)
        val obj = getBaseJsonBuilder("SP443")
        obj.put("afterSaleId", afterSaleId)
        // The server field names differ from the parameter names here: codbankDictId and
        // flgNewBank.
        obj.put("codbankDictId", bankDictId)
        obj.put("bankName", bankName)
        obj.put("bankNo", bankNo)
        obj.put("flgNewBank", newBankFlag)
        if (bankImages != null) {
            val size = bankImages.size
            for (i in 0 until size) {
                val item = bankImages[i]
                val itemUrl = item.urlFilePath
                if (!TextUtils.isEmpty(itemUrl)) {
                    // Each non-empty URL goes to its own numbered key taken from the list
                    // position, so the first bank image is sent as "bankImage1". Because i still
                    // counts skipped entries, a gap is left where a URL is empty: [a, "", c] sends
                    // "bankImage1" and "bankImage3".
                    obj.put("bankImage" + (i + 1), itemUrl)
                }
            }
        }
        if (paymentImages != null) {
            for (paymentItem in paymentImages) {
                val paymentItemUrl = paymentItem.getUrlFilePath()
                if (!TextUtils.isEmpty(paymentItemUrl)) {
                    // Every payment image is written under the same key, so when several have a
                    // URL, only the last one put ends up in the request.
                    obj.put("userPaymentImage", paymentItemUrl)
                }
            }
        }
        try {
            val json = obj.toString()
            parser.configure("SP443", json)
            params.j(com.taltetec.eframe.net.http.c.a(json))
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
        val params = createRequestParams()
        params.n(NetConfig.getGatewayBaseUrl() + "forward/shop/basic/details/inquiry")
        val parser = JsonApiRequest(GoodsBean::class.java, "")
        params.l(parser)
        val obj = getBaseJsonBuilder("SP098")
        obj.put("itemId", itemId)
        if (!TextUtils.isEmpty(reqFromType)) {
            obj.put("reqFromType", reqFromType)
        }
        try {
            val json = obj.toString()
            parser.configure("SP098", json)
            params.j(com.taltetec.eframe.net.http.c.a(json))
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * 新增地址
     */
    fun addAddress(addressInfo: AddressListBean): RequestParams {
        val params = createRequestParams()
        params.n(NetConfig.getGatewayBaseUrl() + "forward/shop/customer/address/addition")
        val parser = JsonApiRequest(CreateAddressBean::class.java)
        params.l(parser)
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
        val label = addressInfo.label
        // A label of "0" means no address label has been set, so it is left out of the request the
        // same way a null label is.
        if (label != null && label != "0") {
            // 0：未设置地址标签 非0：地址标签
            obj.put("label", addressInfo.label)
        }
        try {
            val json = obj.toString()
            parser.configure("SP309", json)
            params.j(com.taltetec.eframe.net.http.c.a(json, "UTF-8"))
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
        val params = createRequestParams()
        params.n(NetConfig.getGatewayBaseUrl() + "forward/shop/block/host/inquiry")
        val parser = HomeBlockDataHandler(NewHomeDataBean::class.java, false, "")
        // The parser only gets a cache key for the first page, and only when the caller asks for
        // caching. Later pages are always fetched without a cache key.
        if (pageNum == 1 && useCache) {
            parser.setCacheKey(cacheFileName)
        }
        params.l(parser)
        val obj = getBaseJsonBuilder("SP092")
        obj.put("blockPage", blockPage)
        obj.put("channelType", "mobile")
        // index is put even when it is null, unlike dataValue and userLabel, which are skipped
        // when empty.
        obj.put("index", index)
        if (!TextUtils.isEmpty(dataValue)) {
            obj.put("dataValue", dataValue)
        }
        // The user label comes from the stored user message, and it is sent only when that message
        // exists and its labelKey is not empty.
        val userLabel = SettingsStore.getInstance().userMessage?.labelKey
        if (!TextUtils.isEmpty(userLabel)) {
            obj.put("userLabel", userLabel)
        }
        val `object` = JsonBuilder()
        `object`.putInt("pageNum", pageNum)
        // The page size is fixed at 200 here; callers choose only the page number.
        `object`.putInt("pageSize", 200)
        obj.put("page", `object`.build())
        try {
            val json = obj.toString()
            parser.configure("SP092", json)
            params.j(com.taltetec.eframe.net.http.c.a(json))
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
        val params = createRequestParams()
        params.n(NetConfig.getGatewayBaseUrl() + "forward/cf/shop/home/page/category/list/inquiry")
        val parser = JsonApiRequest(HomeClassifyBean::class.java, true)
        params.l(parser)
        val obj = getBaseJsonBuilder("SP578")
        // bolStatus is always sent, while codCategoryId is sent only when a parent id is given.
        // For the top level, "" is passed and the key is left out.
        obj.put("bolStatus", bolStatus)
        if (!TextUtils.isEmpty(fatherCategoryId)) {
            obj.put("codCategoryId", fatherCategoryId)
        }
        try {
            val json = obj.toString()
            parser.configure("SP578", json)
            params.j(com.taltetec.eframe.net.http.c.a(json))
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
        val params = createRequestParams()
        params.n(NetConfig.getGatewayBaseUrl() + "forward/shop/order/delete")
        val parser = JsonApiRequest()
        params.l(parser)
        val obj = getBaseJsonBuilder("SP120")
        if (!TextUtils.isEmpty(orderId)) {
            obj.put("orderId", orderId)
        }
        // customerId is always taken from the stored account, while orderId is left out when it is
        // empty.
        obj.put("customerId", SettingsStore.getInstance().userAccount)
        try {
            val json = obj.toString()
            parser.configure("SP120", json)
            params.j(com.taltetec.eframe.net.http.c.a(json))
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * 删除地址
     */
    fun deleteAddress(customerId: String, addressId: String): RequestParams {
        val params = createRequestParams()
        params.n(NetConfig.getGatewayBaseUrl() + "forward/shop/customer/address/delete")
        // The parser is built with a null bean class, so no typed result is expected from this
        // call.
        val parser = JsonApiRequest(null)
        params.l(parser)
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
            params.j(com.taltetec.eframe.net.http.c.a(json))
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
        val params = createRequestParams()
        params.n(NetConfig.getGatewayBaseUrl() + "forward/shop/recommend/list/inquiry")
        val parser = JsonApiRequest(NewProductListBean::class.java, false, "")
        params.l(parser)
        val obj = getBaseJsonBuilder("SP064")
        if (!TextUtils.isEmpty(flgRecommendCard)) {
            obj.put("flgRecommendCard", flgRecommendCard)
        }
        if (historyItemIds != null && !historyItemIds.isEmpty()) {
            // The list is first turned into a JSON string with fastjson and then parsed into an
            // org.json JSONArray, so obj receives a real array rather than a quoted string. Null
            // ids in the list become JSON nulls.
            val idsData = JSON.toJSONString(historyItemIds)
            val jsonArray = JSONArray(idsData)
            obj.put("historyCardItemIdList", jsonArray)
        }
        if (!TextUtils.isEmpty(isTcoin)) {
            obj.put("isTcoin", isTcoin)
        }
        obj.put("recommendSysDictType", recommendSysDictType)
        // An empty or null list sends no itemIdList key at all, rather than an empty array.
        if (itemIds != null && !itemIds.isEmpty()) {
            val idsData = JSON.toJSONString(itemIds)
            val jsonArray = JSONArray(idsData)
            obj.put("itemIdList", jsonArray)
        }
        obj.put("spuId", spuId)
        val `object` = JsonBuilder()
        // pageNum is put even when it is null.
        `object`.put("pageNum", pageNum)
        // A pageSize given by the caller is sent as a string; when it is empty, the number 12 is
        // sent instead.
        if (!TextUtils.isEmpty(pageSize)) {
            `object`.put("pageSize", pageSize)
        } else {
            `object`.putInt("pageSize", 12)
        }
        obj.put("page", `object`.build())
        try {
            val json = obj.toString()
            parser.configure("SP064", json)
            params.j(com.taltetec.eframe.net.http.c.a(json, "UTF-8"))
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    fun queryPageConfig(blockPage: String?, codPageXrefId: String?): RequestParams {
        val params = createRequestParams()
        params.n(NetConfig.getGatewayBaseUrl() + "forward/cf/shop/page/config/inquiry")
        val parser = JsonApiRequest(HomeConfigBean::class.java)
        params.l(parser)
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
            params.j(com.taltetec.eframe.net.http.c.a(json))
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
        val params = createRequestParams()
        params.n(NetConfig.getGatewayBaseUrl() + "forward/shop/item/footmark/delete")
        val parser = JsonApiRequest()
        params.l(parser)
        val obj = getBaseJsonBuilder("SP531")
        // The customer id always comes from the stored account, not from the caller.
        obj.put("customerId", SettingsStore.getInstance().userAccount)
        // Unlike the recommend list, this is not guarded for null or empty. A null list turns into
        // the JSON text "null", and building a JSONArray from that throws.
        val itemString = JSON.toJSONString(itemIds)
        val array = JSONArray(itemString)
        obj.put("itemIds", array)
        try {
            val json = obj.toString()
            parser.configure("SP531", json)
            params.j(com.taltetec.eframe.net.http.c.a(json))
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
        val params = createRequestParams()
        params.n(NetConfig.getGatewayBaseUrl() + "forward/shop/keyword/config/list/inquiry")
        val parser = JsonApiRequest(HotSearchBean::class.java, true)
        params.l(parser)
        // The body carries only the base fields that getBaseJsonBuilder sets for this service
        // code.
        val obj = getBaseJsonBuilder("SP907")
        try {
            val json = obj.toString()
            parser.configure("SP907", json)
            params.j(com.taltetec.eframe.net.http.c.a(json))
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }
}
