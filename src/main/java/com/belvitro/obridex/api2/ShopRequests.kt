/*
 * Builds request descriptions for the shop gateway; nothing here sends them. Each public method
 * returns a RequestParams holding a URL under NetConfig.gatewayBaseUrl, a JsonApiRequest parser
 * and a JSON body. Every method follows the same order: createRequestParams, set url and
 * baseParser, start the body with getBaseJsonBuilder and a code string, add fields, then serialize
 * the builder once. That one JSON string goes both to the parser's configure, with the same code,
 * and to the Params body. Three methods read the user account from SettingsStore. List arguments
 * reach the body as org.json JSONArray values, most of them first serialized with fastjson and
 * then parsed back from text.
 */
package com.belvitro.obridex.api2

import android.text.TextUtils

import com.alibaba.fastjson.JSON
import com.belvitro.common.bean.UploadImageBean
import com.belvitro.common.config.NetConfig
import com.belvitro.common.net.BaseRequest
import com.belvitro.common.net.parser.ApiRequest
import com.belvitro.common.net.parser.JsonApiRequest
import com.belvitro.obridex.bean.AfterSaleEditBean
import com.belvitro.obridex.bean.ArrivalTimeBean
import com.belvitro.obridex.bean.BoxBean
import com.belvitro.obridex.bean.CommentLabelBean
import com.belvitro.obridex.bean.CommodityBlockBean
import com.belvitro.obridex.bean.DeductionRecordBean
import com.belvitro.obridex.bean.DepositCreateBean
import com.belvitro.obridex.bean.FinalPaymentBean
import com.belvitro.obridex.bean.GoodsServiceBean
import com.belvitro.obridex.bean.HomeTabBlockBean
import com.belvitro.obridex.bean.ImAddressModifyApplyBean
import com.belvitro.obridex.bean.ImAddressModifyAuditBean
import com.belvitro.obridex.bean.ImCartItemBean
import com.belvitro.obridex.bean.NewCartsBean
import com.belvitro.obridex.bean.OrderAppealBean
import com.belvitro.obridex.bean.OrderConfirmInitBean
import com.belvitro.obridex.bean.OrderListBean
import com.belvitro.obridex.bean.OrderSimuReqParam
import com.belvitro.obridex.bean.OrderThirdBean
import com.belvitro.obridex.bean.PlusPurchaseBean
import com.belvitro.obridex.bean.ProductRankBean
import com.belvitro.obridex.bean.RecycleProductBean
import com.belvitro.obridex.bean.ReqCartProductServiceBean
import com.belvitro.obridex.bean.ShopB2bBankCardBean
import com.belvitro.obridex.bean.ShopImBean
import com.belvitro.obridex.utils.JsonUtils
import com.belvitro.obridex.utils.Md5Utils
import com.belvitro.obridex.utils.SettingsStore
import com.taltetec.eframe.net.http.RequestParams
import com.taltetec.eframe.net.http.c.Params

import app.util.JsonBuilder

import java.io.UnsupportedEncodingException

import org.json.JSONArray

/**
 * Stateless singleton: each call makes its own RequestParams and JsonBuilder, so calls don't
 * affect one another and the result can be used at once.
 */
