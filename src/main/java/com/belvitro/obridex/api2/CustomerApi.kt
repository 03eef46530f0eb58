/*
 * Builds RequestParams objects for customer-service gateway endpoints: withdrawals, promotion
 * statistics, VIP data, feedback, logout and profile lookups. Every method follows the same
 * sequence. It calls createRequestParams, sets the URL to NetConfig.gatewayBaseUrl plus a fixed
 * path and attaches a JsonApiRequest as the response parser, usually typed with a bean class. It
 * then starts the body from getBaseJsonBuilder with a transaction code, adds fields, serializes
 * the JSON, hands the code and JSON to the parser's configure, and wraps the JSON in Params. No
 * method here performs the request; each returns the prepared RequestParams for the caller to
 * execute.
 */
package com.belvitro.obridex.api2

import android.os.Build
import android.text.TextUtils
import com.belvitro.account.bean.CheckIsModifyBean
import com.belvitro.account.bean.UserMessageBean
import com.belvitro.common.config.NetConfig
import com.belvitro.common.net.BaseRequest
import com.belvitro.common.net.parser.JsonApiRequest
import com.belvitro.obridex.bean.CheckTransactionPasswordBean
import com.belvitro.obridex.bean.EnterVoucherBean
import com.belvitro.obridex.bean.FaceActivateBean
import com.belvitro.obridex.bean.GroundApplyResultBean
import com.belvitro.obridex.bean.GroundConfigBean
import com.belvitro.obridex.bean.GroundMonthBean
import com.belvitro.obridex.bean.GroundMonthDetailBean
import com.belvitro.obridex.bean.GroundPushBarrageBean
import com.belvitro.obridex.bean.GroundPushFriendBean
import com.belvitro.obridex.bean.GroundPushFriendsMsgBean
import com.belvitro.obridex.bean.GroundPushPastBean
import com.belvitro.obridex.bean.GroundPushRankingBean
import com.belvitro.obridex.bean.GroundPushRecordBean
import com.belvitro.obridex.bean.GroundPushTeamBean
import com.belvitro.obridex.bean.IntegralListBean
import com.belvitro.obridex.bean.PlusBenefitBean
import com.belvitro.obridex.bean.UserSimpleMsgBean
import com.belvitro.obridex.bean.UserSimpleMsgNotLoginBean
import com.belvitro.obridex.bean.VipBenefitsBean
import com.belvitro.obridex.bean.VipGrowBean
import com.belvitro.obridex.bean.VipLevelCardBean
import com.belvitro.obridex.bean.VipMessageBean
import com.belvitro.obridex.utils.Md5Utils
import com.belvitro.obridex.utils.SettingsStore
import com.taltetec.eframe.net.http.RequestParams
import com.taltetec.eframe.net.http.c.Params
import app.util.JsonBuilder
import java.io.UnsupportedEncodingException

/**
 * Holds no fields of its own, and every method creates new params, parser and builder objects on
 * each call, so the methods do not share state and can be called in any order.
 */
