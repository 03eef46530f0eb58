/*
 * Builds request descriptions for the community, content, comment, topic, live-streaming, notice
 * and hot-goods gateway endpoints; nothing here sends a request. Each method creates a
 * RequestParams and sets its URL to NetConfig.gatewayBaseUrl plus a fixed path. It then attaches a
 * JsonApiRequest parser set up for the expected response, fills a JSON body that starts from
 * getBaseJsonBuilder with the call's code string, and stores the serialized body as Params. The
 * same code string goes to both getBaseJsonBuilder and parser.configure, and configure runs only
 * after the body is complete, so it gets the final JSON. Apart from reading the current account
 * from SettingsStore and the anchor room from AnchorRoomCache, the methods share no state, so they
 * can be called in any order; the caller dispatches the returned object.
 */
package com.belvitro.obridex.api2

import android.graphics.BitmapFactory
import android.text.TextUtils
import app.util.JsonBuilder
import com.alibaba.fastjson.JSON
import com.belvitro.common.bean.UploadImageBean
import com.belvitro.common.config.NetConfig
import com.belvitro.common.net.BaseRequest
import com.belvitro.common.net.parser.JsonApiRequest
import com.belvitro.obridex.bean.CommentItemBean
import com.belvitro.obridex.bean.CommentItemRewardBean
import com.belvitro.obridex.bean.CommentListItemBean
import com.belvitro.obridex.bean.CommunityBlacklistBean
import com.belvitro.obridex.bean.CommunityContentBean
import com.belvitro.obridex.bean.CommunityDetailBean
import com.belvitro.obridex.bean.CommunityDetailProductBean
import com.belvitro.obridex.bean.CommunityFollowListBean
import com.belvitro.obridex.bean.CommunityFollowRecommendBean
import com.belvitro.obridex.bean.CommunityHomeBean
import com.belvitro.obridex.bean.CommunityLevelBean
import com.belvitro.obridex.bean.CommunityMoreListBean
import com.belvitro.obridex.bean.CommunityPublishBean
import com.belvitro.obridex.bean.CommunityPublishRewardBean
import com.belvitro.obridex.bean.CommunitySearchHotBean
import com.belvitro.obridex.bean.CommunityUserBean
import com.belvitro.obridex.bean.CommunityUserFansBean
import com.belvitro.obridex.bean.CommunityUserFollowBean
import com.belvitro.obridex.bean.CommunityUserMsgBean
import com.belvitro.obridex.bean.ContentDetailDataBean
import com.belvitro.obridex.bean.CreatorLevelBean
import com.belvitro.obridex.bean.CreatorRankingBean
import com.belvitro.obridex.bean.ExcellentAuthorBean
import com.belvitro.obridex.bean.FeedRenewBean
import com.belvitro.obridex.bean.FuzzyTopicListBean
import com.belvitro.obridex.bean.HotGoodsBannerBean
import com.belvitro.obridex.bean.HotGoodsDetailBean
import com.belvitro.obridex.bean.HotGoodsListDetailBean
import com.belvitro.obridex.bean.HotGoodsSubscribeBean
import com.belvitro.obridex.bean.HotGoodsTabBean
import com.belvitro.obridex.bean.InteractionInfoListBean
import com.belvitro.obridex.bean.InteractionMsgBean
import com.belvitro.obridex.bean.ItemLiveBean
import com.belvitro.obridex.bean.LiveActiveBean
import com.belvitro.obridex.bean.LiveAdvanceBean
import com.belvitro.obridex.bean.LiveAnchorBean
import com.belvitro.obridex.bean.LiveAssistantBean
import com.belvitro.obridex.bean.LiveBeautyBean
import com.belvitro.obridex.bean.LiveDataBean
import com.belvitro.obridex.bean.LiveGoodsSubmitBean
import com.belvitro.obridex.bean.LiveOnlineUserBean
import com.belvitro.obridex.bean.LivePlayerDetailBean
import com.belvitro.obridex.bean.LiveProductBean
import com.belvitro.obridex.bean.LivePusherUrlBean
import com.belvitro.obridex.bean.LiveRobotBean
import com.belvitro.obridex.bean.LiveRoomBean
import com.belvitro.obridex.bean.LiveSimpleBean
import com.belvitro.obridex.bean.RecommendTabBean
import com.belvitro.obridex.bean.TagListBean
import com.belvitro.obridex.bean.TopicBean
import com.belvitro.obridex.bean.TopicDetailBean
import com.belvitro.obridex.bean.TopicVotingBean
import com.belvitro.obridex.AppHolder.AnchorRoomCache
import com.belvitro.obridex.format.UrlParser
import com.belvitro.obridex.model.CommunityFilterBean
import com.belvitro.obridex.model.CommunityProductBean
import com.belvitro.obridex.utils.SettingsStore
import com.taltetec.eframe.net.http.RequestParams
import com.taltetec.eframe.net.http.c.Params
import java.io.UnsupportedEncodingException
import org.json.JSONArray
import org.json.JSONObject

/**
 * The object declares no fields of its own. Each method works only from its arguments plus
 * SettingsStore and AnchorRoomCache reads, builds its own locals, and returns a RequestParams for
 * the caller to run, so the methods do not depend on each other or on call order.
 */