object ShopRequests : BaseRequest() {
    /**
     * Builds the order trial inquiry; the body carries customerId plus every non-null field of
     * orderReq, and replies are parsed as OrderConfirmInitBean.
     */
    fun queryOrderTrial(orderReq: OrderSimuReqParam?): RequestParams {
        val requestParams = createRequestParams()
        requestParams.url =
            NetConfig.gatewayBaseUrl + "forward/shop/order/new/trial/inquiry"
        val apiRequest: ApiRequest = JsonApiRequest(OrderConfirmInitBean::class.java)
        requestParams.baseParser = apiRequest

        // The code given here must match the one given to configure below. customerId is read from
        // SettingsStore when the request is built, not when it is sent.
        val jsonBuilder = getBaseJsonBuilder("SP1526")
        jsonBuilder.put("customerId", SettingsStore.getInstance().userAccount)
        if (orderReq != null) {
            // orderReq is flattened to a key/value map by JsonUtils.toMap. A null map adds
            // nothing, and null values are skipped, so those keys are absent from the body rather
            // than present with null.
            val hashmap = JsonUtils.toMap(orderReq)
            hashmap?.let {
                for ((key, value) in it) {
                    if (value != null) {
                        // These four keys are re-read from their string form as JSONArray values,
                        // so they become real JSON arrays. For example, a value whose toString is
                        // "[1,2]" becomes a two-element array. If the text does not parse, the
                        // exception is swallowed and that key is left out of the body. Every other
                        // key is put as it comes from the map.
                        if (key == "marketCodes"
                            || key == "couponCardIdList"
                            || key == "expressCouponIdList"
                            || key == "itemList"
                        ) {
                            try {
                                jsonBuilder.put(key, JSONArray(value.toString()))
                            } catch (e: Exception) {
                            }
                        } else {
                            jsonBuilder.put(key, value)
                        }
                    }
                }
            }
        }

        // Serialization runs after every put, so configure and the body see the same final JSON.
        // If UnsupportedEncodingException is thrown, only its stack trace is printed, params stays
        // unset and the RequestParams is still returned.
        try {
            val paramsJson = jsonBuilder.toString()
            apiRequest.configure("SP1526", paramsJson)
            requestParams.params = Params(paramsJson, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }

        return requestParams
    }

    /**
     * 查询区块列表
     */
    fun queryBlockList(blockIds: List<String>?): RequestParams {
        // Block list inquiry; the reply is parsed as a HashMap, with "blockManageData" passed to
        // the parser.
        val requestParams = createRequestParams()
        requestParams.url = NetConfig.gatewayBaseUrl + "forward/cf/shop/block/list/inquiry"
        val baseParser: ApiRequest =
            JsonApiRequest(java.util.HashMap::class.java, false, "blockManageData")
        requestParams.baseParser = baseParser
        val jsonBuilder = getBaseJsonBuilder("SP989")
        // A null or empty blockIds leaves the key out entirely. Otherwise the list goes through
        // fastjson text into a JSONArray, e.g. ["a","b"] stays a two-string array.
        if (blockIds != null && blockIds.isNotEmpty()) {
            jsonBuilder.put("blockIds", JSONArray(JSON.toJSONString(blockIds)))
        }
        try {
            val paramsJson = jsonBuilder.toString()
            baseParser.configure("SP989", paramsJson)
            requestParams.params = Params(paramsJson)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }

    /**
     * 查询分区区块信息
     */
    fun queryCommodityBlock(
        topId: String?,
        endId: String?,
        itemId: String?,
        shopId: String?
    ): RequestParams {
        // Section block inquiry. All four ids are put as given, with no emptiness checks, unlike
        // the optional fields elsewhere.
        val requestParams = createRequestParams()
        requestParams.url =
            NetConfig.gatewayBaseUrl + "forward/cf/shop/section/block/info/inquiry"
        val baseParser: ApiRequest = JsonApiRequest(CommodityBlockBean::class.java)
        requestParams.baseParser = baseParser
        val jsonBuilder = getBaseJsonBuilder("SP1205")
        jsonBuilder.put("topId", topId)
        jsonBuilder.put("endId", endId)
        jsonBuilder.put("itemId", itemId)
        jsonBuilder.put("shopId", shopId)
        try {
            val paramsJson = jsonBuilder.toString()
            baseParser.configure("SP1205", paramsJson)
            requestParams.params = Params(paramsJson)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }

    /**
     * 查询客户购物车商品列表
     *
     * @param pageNum
     * @param pageSize 为空时每页12条
     * @param shopId
     */
    fun queryCustomerCartItems(pageNum: Int, pageSize: String?, shopId: String?): RequestParams {
        // Cart item page inquiry. Paging goes in a nested "page" object, and shopId is added only
        // when non-empty.
        val requestParams = createRequestParams()
        requestParams.url =
            NetConfig.gatewayBaseUrl + "forward/cf/shop/cust/cart/item/list/inquiry"
        val baseParser: ApiRequest = JsonApiRequest(ImCartItemBean::class.java, true)
        requestParams.baseParser = baseParser
        val jsonBuilder = getBaseJsonBuilder("SP1092")
        if (!TextUtils.isEmpty(shopId)) {
            jsonBuilder.put("shopId", shopId)
        }
        val pageBuilder = JsonBuilder()
        pageBuilder.put("pageNum", pageNum)
        // A given pageSize is sent as the caller's string. A null or empty one becomes the number
        // 12. For example, pageNum 2 with pageSize null yields page {"pageNum":2,"pageSize":12}.
        if (!TextUtils.isEmpty(pageSize)) {
            pageBuilder.put("pageSize", pageSize)
        } else {
            pageBuilder.put("pageSize", 12)
        }

        // The page builder is turned into a JSON object so it nests as an object, not as a string.
        jsonBuilder.put("page", pageBuilder.toJsonObject())
        try {
            val paramsJson = jsonBuilder.toString()
            baseParser.configure("SP1092", paramsJson)
            requestParams.params = Params(paramsJson)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }

    /**
     * 切换购物车商品标品非标品
     *
     * @param flgSuitType
     * @param insuranceList 为空时不上传
     * @param suitItemId
     */
    fun updateCartServiceSwitch(flgSuitType: String, insuranceList: List<ReqCartProductServiceBean>, suitItemId: String?): RequestParams {
        // Cart service switch update; the reply has no result class passed to the parser.
        val requestParams = createRequestParams()
        requestParams.url = NetConfig.gatewayBaseUrl + "forward/cf/shop/cart/service/item/switch/update"
        val baseParser: ApiRequest = JsonApiRequest()
        requestParams.baseParser = baseParser
        val jsonBuilder = getBaseJsonBuilder("SP1506")
        jsonBuilder.put("flgSuitType", flgSuitType)
        // insuranceList is non-null by type; an empty list omits the key, and a non-empty one is
        // serialized by fastjson and parsed into a JSONArray.
        if (insuranceList.isNotEmpty()) {
            jsonBuilder.put("insuranceList", JSONArray(JSON.toJSONString(insuranceList)))
        }
        if (!TextUtils.isEmpty(suitItemId)) {
            jsonBuilder.put("suitItemId", suitItemId)
        }
        try {
            val paramsJson = jsonBuilder.toString()
            baseParser.configure("SP1506", paramsJson)
            requestParams.params = Params(paramsJson)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }

    /**
     * 查询商品套餐详情
     *
     * @param spuId
     * @param skuId
     */
    fun queryGoodsServices(spuId: String? = "", skuId: String? = ""): RequestParams {
        // Both ids default to empty strings, so a call with no arguments sends only the base
        // fields.
        val requestParams = createRequestParams()
        requestParams.url = NetConfig.gatewayBaseUrl + "forward/cf/shop/services/item/list/inquiry"
        val baseParser: ApiRequest = JsonApiRequest(GoodsServiceBean::class.java,true)
        requestParams.baseParser = baseParser
        val jsonBuilder = getBaseJsonBuilder("SP723")
        // spuId and skuId travel under the keys codItemSpuId and codItemSkuId; each is sent only
        // when non-empty.
        if (!TextUtils.isEmpty(spuId)) {
            jsonBuilder.put("codItemSpuId", spuId)
        }
        if (!TextUtils.isEmpty(skuId)) {
            jsonBuilder.put("codItemSkuId", skuId)
        }
        try {
            val paramsJson = jsonBuilder.toString()
            baseParser.configure("SP723", paramsJson)
            requestParams.params = Params(paramsJson)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }

    /**
     * 查询商品评论标签列表
     *
     * @param spuId
     */
    fun queryCommentLabels(spuId: String?): RequestParams {
        // Comment label inquiry by spuId; "labelList" is passed to the parser along with
        // CommentLabelBean.
        val requestParams = createRequestParams()
        requestParams.url =
            NetConfig.gatewayBaseUrl + "forward/cf/shop/item/comment/lebel/report/by/spu/id/inquiry"
        val baseParser: ApiRequest = JsonApiRequest(CommentLabelBean::class.java, true, "labelList")
        requestParams.baseParser = baseParser
        val jsonBuilder = getBaseJsonBuilder("SP1090")
        jsonBuilder.put("spuId", spuId)
        try {
            val paramsJson = jsonBuilder.toString()
            baseParser.configure("SP1090", paramsJson)
            requestParams.params = Params(paramsJson)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }

    /**
     * 获取装箱列表
     * @param addrId
     */
    fun queryBoxList(addrId: String?): RequestParams {
        // Box list inquiry for one address; addrId is put even when null or empty.
        val requestParams = createRequestParams()
        requestParams.url = NetConfig.gatewayBaseUrl + "forward/cf/shop/select/box/list"
        val baseParser: ApiRequest =
            JsonApiRequest(BoxBean::class.java, true, "list")
        requestParams.baseParser = baseParser
        val jsonBuilder = getBaseJsonBuilder("SP329")
        jsonBuilder.put("addrId", addrId)
        try {
            val paramsJson = jsonBuilder.toString()
            baseParser.configure("SP329", paramsJson)
            requestParams.params = Params(paramsJson)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }

    /**
     * 获取商品预计送达时间
     *
     * @param areaCode
     * @param businessNo
     * @param businessType
     */
    fun queryExpectDeliveryInfo(
        areaCode: String?,
        businessNo: String?,
        businessType: Int
    ): RequestParams {
        // Expected delivery inquiry. Note that areaCode is sent under the key areaId.
        val requestParams = createRequestParams()
        requestParams.url =
            NetConfig.gatewayBaseUrl + "forward/cf/shop/expect/delivery/base/info"
        val baseParser: ApiRequest = JsonApiRequest(ArrivalTimeBean::class.java)
        requestParams.baseParser = baseParser
        val jsonBuilder = getBaseJsonBuilder("SP1019")
        jsonBuilder.put("areaId", areaCode)
        jsonBuilder.put("businessNo", businessNo)
        // businessType is a non-null Int, so it is always present as a number.
        jsonBuilder.put("businessType", businessType)
        try {
            val paramsJson = jsonBuilder.toString()
            baseParser.configure("SP1019", paramsJson)
            requestParams.params = Params(paramsJson)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }

    /**
     * 添加点赞与取消点赞
     *
     * @param commentId
     * @param operateType
     */
    fun toggleCommentLike(commentId: String?, operateType: Int): RequestParams {
        // Comment like toggle: one endpoint handles both adding and removing, chosen by the
        // operateType value sent.
        val requestParams = createRequestParams()
        requestParams.url =
            NetConfig.gatewayBaseUrl + "forward/cf/shop/item/comment/like/add/or/del"
        val baseParser: ApiRequest = JsonApiRequest()
        requestParams.baseParser = baseParser
        val jsonBuilder = getBaseJsonBuilder("SP483")
        jsonBuilder.put("commentId", commentId)
        jsonBuilder.put("operateType", operateType)
        try {
            val paramsJson = jsonBuilder.toString()
            baseParser.configure("SP483", paramsJson)
            requestParams.params = Params(paramsJson)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }

    /**
     * B2B收款账户发送短信验证码
     *
     * @param paymentAmt
     */
    fun sendBankAccountSms(bankInfoVo: ShopB2bBankCardBean?, paymentAmt: String?): RequestParams {
        // SMS send for a B2B receiving account. The card fields are copied one by one from
        // bankInfoVo.
        val requestParams = createRequestParams()
        requestParams.url =
            NetConfig.gatewayBaseUrl + "forward/cf/shop/receiving/account/sms/send"
        val baseParser: ApiRequest = JsonApiRequest()
        requestParams.baseParser = baseParser
        val jsonBuilder = getBaseJsonBuilder("SP1530")

        // With bankInfoVo null, each safe call yields null, so all six bank keys receive null
        // rather than the request failing.
        jsonBuilder.put("bankName", bankInfoVo?.bankName)
        jsonBuilder.put("bankBranch", bankInfoVo?.bankBranch)
        jsonBuilder.put("companyName", bankInfoVo?.companyName)
        jsonBuilder.put("bankCardNo", bankInfoVo?.bankCardNo)
        jsonBuilder.put("swiftCode", bankInfoVo?.swiftCode)
        jsonBuilder.put("bankAddress", bankInfoVo?.bankAddress)
        jsonBuilder.put("paymentAmt", paymentAmt)
        try {
            val paramsJson = jsonBuilder.toString()
            baseParser.configure("SP1530", paramsJson)
            // This body is built with an explicit "utf-8" charset, as are several other requests
            // that carry user text.
            requestParams.params = Params(paramsJson, "utf-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }

    /**
     * 维护区块预约状态
     *
     * @param bolStatus
     * @param id
     * @param flgReserve
     */
    fun maintainBlockReserve(bolStatus: String?, id: String?, flgReserve: String?): RequestParams {
        // Block reserve maintenance; all three flags are sent as the caller's strings without
        // checks.
        val requestParams = createRequestParams()
        requestParams.url =
            NetConfig.gatewayBaseUrl + "forward/cf/shop/block/reserve/maintenance"
        val baseParser: ApiRequest = JsonApiRequest()
        requestParams.baseParser = baseParser
        val jsonBuilder = getBaseJsonBuilder("SP652")
        jsonBuilder.put("bolStatus", bolStatus)
        jsonBuilder.put("id", id)
        jsonBuilder.put("flgReserve", flgReserve)
        try {
            val paramsJson = jsonBuilder.toString()
            baseParser.configure("SP652", paramsJson)
            requestParams.params = Params(paramsJson)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }

    /**
     * 创建第三方订单
     *
     * @param shopId
     * @param orderId
     */
    fun createThirdOrder(shopId: String?, orderId: String?): RequestParams {
        // Third-party order creation from a shop and an existing order; the reply is parsed as
        // OrderThirdBean.
        val requestParams = createRequestParams()
        requestParams.url = NetConfig.gatewayBaseUrl + "forward/cf/shop/third/order/create"
        val baseParser: ApiRequest = JsonApiRequest(OrderThirdBean::class.java)
        requestParams.baseParser = baseParser
        val jsonBuilder = getBaseJsonBuilder("SP1810")
        jsonBuilder.put("shopId", shopId)
        jsonBuilder.put("orderId", orderId)
        try {
            val paramsJson = jsonBuilder.toString()
            baseParser.configure("SP1810", paramsJson)
            requestParams.params = Params(paramsJson)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }

    /**
     * 定金订单支付确认
     *
     * @param orderId
     */
    fun confirmDepositPayment(orderId: String?): RequestParams {
        // Deposit payment confirmation for one order; the reply is parsed as FinalPaymentBean.
        val requestParams = createRequestParams()
        requestParams.url =
            NetConfig.gatewayBaseUrl + "forward/cf/shop/order/deposit/payment/confirm"
        val baseParser: ApiRequest = JsonApiRequest(FinalPaymentBean::class.java)
        requestParams.baseParser = baseParser
        val jsonBuilder = getBaseJsonBuilder("SP1046")
        jsonBuilder.put("orderId", orderId)
        try {
            val paramsJson = jsonBuilder.toString()
            baseParser.configure("SP1046", paramsJson)
            requestParams.params = Params(paramsJson)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }

    /**
     * 更改会员价开关
     *
     * @param bolDisableMemberPrice
     * @param cartId
     */
    fun updateDisableMemberPrice(
        bolDisableMemberPrice: String?,
        cartId: String?
    ): RequestParams {
        // Cart member-price switch. The flag is a string supplied by the caller, not a Boolean.
        val requestParams = createRequestParams()
        requestParams.url =
            NetConfig.gatewayBaseUrl + "forward/cf/shop/cart/disable/member/price/modify"
        val baseParser: ApiRequest = JsonApiRequest()
        requestParams.baseParser = baseParser
        val jsonBuilder = getBaseJsonBuilder("SP306")
        jsonBuilder.put("bolDisableMemberPrice", bolDisableMemberPrice)
        jsonBuilder.put("cartId", cartId)
        try {
            val paramsJson = jsonBuilder.toString()
            baseParser.configure("SP306", paramsJson)
            requestParams.params = Params(paramsJson)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }

    /**
     * 第三方商品立即购买
     *
     * @param thirdBusinessType
     * @param itemId
     * @param quantity
     */
    fun buyNowThirdItem(
        thirdBusinessType: String?,
        itemId: String?,
        quantity: String?,
        buriedParamData: JsonBuilder?
    ): RequestParams {
        // Third-party buy-now request; the reply is parsed as NewCartsBean.
        val requestParams = createRequestParams()
        requestParams.url =
            NetConfig.gatewayBaseUrl + "forward/cf/shop/third/item/buy/now"
        val baseParser: ApiRequest = JsonApiRequest(NewCartsBean::class.java)
        requestParams.baseParser = baseParser
        val jsonBuilder = getBaseJsonBuilder("SP326")
        // The thirdBusinessType argument is sent under the key thirdBusinessNo.
        jsonBuilder.put("thirdBusinessNo", thirdBusinessType)
        jsonBuilder.put("itemId", itemId)
        jsonBuilder.put("quantity", quantity)
        if (buriedParamData != null) {
            // Tracking data is added only when given, and it goes in as the builder's string form,
            // so trackInfo is a JSON string, not a nested object.
            jsonBuilder.put("trackInfo", buriedParamData.toString())
        }
        try {
            val paramsJson = jsonBuilder.toString()
            baseParser.configure("SP326", paramsJson)
            requestParams.params = Params(paramsJson)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }

    /**
     * 创建plus会员购买订单
     */
    fun createPlusOrder(
        flgPlusIsCancel: Int,
        plusCardId: String?,
        memberCouponId: String?,
        buriedParamData: JsonBuilder?
    ): RequestParams {
        // Plus membership order creation. flgPlusIsCancel is an Int and is always sent.
        val requestParams = createRequestParams()
        requestParams.url =
            NetConfig.gatewayBaseUrl + "forward/cf/shop/member/order/create"

        val baseParser: ApiRequest = JsonApiRequest(
            PlusPurchaseBean::class.java
        )
        requestParams.baseParser = baseParser

        val jsonBuilder = getBaseJsonBuilder("SP1037")
        jsonBuilder.put("flgPlusIsCancel", flgPlusIsCancel)
        jsonBuilder.put("plusCardId", plusCardId)
        jsonBuilder.put("memberCouponId", memberCouponId)
        // Same tracking rule as buyNowThirdItem: trackInfo is present only when buriedParamData is
        // non-null, and it is sent as a string.
        if (buriedParamData != null) {
            jsonBuilder.put(
                "trackInfo",
                buriedParamData.toString()
            )
        }
        try {
            val paramsJson = jsonBuilder.toString()
            baseParser.configure("SP1037", paramsJson)
            requestParams.params = Params(paramsJson)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }

    /**
     * 增加收银台离开原因
     *
     * @param orderId
     * @param reason
     * @param data
     * @param orderIds
     * @param shopId
     */
    fun addCashierLeaveReason(
        orderId: String?,
        reason: String?,
        data: String?,
        orderIds: List<String>?,
        shopId: String?
    ): RequestParams {
        // Records why a user left the cashier. Each text field is optional, and customerId is
        // always added from SettingsStore.
        val requestParams = createRequestParams()
        requestParams.url =
            NetConfig.gatewayBaseUrl + "forward/shop/order/cashier/leave/reason/add"
        val baseParser: ApiRequest = JsonApiRequest()
        requestParams.baseParser = baseParser
        val jsonBuilder = getBaseJsonBuilder("SP1715")
        if (!TextUtils.isEmpty(orderId)) {
            jsonBuilder.put("orderId", orderId)
        }
        if (!TextUtils.isEmpty(reason)) {
            // reason is sent as reasonKey and data as content; each is skipped when null or empty.
            jsonBuilder.put("reasonKey", reason)
        }
        if (!TextUtils.isEmpty(data)) {
            jsonBuilder.put("content", data)
        }
        if (!TextUtils.isEmpty(shopId)) {
            jsonBuilder.put("shopId", shopId)
        }
        // Only a null orderIds is skipped; an empty list still sends "orderIdList":[].
        if (orderIds != null) {
            jsonBuilder.put("orderIdList", JSONArray(JSON.toJSONString(orderIds)))
        }
        jsonBuilder.put("customerId", SettingsStore.getInstance().userAccount)
        try {
            val paramsJson = jsonBuilder.toString()
            baseParser.configure("SP1715", paramsJson)
            requestParams.params = Params(paramsJson, "utf-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }

    /**
     * 更新售后单
     *
     * @param afterSaleId
     * @param flgReceive
     * @param reasonDictId
     * @param returnAmount
     * @param payType 为1时上传银行信息
     * @param codbankDictId
     * @param bankName
     * @param bankNo
     * @param flgNewBank
     * @param bankList
     * @param groupImageList
     * @param txtReason
     * @param imageList
     * @param phoneNo
     */
    fun updateAfterSale(
        afterSaleId: String?,
        flgReceive: String?,
        reasonDictId: String?,
        returnAmount: String?,
        payType: Int,
        codbankDictId: String?,
        bankName: String?,
        bankNo: String?,
        flgNewBank: String?,
        bankList: List<UploadImageBean>?,
        groupImageList: List<UploadImageBean>?,
        txtReason: String?,
        imageList: List<UploadImageBean>?,
        phoneNo: String?
    ): RequestParams {
        // After-sale update; the reply is parsed as a String.
        val requestParams = createRequestParams()
        requestParams.url = NetConfig.gatewayBaseUrl + "forward/shop/after/sale/update"
        val baseParser: ApiRequest = JsonApiRequest(String::class.java)
        requestParams.baseParser = baseParser
        val jsonBuilder = getBaseJsonBuilder("SP481")
        jsonBuilder.put("afterSaleId", afterSaleId)
        jsonBuilder.put("txtReason", txtReason)
        jsonBuilder.put("flgReceive", flgReceive)
        jsonBuilder.put("reasonDictId", reasonDictId)
        jsonBuilder.put("returnAmount", returnAmount)
        jsonBuilder.put("payType", payType)
        // Bank details and bank images are sent only when payType is 1; any other value ignores
        // all bank arguments.
        if (payType == 1) {
            jsonBuilder.put("codbankDictId", codbankDictId)
            jsonBuilder.put("bankName", bankName)
            jsonBuilder.put("bankNo", bankNo)
            jsonBuilder.put("flgNewBank", flgNewBank)
            if (bankList != null) {
                // The counter rises for every list entry, including ones with an empty path, so
                // numbers follow list position. For example, [a, empty, c] yields bankImage1 and
                // bankImage3.
                var i = 0
                for (imageBean in bankList) {
                    ++i
                    if (!TextUtils.isEmpty(imageBean.urlFilePath)) {
                        jsonBuilder.put("bankImage$i", imageBean.urlFilePath)
                    }
                }
            }
        }
        // Group images carry no position number: every non-empty path is put under the single key
        // userPaymentImage.
        if (groupImageList != null) {
            var i = 0
            for (imageBean in groupImageList) {
                ++i
                if (!TextUtils.isEmpty(imageBean.urlFilePath)) {
                    jsonBuilder.put("userPaymentImage", imageBean.urlFilePath)
                }
            }
        }
        jsonBuilder.put("txtReason", txtReason)
        // Same numbering as the bank images, with keys image1, image2 and so on by list position.
        if (imageList != null) {
            var i = 0
            for (imageBean in imageList) {
                ++i
                if (!TextUtils.isEmpty(imageBean.urlFilePath)) {
                    jsonBuilder.put("image$i", imageBean.urlFilePath)
                }
            }
        }
        // The phoneNo argument is sent under the key phoneNumber.
        jsonBuilder.put("phoneNumber", phoneNo)
        try {
            val paramsJson = jsonBuilder.toString()
            baseParser.configure("SP481", paramsJson)
            requestParams.params = Params(paramsJson, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }

    /**
     * 添加申诉补充信息
     *
     * @param orderId
     * @param appealType
     * @param imageList
     * @param reason
     */
    fun addAppealAddition(
        orderId: String?,
        appealType: String?,
        imageList: List<UploadImageBean>?,
        reason: String?
    ): RequestParams {
        // Adds supplementary appeal information to an order. appealType is sent as typAppeal.
        val requestParams = createRequestParams()
        requestParams.url =
            NetConfig.gatewayBaseUrl + "forward/cf/shop/appeal/order/addition"
        val baseParser: ApiRequest = JsonApiRequest()
        requestParams.baseParser = baseParser
        val jsonBuilder = getBaseJsonBuilder("SP1210")
        jsonBuilder.put("orderId", orderId)
        jsonBuilder.put("typAppeal", appealType)
        if (imageList != null) {
            // Image keys are imgUrl1, imgUrl2 and so on by list position. Entries with an empty
            // path are skipped but still use up their number.
            var i = 0
            for (imageBean in imageList) {
                ++i
                if (!TextUtils.isEmpty(imageBean.urlFilePath)) {
                    jsonBuilder.put("imgUrl$i", imageBean.urlFilePath)
                }
            }
        }
        jsonBuilder.put("reason", reason)
        try {
            val paramsJson = jsonBuilder.toString()
            baseParser.configure("SP1210", paramsJson)
            requestParams.params = Params(paramsJson, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }

    /**
     * 支付后创建支付记录
     * @param orderIds
     * @param voucherImageUrl
     * @param payMemo
     */
    fun createPayRecord(
        orderIds: ArrayList<String>?,
        voucherImageUrl: ArrayList<String>?,
        payMemo: String?
    ): RequestParams {
        // Payment record creation after paying. The two lists are wrapped straight into JSONArray
        // without the fastjson round trip used elsewhere.
        val requestParams = createRequestParams()
        requestParams.url =
            NetConfig.gatewayBaseUrl + "forward/cf/shop/order/pay/record/create"
        val baseParser: ApiRequest = JsonApiRequest()
        requestParams.baseParser = baseParser
        val jsonBuilder = getBaseJsonBuilder("SP1801")
        jsonBuilder.put("orderIds", JSONArray(orderIds))
        jsonBuilder.put("payVoucherUrls", JSONArray(voucherImageUrl))
        // payMemo is optional and omitted when null or empty.
        if (!TextUtils.isEmpty(payMemo)) {
            jsonBuilder.put("payMemo", payMemo)
        }
        try {
            val paramsJson = jsonBuilder.toString()
            baseParser.configure("SP1801", paramsJson)
            requestParams.params = Params(paramsJson, "utf-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }

    /**
     * 获取回收业务信息
     *
     * @param orderIds
     */
    fun queryRecycleOrderPayment(orderIds: List<String>?): RequestParams {
        // Recycling payment-result inquiry for a list of orders; the reply is parsed as
        // RecycleProductBean.
        val requestParams = createRequestParams()
        requestParams.url =
            NetConfig.gatewayBaseUrl + "forward/cf/shop/mobile/recycling/payment/result/entrance/inquiry"
        val baseParser: ApiRequest = JsonApiRequest(RecycleProductBean::class.java)
        requestParams.baseParser = baseParser
        val jsonBuilder = getBaseJsonBuilder("SP1151")
        // orderIdList is always put, built from the fastjson text of orderIds.
        jsonBuilder.put("orderIdList", JSONArray(JSON.toJSONString(orderIds)))
        try {
            val paramsJson = jsonBuilder.toString()
            baseParser.configure("SP1151", paramsJson)
            requestParams.params = Params(paramsJson)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }

    /**
     * 查询店铺商户信息
     *
     * @param shopId
     */
    fun queryShopMerchantInfo(shopId: String?): RequestParams {
        // Shop merchant info inquiry by shopId; the reply is parsed as ShopImBean.
        val requestParams = createRequestParams()
        requestParams.url = NetConfig.gatewayBaseUrl + "forward/cf/shop/merchant/info/inquiry"
        val baseParser: ApiRequest = JsonApiRequest(ShopImBean::class.java)
        requestParams.baseParser = baseParser
        val jsonBuilder = getBaseJsonBuilder("SP962")
        jsonBuilder.put("shopId", shopId)
        try {
            val paramsJson = jsonBuilder.toString()
            baseParser.configure("SP962", paramsJson)
            requestParams.params = Params(paramsJson)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }

    /**
     * 排行榜查询
     *
     * @param itemTitle
     */
    fun queryProductRank(itemTitle: String?): RequestParams {
        // Marketing rank inquiry filtered by itemTitle, sent with an explicit "utf-8" charset.
        val requestParams = createRequestParams()
        requestParams.url =
            NetConfig.gatewayBaseUrl + "forward/shop/search/marketing/rank/list/inquiry"
        val baseParser: ApiRequest = JsonApiRequest(ProductRankBean::class.java)
        requestParams.baseParser = baseParser
        val jsonBuilder = getBaseJsonBuilder("SP773")
        jsonBuilder.put("itemTitle", itemTitle)
        try {
            val paramsJson = jsonBuilder.toString()
            baseParser.configure("SP773", paramsJson)
            requestParams.params = Params(paramsJson, "utf-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }

    /**
     * 查询订单动态轮播
     */
    fun queryOrderCarousel(): RequestParams {
        // Order carousel inquiry for the current account in SettingsStore. "dataList" is passed to
        // the parser along with OrderListBean.
        val requestParams = createRequestParams()
        requestParams.url =
            NetConfig.gatewayBaseUrl + "forward/shop/order/dynamic/carousel/inquiry"
        val baseParser: ApiRequest = JsonApiRequest(OrderListBean::class.java, true, "dataList")
        requestParams.baseParser = baseParser
        val jsonBuilder = getBaseJsonBuilder("SP1910")
        jsonBuilder.put("customerId", SettingsStore.getInstance().userAccount)
        try {
            val paramsJson = jsonBuilder.toString()
            baseParser.configure("SP1910", paramsJson)
            requestParams.params = Params(paramsJson)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }

    /**
     * 获取售后单编辑详情
     *
     * @param orderId 售后单id
     */
    fun queryAfterSaleEditDetail(orderId: String?): RequestParams {
        // After-sale edit detail. The parameter named orderId is sent as afterSaleId.
        val requestParams = createRequestParams()
        requestParams.url =
            NetConfig.gatewayBaseUrl + "forward/shop/after/sale/edit/detail"
        val baseParser: ApiRequest = JsonApiRequest(AfterSaleEditBean::class.java)
        requestParams.baseParser = baseParser
        val jsonBuilder = getBaseJsonBuilder("SP480")
        jsonBuilder.put("afterSaleId", orderId)
        try {
            val paramsJson = jsonBuilder.toString()
            baseParser.configure("SP480", paramsJson)
            requestParams.params = Params(paramsJson)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }

    /**
     * 获取申诉详情
     *
     * @param orderId
     */
    fun queryAppealOrder(orderId: String?): RequestParams {
        // Appeal detail inquiry by order; the reply is parsed as OrderAppealBean.
        val requestParams = createRequestParams()
        requestParams.url =
            NetConfig.gatewayBaseUrl + "forward/cf/shop/appeal/order/inquiry"
        val baseParser: ApiRequest = JsonApiRequest(OrderAppealBean::class.java)
        requestParams.baseParser = baseParser
        val jsonBuilder = getBaseJsonBuilder("SP1209")
        jsonBuilder.put("orderId", orderId)
        try {
            val paramsJson = jsonBuilder.toString()
            baseParser.configure("SP1209", paramsJson)
            requestParams.params = Params(paramsJson)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }

    /**
     * 地址修改审核结果查询
     *
     * @param orderId
     */
    fun queryAddressModifyAudit(orderId: String?): RequestParams {
        // Address-change audit result inquiry by order; the reply is parsed as
        // ImAddressModifyAuditBean.
        val requestParams = createRequestParams()
        requestParams.url =
            NetConfig.gatewayBaseUrl + "forward/cf/shop/address/modify/audit/result/inquiry"
        val baseParser: ApiRequest = JsonApiRequest(ImAddressModifyAuditBean::class.java)
        requestParams.baseParser = baseParser
        val jsonBuilder = getBaseJsonBuilder("SP1068")
        jsonBuilder.put("orderId", orderId)
        try {
            val paramsJson = jsonBuilder.toString()
            baseParser.configure("SP1068", paramsJson)
            requestParams.params = Params(paramsJson)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }

    /**
     * 查询修改地址申请记录
     *
     * @param orderId
     */
    fun queryAddressModifyApply(orderId: String?): RequestParams {
        // Address-change application record inquiry by order; the reply is parsed as
        // ImAddressModifyApplyBean.
        val requestParams = createRequestParams()
        requestParams.url =
            NetConfig.gatewayBaseUrl + "forward/cf/shop/query/address/modify/apply/inquiry"
        val baseParser: ApiRequest = JsonApiRequest(ImAddressModifyApplyBean::class.java)
        requestParams.baseParser = baseParser
        val jsonBuilder = getBaseJsonBuilder("SP1067")
        jsonBuilder.put("orderId", orderId)
        try {
            val paramsJson = jsonBuilder.toString()
            baseParser.configure("SP1067", paramsJson)
            requestParams.params = Params(paramsJson)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }

    /**
     * 查询首页tab布局
     */
    fun queryHomeTabs(): RequestParams {
        // Home tab layout inquiry; the body holds only the fields from getBaseJsonBuilder.
        val requestParams = createRequestParams()
        requestParams.url =
            NetConfig.gatewayBaseUrl + "forward/cf/shop/home/block/tab/list/inquiry"
        val baseParser: ApiRequest = JsonApiRequest(HomeTabBlockBean::class.java,true)
        requestParams.baseParser = baseParser
        val jsonBuilder = getBaseJsonBuilder("SP1520")
        try {
            val paramsJson = jsonBuilder.toString()
            baseParser.configure("SP1520", paramsJson)
            requestParams.params = Params(paramsJson)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }

    /**
     * 定金订单尾款确认
     */
    fun confirmDepositOrder(
        orderIds: String?,
        installmentInfoReq: JsonBuilder?,
        defCpmtyPay: String?,
        payToken: String?
    ): RequestParams {
        // Final-payment confirmation for a deposit order; the reply is parsed as
        // DepositCreateBean.
        val requestParams = createRequestParams()
        requestParams.url = NetConfig.gatewayBaseUrl + "forward/cf/shop/final/deposit/order/comfirm"
        val baseParser: ApiRequest = JsonApiRequest(DepositCreateBean::class.java)
        requestParams.baseParser = baseParser

        val jsonBuilder = getBaseJsonBuilder("SP318")
        // The orderIds argument is a single string and is sent under orderId.
        jsonBuilder.put("orderId", orderIds)
        // only an existing but empty installment object is left out
        if (installmentInfoReq?.toJsonObject()?.length() != 0) {
            // Example: a builder holding one field gives length 1, so the installment object is
            // nested in the body. The object is built again by this second toJsonObject call.
            jsonBuilder.put(
                    "installmentInfoReq",
                    installmentInfoReq?.toJsonObject()
                )
        }
        // A non-empty payment password is hashed with Md5Utils.hashString twice, the second pass
        // over the first's output. It is sent as transactionPwd. An empty or null password leaves
        // the key out.
        if (!TextUtils.isEmpty(defCpmtyPay)){
            jsonBuilder.put("transactionPwd", Md5Utils.hashString(Md5Utils.hashString(defCpmtyPay)))
        }
        // riskToken is always put, whether or not a password was given.
        jsonBuilder.put("riskToken", payToken)
        try {
            val paramsJson = jsonBuilder.toString()
            baseParser.configure("SP318", paramsJson)
            requestParams.params = Params(paramsJson, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }

    /**
     * 查询扣款记录列表
     */
    fun queryDeductionRecords(pageNum: Int?, pageSize: String?): RequestParams {
        // Deduction record page inquiry. "dataList" is passed to the parser along with
        // DeductionRecordBean.
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/shop/order/deductionRecords/inquiry"
        val baseParser = JsonApiRequest(DeductionRecordBean::class.java,true,"dataList")
        params.baseParser = baseParser
        val builder = getBaseJsonBuilder("SP1901")
        val pageBuilder = JsonBuilder()
        // Unlike queryCustomerCartItems, no default applies here: pageNum and pageSize are put
        // exactly as given, including null.
        pageBuilder.put("pageNum", pageNum)
        pageBuilder.put("pageSize", pageSize)
        // The page object is nested under "page", the same shape the cart inquiry uses.
        builder.put("page", pageBuilder.toJsonObject())
        try {
            val requestJson = builder.toString()
            baseParser.configure("SP1901", requestJson)
            params.params = Params(requestJson)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

}
