/*
 * Builds the RequestParams objects for customer-service, chat and notice calls to the gateway, but
 * never sends them; the caller runs the returned params. Every builder follows one fixed sequence.
 * It gets params from createRequestParams and points the url at a path under
 * NetConfig.gatewayBaseUrl. It attaches a JsonApiRequest as baseParser, typed with a response bean
 * where one is passed, and fills a JsonBuilder started by getBaseJsonBuilder with a service code.
 * It then serialises that builder once and hands the same string both to parser.configure, with
 * the same code, and to Params as the body. Several builders read the current account from
 * SettingsStore, so they depend on it holding the intended user at call time.
 */
package com.belvitro.obridex.api2

import android.text.TextUtils
import app.util.JsonBuilder
import com.alibaba.fastjson.JSON
import com.belvitro.common.config.NetConfig
import com.belvitro.common.net.BaseRequest
import com.belvitro.common.net.parser.JsonApiRequest
import com.belvitro.obridex.bean.ChatInitiateDataBean
import com.belvitro.obridex.bean.GroupChatListBean
import com.belvitro.obridex.bean.GuideMsgDetailBean
import com.belvitro.obridex.bean.IMConfigBean
import com.belvitro.obridex.bean.ImGuideMsgBean
import com.belvitro.obridex.bean.ImSwitchBean
import com.belvitro.obridex.bean.MarketingMsgBean
import com.belvitro.obridex.bean.MessageCountBean
import com.belvitro.obridex.bean.NewMessageBean
import com.belvitro.obridex.bean.PareseLinkBean
import com.belvitro.obridex.bean.SentMessageBean
import com.belvitro.obridex.bean.ShortLinkBean
import com.belvitro.obridex.model.ChatMessage
import com.belvitro.obridex.utils.SettingsStore
import com.taltetec.eframe.net.http.RequestParams
import com.taltetec.eframe.net.http.c.Params
import org.json.JSONArray
import java.io.UnsupportedEncodingException

/**
 * The object has no fields of its own, so its builders share no state beyond what BaseRequest and
 * SettingsStore hold.
 */
object CustomerServiceApi : BaseRequest() {