object CommunityRequest : BaseRequest() {
    // Live scene main list (queryType 5 queries by merchant, otherwise by customer)
    fun getLiveMainList(queryType: Int, targetId: String?, pageNum: Int): RequestParams {
        // The RequestParams comes first so that the URL, parser and body below can all be attached
        // to it; every method in this object follows the same order.
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/cms/live/scene/main/inquiry"
        // The parser gets LiveAdvanceBean, the true flag and the liveDataList key;
        // getLiveAdvanceList and getLiveBlockList build theirs the same way, so changing the
        // response bean or key here means checking those two as well.
        val parser = JsonApiRequest(LiveAdvanceBean::class.java, true, "liveDataList")
        params.baseParser = parser
        try {
            // The code string given to getBaseJsonBuilder is repeated in parser.configure below;
            // when either is edited the two must stay equal, as in every method of this object.
            val jsonBuilder = getBaseJsonBuilder("CMS232")
            jsonBuilder.putInt("queryType", queryType)
            // Only queryType 5 sends targetId as merchantId; every other value, including 0 and
            // negatives, sends it as custId. For example, queryType 5 with id M1 gives merchantId
            // M1, while queryType 1 with the same id gives custId M1.
            if (queryType == 5) {
                jsonBuilder.put("merchantId", targetId)
            } else {
                jsonBuilder.put("custId", targetId)
            }
            // Paging travels as a nested page object built separately and then put under the page
            // key of the main body.
            val pageBuilder = JsonBuilder()
            pageBuilder.putInt("pageNum", pageNum)
            // Page size is fixed at 10 here, while getLiveAdvanceList takes it from the caller.
            pageBuilder.putInt("pageSize", 10)
            jsonBuilder.put("page", pageBuilder.build())
            val json = jsonBuilder.toString()
            // configure runs after toString, so the parser gets exactly the body string that is
            // stored in Params on the next line.
            parser.configure("CMS232", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            // Only UnsupportedEncodingException is caught here. It is printed and swallowed, so
            // the caller still gets params with URL and parser set but with no body assigned by
            // this method. Other exception types propagate. Every method below handles it the same
            // way.
            e.printStackTrace()
        }
        return params
    }

    // Live tab configuration
    fun getLiveTabConfig(): RequestParams {
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/cms/live/scene/tab/config/inquiry"
        // Only the bean class is passed, with no flag or key, unlike the three live list calls
        // that use the liveDataList key.
        val parser = JsonApiRequest(LiveAnchorBean::class.java)
        params.baseParser = parser
        try {
            // No fields are added, so the body is only what getBaseJsonBuilder produces for this
            // code.
            val jsonBuilder = getBaseJsonBuilder("CMS234")
            val json = jsonBuilder.toString()
            parser.configure("CMS234", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    // Live advance (upcoming) list (queryType 5 queries by merchant, otherwise by customer)
    fun getLiveAdvanceList(
        queryType: Int,
        targetId: String?,
        pageNum: Int,
        pageSize: Int
    ): RequestParams {
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/cms/live/scene/advance/inquiry"
        // Same parser setup as getLiveMainList; the two differ only in path, code string and the
        // page size, which the caller supplies here.
        val parser = JsonApiRequest(LiveAdvanceBean::class.java, true, "liveDataList")
        params.baseParser = parser
        try {
            val jsonBuilder = getBaseJsonBuilder("CMS233")
            jsonBuilder.putInt("queryType", queryType)
            // Same rule as getLiveMainList: queryType 5 selects merchantId, and any other value
            // selects custId.
            if (queryType == 5) {
                jsonBuilder.put("merchantId", targetId)
            } else {
                jsonBuilder.put("custId", targetId)
            }
            val pageBuilder = JsonBuilder()
            pageBuilder.putInt("pageNum", pageNum)
            // The caller's pageSize goes in unchanged; no lower or upper bound is applied here.
            pageBuilder.putInt("pageSize", pageSize)
            jsonBuilder.put("page", pageBuilder.build())
            val json = jsonBuilder.toString()
            parser.configure("CMS233", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    // Live scene block list
    fun getLiveBlockList(): RequestParams {
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/cms/live/scene/block/inquiry"
        // Shares the LiveAdvanceBean parser with liveDataList key used by the main and advance
        // list calls.
        val parser = JsonApiRequest(LiveAdvanceBean::class.java, true, "liveDataList")
        params.baseParser = parser
        try {
            // No query fields and no paging are added; the body is only the base builder for this
            // code.
            val jsonBuilder = getBaseJsonBuilder("CMS231")
            val json = jsonBuilder.toString()
            parser.configure("CMS231", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    // Live scene statistics data
    fun getLiveStatisticsData(sceneId: String?, pageId: Int): RequestParams {
        val params = createRequestParams()
        // This path lacks the cf segment that most paths in this object carry, like the other
        // forward/cms paths further down; each path must stay exactly as written per method.
        params.url = NetConfig.gatewayBaseUrl + "forward/cms/live/scene/statistics/data/inquiry"
        val parser = JsonApiRequest(LiveDataBean::class.java)
        params.baseParser = parser
        try {
            val jsonBuilder = getBaseJsonBuilder("CMS258")
            jsonBuilder.put("sceneId", sceneId)
            // pageId does double duty: it sets type and is also sent as pageNum. type is y only
            // for pageId 1, so pageId 1 sends type y and pageNum 1, while pageId 2 sends type n
            // and pageNum 2.
            jsonBuilder.put("type", if (pageId == 1) "y" else "n")

            val pageBuilder = JsonBuilder()
            pageBuilder.putInt("pageNum", pageId)
            // Page size is fixed at 10 regardless of pageId.
            pageBuilder.putInt("pageSize", 10)
            jsonBuilder.put("page", pageBuilder.build())
            val json = jsonBuilder.toString()
            parser.configure("CMS258", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    // Live scene active data
    fun getLiveActiveData(sceneId: String?): RequestParams {
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/cms/live/scene/active/data/inquiry"
        // The response is parsed into LiveActiveBean using the bean-only parser form.
        val parser = JsonApiRequest(LiveActiveBean::class.java)
        params.baseParser = parser
        try {
            val jsonBuilder = getBaseJsonBuilder("CMS251")
            // sceneId is the only request field; a null sceneId is handed to put as is.
            jsonBuilder.put("sceneId", sceneId)
            val json = jsonBuilder.toString()
            parser.configure("CMS251", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    // Live scene info for the current customer
    fun getLiveSceneInfo(sceneId: String, spuId: String? = ""): RequestParams {
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cms/live/scene/info/inquiry"
        // The player detail bean is parsed from this call's response with the bean-only parser
        // form.
        val parser = JsonApiRequest(LivePlayerDetailBean::class.java)
        params.baseParser = parser
        try {
            val jsonBuilder = getBaseJsonBuilder("CMS246")
            jsonBuilder.put("sceneId", sceneId)
            // custId is taken from the SettingsStore current account, not from the caller, so this
            // request always reflects whoever is signed in when it is built.
            jsonBuilder.put("custId", SettingsStore.getInstance().userAccount)
            // spuId defaults to an empty string, and TextUtils.isEmpty treats both null and empty
            // as absent, so spuId is sent only when the caller gives a real value.
            if (!TextUtils.isEmpty(spuId)) {
                jsonBuilder.put("spuId", spuId)
            }
            val json = jsonBuilder.toString()
            parser.configure("CMS246", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    // Simple live scene info
    fun getLiveSimpleInfo(sceneId: String?): RequestParams {
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/cms/live/scene/info/simple/inquiry"
        // Parsed into LiveSimpleBean; the body carries only sceneId.
        val parser = JsonApiRequest(LiveSimpleBean::class.java)
        params.baseParser = parser
        try {
            val jsonBuilder = getBaseJsonBuilder("CMS248")
            jsonBuilder.put("sceneId", sceneId)
            val json = jsonBuilder.toString()
            parser.configure("CMS248", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    // Modify the live scene reminder
    fun modifyLiveRemind(sceneId: String?, type: String): RequestParams {
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/cms/live/scene/remind/modify"
        // Built with no arguments, as in the other calls here that give the parser no bean class
        // or key.
        val parser = JsonApiRequest()
        params.baseParser = parser
        try {
            val jsonBuilder = getBaseJsonBuilder("CMS249")
            jsonBuilder.put("sceneId", sceneId)
            // type is forwarded as given; nothing in this method checks or maps its value.
            jsonBuilder.put("type", type)
            val json = jsonBuilder.toString()
            parser.configure("CMS249", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    // Live scene application info
    fun getLiveRoomApplyInfo(sceneId: String?): RequestParams {
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/cms/live/scene/apply/inquiry"
        // The application info comes back as LiveRoomBean through the bean-only parser form.
        val parser = JsonApiRequest(LiveRoomBean::class.java)
        params.baseParser = parser
        try {
            val jsonBuilder = getBaseJsonBuilder("CMS236")
            jsonBuilder.put("sceneId", sceneId)
            val json = jsonBuilder.toString()
            parser.configure("CMS236", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    // Modify a live scene application
    fun modifyLiveApply(
        sceneId: String?,
        title: String?,
        expectBeginDate: String?,
        coverOne: String?,
        coverTwo: String?,
        coverThree: String?,
        poster: String?
    ): RequestParams {
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/cms/live/scene/apply/modify"
        // The parser reads the sceneId field as a String, the same setup createLiveScene uses.
        val parser = JsonApiRequest(String::class.java, "sceneId")
        params.baseParser = parser
        try {
            val jsonBuilder = getBaseJsonBuilder("CMS235")
            jsonBuilder.put("sceneId", sceneId)
            // custId comes from the SettingsStore current account rather than from an argument.
            jsonBuilder.put("custId", SettingsStore.getInstance().userAccount)
            // roomId comes from the anchor held by AnchorRoomCache; the safe call yields null when
            // getLiveAnchor returns null, and that null is still passed to put.
            jsonBuilder.put("roomId", AnchorRoomCache.getLiveAnchor()?.anchorRoomId)
            jsonBuilder.put("title", title)
            // The key here is expectBeginDate, while createLiveScene uses expectBeginTime, so the
            // two bodies are not interchangeable even though their other fields match.
            jsonBuilder.put("expectBeginDate", expectBeginDate)
            jsonBuilder.put("coverOne", coverOne)
            jsonBuilder.put("coverTwo", coverTwo)
            jsonBuilder.put("coverThree", coverThree)
            jsonBuilder.put("poster", poster)
            val json = jsonBuilder.toString()
            parser.configure("CMS235", json)
            // UTF-8 is passed explicitly here; calls using the one-argument Params rely on
            // whatever charset that constructor applies.
            params.params = Params(json, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    // Content award title
    fun getRewardTitle(channel: Int, sceneType: String?): RequestParams {
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/cms/content/award/title/inquiry"
        // The bean class is paired with an empty key string, the same form used by publishContent,
        // addComment, getLivePusherUrl, getHotGoodsList and getContentDetailRecommend.
        val parser = JsonApiRequest(CommunityPublishRewardBean::class.java, "")
        params.baseParser = parser
        try {
            val jsonBuilder = getBaseJsonBuilder("CMS127")
            // channel is an Int and goes through putInt, while sceneType is a nullable string
            // passed to put.
            jsonBuilder.putInt("channel", channel)
            jsonBuilder.put("sceneType", sceneType)
            val json = jsonBuilder.toString()
            parser.configure("CMS127", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    // Create tag
    fun addImageLabel(labelName: String?): RequestParams {
        val params = createRequestParams()
        // A single label name is sent to create the label; the response is not read into a typed
        // bean.
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/cms/image/label/addition"
        val parser = JsonApiRequest()
        params.baseParser = parser
        try {
            val jsonBuilder = getBaseJsonBuilder("CMS501")
            jsonBuilder.put("labelName", labelName)
            val json = jsonBuilder.toString()
            parser.configure("CMS501", json)
            // UTF-8 is passed explicitly for this body, which carries the caller's label text.
            params.params = Params(json, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    // Get a list of tags
    fun getImageLabelList(
        labelName: String?,
        selectType: Int? = null,
        pageNum: Int = 1,
        pageSize: Int = 10
    ): RequestParams {
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/cms/image/label/inquiry"
        val parser = JsonApiRequest(TagListBean::class.java)
        params.baseParser = parser
        try {
            val jsonBuilder = getBaseJsonBuilder("CMS500")
            // The caller's labelName is sent under the key name, not labelName.
            jsonBuilder.put("name", labelName)
            // selectType defaults to null and goes through put rather than putInt, so a null value
            // reaches JsonBuilder unchanged, unlike the paging fields.
            jsonBuilder.put("type", selectType)
            val pageBuilder = JsonBuilder()
            pageBuilder.putInt("pageNum", pageNum)
            // pageNum defaults to 1 and pageSize to 10, so a call with only labelName asks for the
            // first ten labels.
            pageBuilder.putInt("pageSize", pageSize)
            jsonBuilder.put("page", pageBuilder.build())
            val json = jsonBuilder.toString()
            parser.configure("CMS500", json)
            params.params = Params(json, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    // Live scene base info for the current customer
    fun getLiveBaseInfo(sceneId: String?, acctType: Int): RequestParams {
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/cms/live/scene/base/info/inquiry"
        // The parser reads the integralBalance field as an Int.
        val parser = JsonApiRequest(Int::class.java, "integralBalance")
        params.baseParser = parser
        try {
            val jsonBuilder = getBaseJsonBuilder("CMS255")
            jsonBuilder.put("sceneId", sceneId)
            // The current account is sent under the cusomerId key, and acctType is sent under type
            // on the next line.
            jsonBuilder.put("cusomerId", SettingsStore.getInstance().userAccount)
            jsonBuilder.putInt("type", acctType)
            val json = jsonBuilder.toString()
            parser.configure("CMS255", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    // Live scene renovation
    fun getLiveRenovation(sceneId: String?): RequestParams {
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/cms/live/scene/renovation/inquiry"
        // The parser returns the renovation field as a String; addLiveRenovation writes a string
        // under the same key, so the two form a read and write pair.
        val parser = JsonApiRequest(String::class.java, "renovation")
        params.baseParser = parser
        try {
            val jsonBuilder = getBaseJsonBuilder("CMS240")
            jsonBuilder.put("sceneId", sceneId)
            val json = jsonBuilder.toString()
            parser.configure("CMS240", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    // Save the live scene renovation
    fun addLiveRenovation(sceneId: String?, renovation: String?): RequestParams {
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/cms/live/scene/renovation/addition"
        val parser = JsonApiRequest()
        params.baseParser = parser
        try {
            val jsonBuilder = getBaseJsonBuilder("CMS230")
            jsonBuilder.put("sceneId", sceneId)
            // renovation is sent as one opaque string and is not parsed or split here.
            jsonBuilder.put("renovation", renovation)
            val json = jsonBuilder.toString()
            parser.configure("CMS230", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    // Unread notice count
    fun getUnreadNoticeCount(): RequestParams {
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/cms/cust/unread/notice/inquiry"
        // The parser returns the unReadCount field as an Int; no request fields are added.
        val parser = JsonApiRequest(Int::class.java, "unReadCount")
        params.baseParser = parser
        try {
            val jsonBuilder = getBaseJsonBuilder("CMS110")
            val json = jsonBuilder.toString()
            parser.configure("CMS110", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    // Notice info list
    fun getNoticeInfoList(noticeType: Int, pageNum: Int): RequestParams {
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/cms/cust/notice/info/inquiry"
        // The parser gets the true flag but no key, unlike the keyed list parsers such as the live
        // lists.
        val parser = JsonApiRequest(InteractionInfoListBean::class.java, true)
        params.baseParser = parser
        try {
            val jsonBuilder = getBaseJsonBuilder("CMS112")
            // noticeType selects which notice list is queried; its values are not checked here.
            jsonBuilder.putInt("noticeType", noticeType)
            val pageBuilder = JsonBuilder()
            pageBuilder.putInt("pageNum", pageNum)
            // Page size is fixed at 10.
            pageBuilder.putInt("pageSize", 10)
            jsonBuilder.put("page", pageBuilder.build())
            val json = jsonBuilder.toString()
            parser.configure("CMS112", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    // Notice center list
    fun getNoticeCenterList(): RequestParams {
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/cms/cust/notice/center/list/inquiry"
        // The notice center list is parsed into InteractionMsgBean with no paging fields sent.
        val parser = JsonApiRequest(InteractionMsgBean::class.java)
        params.baseParser = parser
        try {
            val jsonBuilder = getBaseJsonBuilder("CMS111")
            val json = jsonBuilder.toString()
            parser.configure("CMS111", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    // Update notice status
    fun updateNoticeStatus(noticeType: Int): RequestParams {
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/cms/notice/status/update"
        val parser = JsonApiRequest()
        params.baseParser = parser
        try {
            val jsonBuilder = getBaseJsonBuilder("CMS116")
            // Only noticeType is sent; the status change itself carries no other field.
            jsonBuilder.putInt("noticeType", noticeType)
            val json = jsonBuilder.toString()
            parser.configure("CMS116", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    // Publish new content, or modify it when a content id is given
    fun publishContent(
        requestId: String?,
        contentType: Int,
        channel: Int?,
        contentId: String?,
        contentTitle: String?,
        contentDetail: String?,
        htmlText: String?,
        images: List<UploadImageBean>?,
        topicId: String?,
        topicTitle: String?,
        product: List<CommunityProductBean>?,
        commimageFilterBeanList: List<CommunityFilterBean>?,
        videoPlayTime: Long?,
        sceneType: String?,
        traceSource: String?
    ): RequestParams {
        // The URL, and the code string at both getBaseJsonBuilder and parser.configure, all depend
        // on the same emptiness test of contentId. A null or empty id creates content; any other
        // value modifies it. The test appears three times, so all three must change together.
        val params = createRequestParams()
        if (TextUtils.isEmpty(contentId)) {
            params.url = NetConfig.gatewayBaseUrl + "forward/cf/cms/cust/content/addition"
        } else {
            params.url = NetConfig.gatewayBaseUrl + "forward/cf/cms/cust/content/detail/modify"
        }
        // The response is read as CommunityPublishBean through the empty-key form of the parser.
        val parser = JsonApiRequest(CommunityPublishBean::class.java, "")
        params.baseParser = parser
        try {
            val jsonBuilder = getBaseJsonBuilder(
                if (TextUtils.isEmpty(contentId)) {
                    "CMS030"
                } else {
                    "CMS124"
                }
            )
            // contentId is put on both paths, including create, without the emptiness check used
            // to pick the URL.
            jsonBuilder.put("requestId", requestId)
            // channel is a nullable Int and goes through put, while contentType is non-null and
            // uses putInt.
            jsonBuilder.put("channel", channel)
            jsonBuilder.put("contentId", contentId)
            jsonBuilder.putInt("contentType", contentType)
            jsonBuilder.put("contentTitle", contentTitle)
            jsonBuilder.put("contentDetail", contentDetail)
            jsonBuilder.put("htmlText", htmlText)
            jsonBuilder.put("sceneType", sceneType)
            jsonBuilder.put("traceSource", traceSource)
            // Local cover file whose size is measured below
            var coverImagePath: String? = ""
            // Type 1 builds image keys and type 2 builds video keys. Any other contentType adds no
            // media keys and leaves coverImagePath at its empty starting value, so no coverSize is
            // sent either.
            if (contentType == 1) {
                if (images != null && images.isNotEmpty()) {
                    try {
                        // imageInfoList is put as a JSONArray, but imageSizeList is later put as
                        // its string form, so the two reach the server as different JSON types.
                        val imageInfoList = JSONArray()
                        val imageSizeList = JSONArray()
                        // index counts every image, including those skipped for lacking a URL, so
                        // filters are matched to images by position. A filter at position 2
                        // belongs to images[2] even if images[1] was skipped.
                        var index = 0
                        for (bean in images) {
                            // Images without an uploaded URL are left out of both arrays, so the
                            // arrays can be shorter than images and no error is raised.
                            if (!TextUtils.isEmpty(bean.urlFilePath)) {
                                val imageBuilder = JsonBuilder()
                                imageBuilder.put("imageUrl", bean.urlFilePath)
                                if (commimageFilterBeanList != null) {
                                    // getOrNull returns null past the end of the filter list, so
                                    // images beyond it get no labelInfoList key instead of
                                    // failing.
                                    commimageFilterBeanList.getOrNull(index)?.let { imageFilterBean ->
                                        val tagList = JSONArray()
                                        imageFilterBean.tagList?.let {
                                            it.forEach { tagBean ->
                                                val tagBuilder = JsonBuilder()
                                                tagBuilder.put("labelId", tagBean.id)
                                                // tagType is remapped before sending: 2 stays 2, 3
                                                // becomes 1, and every other value becomes 3.
                                                when (tagBean.tagType) {
                                                    2 -> tagBuilder.putInt("labelType", 2)
                                                    3 -> tagBuilder.putInt("labelType", 1)
                                                    else -> tagBuilder.putInt("labelType", 3)
                                                }
                                                tagBuilder.put("labelName", tagBean.title)
                                                tagBuilder.put("labelPic", tagBean.image)
                                                tagBuilder.put("labelDirection", if (tagBean.isRight) "l" else "r")
                                                // Position is one x,y string from the tag's real
                                                // coordinates; for example, realX 120 and realY 340
                                                // give 120,340.
                                                tagBuilder.put(
                                                    "labelPosition",
                                                    "${tagBean.realX},${tagBean.realY}"
                                                )
                                                tagList.put(tagBuilder.build())
                                            }
                                        }
                                        // labelInfoList is put whenever a filter exists at this
                                        // position, so a filter with a null or empty tagList still
                                        // sends an empty array.
                                        imageBuilder.put("labelInfoList", tagList)
                                    }
                                }
                                imageInfoList.put(imageBuilder.build())
                                // Each size entry is width,height; for example, 1080 by 1920 gives
                                // 1080,1920. Entries stay aligned with imageInfoList because both
                                // are added only for images that have a URL.
                                imageSizeList.put("${bean.imageWidth},${bean.imageHeight}")
                            }
                            index++
                        }
                        jsonBuilder.put("imageInfoList", imageInfoList)
                        // Two images of 1080 by 1920 and 720 by 720 give the string form of a
                        // two-entry array, 1080,1920 and 720,720, sent as one string value.
                        jsonBuilder.put("imageSize", imageSizeList.toString())
                        // The cover is always the first image, even if that image was skipped
                        // above for lacking a URL; first() cannot fail because the list was
                        // checked to be non-empty.
                        val coverBean = images.first()
                        jsonBuilder.put("imageCoverUrl", coverBean.urlFilePath)
                        // When the local path differs from the uploaded URL, the cover size is
                        // read from the file on disk further down. When they match, the bean's own
                        // width and height are used, and coverImagePath becomes null so the disk
                        // step is skipped.
                        if (coverBean.filePath != coverBean.urlFilePath) {
                            coverImagePath = coverBean.filePath
                        } else {
                            coverImagePath = null
                            try {
                                jsonBuilder.put(
                                    "coverSize",
                                    "${coverBean.imageWidth},${coverBean.imageHeight}"
                                )
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    } catch (e: Exception) {
                        // Any exception in the image block is printed and swallowed; keys already
                        // put stay in the body and the request is still built, so a partial image
                        // set can go out.
                        e.printStackTrace()
                    }
                }
            } else if (contentType == 2) {
                // video
                if (images != null && images.isNotEmpty()) {
                    for (bean in images) {
                        // Beans are sorted by dataType; a later bean of the same type overwrites
                        // the earlier key, and types other than mp4, gif and jpg are ignored.
                        when (bean.dataType) {
                            "mp4" -> {
                                jsonBuilder.put("videoUrl", bean.urlFilePath)
                            }
                            "gif" -> {
                                jsonBuilder.put("videoCoverUrlGif", bean.urlFilePath)
                            }
                            "jpg" -> {
                                jsonBuilder.put("videoCoverUrl", bean.urlFilePath)
                                // Only the jpg cover sets a local path, so only its size is
                                // measured from disk below; mp4 and gif entries never trigger
                                // coverSize.
                                coverImagePath = bean.filePath
                            }
                        }
                    }
                    // videoPlayTime is sent only when images is non-empty, although it is a
                    // separate argument; a video post with no media list omits it.
                    jsonBuilder.put("videoPlayTime", videoPlayTime)
                }
            }
            // Runs for both content types. TextUtils.isEmpty treats null and empty alike, so both
            // the empty starting value and the null set for a remote image cover skip the disk
            // read.
            if (!TextUtils.isEmpty(coverImagePath)) {
                try {
                    val options = BitmapFactory.Options()
                    // inJustDecodeBounds makes decodeFile read only the image header and fill
                    // outWidth and outHeight without allocating pixels. If the file cannot be
                    // decoded, both fields are -1, and -1,-1 is what gets sent.
                    options.inJustDecodeBounds = true
                    BitmapFactory.decodeFile(coverImagePath, options)
                    // A 750 by 1334 local cover gives coverSize 750,1334. This is the only place
                    // coverSize is set for video posts.
                    jsonBuilder.put("coverSize", "${options.outWidth},${options.outHeight}")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            jsonBuilder.put("topicId", topicId)
            jsonBuilder.put("topicTitle", topicTitle)
            // Products go into itemList only when the list is non-null and non-empty; otherwise
            // the key is absent.
            if (product != null && product.isNotEmpty()) {
                try {
                    val productList = JSONArray()
                    for (bean in product) {
                        val productBuilder = JsonBuilder()
                        productBuilder.put("itemSkuId", bean.itemId)
                        // Without a spuId, one is derived by dropping the last two characters of
                        // itemId: 12345678 gives 123456, while an itemId of two characters or
                        // fewer, or an empty one, gives an empty string.
                        if (TextUtils.isEmpty(bean.spuId)) {
                            productBuilder.put(
                                "itemSpuId", if (!TextUtils.isEmpty(bean.itemId) && bean.itemId.length > 2) {
                                    bean.itemId.substring(0, bean.itemId.length - 2)
                                } else {
                                    ""
                                }
                            )
                        } else {
                            productBuilder.put("itemSpuId", bean.spuId)
                        }
                        productList.put(productBuilder.build())
                    }
                    jsonBuilder.put("itemList", productList)
                } catch (e: java.lang.Exception) {
                    // A failure while building products drops itemList entirely, since it is put
                    // only after the loop, and the request is still built.
                    e.printStackTrace()
                }
            }
            val json = jsonBuilder.toString()
            // The code chosen here must match the one given to getBaseJsonBuilder above, which
            // uses the same contentId test.
            parser.configure(
                if (TextUtils.isEmpty(contentId)) {
                    "CMS030"
                } else {
                    "CMS124"
                },
                json
            )
            // UTF-8 is passed explicitly for the body, which carries titles, detail text and HTML.
            params.params = Params(json, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    // Modify a customer's content (top flag, status)
    fun modifyCustContent(
        contentId: String?,
        topFlag: String?,
        contentStatus: String?
    ): RequestParams {
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/cms/cust/content/modify"
        val parser = JsonApiRequest()
        params.baseParser = parser
        try {
            val jsonBuilder = getBaseJsonBuilder("CMS033")
            jsonBuilder.put("contentId", contentId)
            // topFlag is skipped when null or empty, but contentStatus is skipped only when null,
            // so an empty contentStatus is still sent.
            if (!TextUtils.isEmpty(topFlag)) {
                jsonBuilder.put("topFlag", topFlag)
            }
            if (contentStatus != null) {
                jsonBuilder.put("contentStatus", contentStatus)
            }
            val json = jsonBuilder.toString()
            parser.configure("CMS033", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    // Record the content read behavior
    fun modifyContentReadBehavior(behaviorType: Int, contentIds: List<String?>?): RequestParams {
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/cms/cust/content/read/behavior/modify"
        // The parser reads the tCoinAward field as an Int.
        val parser = JsonApiRequest(Int::class.java, "tCoinAward")
        params.baseParser = parser
        try {
            val jsonBuilder = getBaseJsonBuilder("CMS036")
            jsonBuilder.putInt("behaviorType", behaviorType)
            // A null list is sent as an explicit JSON null through JSONObject.NULL, so the key is
            // always present. Otherwise fastjson serializes the list and org.json parses it back
            // into a JSONArray, so an empty list sends [] and null entries become JSON nulls.
            jsonBuilder.put(
                "contentIds",
                if (contentIds == null) JSONObject.NULL else JSONArray(JSON.toJSONString(contentIds))
            )
            val json = jsonBuilder.toString()
            parser.configure("CMS036", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    // Products related to a content
    fun getContentRelationItem(contentId: String?): RequestParams {
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/cms/content/relation/item/inquiry"
        // The related products are read as a list of CommunityDetailProductBean under the itemData
        // key.
        val parser = JsonApiRequest(CommunityDetailProductBean::class.java, true, "itemData")
        params.baseParser = parser
        try {
            val jsonBuilder = getBaseJsonBuilder("CMS121")
            jsonBuilder.put("contentId", contentId)
            val json = jsonBuilder.toString()
            parser.configure("CMS121", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    // Get detailed information
    fun getContentDetail(contentId: String?): RequestParams {
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/cms/content/detail/info/inquiry"
        // The detail is parsed into CommunityDetailBean; only contentId is sent.
        val parser = JsonApiRequest(CommunityDetailBean::class.java)
        params.baseParser = parser
        try {
            val jsonBuilder = getBaseJsonBuilder("CMS047")
            jsonBuilder.put("contentId", contentId)
            val json = jsonBuilder.toString()
            parser.configure("CMS047", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    // Reward a content
    fun rewardContent(contentId: String?, rewardNum: String?): RequestParams {
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/cms/content/award/reward"
        val parser = JsonApiRequest()
        params.baseParser = parser
        try {
            val jsonBuilder = getBaseJsonBuilder("CMS048")
            jsonBuilder.put("contentId", contentId)
            // rewardNum is a nullable string sent as given; no numeric check is made here.
            jsonBuilder.put("rewardNum", rewardNum)
            val json = jsonBuilder.toString()
            parser.configure("CMS048", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    // Contents near the current one
    fun getNearRelation(
        cacheRelationKey: String,
        currentContentId: String,
        querySize: Int = 10
    ): RequestParams {
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/cms/content/near/relation/inquiry"
        val parser = JsonApiRequest(CommunityMoreListBean::class.java)
        params.baseParser = parser
        try {
            val jsonBuilder = getBaseJsonBuilder("CMS032")
            // Both ids are non-null parameters and are sent as given; querySize defaults to 10 and
            // goes through putInt.
            jsonBuilder.put("cacheRelationKey", cacheRelationKey)
            jsonBuilder.put("currentContentId", currentContentId)
            jsonBuilder.putInt("querySize", querySize)
            val json = jsonBuilder.toString()
            parser.configure("CMS032", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    // Create topics
    fun createCustTopic(topicTitle: String): RequestParams {
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/cms/cust/topic/create"
        // The parser returns the new topic's topicId as a String.
        val parser = JsonApiRequest(String::class.java, "topicId")
        params.baseParser = parser
        try {
            val jsonBuilder = getBaseJsonBuilder("CMS075")
            jsonBuilder.put("topicTitle", topicTitle)
            val json = jsonBuilder.toString()
            parser.configure("CMS075", json)
            // UTF-8 is passed explicitly for the topic title text.
            params.params = Params(json, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    // Topics fuzzily matching the given title
    fun getFuzzyTopicList(topicTitle: String?, pageNum: Int): RequestParams {
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/cms/topic/blurry/match/inquiry"
        val parser = JsonApiRequest(FuzzyTopicListBean::class.java)
        params.baseParser = parser
        try {
            val jsonBuilder = getBaseJsonBuilder("CMS024")
            jsonBuilder.put("topicTitle", topicTitle)
            val pageBuilder = JsonBuilder()
            pageBuilder.putInt("pageNum", pageNum)
            // pageSize is put as the string 10 while pageNum uses putInt, so the two page fields
            // differ in JSON type; getCandidateTopicList does the same.
            pageBuilder.put("pageSize", "10")
            jsonBuilder.put("page", pageBuilder.build())
            val json = jsonBuilder.toString()
            parser.configure("CMS024", json)
            params.params = Params(json, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    // Candidate topic list, ordered by follow count
    fun getCandidateTopicList(pageNum: Int): RequestParams {
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/cms/candidate/topic/list/inquiry"
        // The candidate list uses the true flag without a key, while createCandidateTopic builds
        // its parser from the same bean without the flag.
        val parser = JsonApiRequest(TopicVotingBean::class.java, true)
        params.baseParser = parser
        try {
            val jsonBuilder = getBaseJsonBuilder("CMS023")
            val pageBuilder = JsonBuilder()
            pageBuilder.putInt("pageNum", pageNum)
            pageBuilder.put("pageSize", "10")
            // The ordering is sent as a raw column-and-direction string inside the page object
            // rather than as a separate field.
            pageBuilder.put("orderBy", "cod_follow_num DESC")
            jsonBuilder.put("page", pageBuilder.build())
            val json = jsonBuilder.toString()
            parser.configure("CMS023", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    // Create a candidate topic
    fun createCandidateTopic(topicTitle: String?, topicDesc: String?): RequestParams {
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/cms/candidate/topic/create"
        // The created candidate is read back as a single TopicVotingBean.
        val parser = JsonApiRequest(TopicVotingBean::class.java)
        params.baseParser = parser
        try {
            val jsonBuilder = getBaseJsonBuilder("CMS025")
            jsonBuilder.put("topicTitle", topicTitle)
            jsonBuilder.put("topicDesc", topicDesc)
            val json = jsonBuilder.toString()
            parser.configure("CMS025", json)
            params.params = Params(json, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    // Vote for options
    fun voteTopic(votingId: String?, optionIds: List<String?>): RequestParams {
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/cms/cust/voted/addition"
        val parser = JsonApiRequest()
        params.baseParser = parser
        try {
            val jsonBuilder = getBaseJsonBuilder("CMS045")
            jsonBuilder.put("votingId", votingId)
            // optionIds goes through fastjson and org.json into a JSONArray; an empty list sends
            // [] and the key is always present since the list is non-null.
            jsonBuilder.put("optionIds", JSONArray(JSON.toJSONString(optionIds)))
            val json = jsonBuilder.toString()
            parser.configure("CMS045", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    // Simple info of the current customer
    fun getCustSimpleInfo(): RequestParams {
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/cms/cust/simple/info/inquiry"
        // The parser reads the acctType field as an Int.
        val parser = JsonApiRequest(Int::class.java, "acctType")
        params.baseParser = parser
        try {
            // The code here is CMS_075 with an underscore, a different string from the CMS075 used
            // by createCustTopic.
            val jsonBuilder = getBaseJsonBuilder("CMS_075")
            jsonBuilder.put("custId", SettingsStore.getInstance().userAccount)
            val json = jsonBuilder.toString()
            parser.configure("CMS_075", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    // Send a new comment
    fun addComment(
        type: Int,
        contentId: String?,
        commentDetail: String?,
        images: List<UploadImageBean>?,
        commentId: String?,
        replyId: String?
    ): RequestParams {
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/cms/comment/addition"
        // The response is read as CommentItemRewardBean via the empty-key form;
        // maintainCustBehavior reads the same bean.
        val parser = JsonApiRequest(CommentItemRewardBean::class.java, "")
        params.baseParser = parser
        try {
            val jsonBuilder = getBaseJsonBuilder("CMS050")
            // customerId comes from the SettingsStore current account, not from an argument.
            jsonBuilder.put("customerId", SettingsStore.getInstance().userAccount)
            jsonBuilder.putInt("type", type)
            jsonBuilder.put("contentId", contentId)
            jsonBuilder.put("commentDetail", commentDetail)
            // commentId and replyId are put as given, replyId under preReplyId; type goes through
            // putInt and its value is not checked.
            jsonBuilder.put("commentId", commentId)
            jsonBuilder.put("preReplyId", replyId)
            // Only non-empty URLs are added, so a list whose images all lack URLs still sends an
            // empty imageUrlList; a null or empty list sends no key.
            if (images != null && !images.isEmpty()) {
                try {
                    val jsonArray = JSONArray()
                    for (bean in images) {
                        if (!TextUtils.isEmpty(bean.urlFilePath)) {
                            jsonArray.put(bean.urlFilePath)
                        }
                    }
                    jsonBuilder.put("imageUrlList", jsonArray)
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
            val json = jsonBuilder.toString()
            parser.configure("CMS050", json)
            params.params = Params(json, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    // Replies of a comment
    fun getCommentDetail(commentId: String?, pageNum: Int = 1, pageSize: Int = 10): RequestParams {
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/cms/comment/detail/inquiry"
        // Replies are parsed with the true flag and no key.
        val parser = JsonApiRequest(CommentItemBean::class.java, true)
        params.baseParser = parser
        try {
            val jsonBuilder = getBaseJsonBuilder("CMS053")
            jsonBuilder.put("commentId", commentId)
            val pageBuilder = JsonBuilder()
            pageBuilder.putInt("pageNum", pageNum)
            // pageNum defaults to 1 and pageSize to 10.
            pageBuilder.putInt("pageSize", pageSize)
            jsonBuilder.put("page", pageBuilder.build())
            val json = jsonBuilder.toString()
            parser.configure("CMS053", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    // Comment list of a content
    fun getCommentList(
        contentId: String?,
        hotFlag: String,
        pageNum: Int = 1,
        pageSize: Int = 10
    ): RequestParams {
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/cms/comment/list/inquiry"
        val parser = JsonApiRequest(CommentListItemBean::class.java)
        params.baseParser = parser
        try {
            val jsonBuilder = getBaseJsonBuilder("CMS051")
            jsonBuilder.put("contentId", contentId)
            // hotFlag is a non-null string sent under hotCommentFlag.
            jsonBuilder.put("hotCommentFlag", hotFlag)
            val pageBuilder = JsonBuilder()
            pageBuilder.putInt("pageNum", pageNum)
            pageBuilder.putInt("pageSize", pageSize)
            jsonBuilder.put("page", pageBuilder.build())
            val json = jsonBuilder.toString()
            parser.configure("CMS051", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    // Release live robots
    fun updateLiveRobotRelease(sceneId: String?, projectIds: String?): RequestParams {
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/cms/live/robot/release"
        val parser = JsonApiRequest()
        params.baseParser = parser
        try {
            val jsonBuilder = getBaseJsonBuilder("CMS222")
            jsonBuilder.put("sceneId", sceneId)
            // robotList is skipped only when projectIds is null, so an empty string is still sent;
            // the value goes out as one plain string, not an array.
            projectIds?.let { jsonBuilder.put("robotList", it) }
            val json = jsonBuilder.toString()
            parser.configure("CMS222", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    // Live robot list
    fun getLiveRobotList(
        robotNum: Int?,
        sceneId: String?,
        virtualTalkFlag: String?
    ): RequestParams {
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/cms/live/robot/list/inquiry"
        val parser = JsonApiRequest(LiveRobotBean::class.java)
        params.baseParser = parser
        try {
            val jsonBuilder = getBaseJsonBuilder("CMS221")
            jsonBuilder.put("sceneId", sceneId)
            // robotNum is a nullable Int and goes through put, not putInt, so null reaches
            // JsonBuilder.
            jsonBuilder.put("robotNum", robotNum)
            jsonBuilder.put("virtualTalkFlag", virtualTalkFlag)
            val json = jsonBuilder.toString()
            parser.configure("CMS221", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    // Followed excellent authors
    fun getExcellentFollowList(): RequestParams {
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/cms/excellent/cust/follow/inquiry"
        // The followed authors are read as a list under the custFollowList key.
        val parser = JsonApiRequest(ExcellentAuthorBean::class.java, true, "custFollowList")
        params.baseParser = parser
        try {
            val jsonBuilder = getBaseJsonBuilder("CMS120")
            val json = jsonBuilder.toString()
            parser.configure("CMS120", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    // User recommendations
    fun getExcellentRecommend(): RequestParams {
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/cms/excellent/recommend/inquiry"
        // The recommendations are read as a list under the recommendCustList key.
        val parser = JsonApiRequest(
            CommunityFollowRecommendBean::class.java,
            true,
            "recommendCustList"
        )
        params.baseParser = parser
        try {
            val jsonBuilder = getBaseJsonBuilder("CMS170")
            val json = jsonBuilder.toString()
            parser.configure("CMS170", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    // Mark an excellent customer or merchant as seen
    fun modifyExcellentCustHasSee(custId: String?): RequestParams {
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/cms/excellent/cust/has/see/modify"
        val parser = JsonApiRequest()
        params.baseParser = parser
        try {
            val jsonBuilder = getBaseJsonBuilder("CMS123")
            // The single id is sent under custIdOrMerchantId, so one argument covers both customer
            // and merchant cases.
            jsonBuilder.put("custIdOrMerchantId", custId)
            val json = jsonBuilder.toString()
            parser.configure("CMS123", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    // Content list; queryId is sent under the key matching queryType
    fun getContentList(
        queryType: Int,
        queryId: String = "",
        querySize: Int = 10,
        queryPointer: String? = null,
        firstSubTabSelect: String? = "",
        secondSubTabSelect: String? = "",
        keyword: String? = "",
        categoryId: String? = "",
        xrefContentId: String? = null
    ): RequestParams {
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/cms/cust/content/list/inquiry"
        val parser = JsonApiRequest(CommunityContentBean::class.java)
        params.baseParser = parser
        try {
            val jsonBuilder = getBaseJsonBuilder("CMS031")
            // queryType and querySize always go out through putInt; querySize defaults to 10.
            jsonBuilder.putInt("queryType", queryType)
            jsonBuilder.putInt("querySize", querySize)
            // queryPointer defaults to null and is sent only when non-empty.
            if (!TextUtils.isEmpty(queryPointer)) {
                jsonBuilder.put("queryPointer", queryPointer)
            }
            // queryType 2 puts queryId as custId, 3 as topicId, 4 as spuId, 5 as merchantId and 8
            // as labelId. Any other type, such as 1, sends no id at all.
            when (queryType) {
                2 -> {
                    jsonBuilder.put("custId", queryId)
                }
                3 -> {
                    jsonBuilder.put("topicId", queryId)
                }
                4 -> {
                    jsonBuilder.put("spuId", queryId)
                }
                5 -> {
                    jsonBuilder.put("merchantId", queryId)
                }
                8 -> {
                    jsonBuilder.put("labelId", queryId)
                }
            }
            // Each optional filter below is dropped when null or empty, so the defaults of empty
            // string or null add no keys.
            if (!TextUtils.isEmpty(firstSubTabSelect)) {
                jsonBuilder.put("firstSubTabSelect", firstSubTabSelect)
            }
            if (!TextUtils.isEmpty(secondSubTabSelect)) {
                jsonBuilder.put("secondSubTabSelect", secondSubTabSelect)
            }
            if (!TextUtils.isEmpty(keyword)) {
                jsonBuilder.put("keyword", keyword)
            }
            if (!TextUtils.isEmpty(categoryId)) {
                jsonBuilder.put("categoryId", categoryId)
            }
            if (!TextUtils.isEmpty(xrefContentId)) {
                jsonBuilder.put("xrefContentId", xrefContentId)
            }
            val json = jsonBuilder.toString()
            parser.configure("CMS031", json)
            // The charset is passed as utf-8 in lower case here, while other calls pass UTF-8.
            params.params = Params(json, "utf-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    // Live product list
    fun getLiveProductList(
        sceneId: String?, selectType: Int,
        pageNum: Int, pageSize: Int = 10
    ): RequestParams {
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/cms/live/item/List/Inquiry"
        // Products are parsed with the true flag and no key.
        val parser = JsonApiRequest(LiveProductBean::class.java, true)
        params.baseParser = parser
        try {
            val jsonBuilder = getBaseJsonBuilder("CMS203")
            jsonBuilder.put("sceneId", sceneId)
            // selectType is sent under the key inquiryType.
            jsonBuilder.putInt("inquiryType", selectType)
            val pageBuilder = JsonBuilder()
            pageBuilder.putInt("pageNum", pageNum)
            // pageSize defaults to 10; pageNum has no default and must be given.
            pageBuilder.putInt("pageSize", pageSize)
            jsonBuilder.put("page", pageBuilder.build())
            val json = jsonBuilder.toString()
            parser.configure("CMS203", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    // Live push address
    fun getLivePusherUrl(sceneId: String?): RequestParams {
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cms/live/push/address/get"
        // The push address is parsed into LivePusherUrlBean via the empty-key form.
        val parser = JsonApiRequest(LivePusherUrlBean::class.java, "")
        params.baseParser = parser
        try {
            val jsonBuilder = getBaseJsonBuilder("CMS241")
            jsonBuilder.put("sceneId", sceneId)
            val json = jsonBuilder.toString()
            parser.configure("CMS241", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    // Maintain the status of live products
    fun updateLiveItemStatus(
        sceneId: String?,
        status: Int,
        list: List<LiveGoodsSubmitBean?>?,
        hotSale: String? = "",
        hotSaleTip: String? = ""
    ): RequestParams {
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/cms/live/item/status/maintenance"
        val parser = JsonApiRequest()
        params.baseParser = parser
        try {
            val jsonBuilder = getBaseJsonBuilder("CMS202")
            jsonBuilder.put("sceneId", sceneId)
            // status goes through putInt and its value is not checked here.
            jsonBuilder.putInt("status", status)
            // hotSale and hotSaleTip use isBlank, so whitespace-only values are dropped as well,
            // which is stricter than the TextUtils.isEmpty checks elsewhere; they go out as
            // bolHotSale and bolHotSaleTip.
            if (hotSale != null && !hotSale.isBlank()) {
                jsonBuilder.put("bolHotSale", hotSale)
            }
            if (hotSaleTip != null && !hotSaleTip.isBlank()) {
                jsonBuilder.put("bolHotSaleTip", hotSaleTip)
            }
            if (list != null && list.isNotEmpty()) {
                // The list is sent only when non-empty; fastjson serializes the beans and org.json
                // parses the result into a JSONArray under dataList.
                jsonBuilder.put("dataList", JSONArray(JSON.toJSONString(list)))
            }
            val json = jsonBuilder.toString()
            parser.configure("CMS202", json)
            // UTF-8 is passed explicitly for this body.
            params.params = Params(json, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    // Record a product click in a live scene
    fun recordSceneItemClick(sceneId: String?, itemId: String?): RequestParams {
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/cms/live/scene/item/click/record"
        val parser = JsonApiRequest()
        params.baseParser = parser
        try {
            val jsonBuilder = getBaseJsonBuilder("CMS257")
            jsonBuilder.put("sceneId", sceneId)
            // The clicked itemId is sent under the key spuId.
            jsonBuilder.put("spuId", itemId)
            val json = jsonBuilder.toString()
            parser.configure("CMS257", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    // Record a live watch
    fun recordLiveWatch(sceneId: String?, viewId: String): RequestParams {
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/cms/live/user/watch/record"
        val parser = JsonApiRequest()
        params.baseParser = parser
        try {
            val jsonBuilder = getBaseJsonBuilder("CMS207")
            jsonBuilder.put("sceneId", sceneId)
            // viewId is non-null and sent with sceneId.
            jsonBuilder.put("viewId", viewId)
            val json = jsonBuilder.toString()
            parser.configure("CMS207", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    // Topic list
    fun getTopicList(
        pageNum: Int = 1,
        hotTopicFlag: String? = null,
        keyWord: String? = null,
        topicType: Int = 5,
        pageSize: Int? = 20,
        isHot: Boolean = false
    ): RequestParams {
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/cms/topic/list/inquiry"
        val parser = JsonApiRequest(TopicBean::class.java)
        params.baseParser = parser
        try {
            val jsonBuilder = getBaseJsonBuilder("CMS013")
            // hotTopicFlag and keyWord are sent only when non-empty; keyWord goes out under the
            // key keyword.
            if (!TextUtils.isEmpty(hotTopicFlag)) {
                jsonBuilder.put("hotTopicFlag", hotTopicFlag)
            }
            if (!TextUtils.isEmpty(keyWord)) {
                jsonBuilder.put("keyword", keyWord)
            }
            // topicType defaults to 5 and is always sent.
            jsonBuilder.putInt("topicType", topicType)
            val pageBuilder = JsonBuilder()
            pageBuilder.putInt("pageNum", pageNum)
            // pageSize is nullable with default 20 and goes through put rather than putInt, so a
            // null value is passed to JsonBuilder.
            pageBuilder.put("pageSize", pageSize)
            if (isHot) {
                // orderBy is added only when isHot is true; otherwise the page object holds just
                // pageNum and pageSize.
                pageBuilder.put("orderBy", "flg_hot_topic DESC,cod_font_sort ASC,dat_modify DESC")
            }
            jsonBuilder.put("page", pageBuilder.build())
            val json = jsonBuilder.toString()
            parser.configure("CMS013", json)
            params.params = Params(json, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    // Obtain a topic details
    fun getTopicDetail(topicId: String?): RequestParams {
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/cms/topic/detail/inquiry"
        // The detail is parsed into TopicDetailBean; only topicId is sent.
        val parser = JsonApiRequest(TopicDetailBean::class.java)
        params.baseParser = parser
        try {
            val jsonBuilder = getBaseJsonBuilder("CMS015")
            jsonBuilder.put("topicId", topicId)
            val json = jsonBuilder.toString()
            parser.configure("CMS015", json)
            params.params = Params(json)
        } catch (e: java.io.UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    // Create a live broadcasting scene
    fun createLiveScene(
        title: String?,
        expectBeginTime: String?,
        coverOne: String?,
        coverTwo: String?,
        coverThree: String?,
        poster: String?
    ): RequestParams {
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cms/live/scene/create"
        // The new scene's id is read back through the sceneId String parser, as in
        // modifyLiveApply.
        val parser = JsonApiRequest(String::class.java, "sceneId")
        params.baseParser = parser
        try {
            val jsonBuilder = getBaseJsonBuilder("CMS242")
            // Unlike modifyLiveApply, no sceneId is sent; custId comes from the current account
            // and roomId from the cached anchor, which is null when no anchor is cached.
            jsonBuilder.put("custId", SettingsStore.getInstance().userAccount)
            jsonBuilder.put("roomId", AnchorRoomCache.getLiveAnchor()?.anchorRoomId)
            jsonBuilder.put("title", title)
            // The key is expectBeginTime here, while modifyLiveApply sends expectBeginDate.
            jsonBuilder.put("expectBeginTime", expectBeginTime)
            jsonBuilder.put("coverOne", coverOne)
            jsonBuilder.put("coverTwo", coverTwo)
            jsonBuilder.put("coverThree", coverThree)
            jsonBuilder.put("poster", poster)
            val json = jsonBuilder.toString()
            parser.configure("CMS242", json)
            // UTF-8 is passed explicitly for the title and cover fields.
            params.params = Params(json, "UTF-8")
        } catch (e: java.io.UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    // Save the live room beauty configuration
    fun modifyLiveRoomBeauty(
        roomId: String?,
        isBeauty: Boolean,
        whitenessLevel: Float,
        beautyLevel: Float,
        ruddyLevel: Float
    ): RequestParams {
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cms/live/room/config/addition"
        val parser = JsonApiRequest()
        params.baseParser = parser
        try {
            val jsonBuilder = getBaseJsonBuilder("CMS244")
            jsonBuilder.put("roomId", roomId)
            // isBeauty uses putBoolean, while the three Float levels go through put.
            jsonBuilder.putBoolean("isBeauty", isBeauty)
            jsonBuilder.put("whitenessLevel", whitenessLevel)
            jsonBuilder.put("beautyLevel", beautyLevel)
            jsonBuilder.put("ruddyLevel", ruddyLevel)
            val json = jsonBuilder.toString()
            parser.configure("CMS244", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    // Live room configuration info
    fun getLiveRoomConfigInfo(
        roomId: String?
    ): RequestParams {
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cms/live/room/config/info/inquiry"
        // The saved configuration is read back as LiveBeautyBean for the given roomId.
        val parser = JsonApiRequest(LiveBeautyBean::class.java)
        params.baseParser = parser
        try {
            val jsonBuilder = getBaseJsonBuilder("CMS245")
            jsonBuilder.put("roomId", roomId)
            val json = jsonBuilder.toString()
            parser.configure("CMS245", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    // Forbid a client from sending messages in a live scene
    fun forbidSendMsg(sceneId: String?, trdClientId: String?): RequestParams {
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/cms/live/scene/forbid/send/msg"
        val parser = JsonApiRequest()
        params.baseParser = parser
        try {
            val jsonBuilder = getBaseJsonBuilder("CMS208")
            jsonBuilder.put("sceneId", sceneId)
            // trdClientId is sent with sceneId.
            jsonBuilder.put("trdClientId", trdClientId)
            val json = jsonBuilder.toString()
            parser.configure("CMS208", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    // Push streaming notification
    fun notifyStreamUp(sceneId: String?): RequestParams {
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/cms/live/push/stream/up/notice"
        val parser = JsonApiRequest()
        params.baseParser = parser
        try {
            val jsonBuilder = getBaseJsonBuilder("CMS259")
            // Only sceneId is sent; the parser reads no typed result.
            jsonBuilder.put("sceneId", sceneId)
            val json = jsonBuilder.toString()
            parser.configure("CMS259", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    // Modify the live scene status
    fun updateLiveSceneStatus(sceneId: String?): RequestParams {
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cms/live/scene/status/modify"
        val parser = JsonApiRequest()
        params.baseParser = parser
        try {
            val jsonBuilder = getBaseJsonBuilder("CMS243")
            jsonBuilder.put("sceneId", sceneId)
            // sceneStatus is fixed; callers cannot choose another value through this method.
            jsonBuilder.putInt("sceneStatus", 32)
            val json = jsonBuilder.toString()
            parser.configure("CMS243", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    // Shut down the live broadcasting scene
    fun closeLiveScene(sceneId: String?): RequestParams {
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cms/live/scene/closure"
        val parser = JsonApiRequest()
        params.baseParser = parser
        try {
            val jsonBuilder = getBaseJsonBuilder("CMS256")
            // Only sceneId is sent to the closure path.
            jsonBuilder.put("sceneId", sceneId)
            val json = jsonBuilder.toString()
            parser.configure("CMS256", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    // Validity status of a business object
    fun getStatus(businessId: String?, type: Int): RequestParams {
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/cms/status/inquiry"
        // The parser reads the isValid field as a String.
        val parser = JsonApiRequest(String::class.java, "isValid")
        params.baseParser = parser
        try {
            val jsonBuilder = getBaseJsonBuilder("CMS066")
            jsonBuilder.put("businessId", businessId)
            // type is sent through putInt and chooses what kind of object businessId refers to;
            // values are not checked here.
            jsonBuilder.putInt("type", type)
            val json = jsonBuilder.toString()
            parser.configure("CMS066", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    // Obtain a list of hot goods
    fun getHotGoodsTabList(pageNum: Int, pageSize: Int): RequestParams {
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/cms/goods/list/inquiry"
        // Tabs are parsed with the true flag and no key.
        val parser = JsonApiRequest(HotGoodsTabBean::class.java, true)
        params.baseParser = parser
        try {
            val jsonBuilder = getBaseJsonBuilder("CMS402")
            val pageBuilder = JsonBuilder()
            pageBuilder.putInt("pageNum", pageNum)
            pageBuilder.putInt("pageSize", pageSize)
            jsonBuilder.put("page", pageBuilder.build())
            val json = jsonBuilder.toString()
            parser.configure("CMS402", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    // Get hot items
    fun getHotGoodsList(
        rankingId: String?,
        pageNum: Int = 1,
        pageSize: Int = 10,
        accessTime: String? = null
    ): RequestParams {
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/cms/goods/item/list/inquiry"
        val parser = JsonApiRequest(HotGoodsListDetailBean::class.java, "")
        params.baseParser = parser
        try {
            val jsonBuilder = getBaseJsonBuilder("CMS403")
            jsonBuilder.put("rankingId", rankingId)
            // accessTime defaults to null and is put whether or not it is set.
            jsonBuilder.put("accessTime", accessTime)
            val pageBuilder = JsonBuilder()
            pageBuilder.putInt("pageNum", pageNum)
            pageBuilder.putInt("pageSize", pageSize)
            jsonBuilder.put("page", pageBuilder.build())
            val json = jsonBuilder.toString()
            parser.configure("CMS403", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    // Obtain popular product details
    fun getHotGoodsDetail(rankingId: String?, goodsId: String?): RequestParams {
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/cms/goods/item/detail/inquiry"
        val parser = JsonApiRequest(HotGoodsDetailBean::class.java)
        params.baseParser = parser
        try {
            val jsonBuilder = getBaseJsonBuilder("CMS404")
            jsonBuilder.put("rankingId", rankingId)
            // goodsId is sent under the key skuId.
            jsonBuilder.put("skuId", goodsId)
            val json = jsonBuilder.toString()
            parser.configure("CMS404", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    // Banner data for obtaining hot items
    fun getBannerList(
        onlySelectPopout: String? = null,
        pageNum: Int = 1,
        pageSize: Int = 10
    ): RequestParams {
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/cms/banner/list/inquiry"
        val parser = JsonApiRequest(HotGoodsBannerBean::class.java, true)
        params.baseParser = parser
        try {
            val jsonBuilder = getBaseJsonBuilder("CMS401")
            // onlySelectPopout is skipped only when null, so an empty string is still sent.
            if (onlySelectPopout != null) {
                jsonBuilder.put("onlySelectPopout", onlySelectPopout)
            }
            val pageBuilder = JsonBuilder()
            pageBuilder.putInt("pageNum", pageNum)
            pageBuilder.putInt("pageSize", pageSize)
            jsonBuilder.put("page", pageBuilder.build())
            val json = jsonBuilder.toString()
            parser.configure("CMS401", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    // Hot goods subscription of the current customer
    fun getHotGoodsSubscribe(): RequestParams {
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/cms/goods/subscribe/inquiry"
        val parser = JsonApiRequest(HotGoodsSubscribeBean::class.java)
        params.baseParser = parser
        try {
            val jsonBuilder = getBaseJsonBuilder("CMS418")
            // custId comes from the SettingsStore current account.
            jsonBuilder.put("custId", SettingsStore.getInstance().userAccount)
            val json = jsonBuilder.toString()
            parser.configure("CMS418", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    // Maintain the hot goods subscription
    fun maintainGoodsSubscribe(
        maintainType: Int,
        email: String?
    ): RequestParams {
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/cms/goods/subscribe/maintenance"
        // The parser reads the isBlackUser field as a String.
        val parser = JsonApiRequest(String::class.java, "isBlackUser")
        params.baseParser = parser
        try {
            val jsonBuilder = getBaseJsonBuilder("CMS417")
            jsonBuilder.put("custId", SettingsStore.getInstance().userAccount)
            jsonBuilder.putInt("maintainType", maintainType)
            // email is put as given, including null; maintainType goes through putInt.
            jsonBuilder.put("email", email)
            val json = jsonBuilder.toString()
            parser.configure("CMS417", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    // Live info of an item
    fun getItemLiveInfo(itemId: String?): RequestParams {
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/cms/item/live/info/inquiry"
        val parser = JsonApiRequest(ItemLiveBean::class.java)
        params.baseParser = parser
        try {
            val jsonBuilder = getBaseJsonBuilder("CMS210")
            // Only itemId is sent.
            jsonBuilder.put("itemId", itemId)
            val json = jsonBuilder.toString()
            parser.configure("CMS210", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    // Creator grade list
    fun getCreatorLevelList(): RequestParams {
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cms/cust/grade/list/inquiry"
        // No request fields are added; the list is parsed into CreatorLevelBean.
        val parser = JsonApiRequest(CreatorLevelBean::class.java)
        params.baseParser = parser
        try {
            val jsonBuilder = getBaseJsonBuilder("CMS096")
            val json = jsonBuilder.toString()
            parser.configure("CMS096", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    // Customer base info
    fun getCustBaseInfo(csId: String?, selectType: Int?): RequestParams {
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/cms/cust/base/info/inquiry"
        val parser = JsonApiRequest(CommunityUserBean::class.java)
        params.baseParser = parser
        try {
            val jsonBuilder = getBaseJsonBuilder("CMS072")
            // csId goes under the lowercase key csid here, while updateCustBaseInfo writes csId,
            // so the key spelling differs between the two bodies.
            if (!TextUtils.isEmpty(csId)) {
                jsonBuilder.put("csid", csId)
            }
            // selectType is sent only when non-null.
            selectType?.let { jsonBuilder.putInt("selectType", it) }
            val json = jsonBuilder.toString()
            parser.configure("CMS072", json)
            params.params = Params(json)
        } catch (e: java.io.UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    // User information modification interface
    fun updateCustBaseInfo(
        selectType: Int = 2,
        photo: String? = null,
        name: String? = null,
        sex: String? = null,
        signature: String? = null,
        csId: String? = null
    ): RequestParams {
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/cms/cust/base/info/maintance"
        val parser = JsonApiRequest()
        params.baseParser = parser
        try {
            val jsonBuilder = getBaseJsonBuilder("CMS071")
            // csId is put even when null, while the profile fields below are sent only when
            // non-empty.
            jsonBuilder.put("csId", csId)
            // selectType, default 2, is sent under acctType.
            jsonBuilder.putInt("acctType", selectType)
            if (!TextUtils.isEmpty(photo)) {
                // photo is sent under the key header.
                jsonBuilder.put("header", photo)
            }
            if (!TextUtils.isEmpty(name)) {
                jsonBuilder.put("name", name)
            }
            if (!TextUtils.isEmpty(sex)) {
                jsonBuilder.put("sex", sex)
            }
            // sign is always put, unlike the optional fields above, with signature first passed
            // through UrlParser.nullToEmpty.
            jsonBuilder.put("sign", UrlParser.nullToEmpty(signature))
            val json = jsonBuilder.toString()
            parser.configure("CMS071", json)
            params.params = Params(json, "UTF-8")
        } catch (e: java.io.UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    // Subscription list of a customer
    fun getSubscribeList(custId: String?, queryType: Int, page: Int): RequestParams {
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/cms/cust/subscribe/list/inquiry"
        val parser = JsonApiRequest(CommunityUserFollowBean::class.java)
        params.baseParser = parser
        try {
            val jsonBuilder = getBaseJsonBuilder("CMS073")
            jsonBuilder.put("custId", custId)
            // queryType is sent under selectType; the page size below is fixed at 12.
            jsonBuilder.putInt("selectType", queryType)
            val pageBuilder = JsonBuilder()
            pageBuilder.putInt("pageNum", page)
            pageBuilder.putInt("pageSize", 12)
            jsonBuilder.put("page", pageBuilder.build())
            val json = jsonBuilder.toString()
            parser.configure("CMS073", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    // Fans list (queryType 1 by customer, 2 by merchant)
    fun getFansList(queryType: Int, targetId: String?, pageNum: Int): RequestParams {
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/cms/cust/fans/list/inquiry"
        // Fans are read as a list under the custList key.
        val parser = JsonApiRequest(CommunityUserFansBean::class.java, true, "custList")
        params.baseParser = parser
        try {
            val jsonBuilder = getBaseJsonBuilder("CMS074")
            // Only queryType 1 and 2 add an id; any other value leaves targetId out of the body.
            when (queryType) {
                1 -> jsonBuilder.put("custId", targetId)
                2 -> jsonBuilder.put("merchantId", targetId)
            }
            val pageBuilder = JsonBuilder()
            pageBuilder.putInt("pageNum", pageNum)
            // Page size is fixed at 12, the same as getSubscribeList.
            pageBuilder.putInt("pageSize", 12)
            jsonBuilder.put("page", pageBuilder.build())
            val json = jsonBuilder.toString()
            parser.configure("CMS074", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    // Creator grade ranking
    fun getCreatorRankList(rankType: Int): RequestParams {
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/cms/cust/grade/rank/list/inquiry"
        val parser = JsonApiRequest(CreatorRankingBean::class.java)
        params.baseParser = parser
        try {
            val jsonBuilder = getBaseJsonBuilder("CMS600")
            // rankType goes through putInt and is not checked.
            jsonBuilder.putInt("rankType", rankType)
            val json = jsonBuilder.toString()
            parser.configure("CMS600", json)
            params.params = Params(json)
        } catch (e: java.io.UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    // Live online user list
    fun getLiveOnlineUsers(sceneId: String?): RequestParams {
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cms/live/scene/play/info/list/inquiry"
        // Online users are read as a list under the dataInfoList key.
        val parser = JsonApiRequest(LiveOnlineUserBean::class.java, true, "dataInfoList")
        params.baseParser = parser
        try {
            val jsonBuilder = getBaseJsonBuilder("CMS260")
            jsonBuilder.put("sceneId", sceneId)
            val json = jsonBuilder.toString()
            parser.configure("CMS260", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    // Live assistant list
    fun getLiveAssistantList(): RequestParams {
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/cms/live/assistant/List/Inquiry"
        // Assistants are parsed with the true flag and no key; no fields are sent.
        val parser = JsonApiRequest(LiveAssistantBean::class.java, true)
        params.baseParser = parser
        try {
            val jsonBuilder = getBaseJsonBuilder("CMS204")
            val json = jsonBuilder.toString()
            parser.configure("CMS204", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    // Invite a live assistant
    fun inviteLiveAssistant(
        assistantUserId: String?,
        inviteType: Int,
        inviteId: String? = null
    ): RequestParams {
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/cms/live/assistant/invite"
        val parser = JsonApiRequest()
        params.baseParser = parser
        try {
            val jsonBuilder = getBaseJsonBuilder("CMS205")
            jsonBuilder.put("assistantUserId", assistantUserId)
            jsonBuilder.putInt("inviteType", inviteType)
            // inviteId defaults to null and is put whether or not it is set.
            jsonBuilder.put("inviteId", inviteId)
            val json = jsonBuilder.toString()
            parser.configure("CMS205", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    // Like a live scene; the current customer is used when no user id is given
    fun likeLiveScene(likeNum: Int, sceneId: String, userId: String?): RequestParams {
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/cms/live/scene/like"
        val parser = JsonApiRequest()
        params.baseParser = parser
        try {
            val jsonBuilder = getBaseJsonBuilder("CMS200")
            jsonBuilder.put("sceneId", sceneId)
            jsonBuilder.putInt("likeNum", likeNum)
            // A null or empty userId falls back to the current SettingsStore account, so userId is
            // always put.
            if (!TextUtils.isEmpty(userId)) {
                jsonBuilder.put("userId", userId)
            } else {
                jsonBuilder.put("userId", SettingsStore.getInstance().userAccount)
            }
            val json = jsonBuilder.toString()
            parser.configure("CMS200", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    // Blacklist of the current customer
    fun getBlackList(pageNum: Int, pageSize: Int): RequestParams {
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/cms/cust/black/list/inquiry"
        // The blacklist is parsed with the true flag and no key.
        val parser = JsonApiRequest(CommunityBlacklistBean::class.java, true)
        params.baseParser = parser
        try {
            val jsonBuilder = getBaseJsonBuilder("CMS316")
            val pageBuilder = JsonBuilder()
            pageBuilder.putInt("pageNum", pageNum)
            pageBuilder.putInt("pageSize", pageSize)
            jsonBuilder.put("page", pageBuilder.build())
            val json = jsonBuilder.toString()
            parser.configure("CMS316", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    // Check whether the current customer is blacklisted
    fun checkBlackUser(checkType: Int): RequestParams {
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/cms/check/black/user/inquiry"
        val parser = JsonApiRequest(CommunityUserMsgBean::class.java)
        params.baseParser = parser
        try {
            val jsonBuilder = getBaseJsonBuilder("CMS430")
            // custId comes from the current account; checkType goes through putInt.
            jsonBuilder.put("custId", SettingsStore.getInstance().userAccount)
            jsonBuilder.putInt("checkType", checkType)
            val json = jsonBuilder.toString()
            parser.configure("CMS430", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    // Followed content list; the content id is only sent for the first page
    fun getFollowContentList(
        queryType: Int? = null,
        merchantId: String? = null,
        pageNum: Int,
        pageSize: Int = 10,
        contentId: String? = null
    ): RequestParams {
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/cms/cust/content/follow/inquiry"
        val parser = JsonApiRequest(CommunityFollowListBean::class.java)
        params.baseParser = parser
        try {
            val jsonBuilder = getBaseJsonBuilder("CMS041")
            // queryType and merchantId are nullable with default null and go through put.
            jsonBuilder.put("queryType", queryType)
            jsonBuilder.put("merchantId", merchantId)
            // contentId is sent only on page 1: pageNum 1 includes it, while pageNum 2 and later
            // leave it out even if it is given.
            if (pageNum == 1) {
                jsonBuilder.put("contentId", contentId)
            }
            val pageBuilder = JsonBuilder()
            pageBuilder.putInt("pageNum", pageNum)
            pageBuilder.putInt("pageSize", pageSize)
            jsonBuilder.put("page", pageBuilder.build())
            val json = jsonBuilder.toString()
            parser.configure("CMS041", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    // Community home page data
    fun getCommunityHome(topicType: String?): RequestParams {
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/cms/index/info/together/inquiry"
        val parser = JsonApiRequest(CommunityHomeBean::class.java)
        params.baseParser = parser
        try {
            val jsonBuilder = getBaseJsonBuilder("CMS100")
            // Fixed values are sent as strings, including queryType 1, querySize 20 and the page
            // fields 1 and 8, rather than through putInt.
            jsonBuilder.put("hotTopicFlag", "y")
            jsonBuilder.put("queryType", "1")
            jsonBuilder.put("querySize", "20")
            // topicType is added only when non-empty.
            if (!TextUtils.isEmpty(topicType)) {
                jsonBuilder.put("topicType", topicType)
            }
            val pageBuilder = JsonBuilder()
            pageBuilder.put("pageNum", "1")
            pageBuilder.put("pageSize", "8")
            jsonBuilder.put("page", pageBuilder.build())
            val json = jsonBuilder.toString()
            parser.configure("CMS100", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    // Hot search keywords
    fun getSearchHotKeywords(): RequestParams {
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/cms/search/hot/keyword/inquiry"
        // Hot keywords are parsed with the true flag and no key.
        val parser = JsonApiRequest(CommunitySearchHotBean::class.java, true)
        params.baseParser = parser
        try {
            val jsonBuilder = getBaseJsonBuilder("CMS169")
            val json = jsonBuilder.toString()
            parser.configure("CMS169", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    // Remove a customer from the blacklist
    fun cancelBlackout(custId: String?, reportClassify: String?): RequestParams {
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/cms/cust/cancle/blackout/maintenance"
        val parser = JsonApiRequest()
        params.baseParser = parser
        try {
            val jsonBuilder = getBaseJsonBuilder("CMS317")
            // custId here is the argument, not the current account.
            jsonBuilder.put("custId", custId)
            jsonBuilder.put("reportClassify", reportClassify)
            val json = jsonBuilder.toString()
            parser.configure("CMS317", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    // Grade guide popup
    fun getGradeGuidePopup(): RequestParams {
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/cms/grade/guide/popup/inquiry"
        // No fields are sent; the popup data is parsed into CommunityLevelBean.
        val parser = JsonApiRequest(CommunityLevelBean::class.java)
        params.baseParser = parser
        try {
            val jsonBuilder = getBaseJsonBuilder("CMS172")
            val json = jsonBuilder.toString()
            parser.configure("CMS172", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    // Submit a report
    fun addReportFeedback(
        reportType: Int,
        xrefId: String?,
        remark: String?,
        reportClassify: String
    ): RequestParams {
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/cms/report/feedback/Addition"
        val parser = JsonApiRequest()
        params.baseParser = parser
        try {
            val jsonBuilder = getBaseJsonBuilder("CMS300")
            jsonBuilder.putInt("reportType", reportType)
            jsonBuilder.put("xrefId", xrefId)
            // custId comes from the current account, while xrefId and reportClassify come from the
            // caller.
            jsonBuilder.put("custId", SettingsStore.getInstance().userAccount)
            jsonBuilder.put("remark", remark)
            jsonBuilder.put("reportClassify", reportClassify)
            val json = jsonBuilder.toString()
            parser.configure("CMS300", json)
            // UTF-8 is passed explicitly for the remark text.
            params.params = Params(json, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    // Recommendation label tabs
    fun getRecommendTabs(): RequestParams {
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/cms/content/label/much/kind/inquiry"
        val parser = JsonApiRequest(RecommendTabBean::class.java, true, "labelDataList")
        params.baseParser = parser
        try {
            val jsonBuilder = getBaseJsonBuilder("CMS167")
            // queryType is fixed and sent as the string 3.
            jsonBuilder.put("queryType", "3")
            val json = jsonBuilder.toString()
            parser.configure("CMS167", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    // Contents recommended on a content detail page
    fun getContentDetailRecommend(
        xrefContentId: String?,
        querySize: Int,
        isItemContent: Boolean,
        spuId: String?,
        queryPointer: String?
    ): RequestParams {
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/cms/content/detail/recommend/inquiry"
        val parser = JsonApiRequest(ContentDetailDataBean::class.java, "")
        params.baseParser = parser
        try {
            val jsonBuilder = getBaseJsonBuilder("CMS130")
            jsonBuilder.put("xrefContentId", xrefContentId)
            jsonBuilder.putInt("querySize", querySize)
            // bolItemContent, spuId and queryPointer are sent only when isItemContent is true;
            // otherwise those two arguments are ignored.
            if (isItemContent) {
                jsonBuilder.put("bolItemContent", "y")
                jsonBuilder.put("spuId", spuId)
                jsonBuilder.put("queryPointer", queryPointer)
            }
            val json = jsonBuilder.toString()
            parser.configure("CMS130", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    // Maintain the feedback behavior of the customer
    fun maintainFeedbackBehavior(behaviorType: Int, xrefId: String?): RequestParams {
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/cms/cust/feedback/behavior/maintenance"
        val parser = JsonApiRequest()
        params.baseParser = parser
        try {
            val jsonBuilder = getBaseJsonBuilder("CMS315")
            // behaviorType goes through putInt and xrefId is put as given.
            jsonBuilder.putInt("behaviorType", behaviorType)
            jsonBuilder.put("xrefId", xrefId)
            val json = jsonBuilder.toString()
            parser.configure("CMS315", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    // Feed renew info
    fun getFeedRenew(queryType: Int = 1): RequestParams {
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/cms/cust/feed/renew/inquiry"
        val parser = JsonApiRequest(FeedRenewBean::class.java)
        params.baseParser = parser
        try {
            val jsonBuilder = getBaseJsonBuilder("CMS044")
            // queryType defaults to 1.
            jsonBuilder.putInt("queryType", queryType)
            val json = jsonBuilder.toString()
            parser.configure("CMS044", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    // Maintain a customer behavior; optionType 1..5 maps to store, topic, content, fans, comment
    fun maintainCustBehavior(
        byId: String?,
        actionType: String? = null,
        optionType: Int? = null,
        commentType: Int? = null,
        trackInfo: JsonBuilder? = null,
        pageSource: String? = null,
        pageSourceId: String? = null
    ): RequestParams {
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/cms/cust/behavior/maintenance"
        // The response is read as CommentItemRewardBean, the same bean addComment uses.
        val parser = JsonApiRequest(CommentItemRewardBean::class.java)
        params.baseParser = parser
        try {
            val jsonBuilder = getBaseJsonBuilder("CMS070")
            jsonBuilder.put("byId", byId)
            // fromId is always the current SettingsStore account, while byId comes from the
            // caller.
            jsonBuilder.put("fromId", SettingsStore.getInstance().userAccount)
            jsonBuilder.put("actionType", actionType)
            // optionType becomes a string: 1 store, 2 topic, 3 content, 4 fans, 5 comment. Null or
            // any other value sends no optionType.
            when (optionType) {
                1 -> {
                    jsonBuilder.put("optionType", "store")
                    // pageSource and pageSourceId are sent only for option 1; for other options
                    // they are ignored.
                    jsonBuilder.put("pageSource", pageSource)
                    jsonBuilder.put("pageSourceId", pageSourceId)
                }
                2 -> jsonBuilder.put("optionType", "topic")
                3 -> jsonBuilder.put("optionType", "content")
                4 -> jsonBuilder.put("optionType", "fans")
                5 -> jsonBuilder.put("optionType", "comment")
            }
            // commentType is a nullable Int and goes through put.
            jsonBuilder.put("commentType", commentType)
            if (trackInfo != null) {
                // trackInfo is sent as its serialized string, so the body carries text rather than
                // a nested object.
                jsonBuilder.put("trackInfo", trackInfo.toString())
            }
            val json = jsonBuilder.toString()
            parser.configure("CMS070", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }
}
