/*
 * Builds ready-to-send RequestParams for the gateway's card, bill, repayment, refund, notice and
 * face-status endpoints; no function here sends anything itself. Every function follows the same
 * path: createRequestParams from BaseRequest, a URL under NetConfig.gatewayBaseUrl, a
 * JsonApiRequest parser chosen by the response shape, and a JSON body started by
 * getBaseJsonBuilder with a code. The serialized body then goes both to Params and to
 * request.configure under that same code. Most bodies read the account from SettingsStore when the
 * function is called, and the object keeps no state of its own between calls.
 */
package com.belvitro.obridex.api2

import android.text.TextUtils
import com.belvitro.auth.bean.FaceStatusBean
import com.belvitro.common.config.NetConfig
import com.belvitro.common.net.BaseRequest
import com.belvitro.common.net.parser.JsonApiRequest
import com.belvitro.obridex.ObridexApp
import com.belvitro.obridex.bean.ApplyRepaymentBean
import com.belvitro.obridex.bean.BillDetailBean
import com.belvitro.obridex.bean.BillHelpPayDetailBean
import com.belvitro.obridex.bean.BillHelpPayListBean
import com.belvitro.obridex.bean.BillingDetailsBean
import com.belvitro.obridex.bean.ConsumeRecordBean
import com.belvitro.obridex.bean.CreditBean
import com.belvitro.obridex.bean.HomeNoticeBean
import com.belvitro.obridex.bean.InstallmentDetailBean
import com.belvitro.obridex.bean.NotCreditedBean
import com.belvitro.obridex.bean.PayRecordBean
import com.belvitro.obridex.bean.RefundDetailBean
import com.belvitro.obridex.bean.RefundRecordBean
import com.belvitro.obridex.bean.RepaymentDetailBean
import com.belvitro.obridex.bean.RepaymentResultBean
import com.belvitro.obridex.bean.TotalPendingBean
import com.belvitro.obridex.utils.SettingsStore
import com.thaifintech.obridex.R
import com.taltetec.eframe.net.http.RequestParams
import com.taltetec.eframe.net.http.c.Params
import app.util.JsonBuilder
import java.io.UnsupportedEncodingException

/**借款相关请求
 */
object CmisRequests : BaseRequest() {

    //查询卡申请流程标记
    fun queryCardApplyMark(): RequestParams {
        val params: RequestParams = createRequestParams()
        params.url = "${NetConfig.gatewayBaseUrl}forward/cmis/card/apply/process/mark/inquiry"
        // Unlike the bean-mapped queries, this parser gets String as its result type, false, and
        // the response field name flgMark; applyHelpRepayment builds its parser the same way for
        // its own field.
        val request = JsonApiRequest(String::class.java, false, "flgMark")
        params.baseParser = request
        // The code string given to getBaseJsonBuilder is repeated in request.configure below;
        // every function in this object passes the same code to both, so a change to one needs the
        // matching change to the other.
        val json = getBaseJsonBuilder("CMIS0320").apply {
            put("customerId", SettingsStore.getInstance().userAccount)
        }
        try {
            // toString() serializes the body once, and also hands that exact string to the parser
            // before Params wraps it, so the configured body and the sent body are the same text.
            // If this step throws UnsupportedEncodingException, the trace is printed and params is
            // still returned with its url and parser set but without a body.
            params.params = Params(json.toString().also { request.configure("CMIS0320", it) })
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }

        return params
    }

