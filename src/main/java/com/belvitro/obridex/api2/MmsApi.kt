/*
 * Builds request descriptions for a marketing gateway, one method per endpoint, each returning a
 * RequestParams for the caller to send. Every method follows the same sequence. It creates a
 * RequestParams from BaseRequest, sets its url to NetConfig.gatewayBaseUrl plus an endpoint path,
 * and attaches a JsonApiRequest as its parser. It then fills a builder from getBaseJsonBuilder
 * with one MMS code, serializes that builder once, and passes the same string both to the parser's
 * configure call and to the Params body. The object keeps no state of its own. The only outside
 * value read while building is the stored user account from SettingsStore, which several methods
 * copy into the body. The methods differ only in path, parser setup, field set, and which fields
 * are fixed, optional or always sent.
 */
package com.belvitro.obridex.api2

import android.text.TextUtils

import com.alibaba.fastjson.JSON
import com.belvitro.common.bean.CoinsTaskBean
import com.belvitro.common.config.NetConfig
import com.belvitro.common.net.BaseRequest
import com.belvitro.common.net.parser.ApiRequest
import com.belvitro.common.net.parser.JsonApiRequest
import com.belvitro.obridex.bean.ActivityGiftBean
import com.belvitro.obridex.bean.ActivityRewardBean
import com.belvitro.obridex.bean.ActivityTipsBean
import com.belvitro.obridex.bean.BrowseActivityBean
import com.belvitro.obridex.bean.BrowseStoreRewardBean
import com.belvitro.obridex.bean.CartCouponBean
import com.belvitro.obridex.bean.CashInviteMainBean
import com.belvitro.obridex.bean.CashRewardExchangeBean
import com.belvitro.obridex.bean.CashRewardImagesBean
import com.belvitro.obridex.bean.CashRewardInviteBean
import com.belvitro.obridex.bean.CashRewardRankingBean
import com.belvitro.obridex.bean.CashRewardsListBean
import com.belvitro.obridex.bean.CheckGoodsReplaceBean
import com.belvitro.obridex.bean.CheckInActivityGoodsBean
import com.belvitro.obridex.bean.CheckInBaseInfoBean
import com.belvitro.obridex.bean.CheckInBean
import com.belvitro.obridex.bean.CheckInCalendarListBean
import com.belvitro.obridex.bean.CheckInMedalBean
import com.belvitro.obridex.bean.CheckInUserTaskBean
import com.belvitro.obridex.bean.CommunityBannerBean
import com.belvitro.obridex.bean.CouponShopItemBean
import com.belvitro.obridex.bean.CouponTipsBean
import com.belvitro.obridex.bean.DetailCardBean
import com.belvitro.obridex.bean.EffectiveDataBean
import com.belvitro.obridex.bean.EffectiveProductBean
import com.belvitro.obridex.bean.EnterVoucherBean
import com.belvitro.obridex.bean.ExtraRewardBean
import com.belvitro.obridex.bean.FirstCouponBean
import com.belvitro.obridex.bean.FlashSalesDataBean
import com.belvitro.obridex.bean.FullReductionBean
import com.belvitro.obridex.bean.GetVoucherBean
import com.belvitro.obridex.bean.IntegralRuleBean
import com.belvitro.obridex.bean.LiveAddVoucherBean
import com.belvitro.obridex.bean.LiveCouponBean
import com.belvitro.obridex.bean.LiveRewardRecordBean
import com.belvitro.obridex.bean.LiveVoucherBean
import com.belvitro.obridex.bean.MemberBasicBean
import com.belvitro.obridex.bean.NewCashRewardBean
import com.belvitro.obridex.bean.RechargeCouponListBean
import com.belvitro.obridex.bean.RechargeRankListBean
import com.belvitro.obridex.bean.RedeemGoodsBean
import com.belvitro.obridex.bean.RewardRecordBean
import com.belvitro.obridex.bean.ShareGiftBean
import com.belvitro.obridex.bean.ShopCouponBean
import com.belvitro.obridex.bean.ShopFollowCardBean
import com.belvitro.obridex.bean.TaskBrowseBean
import com.belvitro.obridex.bean.TcoinRuleBean
import com.belvitro.obridex.bean.TopicPrizePlanBean
import com.belvitro.obridex.bean.UnreadIntegralBean
import com.belvitro.obridex.bean.UserVoucherBean
import com.belvitro.obridex.bean.VoucherCenterBean
import com.belvitro.obridex.bean.VouchersBean
import com.belvitro.obridex.utils.SettingsStore
import com.taltetec.eframe.net.http.RequestParams
import com.taltetec.eframe.net.http.c.Params
import app.util.JsonBuilder

import org.json.JSONArray

import java.io.UnsupportedEncodingException

/**
 * description : mms 服务接口 api
 */
object MmsApi : BaseRequest(){

    /**
     * Sends marketCode, taskCode and taskType exactly as passed, with no emptiness checks. Its
     * parser is created with no result class; addNewUserTask and followCardReceive are the only
     * other methods here built that way.
     */
    fun queryPromotionTask(marketCode: String?,taskCode: String?, taskType: String?):RequestParams {
        val requestParams = createRequestParams()
        // The gateway base is read on every call, so the URL follows whatever NetConfig holds at
        // that moment.
        val gateUrl = NetConfig.gatewayBaseUrl
        requestParams.url = gateUrl.plus("forward/cf/mms/activity/promotion/task/chche")
        val apiRequest = JsonApiRequest()
        // The parser is attached now but configured only after the body is finished, because
        // configure needs the final JSON string.
        requestParams.baseParser = apiRequest
        // The builder comes from BaseRequest already seeded with this code. Every method in this
        // object passes the identical code to getBaseJsonBuilder and to configure, so change both
        // together.
        val builderParam = getBaseJsonBuilder("MMS653")
        builderParam.put("marketCode", marketCode)
        builderParam.put("taskCode", taskCode)
        builderParam.put("taskType", taskType)

        try {
            // The builder is serialized once, and that one string feeds both the parser and the
            // body, so the two always carry the same fields.
            val jsonStr = builderParam.toString()
            apiRequest.configure("MMS653", jsonStr)
            requestParams.params = Params(jsonStr)
        } catch (e: UnsupportedEncodingException) {
            // Only UnsupportedEncodingException is caught. When it occurs, the trace is printed
            // and the method still returns, with the url and parser set but the params assignment
            // skipped.
            e.printStackTrace()
        }
        return requestParams
    }

