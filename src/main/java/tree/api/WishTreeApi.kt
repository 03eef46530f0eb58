/*
 * Builds request descriptors for the wish-tree activity endpoints on the gateway; none of them
 * sends anything. Every public function follows the same steps: get a RequestParams from the
 * inherited createRequestParams, set the URL under NetConfig.gatewayBaseUrl, attach a
 * JsonApiRequest parser for the expected bean, fill a body from getBaseJsonBuilder, then serialize
 * that body once. The resulting string is given both to the parser's configure and to a Params set
 * on the request. The functions share only the constant market code and read no other state, so
 * they can be called in any order; the caller dispatches the returned object.
 */
package tree.api

import android.text.TextUtils
import com.belvitro.common.config.NetConfig
import com.belvitro.common.net.BaseRequest
import com.belvitro.common.net.parser.ApiRequest
import com.belvitro.common.net.parser.JsonApiRequest
import com.belvitro.tree.bean.DropReceiveBean
import com.belvitro.tree.bean.ExchangeWishBean
import com.belvitro.tree.bean.MmsCommonConfigBean
import com.belvitro.tree.bean.TreeBoxGiftBean
import com.belvitro.tree.bean.TreeDoubleCardBean
import com.belvitro.tree.bean.TreeDynamicListBean
import com.belvitro.tree.bean.TreeEntranceBean
import com.belvitro.tree.bean.TreeHomeBean
import com.belvitro.tree.bean.TreeMissionBean
import com.belvitro.tree.bean.TreeRankingBean
import com.belvitro.tree.bean.TreeStealListBean
import com.belvitro.tree.bean.WishMyRewardBean
import com.belvitro.tree.bean.WishProductBean
import com.belvitro.tree.bean.WishReceiveBean
import app.util.JsonBuilder
import com.taltetec.eframe.net.http.RequestParams
import com.taltetec.eframe.net.http.c.Params
import java.io.UnsupportedEncodingException

/**
 * Each function builds a RequestParams for one gateway endpoint: the URL goes in url, a parser
 * is attached, and the JSON body is configured on the parser under the same code passed to
 * getBaseJsonBuilder; a new endpoint must keep those two codes equal.
 */
object WishTreeApi : BaseRequest() {

    /**
     * Sent as marketCode by most functions; getWishReceiveList, getAwardRecords, getWaterOperList,
     * getCommonConfig and getStealList send no marketCode, and exchangeWish sends the caller's
     * value instead.
     */
    private val MMS_MARKET_CODE = "WISHD11EB7B247CABCB25BB6A562A351"

    /**
     * 获取活动实体入口
     */
    fun getEntranceItems(): RequestParams {
        // Takes no arguments, so the body always asks for the first page of four "hot" items, plus
        // whatever getBaseJsonBuilder adds.
        val unParams = createRequestParams()
        var params: Params? = null
        unParams.url = NetConfig.gatewayBaseUrl + "forward/cf/mms/wish/Entrance/item/inquiry"
        var singleParser: ApiRequest = JsonApiRequest(TreeEntranceBean::class.java)
        unParams.baseParser = singleParser
        var objectBuilder: JsonBuilder = getBaseJsonBuilder("MMS766")
        objectBuilder.put("marketCode", MMS_MARKET_CODE)
        objectBuilder.put("quiryType", "hot")
        var pageBuilder = JsonBuilder()
        pageBuilder.putInt("pageNum", 1)
        pageBuilder.putInt("pageSize", 4)
        // Paging goes in its own builder whose toJson result becomes the value of page; the same
        // page-builder step appears in every paged query here.
        objectBuilder.put("page", pageBuilder.toJson())

        try {
            // Serializing once and passing the same string to configure and to Params keeps the
            // parser's record of the body equal to what is actually sent.
            var value = objectBuilder.toString();
            singleParser.configure("MMS766", value)
            params = Params(value)
            unParams.params = params
        } catch (e: UnsupportedEncodingException) {
            // If UnsupportedEncodingException is thrown, the trace is printed and the
            // RequestParams is still returned, so its params may be left unset; every function
            // below handles it the same way.
            e.printStackTrace();
        }
        return unParams
    }