    //清除卡申请流程标记
    fun removeCardApplyMark(): RequestParams {
        // Uses the same customerId-only body as queryCardApplyMark but with its own code and path.
        val params: RequestParams = createRequestParams()
        params.url = "${NetConfig.gatewayBaseUrl}forward/cmis/card/apply/process/mark/remove"
        // JsonApiRequest() is used where the response content is not mapped to a bean, so
        // only success or failure matters to the caller.
        val request = JsonApiRequest()
        params.baseParser = request
        val json = getBaseJsonBuilder("CMIS0321").apply {
            put("customerId", SettingsStore.getInstance().userAccount)
        }
        try {
            params.params = Params(json.toString().also { request.configure("CMIS0321", it) })
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * Returns params for the bill list of a card, parsed into TotalPendingBean; cardId is nullable
     * and goes to the builder without a check.
     */
    fun queryBillList(cardId: String?, flag: Boolean = false): RequestParams {
        val params: RequestParams = createRequestParams()
        params.url = "${NetConfig.gatewayBaseUrl}forward/cmis/bill/list/inquiry/v2"
        val request = JsonApiRequest(TotalPendingBean::class.java)
        params.baseParser = request
        val builder = getBaseJsonBuilder("CMIS00194")
        builder.put("customerId", SettingsStore.getInstance().userAccount)
        builder.put("cardId", cardId)
        // flag defaults to false, which adds billQueryFlag y; passing true leaves the key out
        // entirely rather than sending another value. For example, queryBillList(id) sends
        // billQueryFlag y, while queryBillList(id, true) sends no billQueryFlag.
        if (!flag) {
            builder.put("billQueryFlag", "y")
        }
        try {
            val json = builder.toString()
            params.params = Params(json.also { request.configure("CMIS00194", it) })
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * Both arguments are non-null Strings, so Kotlin rejects null at the call site; the format of
     * billMonth is not checked here and is sent as the caller supplies it.
     */
    fun queryBillDetail(cardId: String, billMonth: String): RequestParams {
        val params: RequestParams = createRequestParams()
        params.url = "${NetConfig.gatewayBaseUrl}forward/cmis/bill/detail/inquiry"
        val request = JsonApiRequest(BillDetailBean::class.java)
        params.baseParser = request
        val builder = getBaseJsonBuilder("CMIS0016")
        builder.put("customerId", SettingsStore.getInstance().userAccount)
        builder.put("cardId", cardId)
        builder.put("billMonth", billMonth)
        try {
            val json = builder.toString()
            params.params = Params(json.also { request.configure("CMIS0016", it) })
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    fun queryBillPostList(cardId: String?, billId: String?, pageNum: Int?): RequestParams {
        val params: RequestParams = createRequestParams()
        params.url = "${NetConfig.gatewayBaseUrl}forward/cmis/bill/post/list/inquiry"
        // The paged list queries in this object pass true as the second parser argument, as here,
        // alongside the bean class.
        val request = JsonApiRequest(BillingDetailsBean::class.java, true)
        params.baseParser = request
        val builder = getBaseJsonBuilder("CMIS0017")
        builder.put("customerId", SettingsStore.getInstance().userAccount)
        builder.put("cardId", cardId)
        builder.put("billId", billId)
        // The page values go into a separate JsonBuilder that is built and nested under the key
        // page. with returns the last put's result, which also ignores, so the nested object is
        // added only after both values have been written.
        val pageJson = JsonBuilder()
        with(pageJson) {
            // put rather than putInt is used because pageNum is a nullable Int here;
            // queryConsumeRecords and queryRepaymentRecords take a non-null Int and use putInt.
            put("pageNum", pageNum)
            // pageSize is fixed at 10 in every paged request in this object, so callers choose
            // only the page number.
            putInt("pageSize", 10)
        }.also { builder.put("page", pageJson.build()) }
        try {
            val json = builder.toString()
            params.params = Params(json.also { request.configure("CMIS0017", it) })
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    fun queryNotices(): RequestParams {
        val params: RequestParams = createRequestParams()
        params.url = "${NetConfig.gatewayBaseUrl}forward/cmis/notice/push/inquiry"
        val request = JsonApiRequest(HomeNoticeBean::class.java)
        params.baseParser = request
        // This is the only request here that sets a timeout; the value 1000 is handed to
        // RequestParams unchanged.
        params.timeout = 1000
        val builder = getBaseJsonBuilder("CMIS0374")
        builder.put("customerId", SettingsStore.getInstance().userAccount)
        // noticeScene is the fixed string 1,2 here, while submitNoticeProcess takes its scene
        // value from the caller.
        builder.put("noticeScene", "1,2")
        try {
            val json = builder.toString()
            params.params = Params(json.also { request.configure("CMIS0374", it) })
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * Pairs with queryNotices: the caller passes a scene value to report back, and no response
     * bean is mapped.
     */
    fun submitNoticeProcess(noticeScene: String): RequestParams {
        val params: RequestParams = createRequestParams()
        params.url = "${NetConfig.gatewayBaseUrl}forward/cmis/notice/push/process"
        val request = JsonApiRequest()
        params.baseParser = request
        val builder = getBaseJsonBuilder("CMIS0375")
        builder.put("customerId", SettingsStore.getInstance().userAccount)
        builder.put("noticeScene", noticeScene)
        try {
            val json = builder.toString()
            params.params = Params(json.also { request.configure("CMIS0375", it) })
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * Parsed into CreditBean; the body carries only the base fields and customerId.
     */
    fun queryCardList(): RequestParams {
        val params: RequestParams = createRequestParams()
        params.url = "${NetConfig.gatewayBaseUrl}forward/cmis/v2/card/list/inquiry"
        val request = JsonApiRequest(CreditBean::class.java)
        params.baseParser = request
        val builder = getBaseJsonBuilder("CMIS0024")
        builder.put("customerId", SettingsStore.getInstance().userAccount)
        try {
            val json = builder.toString()
            params.params = Params(json.also { request.configure("CMIS0024", it) })
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * Parsed into NotCreditedBean; cardId is a non-null String, unlike the nullable cardId of
     * queryBillList.
     */
    fun queryUnaccountedOrders(cardId: String): RequestParams {
        val params: RequestParams = createRequestParams()
        params.url = "${NetConfig.gatewayBaseUrl}forward/cmis/order/unaccounted/inquiry"
        val request = JsonApiRequest(NotCreditedBean::class.java)
        params.baseParser = request
        val builder = getBaseJsonBuilder("CMIS0193")
        builder.put("customerId", SettingsStore.getInstance().userAccount)
        builder.put("cardId", cardId)
        try {
            val json = builder.toString()
            params.params = Params(json.also { request.configure("CMIS0193", it) })
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * A paged list like queryBillPostList, but pageNum is a non-null Int and so is written with
     * putInt.
     */
    fun queryConsumeRecords(cardId: String, pageNum: Int): RequestParams {
        val params: RequestParams = createRequestParams()
        params.url = "${NetConfig.gatewayBaseUrl}forward/cmis/consume/list/inquiry"
        val request = JsonApiRequest(ConsumeRecordBean::class.java, true)
        params.baseParser = request
        val builder = getBaseJsonBuilder("CMIS0019")
        builder.put("customerId", SettingsStore.getInstance().userAccount)
        builder.put("cardId", cardId)
        val pageJson = JsonBuilder()
        with(pageJson) {
            putInt("pageNum", pageNum)
            putInt("pageSize", 10)
        }.also { builder.put("page", pageJson.build()) }
        try {
            val json = builder.toString()
            params.params = Params(json.also { request.configure("CMIS0019", it) })
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * Unlike the other requests here, the body carries no customer id; besides the base fields,
     * only applyId is sent.
     */
    fun queryRepaymentInfo(applyId: String?): RequestParams {
        val params: RequestParams = createRequestParams()
        params.url = "${NetConfig.gatewayBaseUrl}forward/cmis/card/bill/repayment/info/inquiry"
        val request = JsonApiRequest(RepaymentDetailBean::class.java)
        params.baseParser = request
        val builder = getBaseJsonBuilder("CMIS00195")
        builder.put("applyId", applyId)
        try {
            val json = builder.toString()
            params.params = Params(json.also { request.configure("CMIS00195", it) })
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    // 申请还款
    fun applyRepayment(cardId: String?, billIds: Int, repaymentType: Int, repaymentAmt: String, paymentMethod: Int, clientIP: String?): RequestParams {
        val params: RequestParams = createRequestParams()
        params.url = "${NetConfig.gatewayBaseUrl}forward/cmis/repayment/apply"
        val request = JsonApiRequest(ApplyRepaymentBean::class.java)
        params.baseParser = request
        val builder = getBaseJsonBuilder("CMIS0011")
        builder.put("customerId", SettingsStore.getInstance().userAccount)
        builder.put("cardId", cardId)
        builder.putInt("processMethod", billIds)
        // repaymentType and paymentMethod are written as integers, while repaymentAmt stays a
        // String exactly as the caller passed it, with no parsing or rounding here.
        builder.putInt("repaymentType", repaymentType)
        builder.put("repaymentAmt", repaymentAmt)

        builder.putInt("paymentMethod", paymentMethod)
        if (!TextUtils.isEmpty(clientIP)) {
            builder.put("clientIP", clientIP)
        } else {
            builder.put("clientIP", "127.0.0.1")
        }
        // The cashier callback URL comes from a string resource read through the application
        // instance, so ObridexApp must be initialised before this request is built.
        builder.put("callbackURL", ObridexApp.app.getString(R.string.cashier_call_back_url))
        try {
            val json = builder.toString()
            params.params = Params(json.also { request.configure("CMIS0011", it) })
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    //协助还款
    fun applyHelpRepayment(cardId: String?, amt: String?): RequestParams {
        val params: RequestParams = createRequestParams()
        params.url = "${NetConfig.gatewayBaseUrl}forward/cmis/help/repayment/apply"
        // The parser follows queryCardApplyMark's pattern, with the response field name
        // helpReypayMentUrl kept exactly as spelled.
        val request = JsonApiRequest(String::class.java, false,"helpReypayMentUrl")
        params.baseParser = request
        val builder = getBaseJsonBuilder("CMIS0386")
        builder.put("customerId", SettingsStore.getInstance().userAccount)
        builder.put("cardId", cardId)
        // The amount is sent under amtApply as the caller's string, without any check in this
        // function.
        builder.put("amtApply", amt)
        try {
            val json = builder.toString()
            params.params = Params(json.also { request.configure("CMIS0386", it) })
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    // 查询还款申请结果
    fun queryRepaymentStatus(appId: String?): RequestParams {
        val params: RequestParams = createRequestParams()
        params.url = "${NetConfig.gatewayBaseUrl}forward/cmis/repayment/status/inquiry"
        // This is the only parser here whose second constructor argument is a String rather than a
        // Boolean.
        val request = JsonApiRequest(RepaymentResultBean::class.java, "")
        params.baseParser = request
        val builder = getBaseJsonBuilder("CMIS0116")
        // The account goes under codCustId instead of customerId, and isDetail is fixed to y.
        builder.put("codCustId", SettingsStore.getInstance().userAccount)
        builder.put("repaymentAppId", appId)
        builder.put("isDetail", "y")
        try {
            val json = builder.toString()
            params.params = Params(json.also { request.configure("CMIS0116", it) })
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * Parsed into FaceStatusBean from the auth package; the body holds only the base fields and
     * customerId.
     */
    fun queryFaceStatus(): RequestParams {
        val params: RequestParams = createRequestParams()
        params.url = "${NetConfig.gatewayBaseUrl}forward/cmis/face/apply/status/inquiry"
        val request = JsonApiRequest(FaceStatusBean::class.java)
        params.baseParser = request
        val builder = getBaseJsonBuilder("CMIS0091")
        builder.put("customerId", SettingsStore.getInstance().userAccount)
        try {
            val json = builder.toString()
            params.params = Params(json.also { request.configure("CMIS0091", it) })
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    // 查询还款记录 cardId可以为空
    fun queryRepaymentRecords(cardId: String?, billId: String?,pageNum: Int): RequestParams {
        val params: RequestParams = createRequestParams()
        params.url = "${NetConfig.gatewayBaseUrl}forward/cmis/repayment/list/inquiry"
        val request = JsonApiRequest(PayRecordBean::class.java, true)
        params.baseParser = request
        val builder = getBaseJsonBuilder("CMIS0020")
        builder.put("customerId", SettingsStore.getInstance().userAccount)
        // cardId and billId are each added only when they are neither null nor empty, so such a
        // value sends no key at all. For example, cardId null with billId set sends only billId.
        if (!TextUtils.isEmpty(cardId)) {
            builder.put("cardId", cardId)
        }
        if (!TextUtils.isEmpty(billId)) {
            builder.put("billId", billId)
        }
        val pageJson = JsonBuilder()
        with(pageJson) {
            putInt("pageNum", pageNum)
            putInt("pageSize", 10)
        }.also { builder.put("page", pageJson.build()) }
        try {
            val json = builder.toString()
            params.params = Params(json.also { request.configure("CMIS0020", it) })
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    // 查询退押申请记录
    fun queryRefundRecords(cardId: String, billId: String?, pageNum: Int?): RequestParams {
        val params: RequestParams = createRequestParams()
        params.url = "${NetConfig.gatewayBaseUrl}forward/cmis/refundment/list/inquiry"
        val request = JsonApiRequest(RefundRecordBean::class.java, true)
        params.baseParser = request
        val builder = getBaseJsonBuilder("CMIS0021")
        // The !! makes this throw NullPointerException when SettingsStore holds no account,
        // whereas most other functions here pass the value without that check; queryRefundDetail
        // does the same.
        builder.put("customerId", SettingsStore.getInstance().userAccount!!)
        // cardId is a non-null parameter and is always put, while billId is optional and added
        // only when non-empty, as in queryRepaymentRecords.
        builder.put("cardId", cardId)
        if (!TextUtils.isEmpty(billId)) {
            builder.put("billId", billId)
        }
        val pageJson = JsonBuilder()
        with(pageJson) {
            put("pageNum", pageNum)
            putInt("pageSize", 10)
        }.also { builder.put("page", pageJson.build()) }
        try {

            val json = builder.toString()
            params.params = Params(json.also { request.configure("CMIS0021", it) })
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * Parsed into InstallmentDetailBean; both ids are nullable and reach the builder without
     * checks.
     */
    fun queryInstallmentDetail(cardId: String?, installmentId: String?): RequestParams {
        val params: RequestParams = createRequestParams()
        params.url = "${NetConfig.gatewayBaseUrl}forward/cmis/installment/detail/inquiry"
        val request = JsonApiRequest(InstallmentDetailBean::class.java)
        params.baseParser = request
        val builder = getBaseJsonBuilder("CMIS0010")
        builder.put("cardId", cardId)
        builder.put("customerId", SettingsStore.getInstance().userAccount)
        builder.put("installmentId", installmentId)
        try {
            val json = builder.toString()
            params.params = Params(json.also { request.configure("CMIS0010", it) })
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    // 退押申请详情
    fun queryRefundDetail(refundId: String?): RequestParams {
        // Uses the v2 refund detail path and, like queryRefundRecords, dereferences the account
        // with !!.
        val params: RequestParams = createRequestParams()
        params.url = "${NetConfig.gatewayBaseUrl}forward/cmis/v2/refundment/detail/inquiry"
        val request = JsonApiRequest(RefundDetailBean::class.java)
        params.baseParser = request
        val builder = getBaseJsonBuilder("CMIS0036")
        builder.put("customerId", SettingsStore.getInstance().userAccount!!)
        builder.put("refundId", refundId)
        try {
            val json = builder.toString()
            params.params = Params(json.also { request.configure("CMIS0036", it) })
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    // 助力还款详情
    fun queryFriendRepaymentList(cardId: String?, repaymentId: String?, pageNum: Int?): RequestParams {
        val params: RequestParams = createRequestParams()
        params.url = "${NetConfig.gatewayBaseUrl}forward/cmis/friend/repayment/list/inquiry"
        // Although the request is paged like the list queries, its parser gets only the bean
        // class, without the true argument the other paged requests pass.
        val request = JsonApiRequest(BillHelpPayDetailBean::class.java)
        params.baseParser = request
        val builder = getBaseJsonBuilder("CMIS0392")
        builder.put("customerId", SettingsStore.getInstance().userAccount)
        builder.put("cardId", cardId)
        builder.put("repaymentId", repaymentId)
        val pageJson = JsonBuilder()
        with(pageJson) {
            put("pageNum", pageNum)
            putInt("pageSize", 10)
        }.also { builder.put("page", pageJson.build()) }
        try {
            val json = builder.toString()
            params.params = Params(json.also { request.configure("CMIS0392", it) })
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    // 协助还款申请列表
    fun queryHelpApplyList(cardId: String?, pageNum: Int?): RequestParams {
        // A paged list parsed into BillHelpPayListBean with the true flag; pageNum is nullable and
        // written with put.
        val params: RequestParams = createRequestParams()
        params.url = "${NetConfig.gatewayBaseUrl}forward/cmis/help/apply/list/inquiry"
        val request = JsonApiRequest(BillHelpPayListBean::class.java, true)
        params.baseParser = request
        val builder = getBaseJsonBuilder("CMIS0387")
        builder.put("customerId", SettingsStore.getInstance().userAccount)
        builder.put("cardId", cardId)
        val pageJson = JsonBuilder()
        with(pageJson) {
            put("pageNum", pageNum)
            putInt("pageSize", 10)
        }.also { builder.put("page", pageJson.build()) }
        try {
            val json = builder.toString()
            params.params = Params(json.also { request.configure("CMIS0387", it) })
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }
}