    /**
     * MMS542 预约提醒类型修改
     */
    fun modifyAppointment(
        xrefId: String?,
        remindType: String?,
        orderStatus: Int?,
        xrefSubId: String? = null,
    ): RequestParams {
        // custId is read from SettingsStore at build time rather than taken as an argument, so the
        // request targets whichever account is stored when this runs. xrefSubId defaults to null
        // and is put into the body without an emptiness check, like the other fields.
        val requestParams = createRequestParams()
        val gateUrl = NetConfig.gatewayBaseUrl
        requestParams.url = gateUrl.plus("forward/cf/mms/remind/appointment/modify")
        val apiRequest = JsonApiRequest()
        requestParams.baseParser = apiRequest
        val buildParam = getBaseJsonBuilder("MMS542")
        buildParam.put("xrefId", xrefId)
        buildParam.put("xrefSubId", xrefSubId)
        buildParam.put("custId", SettingsStore.getInstance().userAccount)
        buildParam.put("remindType", remindType)
        // orderStatus is a nullable Int, so it goes through put. In this object putInt is used
        // only with non-null Int values, and nullable Ints always go through put.
        buildParam.put("orderStatus", orderStatus)
        try {
            val jsonStr = buildParam.toString()
            apiRequest.configure("MMS542", jsonStr)
            // This body is built with an explicit utf-8 charset. Only this method and
            // submitCouponCode pass a charset; every other method uses the single-argument Params
            // constructor.
            requestParams.params = Params(jsonStr, "utf-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }

    /**
     * MMS345 获取订单裂变活动信息
     * orderType 为 "2" 时使用另一档期编号
     */
    fun queryOrderGift(orderNo: String?, orderType: String?): RequestParams {
        // orderNo is always sent. The market code is chosen from two fixed literals according to
        // orderType, and no caller-supplied market code is accepted.
        val requestParams = createRequestParams()
        val gateUrl = NetConfig.gatewayBaseUrl
        requestParams.url = gateUrl.plus("forward/cf/mms/activity/order/gift/inquiry")
        val apiRequest = JsonApiRequest(ActivityGiftBean::class.java)
        requestParams.baseParser = apiRequest
        val buildParam = getBaseJsonBuilder("MMS345")
        buildParam.put("orderNo", orderNo)
        // This is an exact string comparison. Only "2" takes the first branch; null, "1", an empty
        // string or " 2" all take the else branch and send the second literal.
        if (orderType == "2") {
            buildParam.put(
                "marketCode",
                "3REPAY0B8E6C11E9BF2A0242AC110002"
            )
        } else {
            buildParam.put(
                "marketCode",
                "3ORDER0B8E6C11E9BF2A0242AC110002"
            )
        }
        try {
            val jsonStr = buildParam.toString()
            apiRequest.configure("MMS345", jsonStr)
            requestParams.params = Params(jsonStr)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }

    /**
     * MMS866 查询 跳转URL信息
     */
    fun queryJumpUrl(marketCode: String?, orderId: String?):RequestParams {
        // Both marketCode and orderId are put as given, so null values are handed to the builder
        // unchanged.
        val requestParams = createRequestParams()
        val gateUrl = NetConfig.gatewayBaseUrl
        requestParams.url = gateUrl.plus("forward/cf/mms/activity/jump/url/inquiry")
        // The parser is built with String and the name jumpUrl instead of a bean class.
        // queryNewCustomerTaskValue, partInBrowseTask and queryLiveAwardDefinition use the same
        // two-argument form with other names.
        val apiRequest = JsonApiRequest(String::class.java, "jumpUrl")
        requestParams.baseParser = apiRequest
        val builderParam = getBaseJsonBuilder("MMS866")
        builderParam.put("marketCode", marketCode)
        builderParam.put("orderId", orderId)

        try {
            val jsonStr = builderParam.toString()
            apiRequest.configure("MMS866", jsonStr)
            requestParams.params = Params(jsonStr)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }

    /**
     * MMS034 查询平台活动信息
     */
    fun queryActivityTips(codMarketCode: String?): RequestParams {
        // The single argument is sent under the key codMarketCode. Most other methods here use the
        // key marketCode, so the key cannot be copied between them.
        val requestParams = createRequestParams()
        val gateUrl = NetConfig.gatewayBaseUrl
        requestParams.url = gateUrl.plus("forward/cf/mms/activity/inquiry")
        val apiRequest = JsonApiRequest(ActivityTipsBean::class.java)
        requestParams.baseParser = apiRequest
        val buildParam = getBaseJsonBuilder("MMS034")
        buildParam.put("codMarketCode", codMarketCode)
        try {
            val jsonStr = buildParam.toString()
            apiRequest.configure("MMS034", jsonStr)
            requestParams.params = Params(jsonStr)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }

    /**
     * mms651 查询浏览任务
     */
    fun queryBrowseTasks(): RequestParams {
        // Takes no arguments. The task type is fixed to pageBrowse, so every call sends the same
        // field set.
        val requestParams = createRequestParams()
        requestParams.url = NetConfig.gatewayBaseUrl.plus("forward/cf/mms/activity/promotion/task/inquiry")
        // Declared as ApiRequest rather than JsonApiRequest, so only that type's members are used
        // later; configure is one of them. The true passed here also appears in several other
        // parsers in this object.
        val apiRequest: ApiRequest = JsonApiRequest(BrowseActivityBean::class.java, true)
        requestParams.baseParser = apiRequest
        val builderParam = getBaseJsonBuilder("MMS651")
        builderParam.put("taskType", "pageBrowse")
        try {
            val jsonStr = builderParam.toString()
            apiRequest.configure("MMS651", jsonStr)
            requestParams.params = Params(jsonStr)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }

    /**
     * mms654 查询基础浏览任务数据
     */
    fun queryBaseBrowseTask(bean: BrowseActivityBean?): RequestParams {
        // Copies six fields from the bean into the body. A null bean turns every one of them into
        // null through the safe calls instead of throwing. linkCode is filled from
        // linkCodeAndroid. partInBrowseTask builds the identical six-field set for MMS650, and
        // queryBrowseTasks' parser is built with this same BrowseActivityBean type.
        val requestParams = createRequestParams()
        requestParams.url = NetConfig.gatewayBaseUrl.plus("forward/cf/mms/activity/promotion/base/task/inquiry")
        val apiRequest: ApiRequest = JsonApiRequest(TaskBrowseBean::class.java, "")
        requestParams.baseParser = apiRequest
        val builderParam = getBaseJsonBuilder("MMS654")
        builderParam.put("marketCode", bean?.marketCode)
        builderParam.put("taskType", bean?.taskType)
        builderParam.put("taskCode", bean?.taskCode)
        builderParam.put("relationId", bean?.relationId)
        builderParam.put("typLabelId", bean?.typLabelId)
        builderParam.put("linkCode", bean?.linkCodeAndroid)
        try {
            val jsonStr = builderParam.toString()
            apiRequest.configure("MMS654", jsonStr)
            requestParams.params = Params(jsonStr)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }

    /**
     * mms659 许愿树 - 去闲逛商铺
     */
    fun queryWishingTreeShopTask(): RequestParams {
        // All four body fields are fixed literals, so every call yields the same body apart from
        // what getBaseJsonBuilder adds. Targeting another task means editing these constants.
        val requestParams = createRequestParams()
        requestParams.url = NetConfig.gatewayBaseUrl.plus("forward/cf/mms/activity/promotion/brpwse/task/inquiry")
        // Built with false where queryBrowseTasks passes true; the parser receives that flag
        // together with BrowseStoreRewardBean.
        val apiRequest: ApiRequest = JsonApiRequest(BrowseStoreRewardBean::class.java, false)
        requestParams.baseParser = apiRequest
        val builderParam = getBaseJsonBuilder("MMS659")
        builderParam.put("marketCode", "WISHD11EB7B247CABCB25BB6A562A351")
        builderParam.put("taskCode", "wishingtree_shop_browse")
        builderParam.put("taskType", "pageBrowse")
        builderParam.put("linkCode", "wishingtree")
        try {
            val jsonStr = builderParam.toString()
            apiRequest.configure("MMS659", jsonStr)
            requestParams.params = Params(jsonStr)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }

    /**
     * mms241 查询店铺优惠券
     */
    fun queryShopCoupons(queryCardId: String?, queryShopId: String?, shopItemData: MutableList<CouponShopItemBean>?): RequestParams {
        // The two query ids are always put, even when null.
        val requestParams = createRequestParams()
        requestParams.url = NetConfig.gatewayBaseUrl.plus("forward/cf/mms/cart/shop/coupon/list/inquiry")
        val apiRequest: ApiRequest = JsonApiRequest(CartCouponBean::class.java, true, "cardDataList")
        requestParams.baseParser = apiRequest
        val builderParam = getBaseJsonBuilder("MMS241")
        builderParam.put("queryCardId", queryCardId)
        builderParam.put("queryShopId", queryShopId)
        // Runs for any non-null list. An empty list therefore sends an empty array, and null
        // leaves the key out. queryItemCardCalculation and submitCouponCode skip empty lists as
        // well.
        shopItemData?.apply {
            // The list is serialized with fastjson, then parsed back into an org.json JSONArray,
            // so the builder receives a nested array rather than a quoted string.
            builderParam.put("shopItemData", JSONArray(JSON.toJSONString(shopItemData)))
        }
        try {
            val jsonStr = builderParam.toString()
            apiRequest.configure("MMS241", jsonStr)
            requestParams.params = Params(jsonStr)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }

    /**
     * mms176 查询现金分享页面
     */
    fun queryNewCashReward(): RequestParams {
        // Neither value comes from the caller. userId is the stored account, and marketCode is a
        // fixed literal that queryLeaderboard also sends, so both requests use the same market
        // code.
        val requestParams = createRequestParams()
        requestParams.url = NetConfig.gatewayBaseUrl.plus("forward/cf/mms/cash/reward/index/inquiry")
        val apiRequest: ApiRequest = JsonApiRequest(NewCashRewardBean::class.java)
        requestParams.baseParser = apiRequest
        val builderParam = getBaseJsonBuilder("MMS176")
        builderParam.put("userId", SettingsStore.getInstance().userAccount)
        builderParam.put("marketCode", "A404D11EB7B247CABCB25BB6A562A351")
        try {
            val jsonStr = builderParam.toString()
            apiRequest.configure("MMS176", jsonStr)
            requestParams.params = Params(jsonStr)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }
    /**
     * mms168 根据活动类型获取商品列表详情
     */
    fun queryPlayTypeItems(pageNum: Int?,
                           pageSize: String? = "12",
                           plyType: Int? = 13
                           ): RequestParams {
        // plyType defaults to 13, and pageSize defaults to the string "12". With defaults,
        // queryPlayTypeItems(1) sends plyType 13 and a page object with pageNum 1 and pageSize
        // "12".
        val requestParams = createRequestParams()
        requestParams.url = NetConfig.gatewayBaseUrl.plus("forward/cf/mms/activity/item/playtype/paged/inquiry")
        val apiRequest: ApiRequest = JsonApiRequest(CheckInActivityGoodsBean::class.java, true, "itemData")
        requestParams.baseParser = apiRequest
        val builderParam = getBaseJsonBuilder("MMS168")
        // plyType is an Int? and is added with put, matching how nullable Ints are handled
        // throughout this object.
        builderParam.put("plyType", plyType)
        //分页
        val pageBuilder = JsonBuilder()
        pageBuilder.put("pageNum", pageNum)
        // A non-empty pageSize, such as "20", is added as that string through put. Null or ""
        // falls back to the integer 12 through putInt, so the value's form depends on the input.
        if (!TextUtils.isEmpty(pageSize)) {
            pageBuilder.put("pageSize", pageSize)
        } else {
            pageBuilder.putInt("pageSize", 12)
        }
        // build is called only after both page fields are set, and the resulting object is nested
        // under the page key.
        builderParam.put("page", pageBuilder.build())
        try {
            val jsonStr = builderParam.toString()
            apiRequest.configure("MMS168", jsonStr)
            requestParams.params = Params(jsonStr)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }

    /**
     * Mms520 查询社区Banner信息
     */
    fun queryCommunityBanners(operationType: String):RequestParams {
        // operationType is a non-null String here, so the builder never receives null for it.
        val requestParams = createRequestParams()
        requestParams.url = NetConfig.gatewayBaseUrl.plus("forward/cf/mms/cms/index/banner/inquiry")
        val apiRequest = JsonApiRequest(CommunityBannerBean::class.java)
        requestParams.baseParser = apiRequest
        val builderParam = getBaseJsonBuilder("MMS520")
        builderParam.put("operationType", operationType)
        try {
            val jsonStr = builderParam.toString()
            apiRequest.configure("MMS520", jsonStr)
            requestParams.params = Params(jsonStr)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }

    /**
     * mms207 查询优惠券文案 card_id
     */
    fun queryCouponDetail(cardId: String?):RequestParams {
        // cardId is put even when null or empty. receiveCoupon, by contrast, leaves out an empty
        // cardId.
        val requestParams = createRequestParams()
        requestParams.url = NetConfig.gatewayBaseUrl.plus("forward/cf/mms/activity/coupon/detail/inquiry")
        val apiRequest = JsonApiRequest(CouponTipsBean::class.java)
        requestParams.baseParser = apiRequest
        val builderParam = getBaseJsonBuilder("MMS207")
        builderParam.put("cardId", cardId)
        try {
            val jsonStr = builderParam.toString()
            apiRequest.configure("MMS207", jsonStr)
            requestParams.params = Params(jsonStr)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }

    /**
     * mms1104 查询商品详情卡券计算
     */
    fun queryItemCardCalculation(
        itemId: String?,
        marketCodes: ArrayList<String>?,
        itemNum: Int
    ): RequestParams {
        // itemId is always put, even when null.
        val requestParams = createRequestParams()
        requestParams.url = NetConfig.gatewayBaseUrl.plus("forward/cf/mms/item/detail/card/calculation/inquiry")
        val apiRequest: ApiRequest = JsonApiRequest(DetailCardBean::class.java)
        requestParams.baseParser = apiRequest
        val builderParam = getBaseJsonBuilder("MMS1104")
        builderParam.put("itemId", itemId)
        // The key is added only when the list has at least one entry; null and an empty list both
        // omit it.
        if (marketCodes?.isNotEmpty() == true){
            // The same fastjson-to-org.json round trip as in queryShopCoupons, producing a nested
            // array of the codes.
            builderParam.put("marketCodes", JSONArray(JSON.toJSONString(marketCodes)))
        }
        // itemNum is a non-null Int and is always sent through putInt, so zero or negative counts
        // are forwarded unchecked.
        builderParam.putInt("itemNum", itemNum)
        try {
            val jsonStr = builderParam.toString()
            apiRequest.configure("MMS1104", jsonStr)
            requestParams.params = Params(jsonStr)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }


    // mms930 查询首页有效数据
    fun queryFirstPageEffectiveData(): RequestParams {
        // The body has one fixed field beyond the base builder, so every call is identical.
        val requestParams = createRequestParams()
        requestParams.url = NetConfig.gatewayBaseUrl.plus("forward/cf/mms/identity/activity/first/page/inquiry")
        val apiRequest: ApiRequest = JsonApiRequest(EffectiveDataBean::class.java)
        requestParams.baseParser = apiRequest
        val builderParam = getBaseJsonBuilder("MMS930")
        // The limit is sent as the string "7" through put, not as an integer through putInt.
        builderParam.put("participateLimit", "7")
        try {
            val jsonStr = builderParam.toString()
            apiRequest.configure("MMS930", jsonStr)
            requestParams.params = Params(jsonStr)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }

    // mms1082 查询额外奖励详情
    fun queryExtraRewardDetail(firstTabFlag: String?, secondTabFlag: String? = null, pageNum: Int = 1): RequestParams {
        // firstTabFlag is always put. The page size is fixed at 10 and pageNum defaults to 1, so
        // queryExtraRewardDetail("a") sends firstTabFlag "a", no secondTabFlag, and a page of
        // pageNum 1 and pageSize 10.
        val requestParams = createRequestParams()
        requestParams.url = NetConfig.gatewayBaseUrl.plus("forward/cf/mms/cash/award/my/profit/detail/v2/inquiry")
        val apiRequest: ApiRequest = JsonApiRequest(ExtraRewardBean::class.java)
        requestParams.baseParser = apiRequest
        val builderParam = getBaseJsonBuilder("MMS1082")
        builderParam.put("firstTabFlag", firstTabFlag)
        // Without braces, only the next line is conditional. The default null and an empty string
        // both leave secondTabFlag out.
        if (!TextUtils.isEmpty(secondTabFlag))
            builderParam.put("secondTabFlag", secondTabFlag)
        // 分页信息
        val pageBuilder = JsonBuilder()
        pageBuilder.putInt("pageNum", pageNum)
        pageBuilder.putInt("pageSize", 10)
        builderParam.put("page", pageBuilder.build())
        try {
            val jsonStr = builderParam.toString()
            apiRequest.configure("MMS1082", jsonStr)
            requestParams.params = Params(jsonStr)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }


    // mms544 查询首单赠送优惠券
    fun queryFirstOrderCoupon(): RequestParams {
        // Adds no fields, so the body is exactly what getBaseJsonBuilder produces for MMS544.
        val requestParams = createRequestParams()
        requestParams.url = NetConfig.gatewayBaseUrl.plus("forward/cf/mms/activity/first/order/grant/coupon/inquiry")
        val apiRequest: ApiRequest = JsonApiRequest(FirstCouponBean::class.java, true)
        requestParams.baseParser = apiRequest
        val builderParam = getBaseJsonBuilder("MMS544")
        try {
            val jsonStr = builderParam.toString()
            apiRequest.configure("MMS544", jsonStr)
            requestParams.params = Params(jsonStr)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }

    /**
     * mms808 秒杀专区 - 根据标签获取当前标签下的展示商品信息
     */
    fun queryFlashSalesLabelItems(
        subPlayType: String?,
        groupId: String?,
        itemId: String?,
        labelId: String?,
        marketCode: String?,
        pageNum: Int?
    ): RequestParams {
        // subPlayType and groupId are always put, even when null.
        val requestParams = createRequestParams()
        requestParams.url = NetConfig.gatewayBaseUrl.plus("forward/cf/mms/seckill/labelItem/list/inquiry")
        val apiRequest: ApiRequest = JsonApiRequest(FlashSalesDataBean::class.java)
        requestParams.baseParser = apiRequest
        val builderParam = getBaseJsonBuilder("MMS808")
        builderParam.put("subPlayType", subPlayType)
        builderParam.put("groupId", groupId)
        // itemId, labelId and marketCode are each added only when non-empty, so a caller can
        // narrow the query by any combination. For example, passing only a labelId sends labelId
        // and omits the other two keys.
        if (!TextUtils.isEmpty(itemId)) {
            builderParam.put("itemId", itemId)
        }
        if (!TextUtils.isEmpty(labelId)) {
            builderParam.put("labelId", labelId)
        }
        if (!TextUtils.isEmpty(marketCode)) {
            builderParam.put("marketCode", marketCode)
        }
        // 分页信息
        val pageBuilder = JsonBuilder()
        // pageNum is nullable and goes through put, while the page size is a fixed integer 12.
        pageBuilder.put("pageNum", pageNum)
        pageBuilder.putInt("pageSize", 12)
        builderParam.put("page", pageBuilder.build())
        try {
            val jsonStr = builderParam.toString()
            apiRequest.configure("MMS808", jsonStr)
            requestParams.params = Params(jsonStr)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }

    // mms189 查询现金邀请列表
    fun queryCashInviteList(cashType: String?, pageNum: Int): RequestParams {
        // cashType is put as given. pageNum is a non-null Int, and the page size is fixed at 12.
        val requestParams = createRequestParams()
        requestParams.url = NetConfig.gatewayBaseUrl.plus("forward/cf/mms/user/cash/invite/info/list/inquiry")
        val apiRequest: ApiRequest = JsonApiRequest(CashRewardInviteBean::class.java)
        requestParams.baseParser = apiRequest
        val builderParam = getBaseJsonBuilder("MMS189")
        builderParam.put("cashType", cashType)
        // 分页信息
        val pageBuilder = JsonBuilder()
        pageBuilder.putInt("pageNum", pageNum)
        pageBuilder.putInt("pageSize", 12)
        builderParam.put("page", pageBuilder.build())
        try {
            val jsonStr = builderParam.toString()
            apiRequest.configure("MMS189", jsonStr)
            requestParams.params = Params(jsonStr)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }

    /**
     * mms1105 根据商品ID、当前可用店铺ID查询商品参与的全场满减活动
     */
    fun queryFullReductionItems(
        itemId: String?,
        marketCodeList: ArrayList<String>?,
        typPlay: Int,
        bolCrossStore: String
    ): RequestParams {
        // itemId is always put. typPlay and bolCrossStore are non-null and always sent.
        val requestParams = createRequestParams()
        requestParams.url = NetConfig.gatewayBaseUrl.plus("forward/cf/mms/activity/item/list/inquiry")
        val apiRequest: ApiRequest = JsonApiRequest(FullReductionBean::class.java)
        requestParams.baseParser = apiRequest
        val builderParam = getBaseJsonBuilder("MMS1105")
        builderParam.put("itemId", itemId)
        if (marketCodeList?.isNotEmpty() == true) {
            // The list is passed straight to the org.json JSONArray constructor instead of being
            // round-tripped through fastjson as in the other methods. For a list of strings, both
            // routes give an array of the same strings. Null or an empty list omits the key.
            builderParam.put("marketCodeList", JSONArray(marketCodeList))
        }
        builderParam.putInt("typPlay", typPlay)
        builderParam.put("bolCrossStore", bolCrossStore)
        try {
            val jsonStr = builderParam.toString()
            apiRequest.configure("MMS1105", jsonStr)
            requestParams.params = Params(jsonStr)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }

    /**
     * mms126 根据计算类型 查询商城积分规则
     */
    fun queryIntegralRule(calculationType: Int): RequestParams {
        // The path starts with forward/mms rather than forward/cf/mms, and several other methods
        // here do the same. The prefix differs per endpoint, so copy it exactly when adding a
        // method.
        val requestParams = createRequestParams()
        requestParams.url = NetConfig.gatewayBaseUrl.plus("forward/mms/integral/rule/info/calculation/inquiry")
        val apiRequest: ApiRequest = JsonApiRequest(IntegralRuleBean::class.java)
        requestParams.baseParser = apiRequest
        val builderParam = getBaseJsonBuilder("MMS126")
        // calculationType is a non-null Int and is always sent through putInt.
        builderParam.putInt("calculationType", calculationType)
        try {
            val jsonStr = builderParam.toString()
            apiRequest.configure("MMS126", jsonStr)
            requestParams.params = Params(jsonStr)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }

    /**
     * mms566 根据优惠券定义id 查询直播间所属优惠券详情
     */
    fun queryLiveCoupon(definitionId: String?):RequestParams {
        // Sends the definitionId key. queryLiveRewardReceived sends the same key, and
        // queryLiveAwardDefinition's parser is built with the name definitionId.
        val requestParams = createRequestParams()
        requestParams.url = NetConfig.gatewayBaseUrl.plus("forward/cf/mms/activity/live/coupon/inquiry")
        val apiRequest = JsonApiRequest(LiveCouponBean::class.java)
        requestParams.baseParser = apiRequest
        val builderParam = getBaseJsonBuilder("MMS566")
        builderParam.put("definitionId", definitionId)
        try {
            val jsonStr = builderParam.toString()
            apiRequest.configure("MMS566", jsonStr)
            requestParams.params = Params(jsonStr)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }


    /**
     * mms565 活动奖励领取记录
     */
    fun queryLiveRewardReceived(definitionId: String?, pageNum: Int, pageSize: Int):RequestParams {
        // Both page values come from the caller and are forwarded unchecked, so 0 or a negative
        // size reaches the body as given.
        val requestParams = createRequestParams()
        requestParams.url = NetConfig.gatewayBaseUrl.plus("forward/cf/mms/live/award/received/list/inquiry")
        val apiRequest = JsonApiRequest(RewardRecordBean::class.java)
        requestParams.baseParser = apiRequest
        val builderParam = getBaseJsonBuilder("MMS565")
        builderParam.put("definitionId", definitionId)
        //分页
        val pageBuilder = JsonBuilder()
        pageBuilder.putInt("pageNum", pageNum)
        pageBuilder.putInt("pageSize", pageSize)
        builderParam.put("page", pageBuilder.build())
        try {
            val jsonStr = builderParam.toString()
            apiRequest.configure("MMS565", jsonStr)
            requestParams.params = Params(jsonStr)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }

    /**
     * mms561 查询直播绑定关系
     */
    fun queryLiveRelation(
        businessNo: String?,
        businessType: Int,
        pageNum: Int,
        pageSize: Int,
        codMerchantNo: String? = ""
    ): RequestParams {
        // codMerchantNo defaults to "" and is always put, never filtered out. businessType and
        // both page values are non-null Ints sent through putInt.
        val requestParams = createRequestParams()
        requestParams.url = NetConfig.gatewayBaseUrl.plus("forward/cf/mms/activity/live/relation/inquiry")
        // Built with the LiveRewardRecordBean class and true.
        val apiRequest: ApiRequest = JsonApiRequest(LiveRewardRecordBean::class.java, true)
        requestParams.baseParser = apiRequest
        val builderParam = getBaseJsonBuilder("MMS561")
        builderParam.put("codMerchantNo", codMerchantNo)
        builderParam.put("businessNo", businessNo)
        builderParam.putInt("businessType", businessType)
        //分页
        val pageBuilder = JsonBuilder()
        pageBuilder.putInt("pageNum", pageNum)
        pageBuilder.putInt("pageSize", pageSize)
        builderParam.put("page", pageBuilder.build())
        try {
            val jsonStr = builderParam.toString()
            apiRequest.configure("MMS561", jsonStr)
            requestParams.params = Params(jsonStr)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }

    /**
     * mms568 查询优惠券详情 cardId
     */
    fun queryLiveVoucherDetail(cardId: String?):RequestParams {
        // Uses the same LiveVoucherBean class as queryLiveCouponList, whose parser additionally
        // passes true.
        val requestParams = createRequestParams()
        requestParams.url = NetConfig.gatewayBaseUrl.plus("forward/cf/mms/activity/live/coupon/detail/inquiry")
        val apiRequest = JsonApiRequest(LiveVoucherBean::class.java)
        requestParams.baseParser = apiRequest
        val builderParam = getBaseJsonBuilder("MMS568")
        builderParam.put("cardId", cardId)
        try {
            val jsonStr = builderParam.toString()
            apiRequest.configure("MMS568", jsonStr)
            requestParams.params = Params(jsonStr)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }

    /**
     * mms563 直播间优惠券列表
     */
    fun queryLiveCouponList(businessNo: String?,pageNum: Int, codMerchantNo: String?):RequestParams {
        // codMerchantNo and businessNo are put as given, even when null.
        val requestParams = createRequestParams()
        requestParams.url = NetConfig.gatewayBaseUrl.plus("forward/cf/mms/activity/live/coupon/list/inquiry")
        val apiRequest = JsonApiRequest(LiveVoucherBean::class.java, true)
        requestParams.baseParser = apiRequest
        val builderParam = getBaseJsonBuilder("MMS563")
        builderParam.put("codMerchantNo", codMerchantNo)
        builderParam.put("businessNo", businessNo)
        //分页
        val pageBuilder = JsonBuilder()
        pageBuilder.putInt("pageNum", pageNum)
        // The page size is fixed at 5, smaller than the 10 or 12 used by the other fixed-size
        // pages here.
        pageBuilder.putInt("pageSize", 5)
        builderParam.put("page", pageBuilder.build())
        try {
            val jsonStr = builderParam.toString()
            apiRequest.configure("MMS563", jsonStr)
            requestParams.params = Params(jsonStr)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }

    /**
     * mms129 查询用户签到 勋章数量
     */
    fun queryCheckInMedal(): RequestParams {
        // Adds no fields, so every call yields the same MMS129 body from the base builder.
        val requestParams = createRequestParams()
        requestParams.url = NetConfig.gatewayBaseUrl.plus("forward/cf/mms/activity/user/sign/medal/inquiry")
        val apiRequest = JsonApiRequest(CheckInMedalBean::class.java)
        requestParams.baseParser = apiRequest
        val builderParam = getBaseJsonBuilder("MMS129")
        try {
            val jsonStr = builderParam.toString()
            apiRequest.configure("MMS129", jsonStr)
            requestParams.params = Params(jsonStr)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }

    /**
     * mms562 直播间优惠券绑定
     */
    fun bindLiveAward(codMerchantNo: String?, codCardNo: String?): RequestParams {
        // Both codes are put as given. The parser is built with LiveAddVoucherBean and an empty
        // name string.
        val requestParams = createRequestParams()
        requestParams.url = NetConfig.gatewayBaseUrl.plus("forward/cf/mms/activity/live/award/relation")
        val apiRequest: ApiRequest = JsonApiRequest(LiveAddVoucherBean::class.java, "")
        requestParams.baseParser = apiRequest
        val builderParam = getBaseJsonBuilder("MMS562")
        builderParam.put("codMerchantNo", codMerchantNo)
        builderParam.put("codCardNo", codCardNo)
        try {
            val jsonStr = builderParam.toString()
            apiRequest.configure("MMS562", jsonStr)
            requestParams.params = Params(jsonStr)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }

    /**
     * mms911 查询plus会员基础信息
     */
    fun queryMemberBasicInfo(): RequestParams {
        // Adds no fields beyond the base builder for MMS911.
        val requestParams = createRequestParams()
        requestParams.url = NetConfig.gatewayBaseUrl.plus("forward/cf/mms/activity/plus/baseinfo/inquiry")
        val apiRequest: ApiRequest = JsonApiRequest(MemberBasicBean::class.java)
        requestParams.baseParser = apiRequest
        val builderParam = getBaseJsonBuilder("MMS911")
        try {
            val jsonStr = builderParam.toString()
            apiRequest.configure("MMS911", jsonStr)
            requestParams.params = Params(jsonStr)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }

    /**
     * mms217 参与活动 - 录入优惠券码
     */
    fun submitCouponCode(cardCode: String?, shopId: String? = null, dataList: List<Any>? = null): RequestParams {
        // userId comes from the stored account, and cardCode is put as given. shopId defaults to
        // null and is still put.
        val requestParams = createRequestParams()
        requestParams.url = NetConfig.gatewayBaseUrl.plus("forward/mms/activity/coupon/code/revice")
        val apiRequest = JsonApiRequest(EnterVoucherBean::class.java)
        requestParams.baseParser = apiRequest
        val builderParam = getBaseJsonBuilder("MMS217")
        builderParam.put("userId", SettingsStore.getInstance().userAccount)
        builderParam.put("cardCode", cardCode)
        builderParam.put("shopId", shopId)
        // dataList is added only when it has entries; null and empty both omit the key.
        if (dataList?.isNotEmpty() == true) {
            // List<Any> is serialized by fastjson, so each element's JSON shape follows fastjson's
            // serialization of whatever objects the caller passes. The result is then parsed into
            // an org.json array.
            builderParam.put("dataList", JSONArray(JSON.toJSONString(dataList)))
        }
        try {
            val jsonStr = builderParam.toString()
            apiRequest.configure("MMS217", jsonStr)
            // Like modifyAppointment, this is one of the two bodies built with an explicit utf-8
            // charset.
            requestParams.params = Params(jsonStr, "utf-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }

    // mms931 查询有效商品列表
    fun queryEffectiveProducts(marketCode: String?, labelId: String?, pageNum: Int, pageSize: Int): RequestParams {
        // marketCode and labelId are always put, even when null. Both page values come from the
        // caller.
        val requestParams = createRequestParams()
        requestParams.url = NetConfig.gatewayBaseUrl.plus("forward/cf/mms/identity/item/info/list/inquiry")
        // Built with EffectiveProductBean and true.
        val apiRequest: ApiRequest = JsonApiRequest(EffectiveProductBean::class.java, true)
        requestParams.baseParser = apiRequest
        val builderParam = getBaseJsonBuilder("MMS931")
        builderParam.put("marketCode", marketCode)
        builderParam.put("labelId", labelId)
        // 分页信息
        val pageBuilder = JsonBuilder()
        pageBuilder.putInt("pageNum", pageNum)
        pageBuilder.putInt("pageSize", pageSize)
        builderParam.put("page", pageBuilder.build())
        try {
            val jsonStr = builderParam.toString()
            apiRequest.configure("MMS931", jsonStr)
            requestParams.params = Params(jsonStr)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }

    /**
     * mms347 查询新客任务优惠券价值
     */
    fun queryNewCustomerTaskValue(): RequestParams {
        // Adds no fields. The parser is built with String and the name amtCouponValuable instead
        // of a bean class.
        val requestParams = createRequestParams()
        requestParams.url = NetConfig.gatewayBaseUrl.plus("forward/cf/mms/new/customer/task/value/inquiry")
        val apiRequest: ApiRequest = JsonApiRequest(String::class.java, "amtCouponValuable")
        requestParams.baseParser = apiRequest
        val builderParam = getBaseJsonBuilder("MMS347")
        try {
            val jsonStr = builderParam.toString()
            apiRequest.configure("MMS347", jsonStr)
            requestParams.params = Params(jsonStr)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }

    /**
     * mms177 兑换加价购商品
     */
    fun exchangeCashExtraItem(participateNo: String?, codExtraAwardId: String?): RequestParams {
        // participateNo is also the only input of checkExtraItem, and the two paths share the
        // prefix activity/cash/extra/item. codExtraAwardId is put as given.
        val requestParams = createRequestParams()
        requestParams.url = NetConfig.gatewayBaseUrl.plus("forward/cf/mms/activity/cash/extra/item/exchange")
        val apiRequest: ApiRequest = JsonApiRequest(CashRewardExchangeBean::class.java)
        requestParams.baseParser = apiRequest
        val builderParam = getBaseJsonBuilder("MMS177")
        builderParam.put("participateNo", participateNo)
        builderParam.put("codExtraAwardId", codExtraAwardId)
        try {
            val jsonStr = builderParam.toString()
            apiRequest.configure("MMS177", jsonStr)
            requestParams.params = Params(jsonStr)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }

    /**
     * mms243 查询充值中心优惠券
     */
    fun queryRechargeCoupons(): RequestParams {
        // Adds no fields. The parser is built with RechargeCouponListBean, true and the name
        // cardData.
        val requestParams = createRequestParams()
        requestParams.url = NetConfig.gatewayBaseUrl.plus("forward/cf/mms/recharge/center/coupon/inquiry")
        val apiRequest: ApiRequest = JsonApiRequest(RechargeCouponListBean::class.java, true, "cardData")
        requestParams.baseParser = apiRequest
        val builderParam = getBaseJsonBuilder("MMS243")
        try {
            val jsonStr = builderParam.toString()
            apiRequest.configure("MMS243", jsonStr)
            requestParams.params = Params(jsonStr)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }

    /**
     * Mms165 查询现金奖励变动流水
     */
    fun queryCashRewardChangeFlow(pageNum: Int): RequestParams {
        // pageNum is the only argument. The page size is fixed at 12, and the user id comes from
        // the stored account.
        val requestParams = createRequestParams()
        requestParams.url = NetConfig.gatewayBaseUrl.plus("forward/mms/cash/award/change/flow/detail")
        val apiRequest = JsonApiRequest(CashRewardsListBean::class.java)
        requestParams.baseParser = apiRequest
        val builderParam = getBaseJsonBuilder("MMS165")
        //分页
        val pageBuilder = JsonBuilder()
        pageBuilder.putInt("pageNum", pageNum)
        pageBuilder.putInt("pageSize", 12)
        // This page object carries an orderBy string besides the number and size; no other page
        // built in this object has that field.
        pageBuilder.put("orderBy", "dat_create desc")
        builderParam.put("page", pageBuilder.build())
        // The user id goes under codCustId and is added after the page. The order of keys in the
        // JSON object has no bearing on its content.
        builderParam.put("codCustId", SettingsStore.getInstance().userAccount)
        try {
            val jsonStr = builderParam.toString()
            apiRequest.configure("MMS165", jsonStr)
            requestParams.params = Params(jsonStr)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }

    /**
     * mms680 查询当前档期 充值回馈活动参与榜单
     */
    fun queryRechargeRank(marketCode: String): RequestParams {
        // marketCode is a non-null String here, so it is always sent with a value.
        val requestParams = createRequestParams()
        requestParams.url = NetConfig.gatewayBaseUrl.plus("forward/cf/mms/activity/revcharge/list/inquiry")
        val apiRequest: ApiRequest = JsonApiRequest(RechargeRankListBean::class.java)
        requestParams.baseParser = apiRequest
        val builderParam = getBaseJsonBuilder("MMS680")
        builderParam.put("marketCode", marketCode)
        try {
            val jsonStr = builderParam.toString()
            apiRequest.configure("MMS680", jsonStr)
            requestParams.params = Params(jsonStr)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }

    /**
     * MMS179 加价购商品校验
     */
    fun checkExtraItem(participateNo: String?): RequestParams {
        // participateNo is put as given, even when null.
        val requestParams = createRequestParams()
        requestParams.url = NetConfig.gatewayBaseUrl.plus("forward/cf/mms/activity/cash/extra/item/check")
        val apiRequest: ApiRequest = JsonApiRequest(CheckGoodsReplaceBean::class.java)
        requestParams.baseParser = apiRequest
        val builderParam = getBaseJsonBuilder("MMS179")
        builderParam.put("participateNo", participateNo)
        try {
            val jsonStr = builderParam.toString()
            apiRequest.configure("MMS179", jsonStr)
            requestParams.params = Params(jsonStr)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }

    /**
     * mms700 查询兑换商品窗口数据
     */
    fun queryRedeemGoodsWindow(marketCode: String?, pageNum: Int): RequestParams {
        // marketCode is put as given. pageNum is a non-null Int, and the page size is fixed at 12.
        val requestParams = createRequestParams()
        requestParams.url = NetConfig.gatewayBaseUrl.plus("forward/cf/mms/activity/item/window/inquiry")
        val apiRequest = JsonApiRequest(RedeemGoodsBean::class.java)
        requestParams.baseParser = apiRequest
        val builderParam = getBaseJsonBuilder("MMS700")
        builderParam.put("marketCode", marketCode)
        //分页
        val pageBuilder = JsonBuilder()
        pageBuilder.putInt("pageNum", pageNum)
        pageBuilder.putInt("pageSize", 12)
        builderParam.put("page", pageBuilder.build())
        try {
            val jsonStr = builderParam.toString()
            apiRequest.configure("MMS700", jsonStr)
            requestParams.params = Params(jsonStr)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }

    /**
     * mms120 积分任务奖励维护
     */
    fun maintainIntegralTaskAward(codIntegralTaskType: String?): RequestParams {
        // codCustId comes from the stored account. The task type goes under codIntegralTaskType,
        // while queryIntegralRuleInfo sends its task under integralTaskType.
        val requestParams = createRequestParams()
        requestParams.url = NetConfig.gatewayBaseUrl.plus("forward/mms/activity/integral/task/award/maintenance")
        val apiRequest = JsonApiRequest(CheckInBean::class.java, "")
        requestParams.baseParser = apiRequest
        val buildParam = getBaseJsonBuilder("MMS120")
        buildParam.put("codIntegralTaskType", codIntegralTaskType)
        buildParam.put("codCustId", SettingsStore.getInstance().userAccount)
        try {
            val jsonStr = buildParam.toString()
            apiRequest.configure("MMS120", jsonStr)
            requestParams.params = Params(jsonStr)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }

    /**
     * Mms219 查询店铺可领取优惠券
     */
    fun queryShopCouponSupport(codShopId: String?): RequestParams {
        // custId comes from the stored account, and codShopId is put as given. The parser is built
        // with ShopCouponBean and true.
        val requestParams = createRequestParams()
        requestParams.url =
            NetConfig.gatewayBaseUrl.plus("forward/mms/activity/shop/coupon/block/support/inquiry")
        val apiRequest = JsonApiRequest(ShopCouponBean::class.java, true)
        requestParams.baseParser = apiRequest
        val builderParam = getBaseJsonBuilder("MMS219")
        builderParam.put("custId", SettingsStore.getInstance().userAccount)
        builderParam.put("codShopId", codShopId)
        try {
            val jsonStr = builderParam.toString()
            apiRequest.configure("MMS219", jsonStr)
            requestParams.params = Params(jsonStr)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }

    /**
     * MMS346 现金活动 增加现金奖励
     */
    fun addCashAward(
        orderNo: String?,
        awardType: String?,
        marketCode: String?
    ): RequestParams {
        // All three values are put exactly as passed, with no emptiness checks.
        val requestParams = createRequestParams()
        requestParams.url =
            NetConfig.gatewayBaseUrl.plus("forward/cf/mms/activity/user/award/addtion")
        val apiRequest = JsonApiRequest(ActivityRewardBean::class.java)
        requestParams.baseParser = apiRequest
        val buildParam = getBaseJsonBuilder("MMS346")
        buildParam.put("orderNo", orderNo)
        buildParam.put("awardType", awardType)
        buildParam.put("marketCode", marketCode)
        try {
            val jsonStr = buildParam.toString()
            apiRequest.configure("MMS346", jsonStr)
            requestParams.params = Params(jsonStr)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }

    /**
     * MMS1052 查询是否有merchantId的领卡配置
     */
    fun queryFollowCard(merchantId: String?): RequestParams {
        // merchantId is always put. The follower id is optional here, while followCardReceive
        // always sends it.
        val requestParams = createRequestParams()
        requestParams.url =
            NetConfig.gatewayBaseUrl.plus("forward/cf/mms/merchant/follow/card/inquiry")
        val apiRequest = JsonApiRequest(ShopFollowCardBean::class.java)
        requestParams.baseParser = apiRequest
        val buildParam = getBaseJsonBuilder("MMS1052")
        buildParam.put("merchantId", merchantId)
        // The account is read from SettingsStore twice, once for the check and once for the value.
        // A null or empty stored account leaves followCustId out of the body.
        if (!TextUtils.isEmpty(SettingsStore.getInstance().userAccount)) {
            buildParam.put("followCustId", SettingsStore.getInstance().userAccount)
        }
        try {
            val jsonStr = buildParam.toString()
            apiRequest.configure("MMS1052", jsonStr)
            requestParams.params = Params(jsonStr)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }

    /**
     * MMS175 查询邀请统计
     */
    fun queryCashInviteStats(): RequestParams {
        // userId comes from the stored account. The parser is built with CashInviteMainBean and an
        // empty name string.
        val requestParams = createRequestParams()
        requestParams.url =
            NetConfig.gatewayBaseUrl.plus("forward/mms/user/cash/award/stais/inquiry")
        val apiRequest = JsonApiRequest(CashInviteMainBean::class.java, "")
        requestParams.baseParser = apiRequest
        val buildParam = getBaseJsonBuilder("MMS175")
        buildParam.put("userId", SettingsStore.getInstance().userAccount)
        try {
            val jsonStr = buildParam.toString()
            apiRequest.configure("MMS175", jsonStr)
            requestParams.params = Params(jsonStr)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }

    /**
     * MMS127 tcoin 查询积分规则
     */
    fun queryTcoinRule(): RequestParams {
        // Adds no fields beyond the base builder for MMS127.
        val requestParams = createRequestParams()
        requestParams.url =
            NetConfig.gatewayBaseUrl.plus("forward/cf/mms/integral/order/cost/rule/info/inquiry")
        val apiRequest = JsonApiRequest(TcoinRuleBean::class.java)
        requestParams.baseParser = apiRequest
        val buildParam = getBaseJsonBuilder("MMS127")
        try {
            val jsonStr = buildParam.toString()
            apiRequest.configure("MMS127", jsonStr)
            requestParams.params = Params(jsonStr)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }

    /**
     * MMS156 获取banner轮播图
     */
    fun queryCashBannerFloat(): RequestParams {
        // Adds no fields beyond the base builder for MMS156.
        val requestParams = createRequestParams()
        requestParams.url = NetConfig.gatewayBaseUrl.plus("forward/cf/mms/cash/award/banner/eject/float/inquiry")
        val apiRequest: ApiRequest = JsonApiRequest(CashRewardImagesBean::class.java)
        requestParams.baseParser = apiRequest
        val buildParam = getBaseJsonBuilder("MMS156")
        try {
            val jsonStr = buildParam.toString()
            apiRequest.configure("MMS156", jsonStr)
            requestParams.params = Params(jsonStr)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }

    /**
     * MMS750 查询话题下的指定档期等级活动礼品数据
     */
    fun queryTopicPrizePlan(planId: String?): RequestParams {
        // planId is put as given, even when null.
        val requestParams = createRequestParams()
        requestParams.url = NetConfig.gatewayBaseUrl.plus("forward/cf/mms/activity/award/plan/detail/inquiry")
        val apiRequest: ApiRequest = JsonApiRequest(TopicPrizePlanBean::class.java)
        requestParams.baseParser = apiRequest
        val buildParam = getBaseJsonBuilder("MMS750")
        buildParam.put("planId", planId)
        try {
            val jsonStr = buildParam.toString()
            apiRequest.configure("MMS750", jsonStr)
            requestParams.params = Params(jsonStr)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }

    /**
     * MMS184 新用户任务添加
     */
    fun addNewUserTask(operType: String?):RequestParams {
        // operType is put as given. Like queryPromotionTask, the parser is created with no result
        // class.
        val requestParams = createRequestParams()
        requestParams.url = NetConfig.gatewayBaseUrl.plus("forward/cf/mms/new/user/task/addtion")
        val apiRequest = JsonApiRequest()
        requestParams.baseParser = apiRequest
        val buildParam = getBaseJsonBuilder("MMS184")
        buildParam.put("operType", operType)
        try {
            val jsonStr = buildParam.toString()
            apiRequest.configure("MMS184", jsonStr)
            requestParams.params = Params(jsonStr)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }

    /**
     * MMS652 查询用户积分对应额度及未读数量
     */
    fun queryUnreadIntegral(
        marketCode: String,
        isQuiryScore: String?
    ): RequestParams {
        // marketCode is non-null and always sent.
        val requestParams = createRequestParams()
        requestParams.url = NetConfig.gatewayBaseUrl.plus("forward/cf/mms/activity/promotion/user/score/unread/inquiry")
        val apiRequest = JsonApiRequest(UnreadIntegralBean::class.java)
        requestParams.baseParser = apiRequest
        val buildParam = getBaseJsonBuilder("MMS652")
        buildParam.put("marketCode", marketCode)
        // isQuiryScore is included only when non-empty; null and "" both omit the key.
        if (!TextUtils.isEmpty(isQuiryScore)) {
            buildParam.put("isQuiryScore", isQuiryScore)
        }
        try {
            val jsonStr = buildParam.toString()
            apiRequest.configure("MMS652", jsonStr)
            requestParams.params = Params(jsonStr)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }

    /**
     * MMS640 查询现金排行榜
     */
    fun queryLeaderboard(type: Int, topNum: Int): RequestParams {
        // marketCode is the same fixed literal that queryNewCashReward sends. type and topNum are
        // non-null Ints sent through putInt, so the caller decides how many entries to request.
        val requestParams = createRequestParams()
        requestParams.url =
            NetConfig.gatewayBaseUrl.plus("forward/cf/mms/activity/leaderborad/inquiry")
        val apiRequest = JsonApiRequest(CashRewardRankingBean::class.java, true)
        requestParams.baseParser = apiRequest
        val builderParam = getBaseJsonBuilder("MMS640")
        builderParam.put("marketCode", "A404D11EB7B247CABCB25BB6A562A351")
        builderParam.putInt("type", type)
        builderParam.putInt("topNum", topNum)
        try {
            val jsonStr = builderParam.toString()
            apiRequest.configure("MMS640", jsonStr)
            requestParams.params = Params(jsonStr)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }


    /**
     * 查询签到日历数据
     * Mms136 查询用户签到日历
     */
    fun queryCheckInCalendar(): RequestParams {
        // Adds no fields beyond the base builder for MMS136.
        val requestParams = createRequestParams()
        requestParams.url =
            NetConfig.gatewayBaseUrl.plus("forward/cf/mms/integral/sign/calendar/inquiry")
        val apiRequest = JsonApiRequest(CheckInCalendarListBean::class.java)
        requestParams.baseParser = apiRequest
        val builderParam = getBaseJsonBuilder("MMS136")
        try {
            val jsonStr = builderParam.toString()
            apiRequest.configure("MMS136", jsonStr)
            requestParams.params = Params(jsonStr)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }

    /**
     * Mms140 查询积分规则信息
     */
    fun queryIntegralRuleInfo(task: String): RequestParams {
        // task is non-null and is sent under integralTaskType. The parser is built with
        // CoinsTaskBean and an empty name string.
        val requestParams = createRequestParams()
        requestParams.url =
            NetConfig.gatewayBaseUrl.plus("forward/mms/integral/rule/info/inquiry")
        val apiRequest = JsonApiRequest(CoinsTaskBean::class.java, "")
        requestParams.baseParser = apiRequest
        val buildParam = getBaseJsonBuilder("MMS140")
        buildParam.put("integralTaskType", task)
        try {
            val jsonStr = buildParam.toString()
            apiRequest.configure("MMS140", jsonStr)
            requestParams.params = Params(jsonStr)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }

    /**
     * 查询签到基本信息
     * Mms138 查询用户签到页面
     */
    fun queryCheckInBaseInfo(): RequestParams {
        // userId comes from the stored account, and no other field is added.
        val requestParams = createRequestParams()
        requestParams.url =
            NetConfig.gatewayBaseUrl.plus("forward/cf/mms/activity/sign/index/inquiry")
        val apiRequest = JsonApiRequest(CheckInBaseInfoBean::class.java)
        requestParams.baseParser = apiRequest
        val builderParam = getBaseJsonBuilder("MMS138")
        builderParam.put("userId", SettingsStore.getInstance().userAccount)
        try {
            val jsonStr = builderParam.toString()
            apiRequest.configure("MMS138", jsonStr)
            requestParams.params = Params(jsonStr)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }

    /**
     * mms350 查询分享礼品数据
     */
    fun queryPlayGift(parentOrderId: String): RequestParams {
        // marketCode is a fixed literal, and shareCustId is the stored account. parentOrderId is
        // non-null and is sent under the key orderId.
        val requestParams = createRequestParams()
        requestParams.url = NetConfig.gatewayBaseUrl.plus("forward/mms/activity/play/gift/inquiry")
        val apiRequest = JsonApiRequest(ShareGiftBean::class.java)
        requestParams.baseParser = apiRequest
        val buildParam = getBaseJsonBuilder("MMS350")
        buildParam.put("marketCode", "3C5FEC0B8E6C11E9BF2A0242AC110002")
        //分享人ID
        buildParam.put("shareCustId", SettingsStore.getInstance().userAccount)
        //父订单id
        buildParam.put("orderId", parentOrderId)
        try {
            val jsonStr = buildParam.toString()
            apiRequest.configure("MMS350", jsonStr)
            requestParams.params = Params(jsonStr)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }

    /**
     * MMS139 获取签到任务列表
     */
    fun queryUserTaskList(inquiryType: Int): RequestParams {
        // inquiryType is a non-null Int. The parser is built with CheckInUserTaskBean, true and
        // the name dataList.
        val requestParams = createRequestParams()
        requestParams.url =
            NetConfig.gatewayBaseUrl.plus("forward/mms/user/integral/task/list/inquiry")
        val apiRequest = JsonApiRequest(CheckInUserTaskBean::class.java, true, "dataList")
        requestParams.baseParser = apiRequest
        val buildParam = getBaseJsonBuilder("MMS139")
        buildParam.putInt("inquiryType", inquiryType)
        try {
            val jsonStr = buildParam.toString()
            apiRequest.configure("MMS139", jsonStr)
            requestParams.params = Params(jsonStr)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }

    /**
     * Mms210 发放优惠券
     */
    fun receiveCoupon(cardId: String?,
                      typGrant: Int = 2,
                      cardIds: List<String>? = null
    ): RequestParams {
        // userId comes from the stored account, and typGrant defaults to 2 and is always sent.
        // cardId and cardIds are independent, so a call can send one, both or neither.
        val requestParams = createRequestParams()
        requestParams.url =
            NetConfig.gatewayBaseUrl.plus("forward/mms/activity/coupon/receive/addition")
        val apiRequest = JsonApiRequest(GetVoucherBean::class.java)
        requestParams.baseParser = apiRequest
        val buildParam = getBaseJsonBuilder("MMS210")
        buildParam.put("userId", SettingsStore.getInstance().userAccount)
        buildParam.putInt("typGrant", typGrant)
        // For example, receiveCoupon("c1") sends typGrant 2 and cardId "c1" with no cardIds.
        // receiveCoupon(null, cardIds = listOf("a", "b")) sends typGrant 2 and only the array.
        if (!cardId.isNullOrEmpty()) {
            buildParam.put("cardId", cardId)
        }
        if (cardIds?.isNotEmpty() == true) {
            // The ids go through the same fastjson-to-org.json round trip as the other list
            // fields, giving a nested array of strings.
            buildParam.put("cardIds", JSONArray(JSON.toJSONString(cardIds)))
        }
        try {
            val jsonStr = buildParam.toString()
            apiRequest.configure("MMS210", jsonStr)
            requestParams.params = Params(jsonStr)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }


    /**
     * mms 1102      查询用户优惠券列表
     */
    fun queryUserCoupons(
        queryCouponType: String,
        firstTabType: String,
        secondTabType: String,
        pageNum: Int,
        pageSize: Int = 10,
    ): RequestParams {
        // The three tab and type strings are non-null and always put. pageSize defaults to 10, and
        // pageNum is required.
        val requestParams = createRequestParams()
        requestParams.url = NetConfig.gatewayBaseUrl.plus("forward/cf/mms/cust/coupon/list/inquiry")
        val apiRequest = JsonApiRequest(VouchersBean::class.java)
        requestParams.baseParser = apiRequest
        val buildParam = getBaseJsonBuilder("MMS1102")
        buildParam.put("queryCouponType", queryCouponType)
        buildParam.put("firstTabType", firstTabType)
        buildParam.put("secondTabType", secondTabType)
        //分页
        val pageBuilder = JsonBuilder()
        pageBuilder.putInt("pageNum", pageNum)
        pageBuilder.putInt("pageSize", pageSize)
        buildParam.put("page", pageBuilder.build())
        try {
            val jsonStr = buildParam.toString()
            apiRequest.configure("MMS1102", jsonStr)
            requestParams.params = Params(jsonStr)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }

    /**
     * mms 540 获取优惠券分类列表
     */
    fun queryVoucherCategory(categoryId: String? = "", pageNum: Int? = 1):RequestParams {
        // categoryId defaults to "" and pageNum defaults to 1. Calling with no arguments sends no
        // categoryId and a page of pageNum 1 and pageSize 12.
        val requestParams = createRequestParams()
        requestParams.url = NetConfig.gatewayBaseUrl.plus("forward/cf/mms/coupon/center/category/inquiry")
        val apiRequest = JsonApiRequest(VoucherCenterBean::class.java, "")
        requestParams.baseParser = apiRequest
        val buildParam = getBaseJsonBuilder("MMS540")
        // Without braces, only the next line is conditional. Null and "" both leave categoryId
        // out.
        if (!TextUtils.isEmpty(categoryId))
            buildParam.put("categoryId", categoryId)
        //分页
        val pageBuilder = JsonBuilder()
        // pageNum is nullable, so it goes through put, while the fixed size 12 goes through
        // putInt.
        pageBuilder.put("pageNum", pageNum)
        pageBuilder.putInt("pageSize", 12)
        buildParam.put("page", pageBuilder.build())
        try {
            val jsonStr = buildParam.toString()
            apiRequest.configure("MMS540", jsonStr)
            requestParams.params = Params(jsonStr)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }

    /**
     * MMS1053 领取优惠卷数据
     */
    fun followCardReceive(merchantId: String?): RequestParams {
        // Both merchantId and the stored account are always put. queryFollowCard leaves the
        // account out when it is empty.
        val requestParams = createRequestParams()
        requestParams.url =
            NetConfig.gatewayBaseUrl.plus("forward/cf/mms/merchant/follow/card/receive/addition")
        val apiRequest = JsonApiRequest()
        requestParams.baseParser = apiRequest
        val buildParam = getBaseJsonBuilder("MMS1053")
        buildParam.put("merchantId", merchantId)
        buildParam.put("followCustId", SettingsStore.getInstance().userAccount)
        try {
            val jsonStr = buildParam.toString()
            apiRequest.configure("MMS1053", jsonStr)
            requestParams.params = Params(jsonStr)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }

    /**
     * mms650 参与浏览任务
     */
    fun partInBrowseTask(bean: BrowseActivityBean?): RequestParams {
        // Builds the same six-field set from the bean as queryBaseBrowseTask, including linkCode
        // taken from linkCodeAndroid. A null bean makes all six values null.
        val requestParams = createRequestParams()
        requestParams.url = NetConfig.gatewayBaseUrl.plus("forward/cf/mms/activity/promotion/task/partin")
        // The parser is built with String and the name codStore instead of a bean class.
        val apiRequest: ApiRequest = JsonApiRequest(String::class.java, "codStore")
        requestParams.baseParser = apiRequest
        val builderParam = getBaseJsonBuilder("MMS650")
        builderParam.put("marketCode", bean?.marketCode)
        builderParam.put("taskType", bean?.taskType)
        builderParam.put("taskCode", bean?.taskCode)
        builderParam.put("relationId", bean?.relationId)
        builderParam.put("typLabelId", bean?.typLabelId)
        builderParam.put("linkCode", bean?.linkCodeAndroid)
        try {
            val jsonStr = builderParam.toString()
            apiRequest.configure("MMS650", jsonStr)
            requestParams.params = Params(jsonStr)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }
    /**
     * MMS212 获取用户优惠券
     */
    fun queryUserVouchers(couponStatus: String?): RequestParams {
        // userId comes from the stored account. The parser is built with UserVoucherBean and true.
        val requestParams = createRequestParams()
        requestParams.url = NetConfig.gatewayBaseUrl.plus("forward/mms/activity/user/coupon/list/inquiry")
        val apiRequest: ApiRequest = JsonApiRequest(UserVoucherBean::class.java, true)
        requestParams.baseParser = apiRequest
        val buildParam = getBaseJsonBuilder("MMS212")
        buildParam.put("userId", SettingsStore.getInstance().userAccount)
        // couponStatus is sent only when non-empty, so null or "" queries without that filter key.
        if (!TextUtils.isEmpty(couponStatus)) {
            buildParam.put("couponStatus", couponStatus)
        }
        try {
            val jsonStr = buildParam.toString()
            apiRequest.configure("MMS212", jsonStr)
            requestParams.params = Params(jsonStr)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }

    // mms560 定义直播奖励信息
    fun queryLiveAwardDefinition(
        merchantNo: String?,
        bussinessNo: String?,
        businessType: Int,
        totalPart: Int,
        awardValue: String?,
        startTime: String? = null
    ):RequestParams {
        // The ids go under merchantNo and bussinessNo, while the other live methods here use
        // codMerchantNo and businessNo. businessType and totalPart are non-null Ints sent through
        // putInt.
        val requestParams = createRequestParams()
        requestParams.url = NetConfig.gatewayBaseUrl.plus("forward/cf/mms/activity/live/award/definition")
        // The parser is built with String and the name definitionId. queryLiveCoupon and
        // queryLiveRewardReceived send a field under that same name.
        val apiRequest = JsonApiRequest(String::class.java, "definitionId")
        requestParams.baseParser = apiRequest
        val buildParam = getBaseJsonBuilder("MMS560")
        buildParam.putInt("businessType", businessType)
        buildParam.putInt("totalPart", totalPart)
        buildParam.put("awardValue", awardValue)
        buildParam.put("merchantNo", merchantNo)
        buildParam.put("bussinessNo", bussinessNo)
        // startTime defaults to null and is still put, with no emptiness check.
        buildParam.put("startTime", startTime)
        try {
            val jsonStr = buildParam.toString()
            apiRequest.configure("MMS560", jsonStr)
            requestParams.params = Params(jsonStr)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }



}