    /**
     * 修改消息已读状态
     * @param trdClientId 目标用户id
     * */
    fun changeNewsStatus(trdClientId: String?, shopId: String?): RequestParams {
        val requestParams = createRequestParams()
        requestParams.url = "${NetConfig.gatewayBaseUrl}forward/cf/cos/im/news/status/change"
        val parser = JsonApiRequest()
        // The parser is attached before the body exists, and configure below is called on this
        // same instance, so the parser kept by requestParams is the one that receives the code and
        // body.
        requestParams.baseParser = parser
        val builder = getBaseJsonBuilder("COS3008")
        // newsType is fixed at 1. trdClientId and shopId are each left out when null or empty, so
        // a call with both null sends only newsType on top of the base fields.
        builder.put("newsType", 1)
        if (!TextUtils.isEmpty(trdClientId)) {
            builder.put("trdClientId", trdClientId)
        }
        if (!TextUtils.isEmpty(shopId)) {
            builder.put("shopId", shopId)
        }
        // If serialisation throws UnsupportedEncodingException, the trace is printed and params is
        // never assigned. requestParams is still returned with its url and parser set.
        try {
            val jsonString = builder.toString()
            // The code passed here must match the one given to getBaseJsonBuilder above. Both are
            // separate literals, so changing only one makes them disagree; the same pairing
            // repeats in every builder below.
            parser.configure("COS3008", jsonString)
            requestParams.params = Params(jsonString)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }

    /**
     * 构建店铺间消息数据
     * @param shopId 目标店铺id
     * @param shopType 店铺类型 1:admin 2:使用shopId
     * @param businessNo  业务编号
     * @param businessSourceType 业务类型
     * */
    fun buildShopMutualRequest(
        shopId: String?,
        shopType: Int,
        businessNo: String?,
        businessSourceType: Int
    ): RequestParams {
        val requestParams = createRequestParams()
        requestParams.url = "${NetConfig.gatewayBaseUrl}forward/cf/cos/user/shop/mutual/build"
        val parser = JsonApiRequest()
        requestParams.baseParser = parser
        val builder = getBaseJsonBuilder("COS3019")
        // userId comes from the stored account at call time, not from an argument.
        builder.put("userId", SettingsStore.getInstance().userAccount)
        // Only shopType 1 and 2 set shopId. 1 sends the literal "admin" and ignores the shopId
        // argument, 2 sends shopId as given, and any other value, e.g. 0, sends no shopId key at
        // all.
        when (shopType) {
            1 -> {
                builder.put("shopId", "admin")
            }
            2 -> {
                builder.put("shopId", shopId)
            }
        }
        if (!TextUtils.isEmpty(businessNo)) {
            builder.put("businessNo", businessNo)
        }
        // businessSourceType is always sent, even when 0, while businessNo is dropped when null or
        // empty.
        builder.put("businessSourceType", businessSourceType)

        try {
            val jsonString = builder.toString()
            parser.configure("COS3019", jsonString)
            requestParams.params = Params(jsonString)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }

        return requestParams
    }

    /**
     * @param shortUrl: 短链
     */
    fun buildShortUrlRequest(shortUrl: String?): RequestParams {
        val requestParams = createRequestParams()
        requestParams.url = "${NetConfig.gatewayBaseUrl}forward/cos/short/url/inquiry"
        val parser = JsonApiRequest(PareseLinkBean::class.java)
        requestParams.baseParser = parser
        val builder = getBaseJsonBuilder("COS061")
        // shortUrl is put without the TextUtils check used for optional fields in other builders,
        // so a null argument still reaches the builder. The response is parsed into
        // PareseLinkBean.
        builder.put("shortUrl", shortUrl)
        try {
            val jsonString = builder.toString()
            parser.configure("COS061", jsonString)
            requestParams.params = Params(jsonString)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }

        return requestParams
    }

    /**
     * 查询机器人导航
     * @param shopId 店铺id
     * */
    fun buildWelcomeGuideRequest(shopId: String?): RequestParams {
        val requestParams = createRequestParams()
        requestParams.url = "${NetConfig.gatewayBaseUrl}forward/cf/cos/im/client/welcome/guide"
        val parser = JsonApiRequest()
        requestParams.baseParser = parser
        val builder = getBaseJsonBuilder("COS3051")
        // shopId is put as given, with no empty check.
        builder.put("shopId", shopId)
        try {
            val jsonString = builder.toString()
            parser.configure("COS3051", jsonString)
            requestParams.params = Params(jsonString)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }

        return requestParams
    }

    fun buildShareRequest(shareReturnUrl: String, shareMeta: String): RequestParams {
        val requestParams = createRequestParams()
        requestParams.url = "${NetConfig.gatewayBaseUrl}forward/api/share"
        val parser = JsonApiRequest(ShortLinkBean::class.java)
        requestParams.baseParser = parser
        val builder = getBaseJsonBuilder("COS060")
        // longUrl takes the url assigned just above, not an argument, so it always carries the
        // share endpoint path. shareFlag is fixed to "y".
        builder.put("longUrl", requestParams.url)
        builder.put("shareFlag","y")
        builder.put("shareReturnUrl", shareReturnUrl)
        builder.put("shareMeta", shareMeta)
        try {
            val jsonString = builder.toString()
            parser.configure("COS060", jsonString)
            // The body is wrapped with an explicit "utf-8" charset argument; the two send-message
            // builders below do the same with "UTF-8", while the rest use the one-argument Params.
            requestParams.params = Params(jsonString, "utf-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }

        return requestParams
    }

    /**
     * 获取先发消息/营销模板的id
     * @param shopId 要请求的店铺id
     * @param userType 用户类型 1:请求admin 2:请求shopId对应的店铺
     * */
    fun buildFirstInitiateChatRequest(shopId: String?, userType: Int): RequestParams {
        val requestParams = createRequestParams()
        requestParams.url = "${NetConfig.gatewayBaseUrl}forward/cf/cos/im/client/first/initiate/chat/data/inquiry"
        val parser = JsonApiRequest(ChatInitiateDataBean::class.java)
        requestParams.baseParser = parser
        val builder = getBaseJsonBuilder("COS3053")
        // userType is sent as given in every case, and the when only adds shopId and consultId.
        // For 1, the shopId argument is ignored and "admin" goes out with the first fixed
        // consultId. For 2, shopId goes out with the second. Any other value sends neither key.
        builder.put("userType", userType)
        when(userType) {
            1 -> {
                builder.put("shopId", "admin")
                builder.put("consultId", "E013B4E17EE946A9902357BDE28C0914")
            }
            2 -> {
                builder.put("shopId", shopId)
                builder.put("consultId", "DC08683A155147159E436CF6C9AC401E")
            }
        }

        try {
            val jsonString = builder.toString()
            parser.configure("COS3053", jsonString)
            requestParams.params = Params(jsonString)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }

        return requestParams
    }

    /**
     * 进入聊天前的数据请求接口（查询聊天页面所展示的呼出配置数据）
     * @param shopId 要请求的店铺id
     * @param clientType 客户端类型 为1时固定请求admin
     * */
    fun buildInitiateChatRequest(shopId: String?, clientType: Int): RequestParams {
        val requestParams = createRequestParams()
        requestParams.url = "${NetConfig.gatewayBaseUrl}forward/cf/cos/im/client/initiate/chat/data/inquiry"
        val parser = JsonApiRequest(ChatInitiateDataBean::class.java)
        requestParams.baseParser = parser
        val builder = getBaseJsonBuilder("COS3014")
        // Any clientType other than 1, including 0 or 2, sends the shopId argument. The when-based
        // builders instead send no shopId for values they do not list.
        if (clientType == 1) {
            builder.put("shopId", "admin")
        } else {
            builder.put("shopId", shopId)
        }
        // clientId is the stored account, and newsType is fixed at 1, the same value
        // changeNewsStatus sends.
        val clientId = SettingsStore.getInstance().userAccount
        builder.put("clientId", clientId)
        builder.put("newsType", 1)
        try {
            val jsonString = builder.toString()
            parser.configure("COS3014", jsonString)
            requestParams.params = Params(jsonString)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }

        return requestParams
    }





    /**
     * 客服引导消息详情（主要是店铺快捷栏的消息接口）
     * @param shopId 店铺id
     * @param guideTemplateType 引导消息模版类型 1:admin引道模板 2:店铺引导模板
     * */
    fun buildGuideMessageInfoRequest(shopId: String?, guideTemplateType: Int): RequestParams {
        val requestParams = createRequestParams()
        requestParams.url = "${NetConfig.gatewayBaseUrl}forward/cf/cos/im/guide/message/info/inquiry"
        val parser = JsonApiRequest(GuideMsgDetailBean.GuideMsgBean::class.java, true)
        requestParams.baseParser = parser
        val builder = getBaseJsonBuilder("COS3061")
        // groupType is fixed to "guide_bar". shopId follows guideTemplateType as in
        // buildShopMutualRequest (1 gives "admin", 2 gives the argument, anything else gives no
        // key), and guideTemplateType itself is always sent.
        builder.put("groupType", "guide_bar")
        when(guideTemplateType) {
            1 -> {
                builder.put("shopId", "admin")
            }
            2 -> {
                builder.put("shopId", shopId)
            }
        }
        builder.put("guideTemplateType", guideTemplateType)
        try {
            val jsonString = builder.toString()
            parser.configure("COS3061", jsonString)
            requestParams.params = Params(jsonString)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return requestParams
    }

    /**
     * im(即时通讯)消息列表-聊天页面所需的呼出配置数据
     * */
    fun buildChatInfoRequest(): RequestParams {
        val requestParams = createRequestParams()
        requestParams.url = "${NetConfig.gatewayBaseUrl}forward/cf/cos/im/client/chat/info/inquiry"
        val parser = JsonApiRequest(IMConfigBean::class.java)
        requestParams.baseParser = parser
        val builder = getBaseJsonBuilder("COS3033")
        // The stored account as userId is the only field added beyond the base ones.
        builder.put("userId", SettingsStore.getInstance().userAccount)
        try {
            val jsonString = builder.toString()
            parser.configure("COS3033", jsonString)
            requestParams.params = Params(jsonString)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }

        return requestParams
    }

    /**
     * 群聊消息列表查询
     * @param groupId 群id
     * @param inquiryTimestamp 查询时间戳 为空时不传
     * */
    fun buildGroupChatNewsListRequest(groupId: String, inquiryTimestamp: String?): RequestParams {
        val requestParams = createRequestParams()
        requestParams.url = "${NetConfig.gatewayBaseUrl}forward/cf/cos/im/group/chat/news/List/inquiry"
        val parser = JsonApiRequest(GroupChatListBean::class.java)
        requestParams.baseParser = parser
        val builder = getBaseJsonBuilder("COS3034")
        builder.put("groupId", groupId)
        // Only null skips inquiryTimestamp. An empty string is still sent as "", unlike the
        // TextUtils checks used elsewhere.
        if (inquiryTimestamp != null) {
            builder.put("inquiryTimestamp", inquiryTimestamp)
        }
        try {
            val jsonString = builder.toString()
            parser.configure("COS3034", jsonString)
            requestParams.params = Params(jsonString)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }

        return requestParams
    }


    /**
     * 营销消息展示
     * @param usePage 调用页面
     * */
    fun buildMarketingNoticeRequest(usePage: String?): RequestParams {
        val requestParams = createRequestParams()
        requestParams.url = "${NetConfig.gatewayBaseUrl}forward/cf/cos/marketing/notice/inquiry"
        // The parser is built with MarketingMsgBean and an empty-string second argument, the same
        // pairing used in buildMarketingStatusUpdateRequest.
        val parser = JsonApiRequest(MarketingMsgBean::class.java, "")
        requestParams.baseParser = parser
        val builder = getBaseJsonBuilder("COS2320")
        builder.put("usePage", usePage)
        try {
            val jsonString = builder.toString()
            parser.configure("COS2320", jsonString)
            requestParams.params = Params(jsonString)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }

        return requestParams
    }

    /**
    *会员端消息
    * @param noticeClass 消息分类
    **/
    fun buildCustomerNoticeListRequest(
        noticeClass: Int? = null,
        pageNum: Int,
        pageSize: Int? = 12,
        businessType: String? = null
    ): RequestParams {
        val requestParams = createRequestParams()
        requestParams.url = "${NetConfig.gatewayBaseUrl}forward/cos/customer/notice/list/inquiry"
        val parser = JsonApiRequest(NewMessageBean::class.java)
        requestParams.baseParser = parser
        val builder = getBaseJsonBuilder("COS2303")
        builder.put("customerId", SettingsStore.getInstance().userAccount)
        // noticeType is fixed at 16 for every call, and customerId is the stored account.
        builder.put("noticeType", 16)
        // noticeClass is sent only when non-null, and businessType only when neither null nor
        // empty.
        if (noticeClass != null) {
            builder.put("noticeClass", noticeClass)
        }
        if (!TextUtils.isEmpty(businessType)) {
            builder.put("businessType", businessType)
        }
        // Paging goes in a nested object under "page" rather than at the top level. For example,
        // pageNum 2 with the default pageSize gives "page": {"pageNum": 2, "pageSize": 12}.
        val page = JsonBuilder()
        page.put("pageNum", pageNum)
        page.put("pageSize", pageSize)
        builder.put("page", page.build())
        try {
            val jsonString = builder.toString()
            parser.configure("COS2303", jsonString)
            requestParams.params = Params(jsonString)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }

        return requestParams
    }

    /**
     * 查询未读消息以及消息分类统计
     * sumInquiryFlag 是否各消息分类消息未读数统计标识(y/n)
     * */
    fun buildUnreadStatisticRequest(sumInquiryFlag: String = "n"): RequestParams {
        val requestParams = createRequestParams()
        requestParams.url = "${NetConfig.gatewayBaseUrl}forward/cos/unread/notice/statistic/inquiry"
        val parser = JsonApiRequest(MessageCountBean::class.java)
        requestParams.baseParser = parser
        val builder = getBaseJsonBuilder("COS2304")
        builder.put("customerId", SettingsStore.getInstance().userAccount)
        // sumInquiryFlag defaults to "n" and is sent as given, with no check that it is "y" or
        // "n".
        builder.put("sumInquiryFlag", sumInquiryFlag)
        try {
            val jsonString = builder.toString()
            parser.configure("COS2304", jsonString)
            requestParams.params = Params(jsonString)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }

        return requestParams
    }


    /**
     * 发送智能客服消息
     * @param content 发送智能客服消息的内容
     * @param contentType 发送的消息内容类型
     * */
    fun buildSendImGuideMsgRequest(content: String?, contentType: String?): RequestParams {
        val requestParams = createRequestParams()
        requestParams.url = "${NetConfig.gatewayBaseUrl}forward/cf/cos/im/send/msg"
        val parser = JsonApiRequest(String::class.java, "status")
        requestParams.baseParser = parser
        val builder = getBaseJsonBuilder("COS3043")
        // The single message is wrapped in a one-element list, serialised by fastjson and
        // re-parsed into an org.json JSONArray. dataList therefore enters the body as a JSON array
        // holding one object, not as a quoted string.
        val list: MutableList<ImGuideMsgBean> = ArrayList()
        list.add(ImGuideMsgBean(content, contentType))
        builder.put("dataList", JSONArray(JSON.toJSONString(list)))
        try {
            val jsonString = builder.toString()
            parser.configure("COS3043", jsonString)
            requestParams.params = Params(jsonString, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }

        return requestParams
    }

    /**
     * 群组发送消息
     * @param list 要发送的消息（groupId群id, newsContent消息内容, trdClientId自己的id）
     * */
    fun buildGroupSendMsgRequest(list: List<ChatMessage>?): RequestParams {
        val requestParams = createRequestParams()
        requestParams.url = "${NetConfig.gatewayBaseUrl}forward/cf/cos/im/group/send/msg"
        val parser = JsonApiRequest()
        requestParams.baseParser = parser
        val builder = getBaseJsonBuilder("COS3039")
        try {
            val array = JSONArray()
            // A null list is treated as empty, giving "dataList": []. Each ChatMessage contributes
            // only groupId, trdClientId and newsContent to its entry.
            for (chatMessage in list ?: listOf()) {
                val build = JsonBuilder()
                build.put("groupId", chatMessage.groupId)
                build.put("trdClientId", chatMessage.trdClientId)
                build.put("newsContent", chatMessage.newsContent)
                array.put(build.build())
            }
            builder.put("dataList", array)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            val jsonString = builder.toString()
            parser.configure("COS3039", jsonString)
            requestParams.params = Params(jsonString, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }

        return requestParams
    }



    /**
     * 转人工客服
     * @param shopId 店铺id
     * */
    fun buildManualTurnRequest(shopId: String?): RequestParams {
        val requestParams = createRequestParams()
        requestParams.url = "${NetConfig.gatewayBaseUrl}forward/cf/cos/im/turn/manual/customer/service"
        val parser = JsonApiRequest(ImSwitchBean::class.java)
        requestParams.baseParser = parser
        val builder = getBaseJsonBuilder("COS3052")
        // shopId is put as given, and the response is parsed into ImSwitchBean.
        builder.put("shopId", shopId)
        try {
            val jsonString = builder.toString()
            parser.configure("COS3052", jsonString)
            requestParams.params = Params(jsonString)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }

        return requestParams
    }

    /**
     * 营销消息模板统计
     * @param templateNo 营销消息模板主键流水
     * */
    fun buildMarketingStatusUpdateRequest(templateNo: String?): RequestParams {
        val requestParams = createRequestParams()
        requestParams.url = "${NetConfig.gatewayBaseUrl}forward/cf/cos/marketing/notice/status/update"
        val parser = JsonApiRequest(MarketingMsgBean::class.java, "")
        requestParams.baseParser = parser
        val builder = getBaseJsonBuilder("COS2324")
        // templateNo is put as given, with no empty check.
        builder.put("templateNo", templateNo)
        try {
            val jsonString = builder.toString()
            parser.configure("COS2324", jsonString)
            requestParams.params = Params(jsonString)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }

        return requestParams
    }

    /**
     * Updates notice status in one of two mutually exclusive modes, chosen by setAllReadedFlag.
     */
    fun buildNoticeStatusUpdateRequest(
        setAllReadedFlag: String,
        noticeClass: String?,
        noticeStatus: String?,
        sentMessages: List<SentMessageBean>?,
        businessType: String?
    ): RequestParams {
        val requestParams = createRequestParams()
        requestParams.url = "${NetConfig.gatewayBaseUrl}forward/cos/notice/status/update"
        val parser = JsonApiRequest()
        requestParams.baseParser = parser
        val builder = getBaseJsonBuilder("COS2305")
        // Only the exact lowercase "y" picks the mark-all mode, which sends the flag, the stored
        // account as customerId and noticeClass. Any other value, such as "Y" or "n", falls to the
        // else branch, which sends noticeStatus and the sentMessages list instead.
        if ("y" == setAllReadedFlag) {
            builder.put("setAllReadedFlag", setAllReadedFlag)
            builder.put("customerId", SettingsStore.getInstance().userAccount)
            builder.put("noticeClass", noticeClass)
        } else {
            builder.put("noticeStatus", noticeStatus)
            // A null sentMessages is serialised as an empty list, so dataList is sent as [] rather
            // than left out.
            builder.put("dataList", JSONArray(JSON.toJSONString(sentMessages ?: emptyList<SentMessageBean>())))
        }
        // businessType is added in both modes, but only when it is neither null nor empty.
        if (!TextUtils.isEmpty(businessType)) {
            builder.put("businessType", businessType)
        }
        try {
            val jsonString = builder.toString()
            parser.configure("COS2305", jsonString)
            requestParams.params = Params(jsonString)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }

        return requestParams
    }

}