object CustomerApi : BaseRequest() {
    /**
     * 填写提现信息
     */
    fun requestWithdraw(
        bankLogoUrl: String? = null,
        bankName: String? = null,
        dictBankNo: String? = null,
        cardNo: String? = null,
        lastName: String? = null,
        firstName: String? = null,
        email: String? = null,
        withdrawAcctNo: String? = null,
    ): RequestParams {
        // A fresh RequestParams per call means two requests built from this object never share a
        // URL, parser or body.
        val params = createRequestParams()
        // The path is appended directly to gatewayBaseUrl with no separator added here, so the
        // base URL and path must join correctly as written.
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/cif/customer/agent/amt/out/apply"
        // Unlike most methods in this object, no bean class is given to JsonApiRequest here, so no
        // typed response model is tied to this request.
        val apiRequest = JsonApiRequest()
        params.baseParser = apiRequest
        // The transaction code "CIF167" appears twice, here and in configure below; every method
        // in this object passes the same code to both calls.
        val builder = getBaseJsonBuilder("CIF167")
        // TextUtils.isEmpty is true for null and for "", so each optional field is left out of the
        // body when blank. For example, requestWithdraw(bankName = "A", cardNo = "") sends
        // bankName but no cardNo key.
        if (!TextUtils.isEmpty(bankLogoUrl)) {
            builder.put("bankLogoUrl", bankLogoUrl)
        }
        if (!TextUtils.isEmpty(bankName)) {
            builder.put("bankName", bankName)
        }
        if (!TextUtils.isEmpty(dictBankNo)) {
            builder.put("dictBankNo", dictBankNo)
        }
        if (!TextUtils.isEmpty(cardNo)) {
            builder.put("cardNo", cardNo)
        }
        if (!TextUtils.isEmpty(lastName)) {
            builder.put("lastName", lastName)
        }
        if (!TextUtils.isEmpty(firstName)) {
            builder.put("firstName", firstName)
        }
        if (!TextUtils.isEmpty(email)) {
            builder.put("email", email)
        }
        if (!TextUtils.isEmpty(withdrawAcctNo)) {
            builder.put("withdrawAcctNo", withdrawAcctNo)
        }
        // If serialization or Params throws UnsupportedEncodingException, the trace is printed and
        // params is still returned with its URL and parser set but without the body this method
        // would have assigned.
        try {
            val json = builder.toString()
            apiRequest.configure("CIF167", json)
            // The explicit "UTF-8" overload is used only here, in applyJoinActivity and in
            // submitFeedback, which carry names, IDs or free text. Every other method uses the
            // single-argument Params constructor.
            params.params = Params(json, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * 月度推广礼金数据统计
     */
    fun getMonthAwardStatistics(): RequestParams {
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/cif/agent/month/award/statistics/inquiry"
        // The body carries only what getBaseJsonBuilder supplies, because no fields are added. The
        // response is parsed into GroundPushFriendsMsgBean.
        val apiRequest = JsonApiRequest(GroundPushFriendsMsgBean::class.java)
        params.baseParser = apiRequest
        val builder = getBaseJsonBuilder("CIF252")
        try {
            val json = builder.toString()
            apiRequest.configure("CIF252", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * APP端预览页面所需配置信息
     */
    fun getActivityPageConfig(): RequestParams {
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/cif/cust/agent/activity/page/config/inquiry"
        // Same no-argument pattern as getMonthAwardStatistics, with GroundConfigBean as the
        // response type.
        val apiRequest = JsonApiRequest(GroundConfigBean::class.java)
        params.baseParser = apiRequest
        val builder = getBaseJsonBuilder("CIF265")
        try {
            val json = builder.toString()
            apiRequest.configure("CIF265", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * 月度推广礼金记录
     */
    fun getMonthAwardDetails(time: String, pageNum: Int): RequestParams {
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/cif/agent/award/detail/list/inquiry"
        val apiRequest = JsonApiRequest(GroundMonthDetailBean::class.java)
        params.baseParser = apiRequest
        val builder = getBaseJsonBuilder("CIF251")
        // monthDate is sent exactly as the caller passes it; no format or emptiness check is made
        // here.
        builder.put("monthDate", time)
        // Paging is sent as a nested object under "page". For example, pageNum = 2 produces
        // "page": {"pageNum": 2, "pageSize": 12} alongside monthDate.
        val page = JsonBuilder()
        page.putInt("pageNum", pageNum)
        // The page size is fixed at 12 for this endpoint. The caller chooses only the page number,
        // so callers can compare a returned page's size against 12.
        page.putInt("pageSize", 12)
        builder.put("page", page.build())
        try {
            val json = builder.toString()
            apiRequest.configure("CIF251", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * 月度活动数据统计
     */
    fun getMonthAwardInfo(): RequestParams {
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/cif/agent/award/info/inquiry"
        // No fields beyond the base builder are added. The response type is GroundMonthBean.
        val apiRequest = JsonApiRequest(GroundMonthBean::class.java)
        params.baseParser = apiRequest
        val builder = getBaseJsonBuilder("CIF250")
        try {
            val json = builder.toString()
            apiRequest.configure("CIF250", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * 查询超级推广福利手气榜往期奖单
     */
    fun getHandPrizeList(pageNum: Int): RequestParams {
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/cif/agent/master/hand/prize/list/inquiry"
        // The second constructor argument true is passed only by getHandPrizeList,
        // getAmountOutRecords, getTeamAwardStatistics, getPlusBenefitConfig,
        // queryUserSimpleInfoList, getVipBenefitsConfig, getVipRankList, getAwardRibbonList and
        // getAgentStatisticsList. It does not follow paging: getHandRankingList and
        // getIntegralList page without it.
        val apiRequest = JsonApiRequest(GroundPushPastBean::class.java, true)
        params.baseParser = apiRequest
        val builder = getBaseJsonBuilder("CIF242")

        val page = JsonBuilder()
        page.putInt("pageNum", pageNum)
        page.putInt("pageSize", 12)
        builder.put("page", page.build())

        try {
            val json = builder.toString()
            apiRequest.configure("CIF242", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * 查询超级推广福利手气榜排名列表
     */
    fun getHandRankingList(pageNum: Int): RequestParams {
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/cif/agent/master/hand/list/inquiry"
        // This ranking query omits the true flag that the neighbouring list queries pass to
        // JsonApiRequest.
        val apiRequest = JsonApiRequest(GroundPushRankingBean::class.java)
        params.baseParser = apiRequest
        val builder = getBaseJsonBuilder("CIF240")

        val page = JsonBuilder()
        page.putInt("pageNum", pageNum)
        // The page size is 20 here, while the other fixed-size lists in this object use 12. A
        // caller paging this list must step by 20 items per page.
        page.putInt("pageSize", 20)
        builder.put("page", page.build())
        try {
            val json = builder.toString()
            apiRequest.configure("CIF240", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * 查询客户提现列表
     */
    fun getAmountOutRecords(pageNum: Int): RequestParams {
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/cif/customer/agent/amt/out/list/inquiry"
        // Same paging shape as getHandPrizeList: a fixed size of 12, the true parser flag and the
        // GroundPushRecordBean response type.
        val apiRequest = JsonApiRequest(GroundPushRecordBean::class.java, true)
        params.baseParser = apiRequest
        val builder = getBaseJsonBuilder("CIF243")

        val page = JsonBuilder()
        page.putInt("pageNum", pageNum)
        page.putInt("pageSize", 12)
        builder.put("page", page.build())

        try {
            val json = builder.toString()
            apiRequest.configure("CIF243", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * 查询团队推广礼金统计信息
     */
    fun getTeamAwardStatistics(pageNum: Int): RequestParams {
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/cif/agent/team/award/statistics/inquiry"
        val apiRequest = JsonApiRequest(GroundPushTeamBean::class.java, true)
        params.baseParser = apiRequest
        // Although this endpoint returns statistics, it is paged like the record lists, with a
        // fixed page size of 12.
        val builder = getBaseJsonBuilder("CIF254")

        val page = JsonBuilder()
        page.putInt("pageNum", pageNum)
        page.putInt("pageSize", 12)
        builder.put("page", page.build())
        try {
            val json = builder.toString()
            apiRequest.configure("CIF254", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * 查询积分流水列表
     */
    fun getIntegralList(pageNum: Int): RequestParams {
        val params = createRequestParams()
        // This path starts "forward/cif/" without the "cf/" segment that most paths here carry.
        // The same is true for submitFeedback, logout, queryUserSimpleInfoList and
        // getSimpleUserInfo.
        params.url = NetConfig.gatewayBaseUrl + "forward/cif/integral/serial/list/info/inquiry"
        val apiRequest = JsonApiRequest(IntegralListBean::class.java)
        params.baseParser = apiRequest
        val builder = getBaseJsonBuilder("CIF060")

        val page = JsonBuilder()
        page.putInt("pageNum", pageNum)
        page.putInt("pageSize", 12)
        builder.put("page", page.build())
        // customerId is read from SettingsStore when the params are built. If the stored account
        // changes before the request is sent, the body still holds the earlier value.
        builder.put("customerId", SettingsStore.getInstance().userAccount)

        try {
            val json = builder.toString()
            apiRequest.configure("CIF060", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * plus会员同意所有协议
     */
    fun confirmProtocol(): RequestParams {
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/cif/cust/protocol/confirm"
        val apiRequest = JsonApiRequest(FaceActivateBean::class.java)
        params.baseParser = apiRequest
        val builder = getBaseJsonBuilder("CIF315")
        // Both fields are constants, so every call sends the same confirmation: type 1 and check
        // "y". The response is parsed with FaceActivateBean, the same type getCommonConfig uses.
        builder.putInt("type", 1)
        builder.put("check", "y")
        try {
            val json = builder.toString()
            apiRequest.configure("CIF315", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * 客户报名参加活动
     */
    fun applyJoinActivity(studentCardUrl: String?, facebookId: String?, lineId: String?): RequestParams {
        // The fields are added without URL checks or extras. The response parser has no bean
        // class, as in requestWithdraw.
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/cif/customer/join/agent/activity/apply"
        val apiRequest = JsonApiRequest()
        params.baseParser = apiRequest
        val builder = getBaseJsonBuilder("CIF261")
        // Unlike requestWithdraw, these three values are put as given with no emptiness checks, so
        // null or "" values are passed to builder.put as they are.
        builder.put("studentCardUrl", studentCardUrl)
        builder.put("facebookId", facebookId)
        builder.put("lineId", lineId)
        try {
            val json = builder.toString()
            apiRequest.configure("CIF261", json)
            params.params = Params(json, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * 客户昵称、头像、手机是否可以修改
     */
    fun checkUpdateLimit(sceneType: String, custId: String?, phoneNumber: String?): RequestParams {
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/cif/check/update/limit/inquiry"
        val apiRequest = JsonApiRequest(CheckIsModifyBean::class.java)
        params.baseParser = apiRequest
        // custId is handed to getBaseJsonBuilder through its named account argument. It is also
        // added as a body field below, but only when not empty.
        val builder = getBaseJsonBuilder("CIF171", account = custId)
        if (!TextUtils.isEmpty(custId)) {
            builder.put("custId", custId)
        }
        if (!TextUtils.isEmpty(phoneNumber)) {
            builder.put("phoneNumber", phoneNumber)
        }
        // sceneType is non-null and is always sent, while custId and phoneNumber are each
        // optional.
        builder.put("sceneType", sceneType)
        try {
            val json = builder.toString()
            apiRequest.configure("CIF171", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * 校验交易密码
     *  @param password 密码
     *  @param returnResidueDegree 是否要返回剩余次数，y返回 n不返回
     */
    fun checkTransactionPassword(password: String, returnResidueDegree: String? = "y"): RequestParams {
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/cif/customer/transaction/password/check"
        val apiRequest = JsonApiRequest(CheckTransactionPasswordBean::class.java)
        params.baseParser = apiRequest
        val builder = getBaseJsonBuilder("CIF183")
        // The password never enters the body in its original form. Md5Utils.hashString is applied
        // to the password, and then applied again to that result.
        builder.put("password", Md5Utils.hashString(Md5Utils.hashString(password)))
        // The default "y" asks for the remaining attempt count, per the doc comment above. Because
        // the parameter is nullable, a caller can also pass null, which is put as is.
        builder.put("returnResidueDegree", returnResidueDegree)
        try {
            val json = builder.toString()
            apiRequest.configure("CIF183", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * 提交意见反馈信息
     * @param contactType 联系方式
     * @param types 意见类型
     * @param content 意见详情
     * @param feedbackImg 上传图片
     */
    fun submitFeedback(contactType: String?, types: String, content: String, feedbackImg: String?): RequestParams {
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cif/customer/feedback/addition"
        val apiRequest = JsonApiRequest(EnterVoucherBean::class.java)
        params.baseParser = apiRequest
        val builder = getBaseJsonBuilder("CIF110")
        // The customer ID comes from the stored account, not from a parameter. The remaining
        // fields are the caller's values, and contactType and feedbackImg may be null.
        builder.put("customerId", SettingsStore.getInstance().userAccount)
        builder.put("contactType", contactType)
        builder.put("feedbackType", types)
        builder.put("feedbackRemark", content)
        builder.put("feedbackImg", feedbackImg)
        // Device fields are built from android.os.Build at call time. For example, MODEL "M" and
        // BOARD "B" give deviceType "M B", and release "13" gives deviceOS "Android 13".
        builder.put("deviceType", "${Build.MODEL} ${Build.BOARD}")
        builder.put("deviceOS", "Android ${Build.VERSION.RELEASE}")
        // The app version sent is the literal string written here and is not read from the
        // installed package.
        builder.put("appVersion", "4.3.0")
        try {
            val json = builder.toString()
            apiRequest.configure("CIF110", json)
            params.params = Params(json, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * 告诉接口，客户登出了
     */
    fun logout(): RequestParams {
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cif/customer/logout"
        val apiRequest = JsonApiRequest()
        params.baseParser = apiRequest
        val builder = getBaseJsonBuilder("CIF023")
        // The account is read while the params are built. Building this request after the stored
        // account has been cleared would send whatever userAccount returns at that point.
        builder.put("customerId", SettingsStore.getInstance().userAccount)
        try {
            val json = builder.toString()
            apiRequest.configure("CIF023", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * plus会员页面和会员特权页面的特权
     */
    fun getPlusBenefitConfig(): RequestParams {
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/cif/customer/plus/vip/config/inquiry"
        // This request is not paged but still passes true to JsonApiRequest. The constant source
        // value "all" is its only extra field.
        val apiRequest = JsonApiRequest(PlusBenefitBean::class.java, true)
        params.baseParser = apiRequest
        val builder = getBaseJsonBuilder("CIF304")
        builder.put("source", "all")
        try {
            val json = builder.toString()
            apiRequest.configure("CIF304", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * 获取用户的基本信息
     */
    fun getUserBasicInfo(): RequestParams {
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/cif/customer/basic/info/inquiry"
        val apiRequest = JsonApiRequest(UserMessageBean::class.java)
        params.baseParser = apiRequest
        val builder = getBaseJsonBuilder("CIF205")
        builder.put("customerId", SettingsStore.getInstance().userAccount)
        // selectAgentInfo is always "y", alongside the stored account's customerId. The response
        // is parsed into UserMessageBean from the account module.
        builder.put("selectAgentInfo", "y")
        try {
            val json = builder.toString()
            apiRequest.configure("CIF205", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * 查询客户信息集合
     *
     *
     * phoneNumber: 手机号
     *
     * customerId: 客户ID
     */
    fun queryUserSimpleInfoList(phoneNumber: String? = "", customerId: String? = ""): RequestParams {
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cif/customer/basic/info/list/inquiry"
        val apiRequest = JsonApiRequest(UserSimpleMsgBean::class.java, true)
        params.baseParser = apiRequest
        val builder = getBaseJsonBuilder("CIF009")
        // Both filters default to "" and are omitted when empty. Calling with no arguments
        // therefore sends only the base builder fields; passing both sends both keys.
        if (!TextUtils.isEmpty(phoneNumber)) {
            builder.put("phoneNumber", phoneNumber)
        }
        if (!TextUtils.isEmpty(customerId)) {
            builder.put("customerId", customerId)
        }
        try {
            val json = builder.toString()
            apiRequest.configure("CIF009", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * 获取用户的基本信息 redis版本
     */
    fun getSimpleUserInfo(customerId: String?): RequestParams {
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cif/customer/simple/info/inquiry"
        val apiRequest = JsonApiRequest(UserSimpleMsgNotLoginBean::class.java)
        params.baseParser = apiRequest
        val builder = getBaseJsonBuilder("CIF056")
        // customerId is a parameter here, not the stored account, and is put without an emptiness
        // check. selectRedis is always "y".
        builder.put("customerId", customerId)
        builder.put("selectRedis", "y")
        try {
            val json = builder.toString()
            apiRequest.configure("CIF056", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * 获取会员中心配置
     */
    fun getVipBenefitsConfig(): RequestParams {
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/cif/vip/center/config/inquiry"
        // No fields beyond the base builder are added. The list flag true and VipBenefitsBean
        // determine how the response is parsed.
        val apiRequest = JsonApiRequest(VipBenefitsBean::class.java, true)
        params.baseParser = apiRequest
        val builder = getBaseJsonBuilder("CIF073")
        try {
            val json = builder.toString()
            apiRequest.configure("CIF073", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * 查询贵宾与升级需要增长的绩效
     */
    fun getVipGrowthChange(): RequestParams {
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/cif/vip/growth/change/inquiry"
        val apiRequest = JsonApiRequest(VipGrowBean::class.java)
        params.baseParser = apiRequest
        val builder = getBaseJsonBuilder("CIF074")
        // getVipGrowthChange and getVipGrowthAverage build identical bodies from the stored
        // account and share VipGrowBean. They differ only in path and transaction code (CIF074
        // versus CIF072).
        builder.put("customerId", SettingsStore.getInstance().userAccount)
        try {
            val json = builder.toString()
            apiRequest.configure("CIF074", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * 获取客户的平均绩效
     */
    fun getVipGrowthAverage(): RequestParams {
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/cif/vip/avg/inquiry"
        val apiRequest = JsonApiRequest(VipGrowBean::class.java)
        params.baseParser = apiRequest
        val builder = getBaseJsonBuilder("CIF072")
        builder.put("customerId", SettingsStore.getInstance().userAccount)
        try {
            val json = builder.toString()
            apiRequest.configure("CIF072", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * 获取 保级卡 或 升级卡
     */
    fun getVipRankList(type: Int): RequestParams {
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/cif/vip/rank/list/inquiry"
        val apiRequest = JsonApiRequest(VipLevelCardBean::class.java, true)
        params.baseParser = apiRequest
        val builder = getBaseJsonBuilder("CIF080")
        // type is sent as an integer exactly as given. Its meaning, choosing between the two kinds
        // of card named in the doc comment, is not checked here.
        builder.putInt("type", type)
        try {
            val json = builder.toString()
            apiRequest.configure("CIF080", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * 获取升级或保级流程
     */
    fun getVipRankDetails(): RequestParams {
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/cif/vip/rank/details"
        val apiRequest = JsonApiRequest(VipMessageBean::class.java)
        params.baseParser = apiRequest
        val builder = getBaseJsonBuilder("CIF085")
        // The stored account is the only added field. The response is parsed into VipMessageBean.
        builder.put("customerId", SettingsStore.getInstance().userAccount)
        try {
            val json = builder.toString()
            apiRequest.configure("CIF085", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * 查询公共配置
     */
    fun getCommonConfig(configType: Int): RequestParams {
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/cif/common/config/inquiry"
        val apiRequest = JsonApiRequest(FaceActivateBean::class.java)
        params.baseParser = apiRequest
        val builder = getBaseJsonBuilder("CIF239")
        // configType is the only added field. The response reuses FaceActivateBean, the same type
        // confirmProtocol parses.
        builder.putInt("configType", configType)
        try {
            val json = builder.toString()
            apiRequest.configure("CIF239", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * 查询客户最终申请结果
     */
    fun getJoinActivityDetail(): RequestParams {
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/cif/customer/join/agent/activity/detail/inquiry"
        // No fields beyond the base builder are added. The result is parsed into
        // GroundApplyResultBean.
        val apiRequest = JsonApiRequest(GroundApplyResultBean::class.java)
        params.baseParser = apiRequest
        val builder = getBaseJsonBuilder("CIF260")
        try {
            val json = builder.toString()
            apiRequest.configure("CIF260", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * 查询本月推广礼金大额提现弹幕列表
     */
    fun getAwardRibbonList(pageNum: Int, pageSize: Int): RequestParams {
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/cif/agent/award/ribbon/list/inquiry"
        val apiRequest = JsonApiRequest(GroundPushBarrageBean::class.java, true)
        params.baseParser = apiRequest
        val builder = getBaseJsonBuilder("CIF255")

        val page = JsonBuilder()
        page.putInt("pageNum", pageNum)
        // This is the only method here that lets the caller choose pageSize. For example,
        // getAwardRibbonList(1, 50) sends "page": {"pageNum": 1, "pageSize": 50}.
        page.putInt("pageSize", pageSize)
        builder.put("page", page.build())
        try {
            val json = builder.toString()
            apiRequest.configure("CIF255", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * 查询邀请活跃/注册(时间)/注册(时间),活跃/注册
     */
    fun getAgentStatisticsList(status: String?, monthDate: String?, pageNum: Int): RequestParams {
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/cif/agent/statistics/list/inquiry"
        val apiRequest = JsonApiRequest(GroundPushFriendBean::class.java, true)
        params.baseParser = apiRequest
        val builder = getBaseJsonBuilder("CIF159")
        // agentTypeCode is a constant on every call. status and monthDate are nullable and are put
        // without emptiness checks, while the page size stays fixed at 12.
        builder.put("agentTypeCode", "market_MBS01")
        builder.put("status", status)
        builder.put("monthDate", monthDate)
        val page = JsonBuilder()
        page.putInt("pageNum", pageNum)
        page.putInt("pageSize", 12)
        builder.put("page", page.build())

        try {
            val json = builder.toString()
            apiRequest.configure("CIF159", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }
}
