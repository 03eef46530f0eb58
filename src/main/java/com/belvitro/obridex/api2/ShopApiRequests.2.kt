package com.belvitro.obridex.api2

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.belvitro.common.bean.UploadImageBean
import com.belvitro.common.config.NetConfig
import com.belvitro.common.net.BaseRequest
import com.belvitro.common.net.parser.JsonApiRequest
import com.belvitro.obridex.bean.AddressListBean
import com.belvitro.obridex.bean.AfterSaleCalculateBean
import com.belvitro.obridex.bean.AfterSaleDetailBean
import com.belvitro.obridex.bean.AttentionBrandBean
import com.belvitro.obridex.bean.AttentionDynamicBrandBean
import com.belvitro.obridex.bean.AttentionDynamicStoreBean
import com.belvitro.obridex.bean.AttentionStoreBean
import com.belvitro.obridex.bean.BasicGoodsBean
import com.belvitro.obridex.bean.CommunityShopHotSaleBean
import com.belvitro.obridex.bean.NewProductListBean
import com.belvitro.obridex.bean.OrderNumBean
import com.belvitro.obridex.bean.ParentOrderIdBean
import com.belvitro.obridex.bean.PaymentResultBean
import com.belvitro.obridex.bean.RankingDetailBean
import com.belvitro.obridex.bean.ReasonListBean
import com.belvitro.obridex.bean.RechargeHistory
import com.belvitro.obridex.bean.ShopCategoriesBean
import com.belvitro.obridex.bean.ShopNewArrivalBean
import com.belvitro.obridex.utils.SettingsStore
import com.taltetec.eframe.net.http.RequestParams
import com.taltetec.eframe.net.http.c.Params
import app.util.JsonBuilder
import org.json.JSONArray
import java.io.UnsupportedEncodingException