    /**
     * 访问树拉取首页信息
     */
    fun getTreeHomeInfo(targetCustId: String?): RequestParams {
        var unParams = createRequestParams()
        var params: Params? = null
        unParams.url =
            NetConfig.gatewayBaseUrl + "forward/cf/mms/wishing/tree/index/info/inquiry"
        var singleParser: ApiRequest = JsonApiRequest(TreeHomeBean::class.java)
        unParams.baseParser = singleParser
        var objectBuilder = getBaseJsonBuilder("MMS780")
        objectBuilder.put("marketCode", MMS_MARKET_CODE)
        // TextUtils.isEmpty is true for both null and "", so targetCustId is added to the body
        // only when it has at least one character.
        if (!TextUtils.isEmpty(targetCustId)) {
            objectBuilder.put("targetCustId", targetCustId)
        }
        try {
            var value = objectBuilder.toString()
            singleParser.configure("MMS780", value)
            params = Params(value)
            unParams.params = params
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return unParams
    }

    /**
     * 商品列表
     */
    fun getWishProductList(
        pageNum: Int?, pageSize: String? = "12", quiryType: String? = "",
        codParticipateId: String? = "", awardId: String? = "", versionNo: String? = ""
    ): RequestParams {
        var unParams = createRequestParams()
        var params: Params? = null
        unParams.url =
            NetConfig.gatewayBaseUrl + "forward/cf/mms/water/wish/item/list/inquiry"
        // Uses the three-argument parser form with true and "dataList", which getWishReceiveList
        // and getAwardRecords also use for their paged lists.
        var singleParser: ApiRequest = JsonApiRequest(WishProductBean::class.java, true, "dataList")
        unParams.baseParser = singleParser
        var objectBuilder = getBaseJsonBuilder("MMS763")
        objectBuilder.put("marketCode", MMS_MARKET_CODE)

        // Unlike harvestWater and exchangeWish, these four optional fields are put with no
        // emptiness check, so their "" defaults are written into the body as given.
        objectBuilder.put("quiryType", quiryType)
        objectBuilder.put("codParticipateId", codParticipateId)
        objectBuilder.put("awardId", awardId)
        objectBuilder.put("versionNo", versionNo)

        var pageBuilder = JsonBuilder()
        // pageNum and pageSize go through put rather than putInt, and pageSize is a String; a call
        // with only pageNum = 1 sends pageNum 1 and pageSize "12".
        pageBuilder.put("pageNum", pageNum)
        pageBuilder.put("pageSize", pageSize)
        objectBuilder.put("page", pageBuilder.toJson())
        try {
            var value = objectBuilder.toString()
            singleParser.configure("MMS763", value)
            params = Params(value)
            unParams.params = params
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return unParams
    }

    /**
     * 兑换记录
     */
    fun getWishReceiveList(pageNum: Int?, pageSize: String?): RequestParams {
        var unParams = createRequestParams()
        var params: Params? = null
        unParams.url =
            NetConfig.gatewayBaseUrl + "forward/cf/mms/user/wish/revice/list/inquiry"
        // Same paged-list parser form as getWishProductList, typed to WishReceiveBean.
        var singleParser: ApiRequest = JsonApiRequest(WishReceiveBean::class.java, true, "dataList")
        unParams.baseParser = singleParser
        // The body holds only the base fields and the page object, with no marketCode.
        var objectBuilder = getBaseJsonBuilder("MMS764")
        var pageBuilder = JsonBuilder()
        pageBuilder.put("pageNum", pageNum)
        pageBuilder.put("pageSize", pageSize)
        objectBuilder.put("page", pageBuilder.toJson())
        try {
            var value = objectBuilder.toString()
            singleParser.configure("MMS764", value)
            params = Params(value)
            unParams.params = params
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return unParams
    }

    /**
     * 获取任务
     */
    fun getPromotionTasks(): RequestParams {
        var unParams = createRequestParams()
        var params: Params? = null
        unParams.url = NetConfig.gatewayBaseUrl + "forward/cf/mms/promotion/task/base/inquiry"
        // The body carries only the base fields and the market code, so each call sends the same
        // request.
        var singleParser: ApiRequest = JsonApiRequest(TreeMissionBean::class.java)
        unParams.baseParser = singleParser
        var objectBuilder: JsonBuilder = getBaseJsonBuilder("MMS660")
        objectBuilder.put("marketCode", MMS_MARKET_CODE)
        try {
            var value = objectBuilder.toString()
            singleParser.configure("MMS660", value)
            params = Params(value)
            unParams.params = params
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return unParams;
    }

    /**
     * 奖品记录列表
     */
    fun getAwardRecords(pageNum: Int?, pageSize: String?): RequestParams {
        val unParams = createRequestParams()
        var params: Params? = null
        unParams.url =
            NetConfig.gatewayBaseUrl + "forward/cf/mms/activity/wish/tree/award/recode/inquiry"
        // Same paged-list parser form as the other record lists, typed to WishMyRewardBean.
        val singleParser: ApiRequest = JsonApiRequest(WishMyRewardBean::class.java, true, "dataList")
        unParams.baseParser = singleParser
        // Like getWishReceiveList, the body holds only the page object next to the base fields.
        val objectBuilder = getBaseJsonBuilder("MMS779")
        val pageBuilder = JsonBuilder()
        pageBuilder.put("pageNum", pageNum)
        pageBuilder.put("pageSize", pageSize)
        objectBuilder.put("page", pageBuilder.toJson())
        try {
            val value = objectBuilder.toString()
            singleParser.configure("MMS779", value)
            params = Params(value)
            unParams.params = params
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return unParams
    }

    /**
     * 获取排行榜
     */
    fun getRankingList(topNum: Int = 10): RequestParams {
        // topNum defaults to 10 and is written with putInt as a number; the caller's value is
        // passed on with no range check.
        var unParams = createRequestParams()
        var params: Params? = null
        unParams.url =
            NetConfig.gatewayBaseUrl + "forward/cf/mms/wishing/tree/leaderborad/inquiry"
        var singleParser: ApiRequest = JsonApiRequest(TreeRankingBean::class.java)
        unParams.baseParser = singleParser
        var objectBuilder: JsonBuilder = getBaseJsonBuilder("MMS781")
        objectBuilder.put("marketCode", MMS_MARKET_CODE)
        objectBuilder.putInt("topNum", topNum)

        try {
            var value = objectBuilder.toString()
            singleParser.configure("MMS781", value)
            params = Params(value)
            unParams.params = params
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace();
        }
        return unParams;
    }

    /**
     * 领取盒子
     */
    fun receiveMealBox(): RequestParams {
        // Takes no arguments; the body is the base fields plus the market code, and the answer
        // parses into TreeBoxGiftBean.
        var unParams = createRequestParams()
        var params: Params? = null
        unParams.url =
            NetConfig.gatewayBaseUrl + "forward/cf/mms/activity/wish/three/meal/box/recive"
        var singleParser: ApiRequest = JsonApiRequest(TreeBoxGiftBean::class.java)
        unParams.baseParser = singleParser
        var objectBuilder = getBaseJsonBuilder("MMS778")
        objectBuilder.put("marketCode", MMS_MARKET_CODE)
        try {
            var value = objectBuilder.toString()
            singleParser.configure("MMS778", value)
            params = Params(value)
            unParams.params = params
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return unParams
    }

    /**
     * 收获水滴
     */
    fun harvestWater(
        operType: String?,
        codStore: String?,
        serialNo: String?,
        operUserId: String?
    ): RequestParams {
        // operType and codStore are always put, even when null; serialNo and operUserId are added
        // only when non-empty.
        var unParams = createRequestParams()
        var params: Params? = null
        unParams.url =
            NetConfig.gatewayBaseUrl + "forward/cf/mms/activity/water/havest/and/grab"
        // Whatever the operation type, the answer parses into DropReceiveBean.
        var singleParser: ApiRequest = JsonApiRequest(DropReceiveBean::class.java)
        unParams.baseParser = singleParser
        var objectBuilder = getBaseJsonBuilder("MMS771")
        objectBuilder.put("marketCode", MMS_MARKET_CODE)
        objectBuilder.put("operType", operType)
        objectBuilder.put("codStore", codStore)
        if (!TextUtils.isEmpty(serialNo)) objectBuilder.put("serialNo", serialNo)
        if (!TextUtils.isEmpty(operUserId)) objectBuilder.put("operUserId", operUserId)
        try {
            var value = objectBuilder.toString()
            singleParser.configure("MMS771", value)
            params = Params(value)
            unParams.params = params
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return unParams
    }

    /**
     * 接口说明：兑换心愿
     */
    fun exchangeWish(
        operType: String? = "", marketCode: String?,
        awardId: String? = ""
    ): RequestParams {
        // marketCode has no default, so the caller must pass it, and it is put even when null or
        // empty.
        var unParams = createRequestParams()
        var params: Params? = null
        unParams.url =
            NetConfig.gatewayBaseUrl + "forward/cf/mms/activity/user/exchange/wish"
        var singleParser: ApiRequest = JsonApiRequest(ExchangeWishBean::class.java)
        unParams.baseParser = singleParser
        var objectBuilder = getBaseJsonBuilder("MMS775")
        objectBuilder.put("marketCode", marketCode)
        // operType and awardId default to "", which isEmpty treats as absent, so
        // exchangeWish(marketCode = m) sends only the base fields and marketCode m.
        if (!TextUtils.isEmpty(operType)) objectBuilder.put("operType", operType)
        if (!TextUtils.isEmpty(awardId)) objectBuilder.put("awardId", awardId)
        try {
            var value = objectBuilder.toString()
            singleParser.configure("MMS775", value)
            params = Params(value)
            unParams.params = params
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return unParams
    }

    /**
     * 接口说明：领取新用户礼盒
     */
    fun receiveNewUserBox(operType: String?, newUserBox: String?, gradeId: String? = null): RequestParams {
        var unParams = createRequestParams()
        var params: Params? = null
        unParams.url =
            NetConfig.gatewayBaseUrl + "forward/cf/mms/activity/user/new/box/recive"
        // The parser is built with no bean class, unlike the typed parsers above; cacheTask uses
        // the same form.
        var singleParser: ApiRequest = JsonApiRequest()
        unParams.baseParser = singleParser
        var objectBuilder = getBaseJsonBuilder("MMS773")
        objectBuilder.put("marketCode", MMS_MARKET_CODE)
        // operType and newUserBox are put unconditionally; gradeId defaults to null and is added
        // only when non-empty.
        objectBuilder.put("operType", operType)
        objectBuilder.put("newUserBox", newUserBox)
        if (!TextUtils.isEmpty(gradeId)) {
            objectBuilder.put("gradeId", gradeId)
        }
        try {
            var value = objectBuilder.toString()
            singleParser.configure("MMS773", value)
            params = Params(value)
            unParams.params = params
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return unParams
    }

    /**
     * 接口说明：领取树中奖品
     */
    fun receiveWishTreeAward(awardId: String?, operType: String?): RequestParams {
        var unParams = createRequestParams()
        var params: Params? = null
        unParams.url =
            NetConfig.gatewayBaseUrl + "forward/cf/mms/activity/user/recive/wish/tree"
        // The parser gets String::class.java with false and "newUserBox" rather than a bean type.
        var singleParser: ApiRequest = JsonApiRequest(String::class.java,false,"newUserBox")
        unParams.baseParser = singleParser
        var objectBuilder = getBaseJsonBuilder("MMS772")
        objectBuilder.put("marketCode", MMS_MARKET_CODE)
        // awardId is always put, while operType is added only when non-empty, the reverse of
        // exchangeWish, which checks both.
        objectBuilder.put("awardId", awardId)
        if (!TextUtils.isEmpty(operType)) {
            objectBuilder.put("operType", operType)
        }
        try {
            var value = objectBuilder.toString()
            singleParser.configure("MMS772", value)
            params = Params(value)
            unParams.params = params
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return unParams
    }

    /**
     * 接口说明：领取卡片
     */
    fun receiveDoubleCard(): RequestParams {
        var unParams = createRequestParams()
        var params: Params? = null
        unParams.url =
            NetConfig.gatewayBaseUrl + "forward/cf/mms/activity/user/double/card/recive"
        // Takes no arguments, so the body is fixed apart from the base fields, and the answer
        // parses into TreeDoubleCardBean.
        var singleParser: ApiRequest = JsonApiRequest(TreeDoubleCardBean::class.java)
        unParams.baseParser = singleParser
        var objectBuilder = getBaseJsonBuilder("MMS774")
        objectBuilder.put("marketCode", MMS_MARKET_CODE)
        try {
            var value = objectBuilder.toString()
            singleParser.configure("MMS774", value)
            params = Params(value)
            unParams.params = params
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return unParams
    }

    /**
     * 获取好友动态
     */
    fun getWaterOperList(operType: String?, userId: String?, pageNum: Int, pageSize: Int): RequestParams {
        var unParams = createRequestParams()
        var params: Params? = null
        unParams.url =
            NetConfig.gatewayBaseUrl + "forward/cf/mms/user/water/oper/list/inquiry"
        // Uses the two-argument parser form, passing true with no field name.
        var singleParser: ApiRequest = JsonApiRequest(TreeDynamicListBean::class.java,true)
        unParams.baseParser = singleParser
        var objectBuilder = getBaseJsonBuilder("MMS765")
        // operType is always sent; userId is added only when non-empty, and marketCode is not
        // sent.
        objectBuilder.put("operType", operType)
        if(!TextUtils.isEmpty(userId)){
            objectBuilder.put("userId", userId)
        }
        var pageBuilder = JsonBuilder()
        // Here the page values are non-null Ints written with putInt, unlike the nullable put
        // calls in getWishProductList.
        pageBuilder.putInt("pageNum", pageNum)
        pageBuilder.putInt("pageSize", pageSize)
        objectBuilder.put("page", pageBuilder.toJson())

        try {
            var value = objectBuilder.toString()
            singleParser.configure("MMS765", value)
            params = Params(value)
            unParams.params = params
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return unParams
    }

    /**
     * 获取公共字典表
     */
    fun getCommonConfig(businessType: String?): RequestParams{
        var unParams = createRequestParams()
        var params: Params? = null
        unParams.url = NetConfig.gatewayBaseUrl + "forward/cf/mms/common/config/inquiry"
        // The parser form with false and "businessData" is used only for this config query.
        var singleParser: ApiRequest = JsonApiRequest(MmsCommonConfigBean::class.java, false, "businessData")
        unParams.baseParser = singleParser
        var objectBuilder: JsonBuilder = getBaseJsonBuilder("MMS662")
        // The body holds the base fields plus businessType, put even when null, and no marketCode.
        objectBuilder.put("businessType", businessType)
        try {
            var value = objectBuilder.toString();
            singleParser.configure("MMS662", value)
            params = Params(value)
            unParams.params = params
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace();
        }
        return unParams;
    }

    /**
     * 偷好友水滴
     */
    fun getStealList(queryType: Int, pageNum: Int = 1, pageSize: Int=10): RequestParams {
        var unParams = createRequestParams()
        var params: Params? = null
        unParams.url = NetConfig.gatewayBaseUrl + "forward/cf/mms/wishing/tree/school/water/inquiry"
        var singleParser: ApiRequest = JsonApiRequest(TreeStealListBean::class.java)
        unParams.baseParser = singleParser
        var objectBuilder: JsonBuilder = getBaseJsonBuilder("MMS803")
        // queryType is written as a number, and the page object is sent only when it equals 2:
        // getStealList(1) sends just queryType, while getStealList(2) also sends page with pageNum
        // 1 and pageSize 10 by default.
        objectBuilder.putInt("queryType", queryType)
        if(queryType == 2){
            var pageBuilder = JsonBuilder()
            pageBuilder.putInt("pageNum", pageNum)
            pageBuilder.putInt("pageSize", pageSize)
            objectBuilder.put("page", pageBuilder.toJson())
        }
        try {
            var value = objectBuilder.toString();
            singleParser.configure("MMS803", value)
            params = Params(value)
            unParams.params = params
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace();
        }
        return unParams;
    }

    /**
     * 缓存任务
     */
    fun cacheTask(taskCode: String?, taskType: String?): RequestParams {
        var unParams = createRequestParams()
        var params: Params? = null
        unParams.url =
            NetConfig.gatewayBaseUrl + "forward/cf/mms/activity/promotion/task/chche"
        // Untyped parser, as in receiveNewUserBox.
        var singleParser: ApiRequest = JsonApiRequest()
        unParams.baseParser = singleParser
        var objectBuilder = getBaseJsonBuilder("MMS653")
        // taskCode and taskType are put unconditionally, null or empty included, next to the
        // market code.
        objectBuilder.put("taskCode", taskCode)
        objectBuilder.put("taskType", taskType)
        objectBuilder.put("marketCode", MMS_MARKET_CODE)
        try {
            var value = objectBuilder.toString()
            singleParser.configure("MMS653", value)
            params = Params(value)
            unParams.params = params
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return unParams
    }
}