// Request builders for shop address, order, after-sale, category, favourite and
// recharge calls. Each builder assembles its parameters and returns the
// RequestParams for the call.
class ShopApiRequests : BaseRequest() {
    /**地址列表*******/
     fun requestAddressList(isDefualt:String?): RequestParams? {
        val request = createRequestParams()
        // Every builder stores the full gateway URL in charset and combines the gateway base with
        // a fixed forward path.
        request!!.charset = NetConfig.getGatewayBaseUrl() + "forward/shop/customer/address/list/inquiry"
        // The true flag and "arrayStartParent" are passed through to JsonApiRequest unchanged.
        // Response handling for this list depends on them, so they must stay in step with the
        // response shape.
        val parser = JsonApiRequest(AddressListBean::class.java,true,"arrayStartParent")
        request!!.baseParser = parser
        val json = getBaseJsonBuilder("SP313")
        // customerId comes from the current session account at build time, so a request built
        // before login or logout keeps the old value.
        json.put("customerId", SettingsStore.getInstance().userAccount)
        // The key is spelled isDefualt and goes out exactly as written. An empty or null argument
        // omits the field so that all addresses are requested.
        if(!TextUtils.isEmpty(isDefualt)){
            json.put("isDefualt", isDefualt)
        }
        // Every paging field is zero or empty and returnCount is false, so this request does not
        // ask for a specific page or a total count.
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
            // The parser is configured with the same transcode given to getBaseJsonBuilder and
            // with the exact body string that is sent. It has to run after the last put, or the
            // parser sees a different body.
            parser.configure(transcode,jsonString)
            val params = Params(jsonString)
            request.params = params
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return request
    }
    /***订单不同状态的数量*/fun requestOrderStatusCount(): RequestParams? {
        val request = createRequestParams()
        request.charset = NetConfig.getGatewayBaseUrl() + "forward/shop/order/status/query/count"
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
        val request = createRequestParams()
        request!!.charset =
            NetConfig.getGatewayBaseUrl() + "forward/cf/shop/item/tied/sales/search/inquiry"
        val parser = JsonApiRequest(NewProductListBean::class.java, false, "")
        request!!.baseParser = parser
        val json = getBaseJsonBuilder("SP279")
        if(paramsKV!=null) {
            for ((key, value) in paramsKV.entries) {
                // Empty values are dropped, and brandNo, titleBarTitle and classifyNo are never
                // forwarded even when set. Every other entry of paramsKV goes into the body as a
                // top-level string field.
                if (!TextUtils.isEmpty(value) && "brandNo" != key && "titleBarTitle" != key && "classifyNo" != key) {
                    json.put(key, value)
                }
            }
        }
        val pageJson=JsonBuilder()
        pageJson.put("pageNum", page)
        // pageNum here holds the page size, while page is the page index. An empty or null pageNum
        // falls back to 12 items per page, sent as an int rather than a string.
        if(!TextUtils.isEmpty(pageNum)){
            pageJson.put("pageSize",pageNum)
        }else{
            pageJson.putInt("pageSize",12)
        }
        json.put("page", pageJson.build())
        if(trackInfoBuilder!=null){
            // trackInfo is sent as the builder's string form, so it reaches the server as a JSON
            // string value, not a nested object.
            json.put("trackInfo",trackInfoBuilder.toString())
        }
        try {
            val transcode = "SP279"
            val jsonString: String = json.toString()
            parser.configure(transcode,jsonString)
            // This request passes an explicit UTF-8 charset to Params, while most builders here
            // use the one-argument form.
            val params = Params(jsonString,"UTF-8")
            request.params = params
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return request
    }

    /**父订单id接口**/
     fun requestParentOrderId(orderId : String): RequestParams? {
        val request = createRequestParams()
        request!!.charset = NetConfig.getGatewayBaseUrl() + "forward/shop/order/parent/id/inquiry"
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
        val request = createRequestParams()
        request!!.charset =
            NetConfig.getGatewayBaseUrl() + "forward/cf/shop/after/sale/apply/Calculation"
        val parser = JsonApiRequest(AfterSaleCalculateBean::class.java)
        request!!.baseParser = parser
        val json = getBaseJsonBuilder("SP404")
        json.put("orderId", orderId)
        // orderItemIds is put as a JSONArray, so it is embedded as an array in the body.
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
        val request = createRequestParams()
        request!!.charset = NetConfig.getGatewayBaseUrl() + "forward/shop/order/pay/result/info/inquiry"
        val parser = JsonApiRequest(PaymentResultBean::class.java,"")
        request!!.baseParser = parser
        val json = getBaseJsonBuilder("SP371")
        json.put("customerId", SettingsStore.getInstance().userAccount)
        // The list is serialised with fastjson and re-parsed into an org.json JSONArray, so the
        // body holds a real array rather than a quoted string.
        json.put("orderIdList", JSONArray(JSON.toJSONString(orderIdList)))
        // invoiceNoList is left out entirely when null or empty. orderIdList is always written.
        if(invoiceNoList!=null&&invoiceNoList.isNotEmpty()){
            json.put("invoiceNoList", JSONArray(JSON.toJSONString(invoiceNoList)))
        }
        if (!TextUtils.isEmpty(isVirtual)){
            // The caller's isVirtual value is sent under the key isFree, and only when non-empty.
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
        val request = createRequestParams()
        request!!.charset = NetConfig.getGatewayBaseUrl() + "forward/cf/shop/shop/category/list/inquiry"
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
        val request = createRequestParams()
        request!!.charset =
            NetConfig.getGatewayBaseUrl() + "forward/shop/order/after/sale/detail/inquiry"
        // The empty string is passed through to the parser unchanged, the same as for the payment
        // result and recharge requests.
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
        val request = createRequestParams()
        request!!.charset =
            NetConfig.getGatewayBaseUrl() + "forward/shop/category/ranking/inquiry"
        val parser = JsonApiRequest(RankingDetailBean::class.java, "")
        request!!.baseParser = parser
        val json = getBaseJsonBuilder("SP916")
        json.put("categoryId", categoryId)
        // flag is sent as finallySign and may be null. pageNum and pageSize go at the top level
        // here, not inside a page object.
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
        val request = createRequestParams()
        request!!.charset =
            NetConfig.getGatewayBaseUrl() + "forward/shop/item/sale/leader/board"
        val parser = JsonApiRequest(CommunityShopHotSaleBean::class.java)
        request!!.baseParser = parser
        val json = getBaseJsonBuilder("SP425")
        json.put("shopId", shopId)
        // Sorting is fixed to sales with sortSale "1" and price sorting off with sortPrice "0".
        // Callers cannot change this order.
        json.put("sortPrice", "0")
        json.put("sortSale", "1")

        // Unlike the category ranking, paging here is nested under page.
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
        val request = createRequestParams()
        request!!.charset =
            NetConfig.getGatewayBaseUrl() + "forward/cf/shop/after/sale/proof"
        // No bean class is given, so the response is not mapped to a specific type.
        val parser = JsonApiRequest()
        request!!.baseParser = parser
        val json = getBaseJsonBuilder("SP440")
        json.put("afterSaleId", afterSaleId)
        // operatorType is always 1 for this request and is not taken from the caller.
        json.putInt("operatorType", 1)
        json.put("operatorDesc", operatorDesc)

        if(images != null){
            // image keys follow the list position, so skipped entries leave a gap
            images.forEachIndexed { index, value ->
                if(!TextUtils.isEmpty(value.urlFilePath)){
                    // Keys follow list position, not the count of images sent. For images [a, "",
                    // c] the body gets image1 and image3, with no image2.
                    json.put("image"+(index+1) , value.urlFilePath)
                }
            }
        }

        try {
            val transcode = "SP440"
            val jsonString: String = json.toString()
            parser.configure(transcode, jsonString)
            // Lower-case "utf-8" is passed as the charset name, which is resolved without regard
            // to case.
            val params = Params(jsonString,"utf-8")
            request.params = params
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return request
    }

    //根据店铺ID查询新品
    fun requestShopNewArrivals(shopId: String?,page:Int): RequestParams? {
        val request = createRequestParams()
        request!!.charset =
            NetConfig.getGatewayBaseUrl() + "forward/cf/shop/merchant/new/arrival/list/inquiry"
        val parser = JsonApiRequest(ShopNewArrivalBean::class.java)
        request!!.baseParser = parser
        val json = getBaseJsonBuilder("SP885")
        json.put("shopId", shopId)
        val pageJson = JsonBuilder()
        pageJson.putInt("pageNum",page)
        // The page size is fixed at 12, and only the page index comes from the caller.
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
        request!!.charset =
            NetConfig.getGatewayBaseUrl() + "forward/cf/shop/cust/favorite/dynamic/inquiry"
        var parser :JsonApiRequest?=null
         // Only favoriteType "1" and "2" get a parser. Any other type leaves baseParser unset, and
         // the safe call below then skips configure, so the request goes out with no response
         // parser attached.
         if(type == "1"){
            parser = JsonApiRequest(AttentionDynamicStoreBean::class.java,true,"merchantList")
            request!!.baseParser = parser
        }else if(type == "2"){
            parser = JsonApiRequest(AttentionDynamicBrandBean::class.java,true,"brandList")
            request!!.baseParser = parser
        }

        val json = getBaseJsonBuilder("SP193")
        // This request identifies the user by codCustId, not customerId as in the address and
        // order calls.
        json.put("codCustId", SettingsStore.getInstance().userAccount)
        json.put("favoriteType", type)
        val pageJson =JsonBuilder()
        pageJson.putInt("pageNum", pageNum)
        pageJson.putInt("pageSize", pageSize)
        json.put("page", pageJson.build())
        try {
            val transcode = "SP193"
            val jsonString: String = json.toString()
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
        val request = createRequestParams()
        request!!.charset = NetConfig.getGatewayBaseUrl() + "forward/shop/dict/list/inquiry"
        // The true flag is handed to JsonApiRequest as is, and the request has no root key.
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
        // There is no !! here because this builder returns a non-null RequestParams.
        val request = createRequestParams()
        request.charset = NetConfig.getGatewayBaseUrl() + "forward/cf/shop/item/simple/details/inquiry"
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
        val request = createRequestParams()
        request!!.charset =
            NetConfig.getGatewayBaseUrl() + "forward/shop/cust/merchant/favorites/inquiry"
        var parser :JsonApiRequest?=null
        // Same rule as the dynamic-favorites request: only types "1" and "2" set baseParser, and
        // any other value sends the request without a parser.
        if(type == "1"){
            parser = JsonApiRequest(AttentionStoreBean::class.java,true)
            request!!.baseParser = parser
        }else if(type == "2"){
            parser = JsonApiRequest(AttentionBrandBean::class.java,true,"brandFavoriteList")
            request!!.baseParser = parser
        }

        val json = getBaseJsonBuilder("SP191")
        // It uses codCustId with favoriteType, the same shape as the dynamic-favorites body.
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
        val request = createRequestParams()
        request!!.charset = NetConfig.getGatewayBaseUrl() + "forward/cf/shop/cust/recharge/base/info/inquiry"
        val parser = JsonApiRequest(RechargeHistory::class.java,"")
        request!!.baseParser = parser
        val json = getBaseJsonBuilder("SP421")
        json.put("shopId", shopId)
        // The body carries both shopId and the signed-in account as customerId.
        json.put("customerId", SettingsStore.getInstance().userAccount)

        try {
            val transcode = "SP299"
            val jsonString: String = json.toString()
            parser.configure(transcode,jsonString)
            val params = Params(jsonString,"UTF-8")
            request.params = params
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return request
    }


}
